/*
 * Launches MainActivity against a fresh backend, waits for the sign-in destination and compares
 * the screen's visible texts, read from the decor view in order, with the expected list. The same
 * label appears first and last in that list.
 */
package com.rallelin.mobiproj

import com.tordetix.cctvpip.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start, as the README runs it: MainActivity opens on the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val backendRule = BackendRule()

    @Test
    fun startsOnTheSignInScreen() {
        val activity = AppHost.launch()
        AppHost.waitFor(activity, R.id.navigation_login)
        val screen = AppHost.texts(activity.window.decorView)
        // Prints the texts that were found, so a failing comparison can be checked against the
        // output.
        println("First screen: " + screen.joinToString(" | "))
        assertEquals(listOf("Masuk", "Username", "Password", "Masuk"), screen)
    }
}
