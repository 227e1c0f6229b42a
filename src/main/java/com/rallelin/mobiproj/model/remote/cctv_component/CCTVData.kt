/*
 * Camera record whose nullable fields default to zero or empty. isItemSelected is transient and
 * defaults false, so serializers that skip transient fields ignore it.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class CCTVData (
    val id : Int? = 0,
    val name : String? = "",
    var url : String? = "",
    var building_id : Int? = 0,
    var floor_id : Int? = 0,
    var created_at : String? = "",
    var updated_at : String? = "",
    var deleted_at : String? = "",
    var is_active : String? = "",
    var custom_url : String? = "",
    var status_is_active : String? = "",
    @Transient var isItemSelected : Boolean = false
)
