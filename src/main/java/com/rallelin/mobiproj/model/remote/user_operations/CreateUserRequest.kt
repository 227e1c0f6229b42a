/*
 * Gathers the fields for a new user; every field, including password, is nullable.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class CreateUserRequest(
        val name : String? ,
        val username : String? ,
        val email : String? ,
        val password : String? ,
        val role : String? ,
        val is_active : String?
)
