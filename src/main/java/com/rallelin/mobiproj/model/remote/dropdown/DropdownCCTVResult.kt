/*
 * Wraps a non-null, possibly empty, ordered list of DropdownCCTVData entries.
 */
package com.rallelin.mobiproj.model.remote.dropdown

data class DropdownCCTVResult(
    val data: List<DropdownCCTVData>,
)
