/*
 * Robolectric tests of signing in. A correct login stores a non-empty token and reaches home. A
 * blank username is rejected on the form, and a refused password keeps the user on the sign-in
 * screen with no token stored.
 */
package com.rallelin.mobiproj.views.login

import android.widget.EditText
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.services.TokenRequest
import com.tordetix.cctvpip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    @Test
    fun signInSavesTheTokenAndOpensHome() {
        val activity = AppHost.launch()
        AppHost.signIn(activity, "admin", "admin123")
        AppHost.waitFor(activity, R.id.navigation_home)
        assertTrue(TokenRequest().getToken(activity).isNotEmpty())
    }

    @Test
    fun emptyFieldIsFlaggedAndWrongPasswordShowsTheServersMessage() {
        val activity = AppHost.launch()
        // The field error is checked at once, with no wait, unlike the server's refusal below.
        AppHost.signIn(activity, "", "admin123")
        assertEquals(activity.getString(R.string.empty_username_warning), activity.findViewById<EditText>(R.id.ed_username).error)

        AppHost.signIn(activity, "admin", "salah")
        // The backend answers a wrong password with 401 and this exact text as the JSON message,
        // so the toast must carry the server's own text.
        AppHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Username atau password salah" }
        assertEquals(R.id.navigation_login, AppHost.destination(activity))
        assertEquals("", TokenRequest().getToken(activity))
    }
}
