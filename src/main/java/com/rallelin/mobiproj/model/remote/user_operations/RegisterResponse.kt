package com.rallelin.mobiproj.model.remote.user_operations

/**
 * Holds a status string and a message, both declared non-null.
 */
data class RegisterResponse(
    val status:String,
    val message:String
)
