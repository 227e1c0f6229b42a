/*
 * Holds an id, name and url, all declared non-null; equality compares all three fields.
 */
package com.rallelin.mobiproj.model.remote.dropdown

data class DropdownCCTVData(
    val id: Int,
    val name: String,
    val url: String,
)
