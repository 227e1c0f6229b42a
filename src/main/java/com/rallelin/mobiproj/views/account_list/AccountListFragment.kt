/*
 * Account administration screen: it loads all accounts through AccountListViewModel, shows them in
 * a RecyclerView, and turns row actions (edit, camera access, delete, the active switch) into
 * navigation or server calls. Every finished status change or deletion reloads the full list, and
 * each load builds a new adapter, so the rows always reflect the server's latest answer.
 */
package com.rallelin.mobiproj.views.account_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.FragmentAccountListBinding
import com.rallelin.mobiproj.components.adapter.recylerview.AccountListAdapter
import com.rallelin.mobiproj.components.viewmodel.ViewModelFactory
import com.rallelin.mobiproj.components.views.DialogView
import com.rallelin.mobiproj.controls.OnBackControl
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.helper.SessionHelper
import com.rallelin.mobiproj.helper.SwitchChangeListener
import com.rallelin.mobiproj.model.remote.user_operations.AccountData

/**
 * The accounts list. Its view is made again whenever the screen shows again, and the list is
 * loaded each time.
 */
class AccountListFragment : Fragment(), SwitchChangeListener {

    private var _binding: FragmentAccountListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var accountListViewModel: AccountListViewModel
    private lateinit var accountListAdapter: AccountListAdapter
    /**
     * Both values are sent unchanged with every load; nothing in this class reassigns them.
     */
    private var pageStart = 0
    private var pageLength = 99999

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAccountListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not kept alive while the fragment waits on
        // the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, not its view, so the view model and its LiveData survive the
        // view being rebuilt; the observers below use viewLifecycleOwner and go away with each
        // view.
        accountListViewModel = ViewModelProvider(this, ViewModelFactory(Repository(requireContext())))[AccountListViewModel::class.java]
        binding.rvAccount.layoutManager = LinearLayoutManager(requireContext())

        binding.btnBack.setOnClickListener { OnBackControl().onBackClickBtn(view) }
        binding.btnAdd.setOnClickListener {
            // A second tap that lands after the first one left this screen does nothing.
            if (findNavController().currentDestination?.id != R.id.navigation_account_list) return@setOnClickListener
            findNavController().navigate(
                R.id.action_navigation_account_list_to_navigation_add_edit_account,
                Bundle().apply { putString("is_edit", "N") }
            )
        }

        accountListViewModel.accountListResult.observe(viewLifecycleOwner) { result ->
            onResult(result) { setAdapter(it.data) }
        }
        // A status change is confirmed by reloading the whole list instead of patching the one
        // row.
        accountListViewModel.updateStatusResult.observe(viewLifecycleOwner) { result ->
            onResult(result) { loadAccounts() }
        }
        accountListViewModel.deleteUserResult.observe(viewLifecycleOwner) { result ->
            onResult(result) {
                Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                loadAccounts()
            }
        }
        // Because this runs on every view creation, coming back from the add/edit or camera access
        // screens shows fresh data.
        loadAccounts()
    }

    private fun loadAccounts() {
        accountListViewModel.getListAccount(pageStart, pageLength)
    }

    private fun <T> onResult(result: Result<T>, onSuccess: (T) -> Unit) =
        SessionHelper().onResult(this, binding.progressBar, result, R.id.action_navigation_account_list_to_navigation_login, onSuccess)

    /**
     * Builds a new adapter each time, so every row is bound again from what the server sent.
     */
    private fun setAdapter(accounts: List<AccountData>) {
        // The listener gets the row's account and the chosen menu label, matched here as exact
        // strings; any other label does nothing. This fragment is also passed in as the
        // SwitchChangeListener for the rows' switches.
        accountListAdapter = AccountListAdapter(AccountListAdapter.AccountListClickListener { account, menuItem ->
            when (menuItem) {
                "Edit" -> findNavController().navigate(
                    R.id.action_navigation_account_list_to_navigation_add_edit_account,
                    Bundle().apply {
                        putString("is_edit", "Y")
                        // Passed as Serializable, so AccountData must stay Serializable for the
                        // add/edit screen to receive it.
                        putSerializable("data_account", account)
                    }
                )
                "Atur CCTV" -> findNavController().navigate(
                    R.id.action_navigation_account_list_to_navigation_add_cctv_access,
                    Bundle().apply { putSerializable("data_account", account) }
                )
                "Hapus" -> DialogView().showConfirmationDialog(
                    requireContext(),
                    "Konfirmasi",
                    "Apakah Anda yakin ingin menghapus akun ${account.name}?",
                    { accountListViewModel.deleteUser(account.id) },
                    // Rebinding puts the row's menu back on "Aksi".
                    { accountListAdapter.notifyDataSetChanged() }
                )
            }
        }, this)
        accountListAdapter.submitList(accounts)
        binding.rvAccount.adapter = accountListAdapter
    }

    override fun onSwitchChange(position: Int, isChecked: Boolean, userId: Int) {
        // isChecked true sends "Y" and false sends "N"; the account is identified by userId, not
        // by the row position.
        accountListViewModel.updateStatus(userId, if (isChecked) "Y" else "N")
    }
}
