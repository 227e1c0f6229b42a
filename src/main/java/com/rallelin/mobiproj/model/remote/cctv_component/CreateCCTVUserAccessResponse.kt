/*
 * Holds the status and message strings, both nullable with no defaults.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class CreateCCTVUserAccessResponse(
    val status: String?,
    val message: String?,
)
