/*
 * Home menu screen: it fetches the signed-in account, greets it by name and shows a two-column
 * grid of tiles whose titles decide where a tap navigates. A failed fetch goes through
 * SessionHelper, which sends an expired session back to sign-in.
 */
package com.rallelin.mobiproj.views.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentHomeBinding
import com.rallelin.mobiproj.components.adapter.recylerview.MenuListAdapter
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.SessionHelper
import com.rallelin.mobiproj.model.local.MenuData
import com.rallelin.mobiproj.model.remote.user_operations.AccountData

/**
 * Home menu of the signed-in account. The account list tile is an admin entry, shown only to a
 * "Super Admin".
 */
class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    private lateinit var homeViewModel: HomeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeViewModel = ViewModelProvider(this, ViewModelFactory(Repository(requireContext())))[HomeViewModel::class.java]
        // With two columns, the three tiles a Super Admin sees fill one row plus one, and the two
        // tiles of other roles fill a single row.
        binding.rvMenu.layoutManager = GridLayoutManager(context, 2)

        homeViewModel.accountResult.observe(viewLifecycleOwner) { result ->
            SessionHelper().onResult(this, binding.progressBar, result, R.id.action_navigation_home_to_navigation_login) {
                setMenu(it.data)
            }
        }
        // Fetched on every view creation, so coming back from the profile screen shows an edited
        // name.
        homeViewModel.getAccountDetail()
    }

    private fun setMenu(account: AccountData) {
        binding.tvName.text = "Halo, ${account.name}"
        val menu = listOf(
            MenuData(R.drawable.ic_cctv, MENU_CCTV),
            MenuData(R.drawable.ic_account, MENU_ACCOUNT, isAdmin = true),
            MenuData(R.drawable.ic_profile, MENU_PROFILE)
        ).filter { !it.isAdmin || account.role == "Super Admin" }

        val adapter = MenuListAdapter(MenuListAdapter.MenuListClickListener { menuData ->
            // A second tap that lands after the first one left this screen does nothing.
            if (findNavController().currentDestination?.id != R.id.navigation_home) return@MenuListClickListener
            // Dispatch is by title text, so a tile whose title matches no constant does nothing.
            when (menuData.title) {
                MENU_CCTV -> findNavController().navigate(
                    R.id.action_navigation_home_to_navigation_building,
                    Bundle().apply { putSerializable("account_data", account) }
                )
                MENU_ACCOUNT -> findNavController().navigate(R.id.action_navigation_home_to_navigation_account_list)
                MENU_PROFILE -> findNavController().navigate(R.id.action_navigation_home_to_navigation_profile)
            }
        })
        adapter.submitList(menu)
        binding.rvMenu.adapter = adapter
    }

    /**
     * Each constant is both the tile's shown title and the key the click handler switches on.
     */
    companion object {
        const val MENU_CCTV = "CCTV"
        const val MENU_ACCOUNT = "Daftar Akun"
        const val MENU_PROFILE = "Profil"
    }
}
