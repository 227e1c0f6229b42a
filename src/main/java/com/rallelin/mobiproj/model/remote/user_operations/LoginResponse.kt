/*
 * Holds an access token, its token type and an integer expires_in value.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class LoginResponse(
    val access_token:String,
    val token_type:String,
    val expires_in:Int
)
