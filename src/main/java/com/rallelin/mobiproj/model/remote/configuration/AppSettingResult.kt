/*
 * Wraps one AppSettingData that is declared nullable, so readers must null-check data before use.
 */
package com.rallelin.mobiproj.model.remote.configuration

data class AppSettingResult(
    val data: AppSettingData?,
)
