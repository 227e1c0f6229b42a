/*
 * Wraps a nullable list of camera records that defaults to an empty list.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class CCTVResult (
    val `data`: List<CCTVData>? = listOf()
)
