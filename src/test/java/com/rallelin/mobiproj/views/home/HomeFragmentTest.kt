/*
 * Robolectric tests that the home menu's tiles depend on the signed-in role. They also check that
 * the CCTV tile passes the signed-in account on to the building screen as its account_data
 * argument.
 */
package com.rallelin.mobiproj.views.home

import android.widget.TextView
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.model.remote.user_operations.AccountData
import com.tordetix.cctvpip.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    /**
     * Collects the menu tiles' titles in list order, expecting count tiles, so the assertions also
     * fix the order of the tiles.
     */
    private fun tiles(activity: com.rallelin.mobiproj.MainActivity, count: Int) =
        AppHost.rows(activity, R.id.rv_menu, count) { it.findViewById<TextView>(R.id.tv_title).text.toString() }

    @Test
    fun superAdminGetsEveryTileAndCctvHandsOnTheAccount() {
        val activity = AppHost.launch()
        AppHost.signIn(activity, "admin", "admin123")
        AppHost.waitFor(activity, R.id.navigation_home)
        assertEquals(listOf("CCTV", "Daftar Akun", "Profil"), tiles(activity, 3))

        // Index 0 of the three tiles asserted above is CCTV.
        AppHost.doubleTap(AppHost.row(activity, R.id.rv_menu, 3, 0))
        AppHost.waitFor(activity, R.id.navigation_building)
        val building = AppHost.screen(activity)
        // The account is read back from the building fragment's arguments, so the whole object
        // must survive the navigation as a Serializable.
        assertEquals("admin", (building.requireArguments().getSerializable("account_data") as AccountData).username)
    }

    @Test
    fun operatorGetsNoAccountTile() {
        val activity = AppHost.launch()
        AppHost.signIn(activity, "operator", "operator123")
        AppHost.waitFor(activity, R.id.navigation_home)
        assertEquals(listOf("CCTV", "Profil"), tiles(activity, 2))
    }
}
