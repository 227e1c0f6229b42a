/*
 * Holds three optional text settings; it implements Serializable, so instances can be written with
 * Java object serialization.
 */
package com.rallelin.mobiproj.model.remote.configuration

import java.io.Serializable

data class AppSettingData(
    val web_title: String?,
    val web_logo: String?,
    val web_description: String?
) : Serializable
