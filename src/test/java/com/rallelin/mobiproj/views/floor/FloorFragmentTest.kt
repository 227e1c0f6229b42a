/*
 * Robolectric test, run against the in-process backend from BackendRule, of an operator's floor
 * list. Typing in the search box filters a building's floors, and double-tapping a floor's card
 * opens the camera detail screen. That screen is titled with the floor and lists only that floor's
 * cameras.
 */
package com.rallelin.mobiproj.views.floor

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.tordetix.cctvpip.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloorFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    @Test
    fun floorSearchAndTapOpenThatFloorsCameras() {
        val activity = AppHost.openFloors("operator", "operator123", 2)
        AppHost.row(activity, R.id.rv_floor, 2, 0)
        activity.findViewById<SearchView>(R.id.search_floor).setQuery("2", false)
        // The row count expected drops from 2 to 1 after the query, so the search must narrow the
        // list to the single matching floor.
        val floor = AppHost.row(activity, R.id.rv_floor, 1, 0)
        assertEquals("Lantai 2", floor.findViewById<TextView>(R.id.tv_floor).text.toString())
        AppHost.doubleTap(floor.findViewById(R.id.material_card_view))

        AppHost.waitFor(activity, R.id.navigation_cctv_detail)
        assertEquals("Lantai 2", activity.findViewById<TextView>(R.id.tv_cctv_area).text.toString())
        // The backend filters cameras by grant only for the operator_cctv role, so for this
        // operator the single camera expected comes from the floor filter alone.
        val cameras = AppHost.rows(activity, R.id.rv_cctv, 1) { it.findViewById<TextView>(R.id.tv_cctv).text.toString() }
        assertEquals(listOf("Ruang Rapat"), cameras)
    }
}
