/*
 * Shows a list of CCTV access entries in a RecyclerView, one card per entry with its camera, floor
 * and building text. The caller passes a click callback in at construction and replaces the whole
 * list through submitList. Each bind wires the card's delete button to that callback with the
 * bound entry, leaving the actual removal to the caller.
 */
package com.rallelin.mobiproj.components.adapter.recylerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.databinding.ItemCctvDataBinding
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVUserAccessData

class CCTVUserAccessListAdapter(
    private val cctvClickListener: CCTVListClickListener
) : RecyclerView.Adapter<CCTVUserAccessListAdapter.CCTVListViewHolder>() {

    private val items: MutableList<CCTVUserAccessData> = mutableListOf()

    /**
     * Copies the given entries in place of the old ones and redraws every row, so an empty list
     * clears the view and later changes to the caller's list show only after another call.
     */
    fun submitList(list: List<CCTVUserAccessData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CCTVListViewHolder {
        val binding = ItemCctvDataBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CCTVListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CCTVListViewHolder, position: Int) {
        holder.bind(items[position], cctvClickListener.clickListener, holder.itemView.context)
    }

    override fun getItemCount() = items.size

    data class CCTVListClickListener(val clickListener: (cctvUserAccessData: CCTVUserAccessData) -> Unit)
    class CCTVListViewHolder(private val binding: ItemCctvDataBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(cctvData: CCTVUserAccessData, clickListener: (cctvUserAccessData: CCTVUserAccessData) -> Unit, context: Context) {
            binding.tvCctvName.text = cctvData.cctv
            binding.tvFloor.text = cctvData.floor
            binding.tvBuilding.text = cctvData.building
            // The listener is set again on every bind so a recycled card deletes the entry it now
            // shows.
            binding.btnDelete.setOnClickListener {
                clickListener(cctvData)
            }
        }
    }
}
