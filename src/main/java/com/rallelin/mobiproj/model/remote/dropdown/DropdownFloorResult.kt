/*
 * Wraps a non-null list of DropdownFloorData entries, which may still be empty.
 */
package com.rallelin.mobiproj.model.remote.dropdown

data class DropdownFloorResult(
    val data: List<DropdownFloorData>,
)
