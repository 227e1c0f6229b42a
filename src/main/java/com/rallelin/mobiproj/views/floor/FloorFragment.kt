/*
 * Shows the floors of one building in a two-column grid, fetched through FloorViewModel, and lets
 * the user filter them by name and open one. onViewCreated creates the view model, sets up the
 * grid, then reads the building from the arguments and starts the fetch. The observer on
 * floorResult fills floorData, which both the adapter and the search filter read. Tapping a floor
 * passes the building, floor and account data on to the detail screen. Any fetch error sends the
 * user to login, and an error whose message contains "401" first clears the stored token.
 */
package com.rallelin.mobiproj.views.floor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentFloorBinding
import com.rallelin.mobiproj.components.adapter.recylerview.FloorListAdapter
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.controls.OnBackControl
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.BuildingData
import com.rallelin.mobiproj.model.remote.cctv_component.FloorData
import com.rallelin.mobiproj.model.remote.user_operations.AccountData
import com.rallelin.mobiproj.services.TokenRequest
import kotlinx.coroutines.launch

class FloorFragment : Fragment() {
    private var _binding: FragmentFloorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, when _binding is non-null.
     */
    private val binding get() = _binding!!
    private lateinit var floorViewModel: FloorViewModel
    private lateinit var rvFloor: RecyclerView
    /**
     * Full sorted list from the last successful fetch; the search always filters this copy, so an
     * empty query shows every floor that has a name again.
     */
    private lateinit var floorData: List<FloorData>
    lateinit var buildingData: BuildingData
    private var buildingId: Int = 0
    /**
     * Passed unchanged to every fetch together with pageLength; no code here asks for a later
     * page.
     */
    private var pageStart: Int = 0
    private var pageLength = 99999

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFloorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ini untuk set variable viewmodel
        floorData = listOf()
        // Scoped to this fragment, so the view model and its LiveData outlive a recreated view.
        floorViewModel =
            ViewModelProvider(this, ViewModelFactory(Repository(requireContext()))).get(
                FloorViewModel::class.java
            )

        // function untuk set recyclerview
        setRecyclerView()

        // function untuk cek data floor
        getFloorData()

        // ini untuk back ke navigation sblmnya.
        binding.btnBack.setOnClickListener {
            val onBackControl = OnBackControl()
            onBackControl.onBackClickBtn(view)
        }
    }

    // untuk search didalam list pada floor
    private fun setSearchFloor() {
        binding.searchFloor.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Each keystroke builds a new adapter from the case-insensitive matches; a null query
            // becomes the text "null" through toString.
            override fun onQueryTextChange(newText: String?): Boolean {
                val filteredFloorData =
                    floorData.filter { it.name?.contains(newText.toString(), true) == true }
                setAdapter(filteredFloorData)
                return true
            }
        })
    }

    // fungsi untuk get floor data
    private fun getFloorData() {
        // Requires a "building_data" argument with a non-null id, because the next lines read both
        // unconditionally.
        arguments?.getSerializable("building_data")?.let {
            buildingData = it as BuildingData
        }
        buildingId = buildingData.id!!
        floorViewModel.getFloorData(pageStart, pageLength, buildingId)
        // Bound to viewLifecycleOwner, so the observer is removed in onDestroyView; a recreated
        // view is first sent the latest stored result again.
        floorViewModel.floorResult.observe(viewLifecycleOwner) { result ->
            if (result is Result.Loading) {
                isLoadingShow(true)
            } else if (result is Result.Success) {
                // Sorts by name as text, so "Floor 10" comes before "Floor 2", and null names come
                // first; a null list becomes empty.
                floorData = result.data.data?.sortedBy { it.name } ?: listOf()

                // With no floors, no adapter or search listener is set and the grid stays blank.
                if (floorData.isNotEmpty()) {
                    setAdapter(floorData)
                    setSearchFloor()
                }
                isLoadingShow(false)
            } else if (result is Result.Error) {
                result.exception.message?.let {
                    // Only a message containing "401" clears the token; every error, with or
                    // without a message, still goes to login below.
                    if (it.contains("401")) {
                        // clear token
                        TokenRequest().clearToken(requireContext())
                        Toast.makeText(
                            requireContext(), "Session expired, please login again!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                    }
                }
                requireView().findNavController().navigate(R.id.action_navigation_floor_to_navigation_login)
                isLoadingShow(false)
            }
        }
    }

    // untuk set recyclerview
    private fun setRecyclerView() {
        // Must run before the first Success result reaches setAdapter, which assigns an adapter to
        // rvFloor.
        rvFloor = requireView().findViewById(R.id.rv_floor)
        rvFloor.layoutManager = GridLayoutManager(context, 2)
    }

    // untuk set adapter
    private fun setAdapter(data: List<FloorData>) {
        // One bundle is shared by every click on this adapter, and each click overwrites the same
        // three keys before navigating.
        val bundle = Bundle()
        // A missing "account_data" argument gives null, which is still put into the bundle.
        val accountData = arguments?.getSerializable("account_data") as AccountData?
        val adapter =
            FloorListAdapter(FloorListAdapter.FloorListClickListener {
                // The block has no suspending call, so the progress bar is shown and hidden within
                // one run of it.
                lifecycleScope.launch {
                    // ini untuk dapat data floor / tiap2 item floor
                    isLoadingShow(true)

                    bundle.putSerializable("building_data", buildingData)
                    bundle.putSerializable("floor_data", it)
                    bundle.putSerializable("account_data", accountData)
                    // A second tap that lands after the first one left this screen does nothing.
                    if (requireView().findNavController().currentDestination?.id == R.id.navigation_floor) {
                        requireView().findNavController()
                            .navigate(R.id.action_navigation_floor_to_navigation_cctv_detail, bundle)
                    }

                    isLoadingShow(false)
                }
            })
        adapter.submitList(data)
        adapter.notifyDataSetChanged()
        // Replacing the adapter each time means each filtered list starts from a fresh adapter
        // rather than being diffed against the last one.
        rvFloor.adapter = adapter
    }


    // fungsi untuk show hide loading
    internal fun isLoadingShow(isShow: Boolean) {
        if (isShow) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }
}
