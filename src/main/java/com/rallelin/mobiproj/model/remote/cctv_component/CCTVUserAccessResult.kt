/*
 * Wraps a nullable list of CCTVUserAccessData that defaults to null, so callers must handle it
 * being absent.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class CCTVUserAccessResult(
    val data: List<CCTVUserAccessData>? = null
)
