/*
 * Pairs an integer id with an is_active flag kept as text, not Boolean.
 */
package com.rallelin.mobiproj.model.remote.user_operations

data class UpdateStatusRequest(
    val id:Int,
    val is_active:String
)
