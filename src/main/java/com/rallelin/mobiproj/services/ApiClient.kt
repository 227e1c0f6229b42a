/*
 * Builds a Retrofit implementation of ApiServices on an OkHttp client that runs
 * AuthorizationInterceptor with the stored token, then AcceptJsonInterceptor, and uses Gson for
 * bodies. The token is read once here, so a token saved later needs a new ApiClient.
 */
package com.rallelin.mobiproj.services

import android.content.Context
import com.rallelin.mobiproj.utils.BASE_URL
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(context: Context) {

    private val retrofit: Retrofit

    private val token = TokenRequest().getToken(context)
    private val client = OkHttpClient
        .Builder()
        .addInterceptor(AuthorizationInterceptor(token))
        .addInterceptor(AcceptJsonInterceptor())
        .build()

    init {
        retrofit = Retrofit
            .Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Built on first access, then reused by every later caller.
     */
    val instance: ApiServices by lazy {
        retrofit.create(ApiServices::class.java)
    }
}
