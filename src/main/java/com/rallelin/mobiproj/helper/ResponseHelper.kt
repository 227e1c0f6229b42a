package com.rallelin.mobiproj.helper

import com.google.gson.Gson
import com.rallelin.mobiproj.model.remote.response.MessageResponse
import retrofit2.HttpException

class ResponseHelper {
    fun errorResponse(e: HttpException): String{
        val errorJsonString = e.response()?.errorBody()?.string()
        val errorMessage = Gson().fromJson(errorJsonString, MessageResponse::class.java)
        // Uses the message field, falling back to error when message is null, and to the HTTP
        // status message when both are or when there is no body to read.
        return errorMessage?.message ?: errorMessage?.error ?: e.message()
    }

}
