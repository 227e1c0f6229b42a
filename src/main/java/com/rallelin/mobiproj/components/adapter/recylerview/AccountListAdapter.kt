/*
 * Shows accounts as rows with their details, an active-status switch and a per-row action spinner.
 * submitList sets each account's isChecked from its status, and bind puts that state on the
 * switch. A user toggle reports the row's adapter position, the new state and the account id
 * through SwitchChangeListener. setSwitchState then lets the caller store a state back into the
 * item and redraw that row. Spinner picks after the placeholder go to the click lambda with the
 * account and the chosen label.
 */
package com.rallelin.mobiproj.components.adapter.recylerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.databinding.ItemAccountBinding
import com.rallelin.mobiproj.components.adapter.spinner.CustomSpinnerAdapter
import com.rallelin.mobiproj.helper.SwitchChangeListener
import com.rallelin.mobiproj.model.remote.user_operations.AccountData

class AccountListAdapter(
    private val accountClickListener: AccountListClickListener,
    private val switchChangeListener: SwitchChangeListener
) :
    RecyclerView.Adapter<AccountListAdapter.AccountListViewHolder>() {

    /**
     * Wraps the lambda that receives an account and the label of the menu entry chosen for it,
     * such as "Edit" or "Hapus".
     */
    data class AccountListClickListener(val clickListener: (account: AccountData, menuItem: String) -> Unit)

    /**
     * Owned by the adapter; the positions given to setSwitchState and reported by the switch index
     * into this list.
     */
    private val items = mutableListOf<AccountData>()

    /**
     * Replaces the whole list and rebinds every row; an empty list clears the view. Only the exact
     * status "Y" turns a row's switch on; anything else, null included, leaves it off.
     */
    fun submitList(list: List<AccountData>) {
        items.clear()
        items += list.onEach { it.isChecked = it.status_is_active == "Y" }
        notifyDataSetChanged()
    }

    /**
     * The position must be inside items or the list access throws. The rebind that follows clears
     * the switch listener before setting the state, so storing a state here reports no new change.
     */
    fun setSwitchState(position: Int, isChecked: Boolean) {
        val item = items[position]
        item.isChecked = isChecked
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountListViewHolder {
        val binding = ItemAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AccountListViewHolder(binding, switchChangeListener)
    }

    override fun onBindViewHolder(holder: AccountListViewHolder, position: Int) {
        holder.bind(items[position], accountClickListener.clickListener)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The switch listener target is fixed when the holder is created, while the account and click
     * lambda come fresh with each bind.
     */
    class AccountListViewHolder(
        private val binding: ItemAccountBinding,
        private val switchChangeListener: SwitchChangeListener
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            accountData: AccountData,
            clickListener: (account: AccountData, menuItem: String) -> Unit
        ) {
            binding.tvName.text = accountData.name
            binding.tvUsername.text = accountData.username
            binding.tvEmail.text = accountData.email
            binding.tvLevel.text = accountData.role
            binding.tvDeviceToken.text = accountData.device_token
            // The previous binding's listener is dropped first, so showing this account's state
            // reports no change for the account the row showed before.
            binding.switchStatus.setOnCheckedChangeListener(null)
            binding.switchStatus.isChecked = accountData.isChecked

            binding.cvAccount.setOnClickListener {
            }

            // The position is read when the switch flips, not when the row is bound, so it follows
            // the row if items have moved; the id is that of the account bound here.
            binding.switchStatus.setOnCheckedChangeListener { _, isChecked ->
                val position = adapterPosition

                // A holder not currently bound to a position reports nothing.
                if (position != RecyclerView.NO_POSITION) {
                    switchChangeListener.onSwitchChange(position, isChecked, accountData.id)
                }
            }

            setMenuSpinnerAdapter(accountData)

            // The listener is attached after the menu adapter is set. A report for position 0,
            // such as a spinner's report of its initial entry, calls nothing.
            binding.dropdownMenu.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // With a null parent this gives the string "null"; otherwise it is the menu
                    // label at that position.
                    val selectedItem = parent?.getItemAtPosition(position).toString()

                    println(selectedItem)

                    // Position 0 is the "Aksi" placeholder entry
                    if (position > 0){
                        clickListener(accountData, selectedItem)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }


        }

        private fun setMenuSpinnerAdapter(accountData: AccountData) {
            val context = binding.dropdownMenu.context
            val menu = listMenu(accountData)
            val adapter = CustomSpinnerAdapter(context, menu)
            binding.dropdownMenu.adapter = adapter
        }

        /**
         * For role "Operator CCTV" the menu is Aksi, Edit, Atur CCTV, Hapus; any other role gives
         * Aksi, Edit, Hapus. "Aksi" stays first so the position check skips it.
         */
        private fun listMenu(accountData: AccountData): List<String> {
            val menu = mutableListOf<String>()

            menu.add("Aksi")
            menu.add("Edit")

            if (accountData.role == "Operator CCTV") {
                menu.add("Atur CCTV")
            }

            menu.add("Hapus")

            return menu
        }

        private fun selectedItem() = binding.dropdownMenu.selectedItem.toString()
    }
}
