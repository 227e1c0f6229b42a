/*
 * Fragment screen that lists the CCTV cameras a user account may view and lets the operator add or
 * remove that access. On view creation it reads the account from the arguments and loads its
 * access list through AddCCTVAccessViewModel into a RecyclerView. The add dialog fills a building
 * spinner, then a floor spinner and then a multi-select CCTV list, each level fetched only after a
 * pick on the level above. Save turns the picked names back into ids and sends one create request
 * per name. Each request shares one LiveData pattern: start the call, replace the observer, show
 * progress, then show data or an error, and reload the list after a successful create or delete.
 */
package com.rallelin.mobiproj.views.add_cctv_access

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentAddCctvAccessBinding
import com.rallelin.mobiproj.components.adapter.listview.ListViewMultiSelectAdapter
import com.rallelin.mobiproj.components.adapter.recylerview.CCTVUserAccessListAdapter
import com.rallelin.mobiproj.components.adapter.spinner.CustomSpinnerAdapter
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.components.views.DialogView
import com.rallelin.mobiproj.controls.OnBackControl
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.LoadingHelper
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVUserAccessData
import com.rallelin.mobiproj.model.remote.cctv_component.CreateCCTVUserAccessRequest
import com.rallelin.mobiproj.model.remote.dropdown.DropdownBuildingData
import com.rallelin.mobiproj.model.remote.dropdown.DropdownCCTVData
import com.rallelin.mobiproj.model.remote.dropdown.DropdownFloorData
import com.rallelin.mobiproj.model.remote.user_operations.AccountData
import com.rallelin.mobiproj.services.TokenRequest
import kotlinx.coroutines.launch

/**
 * State is kept in fields because the dialog's cascading spinner callbacks and the save handler
 * run long after showAddCCTVDialog returns and must read the latest fetched lists.
 */
class AddCCTVAccessFragment : Fragment() {

    /**
     * Assigned in onViewCreated; any request helper called before that point would throw because
     * the lateinit is still unset.
     */
    private lateinit var addCCTVAccessViewModel: AddCCTVAccessViewModel
    /**
     * CCTVs of the floor fetched last. The save handler resolves picked names against this list,
     * so it must hold the floor the picks came from.
     */
    private lateinit var cctvList: List<DropdownCCTVData>
    /**
     * Replaced as a whole on each successful building fetch; the building spinner's labels and its
     * name-to-id lookup both read it.
     */
    private lateinit var buildingList: List<DropdownBuildingData>
    /**
     * Floors of the building fetched last; the floor spinner's name lookup reads it, so a stale
     * list would give ids from another building.
     */
    private lateinit var floorList: List<DropdownFloorData>
    /**
     * Sorted copy of the last access list shown. It becomes null when a successful response
     * carries no data.
     */
    private var cctvUserList: List<CCTVUserAccessData>? = null
    /**
     * With pageStart 0 and pageLength passed as the page size, the access list is asked for as a
     * single page.
     */
    private var pageStart = 0
    /**
     * Taken from the passed account, or 0 when none was passed. Per-camera create requests are
     * sent only when this is above 0.
     */
    private var userId = 0
    private var pageLength = 99999
    /**
     * One helper drives the single progressBar for every request, so one request finishing hides
     * the bar even while another is still loading.
     */
    private val loadingHelper = LoadingHelper()
    private var accountData: AccountData? = null

    /**
     * Non-null only between onCreateView and onDestroy; every binding!! call relies on running
     * inside that window.
     */
    private var binding: FragmentAddCctvAccessBinding? = null

    private val _buildingList = mutableListOf<DropdownBuildingData>()
    /**
     * This set is shared with ListViewMultiSelectAdapter and holds CCTV names, not ids. Each
     * opening of the add dialog clears it, so earlier picks are not sent again.
     */
    private val selectedCCTVItems = mutableSetOf<String>()
    /**
     * Used only for the delete confirmation. showAddCCTVDialog declares a local val with the same
     * name that hides this field inside that method.
     */
    private val dialogView = DialogView()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentAddCctvAccessBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference lets the view hierarchy be collected once the fragment is
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit lists must be set before any spinner or adapter code reads them, even
        // before the first fetch has returned.
        cctvUserList = emptyList()
        buildingList = emptyList()
        floorList = emptyList()
        cctvList = emptyList()

        val repository = Repository(requireContext())
        val factory = ViewModelFactory(repository)
        // Scoped to this fragment, so the ViewModel and its LiveData outlive configuration
        // changes, and a new view re-observes the same results.
        addCCTVAccessViewModel =
            ViewModelProvider(this, factory).get(AddCCTVAccessViewModel::class.java)

        binding!!.btnBack.setOnClickListener {
            val goBack = OnBackControl()
            goBack.onBackClickBtn(requireView())
        }

        binding!!.btnAdd.setOnClickListener {
            showAddCCTVDialog()
        }

        // as? gives null when the argument is missing or of another type, so userId then falls
        // back to 0.
        accountData = arguments?.getSerializable("data_account") as? AccountData
        userId = accountData?.id ?: 0
        getUserCCTVAccess(userId)

    }

    private fun getUserCCTVAccess(userId: Int) {
        try {
            // The request starts before the observer is attached. LiveData hands the latest value
            // to a new observer, so a result that arrives early is still delivered.
            addCCTVAccessViewModel.getCCTVUserAccess(pageStart, pageLength, userId)
            // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
            // binding!! calls below run only while a view exists. Each call replaces the observer
            // of the call before, here and for the other results of this screen.
            addCCTVAccessViewModel.getCctvUserResult().removeObservers(viewLifecycleOwner)
            addCCTVAccessViewModel.getCctvUserResult().observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Result.Loading -> {
                        loadingHelper.isLoadingShow(binding!!.progressBar, true)
                    }

                    is Result.Success -> {
                        // Sorted by the cctv field so the rows keep a stable order between
                        // reloads. If data is null, nothing is set, and the RecyclerView keeps its
                        // previous adapter and rows.
                        val sortedList = result.data.data?.sortedBy { it.cctv }
                        cctvUserList = sortedList
                        cctvUserList?.let { setAdapter(it) }
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }

                    is Result.Error -> {
                        if (!result.exception.message.isNullOrEmpty()) {
                            // An expired session is recognised only from the exception text. For
                            // example, a message such as "HTTP 401" clears the stored token and
                            // sends the user to login, while any other text is shown as is.
                            if (result.exception.message!!.contains("401") || result.exception.message!!.contains(
                                    "Unauthorized"
                                )
                            ) {
                                val tokenRequest = TokenRequest()
                                tokenRequest.clearToken(requireContext())
                                Toast.makeText(
                                    requireContext(),
                                    "Session expired, please login again!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                requireView().findNavController()
                                    .navigate(R.id.action_navigation_add_cctv_access_to_navigation_login)
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    result.exception.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            // Reached when the exception has a null or empty message, which is
                            // treated as a connection failure.
                            Toast.makeText(requireContext(), "Network error!", Toast.LENGTH_SHORT)
                                .show()
                        }
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun setAdapter(resultList: List<CCTVUserAccessData>) {
        try {
            // A new adapter and click listener are built on every reload instead of updating the
            // existing adapter.
            val listAdapter = CCTVUserAccessListAdapter(
                CCTVUserAccessListAdapter.CCTVListClickListener {
                    dialogView.showConfirmationDialog(
                        requireContext(),
                        "Konfirmasi",
                        "Apakah Anda yakin ingin menghapus CCTV ini?",
                        {
                            // Deletion starts only from the confirm action of the dialog;
                            // dismissing the dialog sends nothing.
                            executeDeleteCCTVAccess(it.id)
                        }
                    )
                }
            )
            listAdapter.submitList(resultList)
            // The adapter is not attached yet, so this call is followed right away by setting it
            // on rvCctv.
            listAdapter.notifyDataSetChanged()
            binding!!.rvCctv.adapter = listAdapter
            // The layout manager is also rebuilt on each reload along with the adapter.
            binding!!.rvCctv.layoutManager = LinearLayoutManager(requireContext())
        } catch (ex: Exception) {
            Toast.makeText(requireContext(), ex.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun executeDeleteCCTVAccess(id: Int) {
        lifecycleScope.launch {
            // deleteCCTVAccess only starts the request and registers an observer, then returns at
            // once. The bar shown here is therefore hidden straight away, and the observer's
            // Loading, Success and Error branches control it from then on.
            loadingHelper.isLoadingShow(binding!!.progressBar, true)
            deleteCCTVAccess(id)
            loadingHelper.isLoadingShow(binding!!.progressBar, false)
        }
    }

    /**
     * Fetches buildings for the add dialog. On success it fills the building spinner, resets the
     * floor spinner to its placeholder, and redraws the CCTV list, passing -1 for both so that
     * neither fetches anything.
     */
    private fun getDropdownBuilding(
        dropdownBuilding: Spinner,
        dropdownFloor: Spinner,
        listViewCCTV: ListView,
    ) {
        try {
            addCCTVAccessViewModel.getDropdownBuilding()
            addCCTVAccessViewModel.getDropdownBuildingResult().removeObservers(viewLifecycleOwner)
            addCCTVAccessViewModel.getDropdownBuildingResult().observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Result.Loading -> {
                        loadingHelper.isLoadingShow(binding!!.progressBar, true)
                    }

                    is Result.Success -> {
                        // The fetched buildings replace buildingList; _buildingList only
                        // contributes whatever entries it holds in front of them.
                        buildingList = _buildingList + result.data.data
                        setBuildingSpinnerAdapter(dropdownBuilding, dropdownFloor, listViewCCTV)
                        // -1 is neither 0 nor a real id, so the floor spinner shows just "Pilih
                        // Lantai" and gets a listener that cannot match any floor yet.
                        setFloorSpinnerAdapter(dropdownFloor, listViewCCTV, -1)
                        // With -1 the list shows cctvList as it stands: empty on first use,
                        // otherwise the CCTVs of the floor picked last time.
                        setCCTVAdapter(listViewCCTV, -1)
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }

                    is Result.Error -> {
                        if (!result.exception.message.isNullOrEmpty()) {
                            if (result.exception.message!!.contains("401") || result.exception.message!!.contains(
                                    "Unauthorized"
                                )
                            ) {
                                val tokenRequest = TokenRequest()
                                tokenRequest.clearToken(requireContext())
                                Toast.makeText(
                                    requireContext(),
                                    "Session expired, please login again!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                requireView().findNavController()
                                    .navigate(R.id.action_navigation_add_cctv_access_to_navigation_login)
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    result.exception.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Toast.makeText(requireContext(), "Network error!", Toast.LENGTH_SHORT)
                                .show()
                        }
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun setBuildingSpinnerAdapter(
        dropdownBuilding: Spinner,
        dropdownFloor: Spinner,
        listViewCCTV: ListView
    ) {
        try {
            // With no buildings the spinner is left without an adapter or listener, so no floor or
            // CCTV fetch can start from it.
            if (buildingList.isNotEmpty()) {
                // Positions 0 and 1 are fixed entries and buildings start at 2. For example,
                // buildings [A, B] give ["Pilih Gedung", "All Akses", "A", "B"].
                val items = listOf("Pilih Gedung", "All Akses") + buildingList.map { it.name }
                dropdownBuilding.adapter = CustomSpinnerAdapter(requireContext(), items)
                dropdownBuilding.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        val selectedItem = parent.getItemAtPosition(position).toString()

                        if (selectedItem != "All Akses") {
                            // The id is looked up by display name, and the first match wins if
                            // names repeat. "Pilih Gedung" matches nothing and gives 0, so picking
                            // the placeholder fetches nothing.
                            val buildingId = buildingList.find { it.name == selectedItem }?.id ?: 0

                            if (buildingId > 0) {
                                getDropdownFloor(buildingId, dropdownFloor, listViewCCTV)
                                // Picking a building redraws the CCTV list from the current
                                // cctvList without fetching, until a floor is picked.
                                getDropdownCCTV(-1, listViewCCTV)
                            }
                        } else {
                            // Building 0 means all access. The floor spinner becomes a single "All
                            // Akses" entry, and the CCTV list becomes a single "All Akses" entry
                            // through getDropdownCCTV(0).
                            val buildingId = 0
                            getDropdownFloor(buildingId, dropdownFloor, listViewCCTV)
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches floors only for a real building id (above 0). For 0 or -1 it redraws the floor
     * spinner at once with floorList unchanged.
     */
    private fun getDropdownFloor(
        buildingId: Int,
        dropdownFloor: Spinner,
        listViewCCTV: ListView,
    ) {
        try {
            if (buildingId > 0) {
                addCCTVAccessViewModel.getDropdownFloor(buildingId)
                addCCTVAccessViewModel.getDropdownFloorResult().removeObservers(viewLifecycleOwner)
                addCCTVAccessViewModel.getDropdownFloorResult().observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Result.Loading -> {
                            loadingHelper.isLoadingShow(binding!!.progressBar, true)
                        }

                        is Result.Success -> {
                            // The floor list is replaced before the spinner is rebuilt, because
                            // the new listener looks up ids in floorList.
                            floorList = result.data.data
                            setFloorSpinnerAdapter(dropdownFloor, listViewCCTV, buildingId)
                            loadingHelper.isLoadingShow(binding!!.progressBar, false)
                        }

                        is Result.Error -> {
                            if (!result.exception.message.isNullOrEmpty()) {
                                if (result.exception.message!!.contains("401") || result.exception.message!!.contains(
                                        "Unauthorized"
                                    )
                                ) {
                                    val tokenRequest = TokenRequest()
                                    tokenRequest.clearToken(requireContext())
                                    Toast.makeText(
                                        requireContext(),
                                        "Session expired, please login again!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    requireView().findNavController()
                                        .navigate(R.id.action_navigation_add_cctv_access_to_navigation_login)
                                } else {
                                    Toast.makeText(
                                        requireContext(),
                                        result.exception.message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    "Network error!",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            loadingHelper.isLoadingShow(binding!!.progressBar, false)
                        }
                    }
                }
            } else {
                // No request is made here. setFloorSpinnerAdapter uses the buildingId alone to
                // choose between the "All Akses" and "Pilih Lantai" layouts.
                setFloorSpinnerAdapter(dropdownFloor, listViewCCTV, buildingId)
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Rebuilds the floor spinner for a building id: 0 gives all access, -1 gives an empty
     * placeholder, and a positive id lists floorList.
     */
    private fun setFloorSpinnerAdapter(
        dropdownFloor: Spinner,
        listViewCCTV: ListView,
        buildingId: Int,
    ) {
        try {
            // Examples: buildingId 0 gives ["All Akses"], buildingId 5 with floors [L1, L2] gives
            // ["Pilih Lantai", "L1", "L2"], and buildingId -1 gives ["Pilih Lantai"].
            val items = mutableListOf("Pilih Lantai")
            if (buildingId == 0) items[0] = "All Akses"
            if (floorList.isNotEmpty() && buildingId > 0) {
                items.addAll(floorList.map { it.name })
            }
            dropdownFloor.adapter = CustomSpinnerAdapter(requireContext(), items)

            // For building 0 no new listener is set, so any listener attached by an earlier call
            // stays on the spinner.
            if(buildingId == 0) {
                getDropdownCCTV(0, listViewCCTV)
            } else {
                dropdownFloor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        val selectedItem = parent.getItemAtPosition(position).toString()
                        if (selectedItem != "Pilih Lantai") {
                            // Floor ids are matched by name against the floorList of the current
                            // building. A name that is not found gives 0, and nothing is fetched.
                            val floorId = floorList.find { it.name == selectedItem }?.id ?: 0
                            if (floorId > 0) {
                                getDropdownCCTV(floorId, listViewCCTV)
                            }
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches CCTVs only for a real floor id (above 0). For 0 the list shows a single "All Akses"
     * entry, and for -1 it shows cctvList unchanged.
     */
    private fun getDropdownCCTV(floorId: Int, listViewCCTV: ListView) {
        try {
            if (floorId > 0) {
                addCCTVAccessViewModel.getDropdownCCTV(floorId)
                addCCTVAccessViewModel.getDropdownCCTVResult().removeObservers(viewLifecycleOwner)
                addCCTVAccessViewModel.getDropdownCCTVResult().observe(viewLifecycleOwner) { result ->
                    when (result) {
                        is Result.Loading -> {
                            loadingHelper.isLoadingShow(binding!!.progressBar, true)
                        }

                        is Result.Success -> {
                            cctvList = result.data.data
                            // cctvList is replaced before the list is rebuilt. The save handler
                            // later resolves picked names against this same list.
                            setCCTVAdapter(listViewCCTV, floorId)
                            loadingHelper.isLoadingShow(binding!!.progressBar, false)
                        }

                        is Result.Error -> {
                            if (!result.exception.message.isNullOrEmpty()) {
                                if (result.exception.message!!.contains("401") || result.exception.message!!.contains(
                                        "Unauthorized"
                                    )
                                ) {
                                    val tokenRequest = TokenRequest()
                                    tokenRequest.clearToken(requireContext())
                                    Toast.makeText(
                                        requireContext(),
                                        "Session expired, please login again!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    requireView().findNavController()
                                        .navigate(R.id.action_navigation_add_cctv_access_to_navigation_login)
                                } else {
                                    Toast.makeText(
                                        requireContext(),
                                        result.exception.message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    "Network error!",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            loadingHelper.isLoadingShow(binding!!.progressBar, false)
                        }
                    }
                }
            } else {
                // No request is made; setCCTVAdapter uses floorId to tell the all-access entry (0)
                // apart from the current cctvList (-1).
                setCCTVAdapter(listViewCCTV, floorId)
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Redraws the CCTV checklist. Because selectedCCTVItems is not cleared here, ticks survive a
     * change of floor or building inside the same dialog.
     */
    private fun setCCTVAdapter(listViewCCTV: ListView, floorId: Int) {
        try {
            val cctvItems = if (floorId == 0) listOf("All Akses") else cctvList.map { it.name }
            // The adapter writes ticks into selectedCCTVItems by name, and the save handler reads
            // that same set.
            val listViewAdapter = ListViewMultiSelectAdapter(requireContext(), cctvItems, selectedCCTVItems)
            listViewCCTV.adapter = listViewAdapter
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the add dialog from its layout and wires the cascade. The building fetch starts
     * before the dialog is shown, so its spinners fill in as results arrive.
     */
    private fun showAddCCTVDialog() {
        try {
            selectedCCTVItems.clear()
            // Inflated without a parent, so the dialog supplies the layout's container when it is
            // shown.
            val dialogView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.dialog_add_cctv, null)
            val dropdownBuilding = dialogView.findViewById<Spinner>(R.id.dropdown_building)
            val dropdownFloor = dialogView.findViewById<Spinner>(R.id.dropdown_floor)
            val listViewCCTV = dialogView.findViewById<ListView>(R.id.list_view_cctv)
            val btnSave = dialogView.findViewById<Button>(R.id.btn_save)

            // Load and populate buildings/floors/CCTVs
            getDropdownBuilding(dropdownBuilding, dropdownFloor, listViewCCTV)

            // Build and show dialog
            val dialog = AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .create()

            // The toast lists the picked names for every tap. Requests are sent only when at least
            // one name is picked; otherwise the dialog stays open.
            btnSave.setOnClickListener {
                Toast.makeText(
                    requireContext(),
                    "Selected CCTV: $selectedCCTVItems",
                    Toast.LENGTH_SHORT
                ).show()
                if (selectedCCTVItems.size > 0) {
                    lifecycleScope.launch {
                        // Each name is resolved against cctvList as it stands at save time. A name
                        // ticked under an earlier floor that is no longer in cctvList resolves to
                        // 0 and is skipped, unless it contains "All Akses".
                        selectedCCTVItems.forEach { cctvName ->
                            val cctvId = cctvList.find { it.name == cctvName }?.id ?: 0
                            // A specific camera is sent with flag "N" only when both the user and
                            // the camera resolved to positive ids.
                            if (userId > 0 && cctvId > 0) {
                                createCCTVAccess(userId, cctvId, "N")
                            } else if (cctvName.contains("All Akses")) {
                                // The all-access request carries camera id 0 and flag "Y". Unlike
                                // the per-camera branch, it does not check that userId is above 0.
                                createCCTVAccess(userId, 0, "Y")
                            }
                        }
                        // The dialog closes right after the requests are started, not after they
                        // finish. With several picks, each createCCTVAccess call replaces the
                        // observer of the call before it on the shared create result.
                        dialog.dismiss()
                    }
                }
            }

            dialog.show()
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Wraps the ids and the all-access flag in a request, starts the create call, and reloads the
     * access list when the response status is "success".
     */
    private fun createCCTVAccess(userId: Int, cctvId: Int, isAllAccess: String) {
        try {
            val cctvUserAccessData = CreateCCTVUserAccessRequest(userId, cctvId, isAllAccess)
            addCCTVAccessViewModel.createUserCCTVAccess(cctvUserAccessData)
            addCCTVAccessViewModel.createUserCCTVAccessResult.removeObservers(viewLifecycleOwner)
            addCCTVAccessViewModel.createUserCCTVAccessResult.observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Result.Loading -> {
                        loadingHelper.isLoadingShow(binding!!.progressBar, true)
                    }

                    is Result.Success -> {
                        // A response with any other status only hides the progress bar; no message
                        // is shown.
                        if (result.data.status == "success") {
                            getUserCCTVAccess(userId)
                        }
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }

                    is Result.Error -> {
                        if (!result.exception.message.isNullOrEmpty()) {
                            if (result.exception.message!!.contains("401") || result.exception.message!!.contains(
                                    "Unauthorized"
                                )
                            ) {
                                val tokenRequest = TokenRequest()
                                tokenRequest.clearToken(requireContext())
                                Toast.makeText(
                                    requireContext(),
                                    "Session expired, please login again!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                requireView().findNavController()
                                    .navigate(R.id.action_navigation_profile_to_navigation_login)
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    result.exception.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            // A create failure with no message gets its own failure text instead
                            // of the generic network error.
                            Toast.makeText(
                                requireContext(),
                                "Tambah CCTV akses gagal!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }

                    else -> {
                        // Any Result other than the three handled above still hides the progress
                        // bar.
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }
                }

            }
        } catch (ex: Exception) {
            Toast.makeText(requireContext(), ex.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Starts the delete call. On success it reloads the access list and then shows the server's
     * message, whatever the status was.
     */
    private fun deleteCCTVAccess(id: Int) {
        try {
            addCCTVAccessViewModel.deleteCCTVAccess(id)
            addCCTVAccessViewModel.deleteCCTVAccessResult.removeObservers(viewLifecycleOwner)
            addCCTVAccessViewModel.deleteCCTVAccessResult.observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Result.Loading -> {
                        loadingHelper.isLoadingShow(binding!!.progressBar, true)
                    }

                    is Result.Success -> {
                        val data = result.data
                        if (data.status == "success") {
                            getUserCCTVAccess(userId)
                        }
                        // Shown for both success and non-success statuses, so a refused delete
                        // still reports the server's reason.
                        Toast.makeText(requireContext(), data.message, Toast.LENGTH_SHORT).show()
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }

                    is Result.Error -> {
                        val message = result.exception.message
                        // A null message shows no toast at all; only the progress bar is hidden.
                        if (message != null) {
                            // Here the session check matches only "401" and not "Unauthorized", so
                            // a message carrying only "Unauthorized" is shown as a plain error.
                            if (message.contains("401")) {
                                val tokenRequest = TokenRequest()
                                tokenRequest.clearToken(requireContext())
                                Toast.makeText(
                                    requireContext(),
                                    "Session expired, please login again!",
                                    Toast.LENGTH_SHORT
                                ).show()
                                requireView().findNavController()
                                    .navigate(R.id.action_navigation_add_cctv_access_to_navigation_login)
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        // Runs on every error path, including the null-message case, so the bar
                        // does not stay visible.
                        loadingHelper.isLoadingShow(binding!!.progressBar, false)
                    }
                }
            }
        } catch (ex: Exception) {
            Toast.makeText(requireContext(), ex.message, Toast.LENGTH_SHORT).show()
        }
    }
}
