package com.rallelin.mobiproj.helper

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.rallelin.mobiproj.model.remote.response.MessageResponse
import retrofit2.HttpException

class ResponseHelper {
    fun errorResponse(e: HttpException): String{
        val errorJsonString = e.response()?.errorBody()?.string()
        // A body that is not JSON, such as a gateway's HTML error page, counts as no body.
        val messageResponse = try {
            Gson().fromJson(errorJsonString, MessageResponse::class.java)
        } catch (ex: JsonSyntaxException) {
            null
        }
        // Uses the message field, falling back to error when message is null, and to the HTTP
        // status message when both are or when there is no body to read.
        return messageResponse?.message ?: messageResponse?.error ?: e.message()
    }

}
