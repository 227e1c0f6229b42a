/*
 * Carries only the integer id of the target account.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class DeleteUserRequest(
        val id : Int
)
