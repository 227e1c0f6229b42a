/*
 * Carries only the id for the delete-access request.
 */
package com.rallelin.mobiproj.model.remote.cctv_component

data class DeleteCCTVAccessRequest(
    val id: Int,
)
