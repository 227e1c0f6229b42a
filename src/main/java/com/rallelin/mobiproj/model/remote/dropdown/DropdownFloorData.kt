/*
 * Pairs a non-null integer id with a non-null name; equality and hashCode use both fields.
 */
package com.rallelin.mobiproj.model.remote.dropdown

data class DropdownFloorData(
    val id: Int,
    val name: String,
)
