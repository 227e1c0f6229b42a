/*
 * Menu entry with an icon number, a title, and an admin flag defaulting false.
 */
package com.rallelin.mobiproj.model.local

data class MenuData(
    val icon : Int,
    val title : String,
    val isAdmin : Boolean = false
)
