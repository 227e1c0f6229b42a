/*
 * Wraps a list of AccountData records under one data property.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class AccountListResult(
        val data : List<AccountData>
)
