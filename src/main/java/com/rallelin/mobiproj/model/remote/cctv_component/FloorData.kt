/*
 * Describes a floor by id, name and mobile_image, all nullable but defaulting to 0 or "", and is
 * Serializable.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

import java.io.Serializable

data class FloorData(
    val id: Int? = 0,
    val name: String? = "",
    val mobile_image: String? = "",
) : Serializable
