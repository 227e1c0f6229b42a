/*
 * Pairs a nullable status and message, with no error field.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class CreateUserResponse(
        val status : String? ,
        val message : String?
)
