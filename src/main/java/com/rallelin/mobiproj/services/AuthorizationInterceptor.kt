/*
 * OkHttp interceptor whose token is fixed when it is built, so a token saved afterwards takes
 * effect only in a client built with a new interceptor.
 */
package com.rallelin.mobiproj.services

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the saved token as a bearer Authorization header; with no token saved the request goes
 * out without one.
 */
class AuthorizationInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        if (token.isNotEmpty()) {
            request.header("Authorization", "Bearer $token")
        }
        return chain.proceed(request.build())
    }
}
