/*
 * Shows menu entries as cards with a title and a drawable icon, and forwards a tap on a card to
 * the callback given at construction along with that entry. submitList swaps in a copy of the new
 * entries and redraws every row.
 */
package com.rallelin.mobiproj.components.adapter.recylerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.databinding.ItemMenuBinding
import com.rallelin.mobiproj.model.local.MenuData

class MenuListAdapter(private val menuClickListener: MenuListClickListener) : RecyclerView.Adapter<MenuListAdapter.MenuListViewHolder>() {

    private val items: MutableList<MenuData> = mutableListOf()

    fun submitList(list: List<MenuData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuListViewHolder {
        val binding = ItemMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MenuListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MenuListViewHolder, position: Int) {
        holder.bind(items[position], menuClickListener.clickListener)
    }

    override fun getItemCount() = items.size

    data class MenuListClickListener(val clickListener: (menuData: MenuData) -> Unit)
    class MenuListViewHolder(private val binding: ItemMenuBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(menuData: MenuData, clickListener: (menuData: MenuData) -> Unit) {
            binding.tvTitle.text = menuData.title
            // The icon is used as a drawable resource ID rather than a URL or path, so each entry
            // shows an image packaged with the app.
            binding.itemLogo.setImageResource(menuData.icon)
            // Rebinding resets the listener so a reused card reports its current entry.
            binding.materialCardView.setOnClickListener {
                clickListener(menuData)
            }
        }
    }
}
