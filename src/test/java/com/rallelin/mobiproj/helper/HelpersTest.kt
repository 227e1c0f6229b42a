/*
 * Runs two helpers without an Android device. One is ResponseHelper.errorResponse, which turns a
 * Retrofit HttpException into a message. The other is SortingHelper.extractInt, which takes the
 * first number out of a label.
 */
package com.rallelin.mobiproj.helper

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class HelpersTest {

    /**
     * Builds the HttpException that Retrofit raises for a non-2xx response with the given JSON
     * body.
     */
    private fun httpError(code: Int, body: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun errorResponseReadsTheMessageThenTheError() {
        val helper = ResponseHelper()
        // When the body has both a message and an error field, message wins; with only error, that
        // is used.
        assertEquals("Username sudah dipakai", helper.errorResponse(httpError(422, """{"message":"Username sudah dipakai","error":"x"}""")))
        assertEquals("Unauthorized", helper.errorResponse(httpError(401, """{"error":"Unauthorized"}""")))
        // An empty body or a non-JSON page gives no field to read, so errorResponse falls back to
        // the exception's own message.
        for (body in listOf("", "<html><body>502 Bad Gateway</body></html>")) {
            val error = httpError(502, body)
            assertEquals(error.message(), helper.errorResponse(error))
        }
    }

    @Test
    fun extractIntTakesTheFirstNumber() {
        val helper = SortingHelper()
        assertEquals(12, helper.extractInt("Lantai 12 B7"))
        // A minus sign just before the digits is kept: "item-12b7" gives -12, not 12 or 7.
        assertEquals(-12, helper.extractInt("item-12b7"))
        assertNull(helper.extractInt("Lobby"))
    }
}
