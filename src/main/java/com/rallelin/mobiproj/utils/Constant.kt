package com.rallelin.mobiproj.utils

/**
 * Must end with "/"; relative endpoint paths resolve against it.
 */
const val BASE_URL = "https://cctv.campus.example/"
