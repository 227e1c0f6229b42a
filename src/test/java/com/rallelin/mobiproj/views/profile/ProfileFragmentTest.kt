/*
 * Robolectric tests of the profile screen. They cover saving name, email and a picked photo,
 * logging out, and being sent back to sign-in once the server refuses the session. Results are
 * read back from the in-process backend through Repository, with runBlocking calling its
 * suspending methods from the test thread.
 */
package com.rallelin.mobiproj.views.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.MainActivity
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.services.TokenRequest
import com.tordetix.cctvpip.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    /**
     * Opens the Profil tile from the admin's three-tile menu, then waits until the loaded name
     * fills the form, so the tests edit only after the account has loaded.
     */
    private fun openProfile(): MainActivity {
        val activity = AppHost.launch()
        AppHost.openTile(activity, "admin", "admin123", "Profil", 3)
        AppHost.waitFor(activity, R.id.navigation_profile)
        AppHost.waitUntil("the account") { activity.findViewById<EditText>(R.id.ed_name).text.toString() == "Admin Kampus" }
        return activity
    }

    @Test
    fun editSendsTheFieldsAndThePickedPhoto() {
        val activity = openProfile()
        val edEmail = activity.findViewById<EditText>(R.id.ed_email)
        edEmail.setText("bukan-email")
        activity.findViewById<TextView>(R.id.btn_save).performClick()
        assertEquals(activity.getString(R.string.invalid_email_warning), edEmail.error)

        val photo = File(activity.cacheDir, "photo.png")
        // A real 300 by 200 PNG is written to the cache so that the uri handed back as the pick
        // points at a readable image.
        photo.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<TextView>(R.id.btn_pick_photo).performClick()
        // The pick button must start a content picker for a result. The test answers that request
        // with the file's uri, as if the user had chosen it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        edEmail.setText("admin.baru@kampus.example")
        activity.findViewById<EditText>(R.id.ed_name).setText("Admin Baru")
        activity.findViewById<TextView>(R.id.btn_save).performClick()
        // Saving runs asynchronously, so the test polls the backend's account until the new name
        // shows up.
        AppHost.waitUntil("the saved profile") {
            (runBlocking { Repository(activity).getAccountDetail() } as Result.Success).data.data.name == "Admin Baru"
        }
        val account = (runBlocking { Repository(activity).getAccountDetail() } as Result.Success).data.data
        assertEquals("admin.baru@kampus.example", account.email)
        // The backend stores an uploaded image part under storage/ and reports it prefixed with
        // its base url, so this proves the photo went out with the save.
        assertTrue(account.image!!.startsWith(backendRule.backend.baseUrl + "storage/"))
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToSignIn() {
        val activity = openProfile()
        val token = TokenRequest().getToken(activity)
        activity.findViewById<TextView>(R.id.btn_logout).performClick()
        AppHost.waitFor(activity, R.id.navigation_login)
        assertEquals("", TokenRequest().getToken(activity))

        // Putting the old token back shows that the server itself ended the session: the backend
        // dropped the token at logout, so the request now gets 401.
        TokenRequest().saveToken(activity, token)
        assertTrue(runBlocking { Repository(activity).getAccountDetail() } is Result.Error)
    }

    @Test
    fun expiredSessionReturnsToSignIn() {
        val activity = AppHost.launch()
        AppHost.signIn(activity, "operator", "operator123")
        AppHost.waitFor(activity, R.id.navigation_home)
        // Ends the session on the server without the UI, so the next request the app makes is
        // refused.
        runBlocking { Repository(activity).logout() }

        // Index 1 of the operator's two tiles is Profil.
        AppHost.row(activity, R.id.rv_menu, 2, 1).performClick()
        AppHost.waitFor(activity, R.id.navigation_login)
        assertEquals("", TokenRequest().getToken(activity))
    }
}
