/*
 * Drives Repository against the backend from BackendRule and checks both its Success payloads and
 * the messages it puts into Result.Error. Signing in needs steps in a fixed order: login returns a
 * token, TokenRequest saves it for the app context, and only a Repository built after that sends
 * it. Each test starts from the backend's seeded accounts, so registrations and logouts in one
 * test do not carry into the next.
 */
package com.rallelin.mobiproj.datasource

import org.robolectric.RuntimeEnvironment
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.services.TokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.content.Context

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @get:Rule
    val backendRule = BackendRule()

    /**
     * The Robolectric application serves as the context for both Repository and TokenRequest, so a
     * token saved here is visible to later Repository instances.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Signs in as the app does: the token is saved, then a new Repository sends it. */
    private fun signedIn(username: String, password: String): Repository = runBlocking {
        // The cast throws if sign-in fails, so a wrong seeded password stops the test here rather
        // than at a later assertion.
        val login = Repository(context).login(username, password, "device-1") as Result.Success
        TokenRequest().saveToken(context, login.data.access_token)
        Repository(context)
    }

    @Test
    fun registerCreatesAnAccountThatCanSignIn() = runBlocking {
        val repository = Repository(context)
        val result = repository.register("Sari", "sari", "sari@kampus.example", "rahasia1", "rahasia1")
        assertEquals("success", (result as Result.Success).data.status)
        assertTrue(repository.login("sari", "rahasia1", "device-2") is Result.Success)
    }

    @Test
    fun registerIsRefusedWithTheServersMessage() = runBlocking {
        val repository = Repository(context)
        // The seeded admin username is already taken, so the server refuses it and its message
        // becomes the exception message.
        val taken = repository.register("Admin", "admin", "a@kampus.example", "rahasia1", "rahasia1")
        assertEquals("Username sudah dipakai", (taken as Result.Error).exception.message)
        // A password and confirmation that differ are refused in the same way, with their own
        // message.
        val mismatch = repository.register("Sari", "sari", "sari@kampus.example", "rahasia1", "rahasia2")
        assertEquals("Konfirmasi password tidak sama", (mismatch as Result.Error).exception.message)
    }

    @Test
    fun getAppSettingNeedsASignedInUser() = runBlocking {
        // With no saved token, the call fails with the server's Unauthorized message.
        assertEquals("Unauthorized", (Repository(context).getAppSetting() as Result.Error).exception.message)
        val setting = signedIn("operator", "operator123").getAppSetting() as Result.Success
        assertEquals("CCTV Kampus", setting.data.data?.web_title)
        // The logo comes back as a full URL under the backend's base URL, so the expected value is
        // built from that base URL.
        assertEquals(backendRule.backend.baseUrl + "storage/gedung.png", setting.data.data?.web_logo)
    }

    @Test
    fun afterLogoutTheTokenIsRefused() = runBlocking {
        val repository = signedIn("admin", "admin123")
        assertTrue(repository.getAccountDetail() is Result.Success)
        // After logout the token is still saved locally, but the server no longer accepts it, so
        // the error message carries the 401 status.
        assertTrue(repository.logout() is Result.Success)
        val after = repository.getAccountDetail() as Result.Error
        assertTrue(after.exception.message!!.contains("401"))
    }
}
