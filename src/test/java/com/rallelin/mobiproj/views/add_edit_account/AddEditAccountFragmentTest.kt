/*
 * Walks through the add and edit account form against the backend. Adding first meets local
 * validation (email, then password) with no request sent, then a server refusal shown as a toast,
 * then a successful save that returns to the list with a fourth user. Editing opens with the
 * chosen account's values, and saving a new name leaves the role as it was.
 */
package com.rallelin.mobiproj.views.add_edit_account

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.MainActivity
import com.tordetix.cctvpip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddEditAccountFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    /**
     * Looks up an EditText on the current screen by id.
     */
    private fun field(activity: MainActivity, id: Int) = activity.findViewById<EditText>(id)

    private fun names(activity: MainActivity, count: Int) =
        AppHost.rows(activity, R.id.rv_account, count) { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    @Test
    fun addFlagsMistakesAndCreatesTheUser() {
        val activity = AppHost.openAccountList()
        // Waiting for the three rows first makes sure the list has loaded before leaving it, so
        // the later count of four reflects the new user.
        names(activity, 3)
        activity.findViewById<TextView>(R.id.btn_add).performClick()
        AppHost.waitFor(activity, R.id.navigation_add_edit_account)
        field(activity, R.id.ed_name).setText("Rina")
        field(activity, R.id.ed_username).setText("rina")
        field(activity, R.id.ed_email).setText("rina@kampus")
        // Position 1 of the level dropdown ends up on the server as the Operator CCTV role, as
        // checked at the end.
        activity.findViewById<Spinner>(R.id.dropdown_level).setSelection(1)
        activity.findViewById<Spinner>(R.id.dropdown_status).setSelection(1)
        activity.findViewById<TextView>(R.id.btn_save).performClick()
        // An address with no domain suffix fails validation, and the error is set on the email
        // field.
        assertEquals(activity.getString(R.string.invalid_email_warning), field(activity, R.id.ed_email).error)

        field(activity, R.id.ed_email).setText("rina@kampus.example")
        activity.findViewById<TextView>(R.id.btn_save).performClick()
        // Once the email is fixed, the empty password is the next error, and the server still
        // holds three users, so nothing was sent.
        assertEquals(activity.getString(R.string.empty_password_warning), field(activity, R.id.ed_password).error)
        assertEquals(3, AppHost.serverUsers(activity).size)

        field(activity, R.id.ed_password).setText("rahasia1")
        // An existing username passes the local checks, so the server refuses it and its message
        // appears as a toast.
        field(activity, R.id.ed_username).setText("admin")
        activity.findViewById<TextView>(R.id.btn_save).performClick()
        AppHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Username sudah dipakai" }

        // A save after a refused one leaves the screen once, back to the list.
        field(activity, R.id.ed_username).setText("rina")
        activity.findViewById<TextView>(R.id.btn_save).performClick()
        AppHost.waitFor(activity, R.id.navigation_account_list)
        // The new user is listed last, after the three seeded ones.
        assertEquals("Rina", names(activity, 4)[3])
        assertEquals("Operator CCTV", AppHost.serverUsers(activity)[3].role)
    }

    @Test
    fun editComesPrefilledAndSavesTheChange() {
        val activity = AppHost.openAccountList()
        // Position 1 of the last row's menu opens the seeded operator account for editing.
        AppHost.row(activity, R.id.rv_account, 3, 2).findViewById<Spinner>(R.id.dropdown_menu).setSelection(1)
        AppHost.waitFor(activity, R.id.navigation_add_edit_account)
        assertEquals("operator", field(activity, R.id.ed_username).text.toString())
        // The username cannot be changed while editing.
        assertFalse(field(activity, R.id.ed_username).isEnabled)
        // The dropdowns are preset from the account: level Operator, status Aktif.
        assertEquals("Operator", activity.findViewById<Spinner>(R.id.dropdown_level).selectedItem)
        assertEquals("Aktif", activity.findViewById<Spinner>(R.id.dropdown_status).selectedItem)

        field(activity, R.id.ed_name).setText("Operator Gedung")
        activity.findViewById<TextView>(R.id.btn_save).performClick()
        AppHost.waitFor(activity, R.id.navigation_account_list)
        // The list can still show the old name until it reloads, so the check waits instead of
        // asserting at once.
        AppHost.waitUntil("the new name") { names(activity, 3)[2] == "Operator Gedung" }
        // The role stays Operator after an edit that changed only the name.
        assertEquals("Operator", AppHost.serverUsers(activity)[2].role)
    }
}
