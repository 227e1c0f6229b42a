/*
 * Same shape as DeleteUserResponse: non-null status and message strings.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class EditAccountResponse(
        val status : String ,
        val message : String
)
