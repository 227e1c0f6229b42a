/*
 * Shows a grid of camera streams with one VLC player per RecyclerView row. submitList replaces the
 * adapter's list. Each bind sizes the row from the list size and orientation, then creates or
 * rebuilds that row's LibVLC instance and player for the item's URL. Each view holder owns its
 * player, gesture detectors and auto-hide timer, and onViewRecycled releases the player so a
 * reused row starts over on its next bind. Player events drive the loading spinner and the audio
 * state, while the HD and volume buttons change caching or volume on the holder's current player.
 */
package com.rallelin.mobiproj.components.adapter.recylerview

import android.content.ContentValues
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.ItemCctvPlayerBinding
import com.rallelin.mobiproj.components.views.Animation
import com.rallelin.mobiproj.helper.LoadingHelper
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVData

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

class PlayerCCTVAdapter(private val singleCCTVClickListener: SingleCCTVClickListener) :
    RecyclerView.Adapter<PlayerCCTVAdapter.CCTVListViewHolder>() {

    /**
     * Backing list. The same MutableList instance is handed to every holder on bind, so row sizing
     * and button logic read its size at the time they run.
     */
    private val items = mutableListOf<CCTVData>()

    /**
     * Copies the given list rather than keeping it, then redraws every row. Each visible row
     * rebinds and so rebuilds its player.
     */
    fun submitList(list: List<CCTVData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CCTVListViewHolder {
        val binding = ItemCctvPlayerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CCTVListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CCTVListViewHolder, position: Int) {
        // The full list goes along with the item because the row height and the set of buttons
        // depend on how many cameras are shown.
        holder.bind(items[position], items, singleCCTVClickListener.clickListener)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Frees the holder's LibVLC instance and player when the row leaves the screen. The next bind
     * finds no player and creates a new one.
     */
    override fun onViewRecycled(holder: CCTVListViewHolder) {
        super.onViewRecycled(holder)
        holder.releaseVlcPlayer()
        holder.clearVlcPlayerMedia()
    }

    /**
     * Wraps the item click callback so it can be passed to the adapter as one value. Only the
     * single-play icon invokes it.
     */
    data class SingleCCTVClickListener(
        val clickListener: (CCTVData) -> Unit
    )

    /**
     * Holds one row's player, gesture detectors and control timer. HD, volume and audio flags
     * belong to the holder rather than the item, so they carry over to whatever camera the
     * recycled row binds next.
     */
    class CCTVListViewHolder(private val binding: ItemCctvPlayerBinding) : RecyclerView.ViewHolder(binding.root) {
        private val loadingHelper = LoadingHelper()
        private var libVLC: LibVLC? = null
        private var vlcMediaPlayer: MediaPlayer? = null
        /**
         * HD on selects the smaller per-media network caching in setVlcMedia (300 instead of 600).
         */
        private var isHdOn = true
        private var isVolumeOn = true
        /**
         * Stays false until a PositionChanged event sees a volume above zero. Until then the
         * volume button only shows a toast.
         */
        private var isHaveAudio = false
        private var gestureDetector: GestureDetector? = null
        private var scaleGestureDetector: ScaleGestureDetector? = null
        /**
         * Set on every bind and reused by playMedia and the HD button to reload the same stream.
         */
        private var cctvUrl = ""
        /**
         * Never reassigned in this class, so playMedia's first condition depends only on whether
         * the player is playing.
         */
        private var isSwitchChannel = true
        private val animation = Animation()
        private var hideHandler: Handler? = null
        private var hideRunnable: Runnable? = null

        /**
         * Sets the row height, starts or clears playback, refreshes the button icons and re-arms
         * the auto-hide timer. It must run on the main thread because it touches views.
         */
        fun bind(data: CCTVData, items: MutableList<CCTVData>, clickListener: (CCTVData) -> Unit) {
            val orientation = binding.root.resources.configuration.orientation
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            // The ratio depends on the grid size. For example, 9 cameras in portrait on a 2400 px
            // tall screen give 2400 × 0.17 = 408 px, and 4 in landscape on a 1080 px screen give
            // 540 px. Any other count gets a full screen height.
            val heightRatio = when (items.size) {
                4 -> if (orientation == Configuration.ORIENTATION_PORTRAIT) 0.25 else 0.5
                9 -> if (orientation == Configuration.ORIENTATION_PORTRAIT) 0.17 else 0.5
                1 -> if (orientation == Configuration.ORIENTATION_PORTRAIT) 0.5 else 1.0
                else -> 1.0
            }
            val newHeight = (screenHeight * heightRatio).toInt()

            val layoutParam = binding.videoFrameLayout.layoutParams
            layoutParam.height = newHeight
            binding.videoFrameLayout.layoutParams = layoutParam
            // A null url becomes the text "null" here, but playMedia only runs when the url is
            // non-empty.
            cctvUrl = data.url.toString()
            if (!data.url.isNullOrEmpty()) {
                // A recycled row may still show the no-video label of the camera it held before.
                binding.tvNoVideo.visibility = View.GONE
                playMedia(items)
            } else {
                // With no URL, a player that is still playing from the previous camera is torn
                // down. The no-video label is shown when the player is stopped or absent.
                if (vlcMediaPlayer != null) {
                    if (vlcMediaPlayer?.isPlaying != false) {
                        releaseVlcPlayer()
                        clearVlcPlayerMedia()
                    } else {
                        binding.tvNoVideo.visibility = View.VISIBLE
                    }
                } else {
                    binding.tvNoVideo.visibility = View.VISIBLE
                }
            }

            // Large and xlarge screens get a fixed enlargement of the video layout. A pinch later
            // overwrites scaleX and scaleY with the pinch factor.
            if (isTablet()) {
                binding.vlcVideoLayout.scaleX = 1.73f
                binding.vlcVideoLayout.scaleY = 1.77f
            }

            // Sets the icon from the holder's last known audio state, before any new player event
            // has arrived.
            if (isHaveAudio && isVolumeOn) {
                binding.btnVolume.setImageResource(R.drawable.ic_volume_on_white)
            } else {
                binding.btnVolume.setImageResource(R.drawable.ic_volume_off_white)
            }

            hideActionPlayerBtn(items)

            binding.icSinglePlay.setOnClickListener {
                clickListener.invoke(data)
            }

            binding.tvCctvName.text = data.name

            binding.btnHd.setOnClickListener { onHdBtnClick() }
            binding.btnVolume.setOnClickListener { onVolumeBtnClick() }
        }

        /**
         * Builds a new LibVLC instance with low-latency options, attaches the player to the row's
         * video layout, starts the stream and installs gestures. Any exception is only shown as a
         * toast, so fields assigned before the failure keep their values.
         */
        private fun initializeVlcVideoPlayer(videoUrl: String?, items: MutableList<CCTVData>) {
            videoUrl?.let {
                try {
                    val options = arrayListOf(
                        "--file-caching=150",       // Caching untuk file lokal
                        "--network-caching=150",    // Caching untuk stream jaringan
                        "--clock-jitter=0",         // Kompensasi variasi kecepatan jam
                        "--live-caching=150",       // Caching khusus untuk stream langsung
                        "--drop-late-frames",       // Drop frame yang terlambat
                        "--skip-frames",            // Skip frames untuk stabilitas
                        "--vout=android-display",   // Output video default untuk Android
                        "-vvv",                     // Verbose log untuk debugging
                        "--no-mouse",               // Nonaktifkan input mouse
                        "--no-sub-autodetect-file", // Nonaktifkan subtitle otomatis
                        "--sout-transcode-vb=20",
                        "--sout=#transcode{vcodec=h264,vb=20,acodec=mpga,ab=128,channels=2,samplerate=44100}:duplicate{dst=display}",
                        "--sout-x264-nf"
                    )

                    libVLC = LibVLC(binding.root.context, options)
                    vlcMediaPlayer = MediaPlayer(libVLC).apply {
                        // Track id -1 turns off subtitle display.
                        setSpuTrack(-1)
                    }

                    vlcMediaPlayer?.attachViews(binding.vlcVideoLayout, null, false, false)
                    // Every player event goes to handleVlcEvents, which drives the spinner and the
                    // audio state.
                    vlcMediaPlayer?.setEventListener { event: MediaPlayer.Event ->
                        handleVlcEvents(event)
                    }

                    // Gestures are installed only after the player exists, because double-tap
                    // seeking reads and sets its time.
                    setVlcMedia(videoUrl)
                    setZoomScrollAndDoubleTapSeek(items)
                } catch (e: Exception) {
                    Toast.makeText(binding.root.context, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * The per-media caching option is read from isHdOn when the media is created, so toggling
         * HD has no effect until this runs again.
         */
        private fun setVlcMedia(videoUrl: String) {
            val media = Media(libVLC, Uri.parse(videoUrl))
            if (isHdOn) {
                media.addOption(":network-caching=300")
            } else {
                media.addOption(":network-caching=600")
            }

            vlcMediaPlayer?.setMedia(media)

            // Tablets keep a 16:9 surface. Phones fill the surface, which may stretch the picture.
            if (isTablet()) {
                vlcMediaPlayer?.setVideoScale(MediaPlayer.ScaleType.SURFACE_16_9)
            } else {
                vlcMediaPlayer?.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL)
            }
            vlcMediaPlayer?.play()
            // The local Media handle is released once the player has been given it and told to
            // play.
            media.release()
        }

        /**
         * The zoom level and seek direction are locals captured by the listeners. Each new player
         * therefore starts at 1x zoom.
         */
        private fun setZoomScrollAndDoubleTapSeek(items: MutableList<CCTVData>) {
            var scaleFactor = 1.0f
            var isBackwards = false

            try {
                gestureDetector =
                    GestureDetector(binding.root.context, object :
                        GestureDetector.SimpleOnGestureListener() {
                        // A tap on the left half seeks back 5 s and a tap on the right half seeks
                        // forward 5 s. Backward seeks stop at 0, so at 3200 ms the result is 0
                        // rather than -1800. Forward seeks have no upper bound here.
                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            val currentTime = vlcMediaPlayer?.time
                            val newTime = if (e.x < binding.vlcVideoLayout.width / 2) {
                                isBackwards = true
                                currentTime?.minus(
                                    5000
                                )?.coerceAtLeast(0)
                            } else {
                                isBackwards = false
                                currentTime?.plus(
                                    5000
                                )
                            }
                            newTime?.let {
                                vlcMediaPlayer?.setTime(it)
                            }

                            setSeekIcon(isBackwards)

                            return true
                        }

                        // Waits until the tap is known not to be the first half of a double tap,
                        // so seeking and showing controls do not both fire.
                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            toggleLinearLayoutVisibility(items)
                            return true
                        }
                    })

                scaleGestureDetector =
                    ScaleGestureDetector(binding.root.context, object :
                        ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        override fun onScale(detector: ScaleGestureDetector): Boolean {
                            // Zoom builds up across pinch events and is kept between 1x and 3x.
                            // For example, 2.5 × 1.4 = 3.5 is stored as 3.0.
                            scaleFactor *= detector.scaleFactor
                            scaleFactor = scaleFactor.coerceIn(1.0f, 3.0f)
                            binding.vlcVideoLayout.scaleX = scaleFactor
                            binding.vlcVideoLayout.scaleY = scaleFactor

                            adjustTranslation(scaleFactor)
                            return true
                        }
                    })

                // Each event goes to both detectors. Returning true consumes ACTION_DOWN as well.
                // Without it the view would not receive the rest of the gesture, and double-tap and
                // pinch detection need the whole sequence.
                binding.vlcVideoLayout.setOnTouchListener { _, event ->
                    gestureDetector?.onTouchEvent(event)
                    scaleGestureDetector?.onTouchEvent(event)
                    true
                }
            } catch (e: Exception) {
                // Failures only print to stdout. The row then plays without zoom or seek gestures.
                println("setZoomScrollAndDoubleTapSeek : ${e.message}")
            }
        }

        /**
         * Keeps the layout's existing translation within half the overflow past the parent. With a
         * 1000 px layout at 2x in a 1000 px parent the limit is ±500 px, and at 1x with equal
         * sizes it is 0. coerceIn needs the lower bound not above the upper, so this relies on the
         * scaled layout being at least as large as its parent.
         */
        fun adjustTranslation(scaleFactor: Float) {
            val maxTranslationX = ((binding.vlcVideoLayout.width * scaleFactor) - (binding.vlcVideoLayout.parent as View).width) / 2
            val maxTranslationY = ((binding.vlcVideoLayout.height * scaleFactor) - (binding.vlcVideoLayout.parent as View).height) / 2

            val newTranslationX = binding.vlcVideoLayout.translationX.coerceIn(-maxTranslationX, maxTranslationX)
            val newTranslationY = binding.vlcVideoLayout.translationY.coerceIn(-maxTranslationY, maxTranslationY)

            binding.vlcVideoLayout.translationX = newTranslationX
            binding.vlcVideoLayout.translationY = newTranslationY
        }

        /**
         * In multi-camera grids the single-play icon is toggled along with volume and HD. A single
         * view only toggles volume and HD. Controls are hidden only if all of their buttons are
         * visible, and any other state shows them all.
         */
        private fun toggleLinearLayoutVisibility(items: MutableList<CCTVData>) {
            if (items.size > 1) {
                if (binding.btnVolume.visibility == View.VISIBLE &&
                    binding.btnHd.visibility == View.VISIBLE &&
                    binding.icSinglePlay.visibility == View.VISIBLE) {
                    animation.animateImageButtonFadeOut(binding.btnVolume)
                    animation.animateImageButtonFadeOut(binding.btnHd)
                    animation.animateImageButtonFadeOut(binding.icSinglePlay)
                } else {
                    binding.btnVolume.visibility = View.VISIBLE
                    binding.btnHd.visibility = View.VISIBLE
                    binding.icSinglePlay.visibility = View.VISIBLE
                    animation.animateImageButtonFadeIn(binding.btnVolume)
                    animation.animateImageButtonFadeIn(binding.btnHd)
                    animation.animateImageButtonFadeIn(binding.icSinglePlay)
                    // Showing the controls re-arms the auto-hide timer so they fade again after 3
                    // s.
                    hideActionPlayerBtn(items)
                }
            } else {
                if (binding.btnVolume.visibility == View.VISIBLE && binding.btnHd.visibility == View.VISIBLE) {
                    animation.animateImageButtonFadeOut(binding.btnVolume)
                    animation.animateImageButtonFadeOut(binding.btnHd)
                } else {
                    binding.btnVolume.visibility = View.VISIBLE
                    binding.btnHd.visibility = View.VISIBLE
                    animation.animateImageButtonFadeIn(binding.btnVolume)
                    animation.animateImageButtonFadeIn(binding.btnHd)
                    hideActionPlayerBtn(items)
                }
            }
        }

        /**
         * Cancels any pending hide before posting a new one, so repeated binds or taps restart the
         * 3 s countdown instead of stacking hides. The runnable fades only controls that are fully
         * visible, mirroring the show/hide check in toggleLinearLayoutVisibility.
         */
        private fun hideActionPlayerBtn(items: MutableList<CCTVData>) {
            try {
                if (hideRunnable != null && hideHandler != null) {
                    hideHandler?.removeCallbacks(hideRunnable!!)
                }
                // A new Handler on the main looper replaces the old one each time. Removal above
                // must therefore run first, while the old handler and runnable are still
                // referenced.
                hideHandler = Handler(Looper.getMainLooper())
                hideRunnable = Runnable {
                    if (items.size > 1) {
                        if (binding.btnVolume.visibility == View.VISIBLE &&
                            binding.btnHd.visibility == View.VISIBLE &&
                            binding.icSinglePlay.visibility == View.VISIBLE) {
                            animation.animateImageButtonFadeOut(binding.btnVolume)
                            animation.animateImageButtonFadeOut(binding.btnHd)
                            animation.animateImageButtonFadeOut(binding.icSinglePlay)
                        }
                    } else {
                        if (binding.btnVolume.visibility == View.VISIBLE && binding.btnHd.visibility == View.VISIBLE) {
                            animation.animateImageButtonFadeOut(binding.btnVolume)
                            animation.animateImageButtonFadeOut(binding.btnHd)
                        }
                    }
                }
                hideHandler?.postDelayed(hideRunnable!!, 3000)
            } catch (e: Exception) {
                println("hideActionPlayerBtn : ${e.message}")
            }
        }

        /**
         * The spinner is shown for opening, buffering, stopped, end, error, length and
         * elementary-stream events, and for any unlisted type. It is hidden for playing, paused,
         * time, position, seekable, pausable and video-output events.
         */
        private fun handleVlcEvents(event: MediaPlayer.Event) {
            when (event.type) {
                MediaPlayer.Event.Opening -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Opening")
                }

                MediaPlayer.Event.Buffering -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Buffering")
                }

                MediaPlayer.Event.Playing -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    Log.d(ContentValues.TAG, "VLC Event Playing")
                }

                MediaPlayer.Event.Paused -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    Log.d(ContentValues.TAG, "VLC Event Paused")
                }

                MediaPlayer.Event.Stopped -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Stopped")
                }

                MediaPlayer.Event.EndReached -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event End Reached")
                }

                MediaPlayer.Event.EncounteredError -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Error")
                }

                MediaPlayer.Event.TimeChanged -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    Log.d(ContentValues.TAG, "VLC Event Time Changed")
                }

                MediaPlayer.Event.PositionChanged -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    // Audio presence is inferred from the player's volume. Muting sets volume 1
                    // rather than 0, so a muted stream still counts as having audio and the button
                    // can unmute it.
                    isHaveAudio = (vlcMediaPlayer?.volume ?: 0) > 0
                    if (isHaveAudio && isVolumeOn) {
                        binding.btnVolume.setImageResource(R.drawable.ic_volume_on_white)
                    } else {
                        binding.btnVolume.setImageResource(R.drawable.ic_volume_off_white)
                    }
                    Log.d(ContentValues.TAG, "VLC Event Position Changed")
                }

                MediaPlayer.Event.SeekableChanged -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    Log.d(ContentValues.TAG, "VLC Event Seekable Changed")
                }

                MediaPlayer.Event.PausableChanged -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    Log.d(ContentValues.TAG, "VLC Event Pausable Changed")
                }

                MediaPlayer.Event.LengthChanged -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Length Changed")
                }

                MediaPlayer.Event.Vout -> {
                    loadingHelper.isLoadingShow(binding.progressBar, false)
                    Log.d(ContentValues.TAG, "VLC Event Video Output")
                }

                MediaPlayer.Event.ESAdded -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Elementary Stream Added")
                }

                MediaPlayer.Event.ESDeleted -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Elementary Stream Deleted")
                }

                MediaPlayer.Event.ESSelected -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Elementary Stream Selected")
                }

                else -> {
                    loadingHelper.isLoadingShow(binding.progressBar, true)
                    Log.d(ContentValues.TAG, "VLC Event Other: ${event.type}")
                }
            }
        }

        /**
         * The player is released before the LibVLC instance that created it. Both fields are then
         * nulled so playMedia and bind treat the row as having no player.
         */
        fun releaseVlcPlayer() {
            vlcMediaPlayer?.release()
            vlcMediaPlayer?.media?.release()
            libVLC?.release()
            vlcMediaPlayer = null
            libVLC = null
        }

        /**
         * Acts on the current player only. After releaseVlcPlayer the field is null, so calling
         * this second finds nothing to stop.
         */
        fun clearVlcPlayerMedia() {
            vlcMediaPlayer?.stop()
            vlcMediaPlayer?.media?.release()
        }

        /**
         * Any existing player is torn down and a new one is built for cctvUrl. Whether it is
         * playing or not, isSwitchChannel is always true, so both halves of the condition cover
         * every non-null player. A null player is simply created.
         */
        private fun playMedia(items: MutableList<CCTVData>) {
            if ((vlcMediaPlayer?.isPlaying == true && isSwitchChannel) || (vlcMediaPlayer != null && vlcMediaPlayer?.isPlaying == false)) {
                releaseVlcPlayer()
                clearVlcPlayerMedia()
                initializeVlcVideoPlayer(cctvUrl, items)
            } else if (vlcMediaPlayer == null) {
                initializeVlcVideoPlayer(cctvUrl, items)
            }
        }

        /**
         * Flashes the backward or forward icon for 1 s. The listener sets it to GONE when the fade
         * ends, so it does not stay visible at alpha zero.
         */
        private fun setSeekIcon(isBackwards: Boolean) {
            val icon = if (isBackwards) binding.icBackward else binding.icForward
            val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                duration = 1000
            }

            icon.visibility = View.VISIBLE
            fadeOutAnimation.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                override fun onAnimationStart(animation: android.view.animation.Animation) {}
                override fun onAnimationEnd(animation: android.view.animation.Animation) {
                    icon.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: android.view.animation.Animation) {}
            })
            icon.startAnimation(fadeOutAnimation)
        }

        /**
         * Uses the current cctvUrl and builds the new media on the existing LibVLC instance,
         * without recreating the instance.
         */
        private fun onHdBtnClick() {
            // The flag is flipped before setVlcMedia runs so the new media picks up the matching
            // caching value. Playback is stopped first so the player restarts on the new media. A
            // row with no player (no URL, or its creation failed) only flips the flag and icon.
            setHDIcon()
            vlcMediaPlayer?.let {
                if (it.isPlaying) {
                    it.stop()
                }
                setVlcMedia(cctvUrl)
            }
        }

        /**
         * Flips isHdOn and shows the matching icon. Callers that need the new caching value must
         * call this before setVlcMedia.
         */
        private fun setHDIcon() {
            isHdOn = !isHdOn
            if (isHdOn) {
                binding.btnHd.setImageResource(R.drawable.ic_hd_on)
            } else {
                binding.btnHd.setImageResource(R.drawable.ic_hd_off)
            }
        }

        /**
         * Muting sets volume to 1 and unmuting sets it to 100. Without detected audio, the button
         * only shows a toast and changes no state.
         */
        private fun onVolumeBtnClick() {
            if (isHaveAudio) {
                if (isVolumeOn) {
                    isVolumeOn = false
                    vlcMediaPlayer?.setVolume(1)
                    binding.btnVolume.setImageResource(R.drawable.ic_volume_off_white)
                } else {
                    isVolumeOn = true
                    vlcMediaPlayer?.setVolume(100)
                    binding.btnVolume.setImageResource(R.drawable.ic_volume_on_white)
                }
            } else {
                Toast.makeText(binding.root.context, "Tidak ada audio", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Treats large and xlarge screen size classes as tablets, based on the size bits of
         * screenLayout.
         */
        private fun isTablet(): Boolean {
            return (binding.root.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }
    }
}
