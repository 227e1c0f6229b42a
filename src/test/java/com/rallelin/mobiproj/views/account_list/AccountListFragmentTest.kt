/*
 * Exercises the account list screen end to end. Rows come from the backend's three seeded users,
 * and each test acts through a row's status switch, its dropdown menu or the add button, then
 * checks both the views and the users the server now holds. Actions complete asynchronously, so
 * checks after a click go through AppHost.waitUntil or waitFor instead of asserting at once. The
 * menu differs by account: position 2 reads Atur CCTV for the second account, but on the last row
 * it asks to delete.
 */
package com.rallelin.mobiproj.views.account_list

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.MainActivity
import com.rallelin.mobiproj.components.adapter.recylerview.AccountListAdapter
import com.tordetix.cctvpip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountListFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    /**
     * Shorthand for one row of rv_account, given the row count the list is expected to show.
     */
    private fun row(activity: MainActivity, count: Int, index: Int) = AppHost.row(activity, R.id.rv_account, count, index)

    @Test
    fun switchUpdatesTheStatusAndTheListReloads() {
        val activity = AppHost.openAccountList()
        // The three seeded users are listed in this order.
        val names = AppHost.rows(activity, R.id.rv_account, 3) { it.findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("Admin Kampus", "Operator CCTV", "Operator Umum"), names)

        // The server's copy must change to N first, and only then is the row read back after the
        // reload expected to show the switch off.
        row(activity, 3, 1).findViewById<SwitchCompat>(R.id.switch_status).performClick()
        AppHost.waitUntil("status N") { AppHost.serverUsers(activity)[1].status_is_active == "N" }
        AppHost.waitUntil("reloaded row") { !row(activity, 3, 1).findViewById<SwitchCompat>(R.id.switch_status).isChecked }
    }

    @Test
    fun setSwitchStateShowsAndARecycledRowReportsNothing() {
        val activity = AppHost.openAccountList()
        val list = activity.findViewById<RecyclerView>(R.id.rv_account)
        // Waits for the rows, so the adapter and the first holder exist before they are used.
        row(activity, 3, 0)
        val adapter = list.adapter as AccountListAdapter
        // The switch is driven through setSwitchState directly, without a click, and the second
        // row must then show it off.
        adapter.setSwitchState(1, false)
        AppHost.waitUntil("row switched off") { !row(activity, 3, 1).findViewById<SwitchCompat>(R.id.switch_status).isChecked }

        // The first row's holder, recycled for the second account, which shows off.
        adapter.bindViewHolder(list.findViewHolderForAdapterPosition(0) as AccountListAdapter.AccountListViewHolder, 1)
        // The view model comes from the screen's own ViewModelProvider, so it is the instance the
        // adapter reports to. A null updateStatusResult means neither the direct change nor the
        // rebind sent a status update.
        val viewModel = ViewModelProvider(AppHost.screen(activity))[AccountListViewModel::class.java]
        assertNull(viewModel.updateStatusResult.value)
    }

    @Test
    fun rowMenuAndAddButtonOpenTheirScreens() {
        val activity = AppHost.openAccountList()
        // Position 1 of the first row's menu opens the edit screen.
        row(activity, 3, 0).findViewById<Spinner>(R.id.dropdown_menu).setSelection(1)
        AppHost.waitFor(activity, R.id.navigation_add_edit_account)
        assertEquals("Edit Akun", activity.findViewById<TextView>(R.id.page_title).text.toString())
        // Editing keeps the username fixed, so its field is disabled.
        assertFalse(activity.findViewById<EditText>(R.id.ed_username).isEnabled)

        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.waitFor(activity, R.id.navigation_account_list)
        val menu = row(activity, 3, 1).findViewById<Spinner>(R.id.dropdown_menu)
        assertEquals("Atur CCTV", menu.adapter.getItem(2))
        menu.setSelection(2)
        AppHost.waitFor(activity, R.id.navigation_add_cctv_access)
        // Waiting for one access row confirms that the screen loaded this account's grants.
        AppHost.row(activity, R.id.rv_cctv, 1, 0)

        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.waitFor(activity, R.id.navigation_account_list)
        AppHost.doubleTap(activity.findViewById(R.id.btn_add))
        AppHost.waitFor(activity, R.id.navigation_add_edit_account)
        // The same destination serves both add and edit; the title tells them apart.
        assertEquals("Tambah Akun", activity.findViewById<TextView>(R.id.page_title).text.toString())
    }

    @Test
    fun deleteAsksFirstAndACancelKeepsTheAccount() {
        val activity = AppHost.openAccountList()
        val menu = row(activity, 3, 2).findViewById<Spinner>(R.id.dropdown_menu)
        // On the last row, position 2 asks for confirmation before deleting.
        menu.setSelection(2)
        AppHost.waitUntil("confirmation") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The menu must return to position 0, because selecting position 2 again while it is
        // already selected would not fire the spinner's listener.
        AppHost.waitUntil("menu reset") { row(activity, 3, 2).findViewById<Spinner>(R.id.dropdown_menu).selectedItemPosition == 0 }
        // A cancel sends nothing, so all three users stay on the server.
        assertEquals(3, AppHost.serverUsers(activity).size)

        row(activity, 3, 2).findViewById<Spinner>(R.id.dropdown_menu).setSelection(2)
        AppHost.waitUntil("confirmation") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Confirming deletes the last account, so the list shrinks to two rows and the server
        // keeps only admin and opcctv.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil("2 rows") { activity.findViewById<RecyclerView>(R.id.rv_account).adapter?.itemCount == 2 }
        assertEquals(listOf("admin", "opcctv"), AppHost.serverUsers(activity).map { it.username })
    }
}
