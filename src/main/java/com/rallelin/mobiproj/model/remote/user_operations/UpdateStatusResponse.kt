/*
 * Holds a non-null status and message, the same shape as RegisterResponse.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class UpdateStatusResponse(
    val status:String,
    val message:String
)
