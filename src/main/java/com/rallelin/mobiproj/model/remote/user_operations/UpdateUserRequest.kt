/*
 * Holds a required integer id plus user fields; every field except id is nullable, so any of them
 * may be left null.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class UpdateUserRequest(
    val id:Int,
    val name:String?,
    val username:String?,
    val email:String?,
    val password:String?,
    val role:String?,
    val is_active:String?,
    val device_token:String?,
)
