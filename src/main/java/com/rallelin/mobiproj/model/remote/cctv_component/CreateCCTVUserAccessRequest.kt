/*
 * Carries the user id, CCTV id and all_access string; every field is required and non-null.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class CreateCCTVUserAccessRequest(
    val user_id: Int,
    val cctv_id: Int,
    val all_access: String,
)
