/*
 * Pairs a status and message, both non-null, unlike MessageResponse.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class DeleteUserResponse(
        val status : String ,
        val message : String
)
