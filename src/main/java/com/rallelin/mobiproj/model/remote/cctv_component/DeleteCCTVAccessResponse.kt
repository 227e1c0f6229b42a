/*
 * Holds status and message strings that are non-null, unlike the nullable fields of
 * CreateCCTVUserAccessResponse.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class DeleteCCTVAccessResponse(
    val status: String,
    val message: String,
)
