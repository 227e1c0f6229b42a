/*
 * Keeps the access token in the private SharedPreferences file token_preferences under the key
 * access_token. saveToken writes it, getToken reads it and clearToken removes it; apply() updates
 * memory at once and writes disk later.
 */
package com.rallelin.mobiproj.services

import android.content.Context

class TokenRequest {

    fun saveToken(context: Context, token: String) {
        val sharedPreferences = context.getSharedPreferences("token_preferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("access_token", token)
        editor.apply()
    }

    fun getToken(context: Context): String {
        val sharedPreferences = context.getSharedPreferences("token_preferences", Context.MODE_PRIVATE)
        // A missing key yields an empty string, never null.
        return sharedPreferences.getString("access_token", null).orEmpty()
    }

    fun clearToken(context: Context) {
        val sharedPreferences = context.getSharedPreferences("token_preferences", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.remove("access_token")
        editor.apply()
    }
}
