/*
 * Shows buildings in a two-column grid, sorted by name, with a search box that filters them by
 * name. onViewCreated builds the view model, prepares the grid and starts one fetch, whose
 * observer reacts to Loading, Success and Error. On success the adapter and search listener are
 * attached; on error a 401 clears the stored token, a toast is shown and the app navigates to
 * login. A tapped building is sent to the floor screen together with the account data this
 * fragment received in its arguments. The binding is usable only between onCreateView and
 * onDestroyView.
 */
package com.rallelin.mobiproj.views.building

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentBuildingBinding
import com.rallelin.mobiproj.components.adapter.recylerview.BuildingListAdapter
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.controls.OnBackControl
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.BuildingData
import com.rallelin.mobiproj.model.remote.user_operations.AccountData
import com.rallelin.mobiproj.services.TokenRequest
import kotlinx.coroutines.launch

class BuildingFragment : Fragment() {

    private lateinit var buildingViewModel: BuildingViewModel
    private lateinit var buildingData: List<BuildingData>
    private lateinit var rvBuilding: RecyclerView
    /**
     * Both values are passed unchanged to getBuildingData on every fetch, and nothing in this
     * class changes them.
     */
    private var pageStart: Int = 0
    private var pageLength: Int = 99999
    private var _binding: FragmentBuildingBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    /**
     * This is filled from the "account_data" argument in setAdapter and forwarded to the floor
     * screen; it is null when that argument is absent.
     */
    private var accountData: AccountData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBuildingBinding.inflate(inflater, container, false)
        val root: LinearLayout = binding.root
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts empty, so the lateinit field is set even when the response carries no
        // data.
        buildingData = listOf()
        // The provider is scoped to this fragment, so it keeps returning the same
        // BuildingViewModel across configuration changes; the factory supplies a Repository built
        // from the current context.
        buildingViewModel = ViewModelProvider(
            this, ViewModelFactory(
                Repository(requireContext())
            )
        )[BuildingViewModel::class.java]
        setRecyclerView(view)
        getBuildingData()
        binding.btnBack.setOnClickListener {
            OnBackControl().onBackClickBtn(view)
        }
    }

    private fun setSearchBuilding() {
        binding.searchBuilding.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Each keystroke filters the full sorted list, not the previous result, ignoring
                // case and skipping null names. An empty query matches every non-null name and so
                // restores the list, while a null newText becomes the text "null". For example,
                // "tow" keeps "Tower A".
                val filteredList = buildingData.filter {
                    it.name?.contains(newText.toString(), true) == true
                }
                setAdapter(filteredList)
                return true
            }
        })
    }

    private fun getBuildingData() {
        // The request goes out before the observer attaches, but LiveData hands the latest value
        // to a new observer, so nothing is missed. The observer is tied to the view lifecycle, so
        // it is removed when the view is destroyed.
        buildingViewModel.getBuildingData(pageStart, pageLength)
        buildingViewModel.buildingResult.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Result.Loading -> isLoadingShow(true)
                is Result.Success -> {
                    // sortedBy places null names first. A null data list gives an empty list, so
                    // neither the adapter nor the search is attached.
                    buildingData = response.data.data?.sortedBy { it.name } ?: listOf()
                    if (buildingData.isNotEmpty()) {
                        setAdapter(buildingData)
                        setSearchBuilding()
                    }
                    isLoadingShow(false)
                }
                is Result.Error -> {
                    val errorMessage = response.exception.message
                    if (errorMessage != null) {
                        // A 401 is detected only as a substring of the message text. Every error,
                        // including one with a null message, still navigates to login below.
                        if (errorMessage.contains("401")) {
                            TokenRequest().clearToken(requireContext())
                            Toast.makeText(
                                requireContext(),
                                "Session expired, please login again!",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }
                    requireView().findNavController()
                        .navigate(R.id.action_navigation_building_to_navigation_login)
                    isLoadingShow(false)
                }
            }
        }
    }

    private fun setRecyclerView(view: View) {
        rvBuilding = view.findViewById(R.id.rv_building)
        rvBuilding.layoutManager = GridLayoutManager(context, 2)
    }

    private fun setAdapter(data: List<BuildingData>) {
        try {
            // Casting to AccountData? turns a missing argument into null. A value of another type
            // throws, and the catch below shows it as a toast.
            accountData = arguments?.getSerializable("account_data") as AccountData?
            val bundle = Bundle()
            // A new adapter and bundle are built on each call, including every search change. Each
            // tap overwrites both keys in that shared bundle before navigating.
            val buildListAdapter = BuildingListAdapter(BuildingListAdapter.BuildingListClickListener {
                lifecycleScope.launch {
                    isLoadingShow(true)
                    bundle.putSerializable("building_data", it)
                    bundle.putSerializable("account_data", accountData)
                    // A second tap that lands after the first one left this screen does nothing.
                    if (requireView().findNavController().currentDestination?.id == R.id.navigation_building) {
                        requireView().findNavController()
                            .navigate(
                                R.id.action_navigation_building_to_navigation_floor,
                                bundle
                            )
                    }
                    isLoadingShow(false)
                }
            })
            buildListAdapter.submitList(data)
            buildListAdapter.notifyDataSetChanged()
            rvBuilding.adapter = buildListAdapter
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This reads through binding, so it must only run while the view exists.
     */
    private fun isLoadingShow(isShow: Boolean) {
        if (isShow) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }
}
