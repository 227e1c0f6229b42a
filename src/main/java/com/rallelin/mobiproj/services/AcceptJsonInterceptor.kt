/*
 * OkHttp interceptor that rebuilds each request with Accept set to application/json, replacing any
 * existing Accept value, before passing it on.
 */
package com.rallelin.mobiproj.services

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the server for JSON, error replies included.
 */
class AcceptJsonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
