/*
 * Holds one account's fields; only id is required, and every other field has a default.
 */
package com.rallelin.mobiproj.model.remote.user_operations

import java.io.Serializable

data class AccountData(
        val id : Int ,
        val name : String ? = "" ,
        val username : String ? = "" ,
        val email : String ? = "" ,
        val role : String ? = "" ,
        val image : String ? = "" ,
        val is_active : String ? = "" ,
        val status_is_active : String ? = "" ,
        val device_token : String ? = "" ,
        @Transient var isChecked : Boolean = false
) : Serializable
