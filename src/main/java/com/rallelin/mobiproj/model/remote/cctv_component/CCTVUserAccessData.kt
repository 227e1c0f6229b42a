/*
 * Links a user_id to a cctv_id; the optional floor, building and cctv strings default null.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class CCTVUserAccessData(
    val id: Int,
    val user_id: Int,
    val cctv_id: Int,
    val floor: String? = null,
    val building: String? = null,
    val cctv: String? = null
)
