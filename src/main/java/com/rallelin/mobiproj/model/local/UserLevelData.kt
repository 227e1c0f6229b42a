/*
 * Pairs a user level id string with its level name string.
 */
package com.rallelin.mobiproj.model.local

data class UserLevelData(
    val levelId : String,
    val levelName : String
)
