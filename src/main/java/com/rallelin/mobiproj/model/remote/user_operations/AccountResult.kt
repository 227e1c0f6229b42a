/*
 * Wraps exactly one AccountData record under one data property.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class AccountResult(
        val data : AccountData
)
