/*
 * Exercises the CCTV detail screen reached from a building's first floor: the camera list, the
 * player grid, fullscreen rotation, the per-cell HD and volume buttons, and pinch zoom on a cell's
 * video. The grid starts with one slot showing the first listed camera. Choosing the second grid
 * layout switches to four empty slots, which camera taps fill and clear. The player tests reach a
 * cell's libVLC MediaPlayer by reflection to check playback, volume and media.
 */
package com.rallelin.mobiproj.views.cctv_detail

import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.rallelin.mobiproj.AppHost
import com.rallelin.mobiproj.BackendRule
import com.rallelin.mobiproj.MainActivity
import com.rallelin.mobiproj.components.adapter.recylerview.PlayerCCTVAdapter
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVData
import com.tordetix.cctvpip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.videolan.libvlc.MediaPlayer

@RunWith(RobolectricTestRunner::class)
class CCTVDetailFragmentTest {
    @get:Rule
    val backendRule = BackendRule()

    /**
     * Signs in as operator and opens the first floor; the tests then wait for the rows they need.
     */
    private fun openFloor() = AppHost.openFirstFloor("operator", "operator123", 2)

    private fun camera(activity: MainActivity, count: Int, index: Int) = AppHost.row(activity, R.id.rv_cctv, count, index)

    /**
     * Names shown in the player grid, once it holds count cells; an empty slot gives an empty
     * string.
     */
    private fun slots(activity: MainActivity, count: Int) =
        AppHost.rows(activity, R.id.rv_player_cctv, count) { it.findViewById<TextView>(R.id.tv_cctv_name).text.toString() }

    @Test
    fun camerasFillThePlayerGridPickedIntoSlots() {
        val activity = openFloor()
        val cameras = AppHost.rows(activity, R.id.rv_cctv, 3) {
            it.findViewById<TextView>(R.id.tv_cctv).text.toString() + " " + it.findViewById<TextView>(R.id.tv_status).text
        }
        assertEquals(listOf("Koridor Timur Maintenance", "Lobi Utama Active", "Parkir Depan Active"), cameras)
        // With one slot, the first listed camera, Koridor Timur, is placed in it.
        assertEquals(listOf("Koridor Timur"), slots(activity, 1))

        activity.findViewById<View>(R.id.btn_grid).performClick()
        // Item 1 of the grid dialog gives four slots, all empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(listOf("", "", "", ""), slots(activity, 4))

        // Taps fill the next free slot; Koridor Timur, shown as Maintenance, is not placed, so
        // three taps fill only two slots.
        camera(activity, 3, 1).performClick()
        camera(activity, 3, 0).performClick()
        camera(activity, 3, 2).performClick()
        AppHost.waitUntil("two cameras placed") { slots(activity, 4) == listOf("Lobi Utama", "Parkir Depan", "", "") }
        // Tapping a placed camera again empties its slot without shifting the others.
        camera(activity, 3, 1).performClick()
        AppHost.waitUntil("Lobi Utama taken out") { slots(activity, 4) == listOf("", "Parkir Depan", "", "") }

        // Search is opened first, then a partial query narrows the list to one camera.
        activity.findViewById<View>(R.id.btn_search).performClick()
        activity.findViewById<SearchView>(R.id.search_cctv).setQuery("lobi", false)
        assertEquals("Lobi Utama", camera(activity, 1, 0).findViewById<TextView>(R.id.tv_cctv).text.toString())

        // Single play on the second slot collapses the grid to that slot's camera.
        AppHost.row(activity, R.id.rv_player_cctv, 4, 1).findViewById<View>(R.id.ic_single_play).performClick()
        AppHost.waitUntil("single play") { slots(activity, 1) == listOf("Parkir Depan") }
    }

    @Test
    fun fullscreenTurnsToLandscapeAndBackReturnsToPortrait() {
        val activity = openFloor()
        slots(activity, 1)
        activity.findViewById<View>(R.id.btn_fullscreen).performClick()
        // Fullscreen requests landscape and hides the dropdown at once, before any configuration
        // change.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dropdown_layout).visibility)

        // The configuration change is applied by hand. The same activity instance must survive it,
        // and in landscape the back button is hidden.
        RuntimeEnvironment.setQualifiers("+land")
        AppHost.controller.configurationChange(RuntimeEnvironment.getApplication().resources.configuration)
        assertTrue(activity === AppHost.controller.get())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_back).visibility)

        // Back while in fullscreen leaves fullscreen, not the screen: portrait is requested, the
        // dropdown returns and the destination stays on the detail screen.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dropdown_layout).visibility)
        assertEquals(R.id.navigation_cctv_detail, AppHost.destination(activity))
    }

    @Test
    fun hdAndVolumeButtonsActOnThePlayer() {
        val activity = openFloor()
        slots(activity, 1)
        val holder = activity.findViewById<RecyclerView>(R.id.rv_player_cctv).findViewHolderForAdapterPosition(0)!!
        // vlcMediaPlayer is a private field of the view holder, read by reflection to inspect
        // playback.
        val field = holder.javaClass.getDeclaredField("vlcMediaPlayer").apply { isAccessible = true }
        val player = field.get(holder) as MediaPlayer
        val media = player.media
        assertTrue(player.isPlaying)

        val hd = holder.itemView.findViewById<ImageButton>(R.id.btn_hd)
        // HD switches to its off icon and restarts playback with a different Media object.
        hd.performClick()
        assertEquals(R.drawable.ic_hd_off, shadowOf(hd.drawable).createdFromResId)
        assertTrue(player.isPlaying && player.media !== media)

        val volume = holder.itemView.findViewById<ImageButton>(R.id.btn_volume)
        assertEquals(R.drawable.ic_volume_on_white, shadowOf(volume.drawable).createdFromResId)
        volume.performClick()
        // Muting sets the volume to 1, not 0, and unmuting restores 100.
        assertEquals(1, player.volume)
        assertEquals(R.drawable.ic_volume_off_white, shadowOf(volume.drawable).createdFromResId)
        volume.performClick()
        assertEquals(100, player.volume)
    }

    @Test
    fun anEmptySlotTakesAnHdTapAndShowsACameraBoundToItLater() {
        val activity = openFloor()
        slots(activity, 1)
        activity.findViewById<View>(R.id.btn_grid).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val slot = AppHost.row(activity, R.id.rv_player_cctv, 4, 0)
        // An empty slot shows tv_no_video, and HD is tapped on it to check that a slot with no
        // camera accepts the tap.
        assertEquals(View.VISIBLE, slot.findViewById<View>(R.id.tv_no_video).visibility)
        slot.findViewById<View>(R.id.btn_hd).performClick()

        // The same cells, rebound to cameras.
        val list = activity.findViewById<RecyclerView>(R.id.rv_player_cctv)
        (list.adapter as PlayerCCTVAdapter).submitList(List(4) { CCTVData(1, "Lobi Utama", "rtsp://cctv.kampus.example/rektorat/lobi") })
        AppHost.waitUntil("cameras bound") { slots(activity, 4) == List(4) { "Lobi Utama" } }
        assertEquals(View.GONE, AppHost.row(activity, R.id.rv_player_cctv, 4, 0).findViewById<View>(R.id.tv_no_video).visibility)
    }

    @Test
    fun pinchOutOnACellZoomsItsVideoUpToThreeTimes() {
        val activity = openFloor()
        slots(activity, 1)
        val video = AppHost.row(activity, R.id.rv_player_cctv, 1, 0).findViewById<View>(R.id.vlc_video_layout)
        val start = SystemClock.uptimeMillis()
        // Builds an event whose pointers sit symmetrically around x = 400, at 400 - spread and 400
        // + spread, all sharing one down time; the 20 ms sleep makes each event time later than
        // the last.
        fun touch(action: Int, spread: Float, pointers: Int = 2) {
            val ids = Array(pointers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(pointers) { MotionEvent.PointerCoords().apply { x = 400f + (2 * it - 1) * spread; y = 400f } }
            video.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, pointers, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
            SystemClock.sleep(20)
        }
        touch(MotionEvent.ACTION_DOWN, 0f, 1)
        // The second finger goes down with the pointer index encoded in the action, at spread 100,
        // so the fingers start 200 px apart.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f)
        // The spread rises from 150 to 900 in steps of 50, taking the distance from 300 to 1800
        // px, nine times the 200 px start, yet the scale must stay above 1 and at most 3, equal on
        // both axes.
        for (spread in 150..900 step 50) touch(MotionEvent.ACTION_MOVE, spread.toFloat())
        assertTrue(video.scaleX > 1f && video.scaleX <= 3f && video.scaleY == video.scaleX)
    }
}
