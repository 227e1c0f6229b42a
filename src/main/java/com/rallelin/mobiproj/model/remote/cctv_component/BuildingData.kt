/*
 * Serializable building record whose nullable fields default to zero or empty.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

import java.io.Serializable

data class BuildingData (
    val id : Int? = 0,
    val name : String? = "",
    val mobile_image : String? = ""
) : Serializable
