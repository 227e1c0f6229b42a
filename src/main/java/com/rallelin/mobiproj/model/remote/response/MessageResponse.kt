/*
 * Carries a status, message and error; each may be null.
 */
package com.rallelin.mobiproj.model.remote.response

data class MessageResponse(
        val status : String? ,
        val message : String? ,
        val error : String?
)
