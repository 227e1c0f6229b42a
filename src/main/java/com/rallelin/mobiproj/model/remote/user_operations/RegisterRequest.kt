/*
 * Holds name, username, email, password and a separate passwordConfirm string, all non-null.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class RegisterRequest(
    val name:String,
    val username:String,
    val email:String,
    val password:String,
    val passwordConfirm:String
)
