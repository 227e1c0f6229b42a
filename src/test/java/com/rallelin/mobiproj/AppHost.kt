/*
 * Test driver that boots the app under Robolectric and walks it like a user: it signs in, taps
 * home tiles and list rows, and reads what the screen shows. Every step waits through waitUntil,
 * which idles the main looper and sleeps in real time until a condition holds. The helpers chain:
 * openFirstFloor uses openFloors, which uses openBuildings, launch and openTile.
 */
package com.rallelin.mobiproj

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.tordetix.cctvpip.R
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The host's part of running the app here, where Robolectric stands in for Android: it creates the
 * manifest's content providers (Android does so before the app runs), launches MainActivity, and
 * lets the main looper and the clock run while the app's network calls finish.
 */
object AppHost {

    /**
     * Set by launch, so a test can drive the activity's lifecycle later; reading it before launch
     * throws UninitializedPropertyAccessException.
     */
    lateinit var controller: ActivityController<MainActivity>

    @Suppress("UNCHECKED_CAST")
    fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // GET_PROVIDERS fills info.providers, which is null when the manifest declares none, so
        // nothing is created in that case.
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach {
            // Each provider class is loaded by its manifest name and created with its
            // ProviderInfo; the cast is unchecked, hence the suppression.
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // setup() moves the activity through create, start and resume and makes it visible, so the
        // start destination is shown when this returns.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    fun waitUntil(what: String, condition: () -> Boolean) {
        // 15000 ms of wall-clock time, after which the AssertionError names what was awaited.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            // Advances the looper's clock by 20 ms and runs what is due, so posted UI work and
            // delayed tasks proceed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            // The real sleep gives background threads time to deliver results before the next
            // check.
            Thread.sleep(10)
        }
    }

    /**
     * Taps [view] twice in a row, as a quick double tap does. A failure in a coroutine the tap
     * starts, which would end the app on a device, reaches the main thread's handler: it is thrown.
     */
    fun doubleTap(view: View) {
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Failures are collected instead of crashing, so both taps run. Only the first collected
        // failure is rethrown, after finally has restored the old handler.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            view.performClick()
            view.performClick()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        crashes.firstOrNull()?.let { throw it }
    }

    /** The fragment of the screen the app shows now. */
    fun screen(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    fun destination(activity: MainActivity) =
        activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    /**
     * The resource entry name of the destination, e.g. navigation_home, labels the timeout
     * message.
     */
    fun waitFor(activity: MainActivity, destinationId: Int) =
        waitUntil(activity.resources.getResourceEntryName(destinationId)) { destination(activity) == destinationId }

    fun signIn(activity: MainActivity, username: String, password: String) {
        activity.findViewById<EditText>(R.id.ed_username).setText(username)
        activity.findViewById<EditText>(R.id.ed_password).setText(password)
        activity.findViewById<View>(R.id.btn_login).performClick()
    }

    /** Signs in and opens the home menu's tile with the given title. */
    fun openTile(activity: MainActivity, username: String, password: String, title: String, tiles: Int) {
        signIn(activity, username, password)
        waitFor(activity, R.id.navigation_home)
        // Titles are read first because the tile order depends on the role filter. tiles must
        // equal the number the role sees, 3 for Super Admin and 2 otherwise, or row times out.
        val titles = rows(activity, R.id.rv_menu, tiles) { it.findViewById<TextView>(R.id.tv_title).text.toString() }
        row(activity, R.id.rv_menu, tiles, titles.indexOf(title)).performClick()
    }

    /** Signs in as the Super Admin and opens the account list. */
    fun openAccountList(): MainActivity {
        val activity = launch()
        // 3 tiles, since the Super Admin also sees the account list tile.
        openTile(activity, "admin", "admin123", "Daftar Akun", 3)
        waitFor(activity, R.id.navigation_account_list)
        return activity
    }

    /** Signs in and opens the building list. */
    fun openBuildings(username: String, password: String, tiles: Int): MainActivity {
        val activity = launch()
        openTile(activity, username, password, "CCTV", tiles)
        waitFor(activity, R.id.navigation_building)
        return activity
    }

    /** Signs in and opens the floors of Gedung Rektorat. */
    fun openFloors(username: String, password: String, tiles: Int): MainActivity {
        val activity = openBuildings(username, password, tiles)
        // Expects exactly 2 buildings and taps the card inside row 1.
        row(activity, R.id.rv_building, 2, 1).findViewById<View>(R.id.material_card_view).performClick()
        waitFor(activity, R.id.navigation_floor)
        return activity
    }

    /** Signs in and opens the cameras of Gedung Rektorat's first floor (Koridor Timur, Lobi Utama, Parkir Depan). */
    fun openFirstFloor(username: String, password: String, tiles: Int): MainActivity {
        val activity = openFloors(username, password, tiles)
        // Expects exactly 2 floors and taps the card inside row 0.
        row(activity, R.id.rv_floor, 2, 0).findViewById<View>(R.id.material_card_view).performClick()
        waitFor(activity, R.id.navigation_cctv_detail)
        return activity
    }

    /** The accounts as the server lists them to the signed-in user. */
    fun serverUsers(activity: MainActivity) =
        runBlocking { (Repository(activity).getListAccount(0, 99) as Result.Success).data.data }

    /** Row [index] of a RecyclerView holding [count] rows, scrolled into view. */
    fun row(activity: MainActivity, listId: Int, count: Int, index: Int): View {
        // Waits for the exact count, so a list of a different size fails after the timeout with
        // "$count rows".
        waitUntil("$count rows") { activity.findViewById<RecyclerView>(listId)?.adapter?.itemCount == count }
        val list = activity.findViewById<RecyclerView>(listId)
        list.scrollToPosition(index)
        // scrollToPosition takes effect only on the next layout pass, which the looper idling
        // inside waitUntil runs.
        waitUntil("row $index") { list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    fun <T> rows(activity: MainActivity, listId: Int, count: Int, read: (View) -> T): List<T> =
        (0 until count).map { read(row(activity, listId, count, it)) }

    /** The texts a person sees on the screen, in order: labels, buttons, and hints of empty fields. */
    fun texts(view: View): List<String> = when {
        // Hidden subtrees, INVISIBLE or GONE alike, contribute nothing.
        view.visibility != View.VISIBLE -> emptyList()
        // EditText is checked before TextView because an EditText is also a TextView, and an empty
        // field yields its hint. Example: a layout with label "A", an empty field hinted "B" and a
        // gone label "C" gives ["A", "B"].
        view is EditText -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotEmpty() }
}
