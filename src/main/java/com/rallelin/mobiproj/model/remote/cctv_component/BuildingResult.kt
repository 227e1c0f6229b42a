/*
 * Wraps a nullable list of buildings that defaults to an empty list.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class BuildingResult(
    val `data` : List<BuildingData>? = listOf()
)
