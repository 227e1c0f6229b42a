package com.rallelin.mobiproj.utils

/**
 * Must end with "/"; relative endpoint paths resolve against it. The system property
 * "cctv.base_url" replaces it, so that runs and tests can point the app at another server.
 */
val BASE_URL: String
    get() = System.getProperty("cctv.base_url", "https://cctv.campus.example/")
