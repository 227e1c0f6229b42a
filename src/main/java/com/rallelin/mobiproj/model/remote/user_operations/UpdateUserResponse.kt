/*
 * Holds a status and message like RegisterResponse, but both are nullable here.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class UpdateUserResponse(
    val status:String?,
    val message:String?
)
