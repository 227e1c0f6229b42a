/*
 * Tests the building list as an operator: rows sorted by name, a search that narrows them, and a
 * double tap that opens the building's floors. A second test expires the session on the server and
 * checks that the next request clears the saved token and returns to sign-in with a toast.
 */
package com.rallelin.mobiproj.views.building

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.tordetix.cctvpip.R
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.services.TokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BuildingFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    @Test
    fun buildingsSortedSearchableAndOpenTheirFloors() {
        val activity = AppHost.openBuildings("operator", "operator123", 2)
        val names = AppHost.rows(activity, R.id.rv_building, 2) { it.findViewById<TextView>(R.id.tv_building).text.toString() }
        // The two buildings come back in alphabetical order.
        assertEquals(listOf("Gedung Perpustakaan", "Gedung Rektorat"), names)

        // A lowercase partial query still matches, leaving one row.
        activity.findViewById<SearchView>(R.id.search_building).setQuery("rektor", false)
        val found = AppHost.row(activity, R.id.rv_building, 1, 0)
        assertEquals("Gedung Rektorat", found.findViewById<TextView>(R.id.tv_building).text.toString())

        AppHost.doubleTap(found.findViewById(R.id.material_card_view))
        AppHost.waitFor(activity, R.id.navigation_floor)
        val floors = AppHost.rows(activity, R.id.rv_floor, 2) { it.findViewById<TextView>(R.id.tv_floor).text.toString() }
        // The floors of the chosen building are listed in numeric order.
        assertEquals(listOf("Lantai 1", "Lantai 2"), floors)
    }

    @Test
    fun expiredSessionClearsTheTokenAndReturnsToSignIn() {
        val activity = AppHost.launch()
        AppHost.signIn(activity, "operator", "operator123")
        AppHost.waitFor(activity, R.id.navigation_home)
        // Logging out through a separate Repository invalidates the token on the server while the
        // app still holds it.
        runBlocking { Repository(activity).logout() }
        // Logout leaves the local token in place, so the expiry can only be discovered by the next
        // request.
        assertTrue(TokenRequest().getToken(activity).isNotEmpty())

        // Opening the first home menu entry makes a request with the dead token, which starts the
        // expired-session path.
        AppHost.row(activity, R.id.rv_menu, 2, 0).performClick()
        AppHost.waitFor(activity, R.id.navigation_login)
        // The saved token is emptied, not merely ignored.
        assertEquals("", TokenRequest().getToken(activity))
        assertEquals("Session expired, please login again!", ShadowToast.getTextOfLatestToast())
    }
}
