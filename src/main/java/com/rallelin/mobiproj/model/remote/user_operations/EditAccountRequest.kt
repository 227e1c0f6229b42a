/*
 * Bundles account edits; only the image, a java.io.File, may be null.
 */
package com.rallelin.mobiproj.model.remote.user_operations

import java.io.File

data class EditAccountRequest(
        val name : String ,
        val email : String ,
        val password : String ,
        val image : File?
)
