/*
 * Wraps a non-null list of DropdownBuildingData entries, which may still be empty.
 */
package com.rallelin.mobiproj.model.remote.dropdown

data class DropdownBuildingResult(
    val data: List<DropdownBuildingData>,
)
