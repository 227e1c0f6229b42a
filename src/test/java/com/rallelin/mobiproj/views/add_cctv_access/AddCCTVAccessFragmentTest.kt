/*
 * Covers granting and removing CCTV access for one account through the add dialog, then checks the
 * result from that account's side by signing in as it. The dialog is filled in a fixed order:
 * opening it loads buildings, choosing a building loads floors, and choosing a floor loads
 * cameras. Each step waits on the matching view-model LiveData before the next spinner is read.
 * Building position 1 offers the single All Akses entry with no floor, while position 2 leads
 * through floors to three cameras.
 */
package com.rallelin.mobiproj.views.add_cctv_access

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.MainActivity
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.tordetix.cctvpip.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AddCCTVAccessFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    /** The access screen of the Operator CCTV, who is granted Lobi Utama. */
    private fun openAccess(): MainActivity {
        val activity = AppHost.openAccountList()
        // Position 2 of the second account's menu opens its access screen.
        AppHost.row(activity, R.id.rv_account, 3, 1).findViewById<Spinner>(R.id.dropdown_menu).setSelection(2)
        AppHost.waitFor(activity, R.id.navigation_add_cctv_access)
        // The seeded grant is checked on arrival, so every test starts from one row.
        assertEquals(listOf("Lobi Utama"), grants(activity, 1))
        return activity
    }

    /**
     * Waits until rv_cctv shows count rows and returns their names in order.
     */
    private fun grants(activity: MainActivity, count: Int) =
        AppHost.rows(activity, R.id.rv_cctv, count) { it.findViewById<TextView>(R.id.tv_cctv_name).text.toString() }

    /**
     * Runs [action] and waits until [data] holds a Success other than the one it held before: the
     * answer to the request that [action] makes, delivered. An earlier opening's result, which a new
     * observer gets at once, is not taken for it.
     */
    private fun answered(what: String, data: LiveData<out Result<*>>, action: () -> Unit) {
        val before = data.value
        action()
        // Identity, not equality, is compared: a fresh Success equal to the old one still counts,
        // while the same object replayed to a new observer does not.
        AppHost.waitUntil(what) { data.value.let { it is Result.Success && it !== before } }
    }

    /**
     * Scoped to the current screen, so this is the same instance the fragment observes.
     */
    private fun viewModel(activity: MainActivity) = ViewModelProvider(AppHost.screen(activity))[AddCCTVAccessViewModel::class.java]

    /** How many observers [data] has: the screen keeps one each, however often it calls. */
    private fun observers(data: LiveData<*>): Int {
        // Reads the private observer map of LiveData by reflection and calls its size method, so
        // this depends on the library's internal field name.
        val map = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(data)
        return map.javaClass.getMethod("size").invoke(map) as Int
    }

    /** Opens the add dialog, picks the building (and floor) by position and returns the camera list. */
    private fun pick(activity: MainActivity, building: Int, floor: Int?, cameras: Int): ListView {
        val viewModel = viewModel(activity)
        answered("buildings", viewModel.getDropdownBuildingResult()) {
            activity.findViewById<View>(R.id.btn_add).performClick()
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(true, dialog.isShowing)
        val buildings = dialog.findViewById<Spinner>(R.id.dropdown_building)
        // The building dropdown must hold four entries before any choice is made.
        assertEquals(4, buildings.adapter.count)
        // With no floor, the chosen building fills the camera list directly, so no floor or camera
        // request is awaited.
        if (floor == null) {
            buildings.setSelection(building)
        } else {
            // Each selection starts a request, so it runs inside answered, and the next spinner is
            // read only after its data arrives.
            answered("floors", viewModel.getDropdownFloorResult()) { buildings.setSelection(building) }
            val floors = dialog.findViewById<Spinner>(R.id.dropdown_floor)
            // Position 2 of the floor spinner, used by the tests, must therefore exist among its
            // three entries.
            assertEquals(3, floors.adapter.count)
            answered("cameras", viewModel.getDropdownCCTVResult()) { floors.setSelection(floor) }
        }
        val list = dialog.findViewById<ListView>(R.id.list_view_cctv)
        // The list is ready once it shows the expected number of camera rows, for example 1 for
        // All Akses or 3 for a floor's cameras.
        AppHost.waitUntil("cameras") { list.childCount == cameras }
        return list
    }

    /** Signs in again as the Operator CCTV and lists the cameras of Gedung Rektorat's first floor. */
    private fun operatorCameras(count: Int): List<String> {
        // Signs in as opcctv, so the list shows only what that account's grants allow.
        val activity = AppHost.openFirstFloor("opcctv", "opcctv123", 2)
        return AppHost.rows(activity, R.id.rv_cctv, count) { it.findViewById<TextView>(R.id.tv_cctv).text.toString() }
    }

    @Test
    fun grantAndDeleteShowInTheListAndInWhatTheOperatorSees() {
        val activity = openAccess()
        pick(activity, building = 1, floor = null, cameras = 1)
        // Saving the All Akses choice adds it above the seeded grant.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btn_save).performClick()
        AppHost.waitUntil("the all-access grant") { grants(activity, 2) == listOf("All Akses", "Lobi Utama") }

        AppHost.row(activity, R.id.rv_cctv, 2, 0).findViewById<View>(R.id.btn_delete).performClick()
        // The wait holds until the latest dialog is an AlertDialog with a positive button, which
        // is the delete confirmation.
        AppHost.waitUntil("confirmation") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.getButton(DialogInterface.BUTTON_POSITIVE) != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil("the grant removed") { grants(activity, 1) == listOf("Lobi Utama") }

        // The removed All Akses, picked in an earlier opening of the dialog, is not sent again.
        val list = pick(activity, building = 2, floor = 2, cameras = 3)
        // On this floor, position 1 is Parkir Depan, and ticking its checkbox selects only that
        // camera.
        assertEquals("Parkir Depan", list.getChildAt(1).findViewById<TextView>(R.id.tv_cctv_item).text.toString())
        list.getChildAt(1).findViewById<CheckBox>(R.id.cctv_item_checkbox).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btn_save).performClick()
        AppHost.waitUntil("the new grant") { grants(activity, 2) == listOf("Lobi Utama", "Parkir Depan") }
        // The server's grants are read back through Repository and sorted by name, so the order in
        // which the server returns them does not matter.
        val onServer = runBlocking { (Repository(activity).getListUserCCTVAccess(0, 99, 2) as Result.Success).data.data!! }
        assertEquals(listOf("Lobi Utama", "Parkir Depan"), onServer.map { it.cctv }.sortedBy { it })
        // After two openings of the dialog, the create result still has one observer, so repeated
        // openings do not stack observers.
        assertEquals(1, observers(viewModel(activity).createUserCCTVAccessResult))

        // The operator sees exactly the two granted cameras on that floor.
        assertEquals(listOf("Lobi Utama", "Parkir Depan"), operatorCameras(2))
    }

    @Test
    fun allAccessGrantsEveryCameraAndTheDialogOpensAgain() {
        val activity = openAccess()
        val list = pick(activity, building = 1, floor = null, cameras = 1)
        assertEquals("All Akses", list.getChildAt(0).findViewById<TextView>(R.id.tv_cctv_item).text.toString())
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btn_save).performClick()
        AppHost.waitUntil("the all-access grant") { grants(activity, 2) == listOf("All Akses", "Lobi Utama") }
        // The dialog is dismissed and opened twice, and each opening must again load buildings,
        // floors and all three cameras.
        repeat(2) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
            pick(activity, building = 2, floor = 2, cameras = 3)
        }

        // With All Akses granted, the operator sees all three cameras of the floor, not only Lobi
        // Utama.
        assertEquals(listOf("Koridor Timur", "Lobi Utama", "Parkir Depan"), operatorCameras(3))
    }
}
