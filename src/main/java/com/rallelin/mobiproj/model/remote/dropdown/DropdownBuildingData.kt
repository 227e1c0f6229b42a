/*
 * Pairs a non-null integer id with a non-null name; as a data class, equality compares both
 * fields.
 */
package com.rallelin.mobiproj.model.remote.dropdown

data class DropdownBuildingData(
    val id: Int,
    val name: String,
)
