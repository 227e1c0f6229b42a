/*
 * Pairs a user status id string with its status name string.
 */
package com.rallelin.mobiproj.model.local

data class UserStatusData(
    val statusId : String,
    val statusName : String
)
