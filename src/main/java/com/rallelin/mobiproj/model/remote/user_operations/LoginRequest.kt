/*
 * Holds a username, password and device token as three non-null strings.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class LoginRequest(
    val username:String,
    val password:String,
    val device_token:String,
)
