/*
 * Shows the cameras of one building floor, a searchable list of cameras, and a player area of 1, 4
 * or 9 slots that can go fullscreen, be pinch-zoomed and be panned. The view model loads the
 * cameras into cctvList, sorted by name. selectedCCTV holds the player slots; a slot whose id is
 * null is empty, and the isItemSelected flags in cctvList are kept in step with the slots by the
 * list click handler, the grid dialog and the single-player click. Any change to the slots is
 * shown by rebuilding the player adapter. onPause and onDestroyView strip the slots down to id and
 * selection, and onResume puts the full camera objects back from cctvList.
 */
package com.rallelin.mobiproj.views.cctv_detail

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentCctvDetailBinding
import com.rallelin.mobiproj.components.adapter.recylerview.CCTVListAdapter
import com.rallelin.mobiproj.components.adapter.recylerview.PlayerCCTVAdapter
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.controls.OnBackControl
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.OrientationChangeListener
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.BuildingData
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVData
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVResult
import com.rallelin.mobiproj.model.remote.cctv_component.FloorData
import com.rallelin.mobiproj.model.remote.user_operations.AccountData

/**
 * The host activity must implement OrientationChangeListener, or onAttach throws; rotation
 * requests go through it.
 */
class CCTVDetailFragment : Fragment() {

    private var _binding: FragmentCctvDetailBinding? = null
    /**
     * Throws if read before onCreateView or after the binding has been set back to null.
     */
    private val binding get() = _binding!!

    lateinit var orientationChangeListener: OrientationChangeListener
    private lateinit var cctvDetailViewModel: CCTVDetailViewModel
    private lateinit var rvPlayerCCTV: RecyclerView
    private lateinit var playerAdapter: PlayerCCTVAdapter

    private lateinit var rvCCTV: RecyclerView
    private lateinit var cctvAdapter: CCTVListAdapter
    private lateinit var cctvList: List<CCTVData>

    /**
     * Always holds exactly layoutSize entries, because every method that resets it refills it to
     * that size, and initCCTVData writes to it by index on that basis.
     */
    private var selectedCCTV: MutableList<CCTVData> = mutableListOf()
    private var buildingId: Int? = null
    private var floorId: Int? = null

    private var isSwitchChannel: Boolean = true
    private var isFullScreen = false
    private var isSinglePlay = false

    /**
     * Both values are passed unchanged to the view model request in getCCTVData.
     */
    private var pageStart: Int = 0
    private var pageLength: Int = 99999
    /**
     * Number of player slots: set to 1, 4 or 9 from the grid dialog, and forced to 1 by
     * onSinglePlayer.
     */
    private var layoutSize: Int = 1

    private var hideRunnable: Runnable? = null
    private var hideHandler: Handler? = null

    private var currentScaleFactor = 1f // Skala saat ini
    private val minScaleFactor = 1f // Skala minimum
    /**
     * onScale lowers this cap once the zoom reaches a fixed threshold, and nothing in this class
     * raises it again.
     */
    private var dynamicMaxScaleFactor = 3f // Skala maksimum yang dapat diubah secara dinamis

    /**
     * Pan offsets built up by onScroll and written to the player view. adjustTranslation clamps
     * the view's translation directly and does not update these fields.
     */
    private var totalTranslationX = 0f
    private var totalTranslationY = 0f

    private var gestureDetector: GestureDetector? = null
    private var scaleGestureDetector: ScaleGestureDetector? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated unattached, because the fragment manager adds the returned root
        // itself.
        _binding = FragmentCctvDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // clearCCTV runs while the binding is still set, since it rebinds the player adapter,
        // which touches binding.
        clearCCTV()
        super.onDestroy()
        // Removes any pending hide callback so it cannot run after the fragment is gone.
        hideRunnable?.let { hideHandler?.removeCallbacks(it) }
        _binding = null
    }

    override fun onDestroyView() {
        // Must run before _binding is cleared, because setPlayerAdapter and the gesture setup read
        // binding.
        clearCCTV()
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // Strips the slots down to id and selection while paused; initResumeCCTVData reverses
        // this.
        clearCCTV()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the immersive flags only when isFullScreen is set, since the system may show
        // the bars again while the fragment is away.
        setFullscreenFlag()
        // On the first start the slots all have null ids, so this does nothing until data has
        // loaded.
        initResumeCCTVData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host as the listener; any other host fails early here instead of later when a
        // rotation is requested.
        if (context is OrientationChangeListener) {
            orientationChangeListener = context
        } else {
            throw RuntimeException("$context must implement OrientationChangeListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        val onBackPressedDispatcher: OnBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Tied to this fragment's lifecycle, so back presses are intercepted only while it is
        // started.
        onBackPressedDispatcher.addCallback(this) {
            // In landscape, back returns to portrait and leaves fullscreen instead of navigating
            // away; in portrait it navigates back.
            if(view.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationChangeListener.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                setFullScreenVideo(false, false)
            }else {
                OnBackControl().onBackClickBtn(view)
            }
        }

        // Seeds layoutSize empty placeholder slots, so that initCCTVData can assign by index.
        for (x in 0 until layoutSize){
            selectedCCTV.add(
                CCTVData(null, null, null, isItemSelected = false)
            )
        }
        // Gives the lateinit list an empty value before the fetch, because onResume and the click
        // handlers read it.
        cctvList = listOf()

        val cctvDetailRepo = Repository(requireContext())
        // The view model is scoped to this fragment, with a factory that supplies the repository.
        cctvDetailViewModel = ViewModelProvider(
            this,
            ViewModelFactory(cctvDetailRepo)
            )[CCTVDetailViewModel::class.java]

        // Order matters: the layout managers and RecyclerView references are set before the fetch,
        // whose result calls setPlayerAdapter and setAdapter on them.
        setButton(view)

        setPlayerRecyclerView()

        setRecyclerView()

        getCCTVData()
    }


    private fun setButton(view: View){
        binding.btnBack.setOnClickListener {
            // Restores the normal layout before navigating back, so the system bars are visible
            // again.
            setFullScreenVideo(false, false)
            OnBackControl().onBackClickBtn(view)
        }

        binding.btnGrid.setOnClickListener {
            onGridBtnClick()
        }

        binding.btnFullscreen.setOnClickListener{
            // The second argument makes setFullScreenVideo also request landscape. The rotation
            // that follows reaches onConfigurationChanged, which calls it again without a request.
            setFullScreenVideo(true, true)
        }

        binding.btnClose.setOnClickListener {
            // An empty query fires onQueryTextChange once the listener is set, and every camera
            // with a non-null name contains the empty string, so the full named list returns.
            binding.searchCctv.setQuery("", false)
            binding.searchCctv.clearFocus()
            binding.searchCctv.visibility = View.GONE
            binding.btnClose.visibility = View.GONE
            binding.tvCctvArea.visibility = View.VISIBLE
            binding.btnGrid.visibility = View.VISIBLE
            binding.btnFullscreen.visibility = View.VISIBLE
            binding.btnSearch.visibility = View.VISIBLE
        }

        binding.btnSearch.setOnClickListener {
            // The search field takes the header's place, and the header buttons are hidden until
            // close is pressed.
            binding.searchCctv.visibility = View.VISIBLE
            binding.btnClose.visibility = View.VISIBLE
            binding.tvCctvArea.visibility = View.GONE
            binding.btnGrid.visibility = View.GONE
            binding.btnFullscreen.visibility = View.GONE
            binding.btnSearch.visibility = View.GONE
        }
    }

   private fun onGridBtnClick(){
       // Every label except the cancel entry is parsed with toInt as the slot count, so those
       // labels must stay numeric.
       val dialogOptions = arrayOf("1", "4", "9", "Batalkan")

       val dialogBuilder = AlertDialog.Builder(requireContext())
       dialogBuilder.setTitle(
           "Tata Letak Layout"
       )
       dialogBuilder.setItems(dialogOptions) { dialog: DialogInterface, which: Int ->
           when (dialogOptions[which]) {
               "Batalkan" -> dialog.dismiss()
               else -> {
                   // Picking a size discards the current cameras: for example, choosing "4" leaves
                   // four empty slots and clears every list flag.
                   selectedCCTV.clear()
                   layoutSize = dialogOptions[which].toInt()
                   for (i in 0 until layoutSize) {
                       selectedCCTV.add(
                           CCTVData(null, null, null, isItemSelected = false)
                       )
                   }

                   var index = 0
                   // Clears every selection flag so the list matches the now-empty slots.
                   for (items in cctvList){
                        cctvList[index].isItemSelected = false
                        index++
                   }
                   cctvAdapter.notifyDataSetChanged()
                   // The layout manager is rebuilt before the adapter, because its span depends on
                   // the new slot count.
                   setPlayerRecyclerView()
                   setPlayerAdapter(selectedCCTV)
               }
           }
       }
       dialogBuilder.create().show()
    }

    /*
     * Switches to fullscreen in landscape and back to the normal layout in portrait.
     * */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // The false second argument means no orientation request is made here, so handling a
            // rotation does not trigger another one.
            setFullScreenVideo(true, false)
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreenVideo(false, false)
        }
    }

    /**
     * Called when a player slot is clicked. It switches to a one-slot layout showing that camera
     * and flags only the list entry with the same id.
     */
    private fun onSinglePlayer(cctvData: CCTVData){
        layoutSize = 1
        isSinglePlay = true
        selectedCCTV.clear()
        selectedCCTV.add(cctvData)
        var index = 0
        for (items in cctvList){
            // Compares by id, so the list entry matching the clicked camera is flagged even if it
            // is a different object.
            cctvList[index].isItemSelected = cctvList[index].id == selectedCCTV.first().id
            index++
        }
        cctvAdapter.notifyDataSetChanged()
        setPlayerRecyclerView()
        setPlayerAdapter(selectedCCTV)
    }

    /**
     * More than one slot gives a grid with a span of 2 for exactly 4 slots and 3 otherwise, so 4
     * slots give 2x2 and 9 give 3x3; one slot gives a vertical list.
     */
    private fun setPlayerRecyclerView(){
        rvPlayerCCTV = requireView().findViewById(R.id.rv_player_cctv)
        when {
            selectedCCTV.size > 1 -> rvPlayerCCTV.layoutManager = GridLayoutManager(
                requireContext(),
                if(selectedCCTV.size == 4){
                    2
                } else {
                    3
                }
            )
            else -> rvPlayerCCTV.layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
                )
        }
        rvPlayerCCTV.setHasFixedSize(true)
    }

    private fun setPlayerAdapter(selectedItem: List<CCTVData>){
        // A new adapter is created on every call. Its click callback opens the clicked slot alone
        // in single-player mode.
        playerAdapter = PlayerCCTVAdapter(
            PlayerCCTVAdapter.SingleCCTVClickListener {
                onSinglePlayer(it)
            }
        )
        playerAdapter.submitList(selectedItem)
        playerAdapter.notifyDataSetChanged()
        rvPlayerCCTV.adapter = playerAdapter
        // Re-attaches the gesture detectors on every rebind. The scale and pan fields persist
        // across calls, so the zoom state is kept in the fields even though the player is rebuilt.
        setZoomScrollAndDoubleTapSeek()
    }

    private fun clearCCTV(){
        var index = 0
        for(items in selectedCCTV){
            // Each slot is rebuilt with only its id and selection flag, passing null for the other
            // two constructor values. Replacing the slot objects leaves the cctvList entries
            // untouched, so initResumeCCTVData can find them again.
            selectedCCTV[index] = CCTVData(selectedCCTV[index].id, null, null, isItemSelected = selectedCCTV[index].isItemSelected)
            ++index
        }
        setPlayerAdapter(selectedCCTV)
    }

    /**
     * Fills the slots in order with the first cameras of the sorted list. For example, with 4
     * slots and 10 cameras, slots 0–3 get cameras 0–3 and those four are flagged as selected.
     */
    private fun initCCTVData(){
        if(cctvList.isNotEmpty()){
            var index = 0
            for (items in cctvList){
                if(index < layoutSize){
                    // The slot and the list share the same object, so the flag set on the next
                    // line is also seen through the slot.
                    selectedCCTV[index] = items
                    cctvList[index].isItemSelected = true
                }else{
                    break
                }
                // Stops after the ninth camera, which matches the largest layout; the layoutSize
                // check usually ends the loop first.
                if(index == 8) break // stop after the ninth item
                index++
            }
        }
    }

    private fun initResumeCCTVData(){
        // Runs only when at least one slot has a real id, that is, after data has loaded and a
        // camera was assigned.
        if(selectedCCTV.firstOrNull { it.id != null } != null){
            var index = 0
            for(items in selectedCCTV){
                if(items.isItemSelected){
                    // Matches on id and a set flag, and replaces the stripped copy from clearCCTV
                    // with the full list entry. A slot with no match keeps its stripped copy.
                    cctvList.firstOrNull { it.isItemSelected == items.isItemSelected && it.id == items.id }
                        ?.let { selectedCCTV[index] = it }
                }
                index++
            }
            setPlayerAdapter(selectedCCTV)
        }
    }

    private fun setSearchCCTV(){
        binding.searchCctv.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            // Returning false leaves the submit action to the SearchView's default handling;
            // filtering happens as the user types.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(query: String?): Boolean {
                val closeBtn = binding.searchCctv.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
                // Hides the built-in clear button, since btnClose handles clearing and closing.
                closeBtn.visibility = View.GONE
                // Case-insensitive match on the name; cameras with a null name never match.
                val result = cctvList.filter {
                    it.name?.contains(query.toString() ,true) == true
                }
                // Only the displayed list is filtered. The click handler in setAdapter still
                // searches the full cctvList by id, so selecting from a filtered view updates the
                // right entry.
                setAdapter(result)
                return true
            }

        })
    }

    private fun setRecyclerView(){
        rvCCTV = requireView().findViewById(R.id.rv_cctv)
        rvCCTV.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )
    }

    /**
     * Rebuilds the list adapter with the given items. Clicks on cameras whose status_is_active is
     * not "Y" are ignored. Any exception is shown as a toast instead of propagating.
     */
    private fun setAdapter(items: List<CCTVData>){
        try {
            cctvAdapter = CCTVListAdapter(
                CCTVListAdapter.CCTVListClickListener { selectedData ->
                    if(selectedData.status_is_active == "Y"){
                        var isUpdated = false

                        var index = 0
                        // Searches the full list for the clicked camera by id, whatever subset is
                        // displayed.
                        for (item in cctvList){
                            val isSameItem = cctvList[index].id == selectedData.id
                            // In a multi-slot layout, a click counts when fewer cameras are
                            // flagged than there are slots (adding), or when the camera is already
                            // flagged (removing). If all slots are full, clicking an unflagged
                            // camera does nothing.
                            val isItemClick =
                                (isSameItem && cctvList.filter { data -> data.isItemSelected }.size < selectedCCTV.size && layoutSize > 1)
                                        || (isSameItem && cctvList[index].isItemSelected && layoutSize > 1)
                            if(isItemClick){
                                // Multi-view layout: toggle the clicked camera into or out of a player slot
                                cctvList[index].isItemSelected = !cctvList[index].isItemSelected
                                var selectedIndex = 0
                                for (items in selectedCCTV){
                                    // A camera is added to the first empty slot (no url) when it
                                    // is not already in a slot. If no slot has a null id, it
                                    // instead replaces the first filled slot that holds a
                                    // different camera.
                                    val isAddItem =
                                        (items.url.isNullOrEmpty()
                                                && selectedCCTV.none { data -> data.id == cctvList[index].id }
                                                && cctvList[index].isItemSelected)
                                                || (!items.url.isNullOrEmpty()
                                                && items.id != cctvList[index].id
                                                && selectedCCTV.none { data -> data.id == null }
                                                && cctvList[index].isItemSelected)
                                    if(isAddItem){
                                        // For example, with 4 slots [A, empty, empty, empty],
                                        // clicking B flags it; slot 0 fails both add tests because
                                        // empty slots remain, so slot 1 becomes B.
                                        selectedCCTV[selectedIndex] = cctvList[index]
                                        isUpdated = true
                                        break
                                    }

                                    if(cctvList[index].isItemSelected.not() && cctvList[index].id == items.id){
                                        // Deselecting empties the first slot that held that camera
                                        // and puts an empty placeholder back.
                                        selectedCCTV[selectedIndex] = CCTVData(null, null, null, isItemSelected = false)
                                        isUpdated = true
                                        break
                                    }
                                    selectedIndex++
                                }
                                // Only the clicked camera is handled, so the scan stops once it
                                // has been found and toggled.
                                break
                            }
                            // With one slot, every list entry is visited: only the clicked id is
                            // flagged and placed in slot 0, and all others are cleared.
                            if(layoutSize == 1){
                                // Single layout: the clicked camera replaces the current one
                                if(cctvList[index].id == selectedData.id){
                                    cctvList[index].isItemSelected = true
                                    selectedCCTV[0] = cctvList[index]
                                }else{
                                    cctvList[index].isItemSelected = false
                                }
                                isUpdated = true
                            }
                            index++
                        }
                        // The list and the player are refreshed only when a slot or flag changed,
                        // so an ignored click leaves both untouched.
                        if(isUpdated){
                            cctvAdapter.notifyDataSetChanged()
                            setPlayerAdapter(selectedCCTV)
                        }
                    }
                }
            )
            cctvAdapter.submitList(items)
            cctvAdapter.notifyDataSetChanged()
            rvCCTV.adapter = cctvAdapter
        }catch (e: Exception){
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getCCTVData(){
        // The building, floor and account arrive as Serializable arguments. The building and floor
        // ids are taken only when account_data is present; otherwise the request is made with null
        // ids.
        val buildingData: BuildingData? = arguments?.getSerializable("building_data") as BuildingData?
        val floorData: FloorData? = arguments?.getSerializable("floor_data") as FloorData?
        val accountData: AccountData? = arguments?.getSerializable("account_data") as AccountData?

        if(accountData != null){
            buildingId = buildingData?.id
            floorId = floorData?.id
            binding.tvCctvArea.text = floorData?.name
        }

        // The request starts before the observer is attached; the result arrives through the
        // cctvResult LiveData.
        cctvDetailViewModel.getCCTVData(
            pageStart,
            pageLength,
            buildingId,
            floorId
        )

        // Tied to viewLifecycleOwner, so results arriving after the view is destroyed are not
        // delivered to this observer.
        cctvDetailViewModel.cctvResult.observe(viewLifecycleOwner){result ->
            when(result){
                is Result.Loading -> {}
                is Result.Success -> {
                    // Null data gives an empty list; sortedBy places cameras with a null name
                    // first.
                    cctvList = result.data.data?.sortedBy { data -> data.name } ?: listOf()
                    // With an empty result the slots, list, search and grid/fullscreen buttons are
                    // not set up here, so those buttons are only shown here when there is at least
                    // one camera.
                    if (cctvList.isNotEmpty()){
                        initCCTVData()
                        // initCCTVData must fill the slots before the player adapter is bound, or
                        // the player shows only empty placeholders.
                        setPlayerAdapter(selectedCCTV)
                        setAdapter(cctvList)
                        setSearchCCTV()
                        binding.btnGrid.visibility = View.VISIBLE
                        binding.btnFullscreen.visibility = View.VISIBLE
                    }
                }
                is Result.Error -> {
                    Toast.makeText(requireContext(), result.exception.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /*
     * Switches the player between fullscreen and the normal layout.
     * */
    fun setFullScreenVideo(isSetFullscreen: Boolean, isSetFromBtn: Boolean) {
        // Fullscreen stretches the player container to fill both dimensions and hides the header.
        // Leaving fullscreen sets the height back to wrap content and clears the system UI flags.
        when(isSetFullscreen){
            true -> {
                if (isSetFromBtn){
                    // Only button presses request landscape. A rotation started by the user calls
                    // this with false, so no second request is made.
                    orientationChangeListener.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                }

                isSwitchChannel = false
                isFullScreen = true
                hideOtherComponent(true)
                binding.playerContainer.run {
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                }
                // Changing layoutParams fields in place has no effect until a new layout pass is
                // requested.
                binding.playerContainer.requestLayout()
                setFullscreenFlag()
            }
            else -> {
                isSwitchChannel = true
                isFullScreen = false
                hideOtherComponent(false)
                binding.playerContainer.run {
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                }
                binding.playerContainer.requestLayout()
                // Clears the hide-navigation, fullscreen and immersive flags set by
                // setFullscreenFlag.
                this.activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE)
            }
        }
    }

    /*
     * Hides the status bar and the navigation bar while in fullscreen mode.
     * */
    @Suppress("DEPRECATION")
    private fun setFullscreenFlag(){
        // Does nothing in normal mode, so onResume can call it unconditionally.
        if(isFullScreen){
            val rootView = this.activity?.window?.decorView
            rootView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        )
        }
    }
    /*
     * This function for hide or show component when the fullscreen set.
     * Hide any component in fullscreen mode.
     * */
    private fun hideOtherComponent(isFullscreen: Boolean){
        // The list and search area sit inside dropdownLayout, so hiding it leaves only the player
        // visible.
        when{
            isFullscreen -> {
                binding.btnBack.visibility = View.GONE
                binding.tvCctvArea.visibility = View.GONE
                binding.dropdownLayout.visibility = View.GONE
            }
            else -> {
                binding.btnBack.visibility = View.VISIBLE
                binding.tvCctvArea.visibility = View.VISIBLE
                binding.dropdownLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Handles the zoom and pan gestures of the player.
     * */
    private fun setZoomScrollAndDoubleTapSeek() {
        try {
            gestureDetector =
                GestureDetector(binding.root.context, object : GestureDetector.SimpleOnGestureListener() {

                    /**
                     * Pans the zoomed player, keeping it within the parent bounds.
                     */
                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        // Panning works only while zoomed in; at the minimum scale the player
                        // stays in place.
                        if (currentScaleFactor > minScaleFactor) {
                            // Scroll distances are the previous position minus the current one, so
                            // subtracting them makes the content follow the finger.
                            totalTranslationX -= distanceX
                            totalTranslationY -= distanceY

                            val scaledWidth = binding.rvPlayerCctv.width * currentScaleFactor
                            val scaledHeight = binding.rvPlayerCctv.height * currentScaleFactor

                            // The allowed offset is half of the overflow. For example, a
                            // 1000-pixel-wide player at scale 1.5 inside a 1000-pixel parent is
                            // 1500 wide, so the translation is kept within ±250.
                            val maxTranslationX = (scaledWidth - (binding.rvPlayerCctv.parent as View).width) / 2
                            val maxTranslationY = (scaledHeight - (binding.rvPlayerCctv.parent as View).height) / 2

                            totalTranslationX = totalTranslationX.coerceIn(-maxTranslationX, maxTranslationX)
                            totalTranslationY = totalTranslationY.coerceIn(-maxTranslationY, maxTranslationY)

                            binding.rvPlayerCctv.translationX = totalTranslationX
                            binding.rvPlayerCctv.translationY = totalTranslationY
                        }
                        return true
                    }

                })

            scaleGestureDetector = ScaleGestureDetector(
                binding.root.context,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        val scaleFactor = detector.scaleFactor

                        // Once the zoom reaches this threshold, the cap is lowered to it for good.
                        // For example, going from 1.5 by a factor of 1.5 gives 2.25 (under the
                        // initial cap of 3). On the next event the cap drops, so 2.25 is clamped
                        // back to 1.8275262.
                        if (currentScaleFactor >= 1.8275262f) {
                            dynamicMaxScaleFactor = 1.8275262f
                        }

                        // The pinch factor is applied on top of the current scale and clamped
                        // between 1 and the current cap.
                        val newScaleFactor = (currentScaleFactor * scaleFactor)
                            .coerceIn(minScaleFactor, dynamicMaxScaleFactor)

                        // Skips updating the view when clamping leaves the scale unchanged, for
                        // example when pinching further at the cap.
                        if (newScaleFactor == currentScaleFactor) return true

                        currentScaleFactor = newScaleFactor
                        binding.rvPlayerCctv.scaleX = currentScaleFactor
                        binding.rvPlayerCctv.scaleY = currentScaleFactor

                        // Zooming out shrinks the allowed offset. For example, at scale 1.2 on a
                        // 1000-pixel width the limit is ±100, so an offset of 250 is pulled back
                        // to 100.
                        adjustTranslation(currentScaleFactor)

                        return true
                    }

                })

            // Every event is fed to both detectors, and returning true means the player view's own
            // onTouchEvent does not run for events handled by this listener.
            binding.rvPlayerCctv.setOnTouchListener { v, event ->
                gestureDetector?.onTouchEvent(event)
                scaleGestureDetector?.onTouchEvent(event)
                true
            }
        }catch (e: Exception) {
            // Setup failures are only printed, so the player still works but without zoom or pan.
            println("setZoomScrollAndDoubleTapSeek : ${e.message}")
        }
    }

    /**
     * Keeps the player translation within the parent boundaries at the given scale.
     * */
    private fun adjustTranslation(scaleFactor: Float) {
        val scaledWidth = binding.rvPlayerCctv.width * scaleFactor
        val scaledHeight = binding.rvPlayerCctv.height * scaleFactor

        val maxTranslationX = (scaledWidth - (binding.rvPlayerCctv.parent as View).width) / 2
        val maxTranslationY = (scaledHeight - (binding.rvPlayerCctv.parent as View).height) / 2

        val adjustedTranslationX = binding.rvPlayerCctv.translationX.coerceIn(-maxTranslationX, maxTranslationX)
        val adjustedTranslationY = binding.rvPlayerCctv.translationY.coerceIn(-maxTranslationY, maxTranslationY)

        binding.rvPlayerCctv.translationX = adjustedTranslationX
        binding.rvPlayerCctv.translationY = adjustedTranslationY
    }

}
