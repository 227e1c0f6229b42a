/*
 * Wraps a list of FloorData that defaults to empty, though the type still allows null.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class FloorResult(
    val data: List<FloorData>? = emptyList(),
)
