/*
 * Shows cameras as cards with a name, a colored status label and a selection outline. submitList
 * replaces the list and redraws all cards. bind picks the label and outline from each item's
 * fields. A tap passes the item to the click listener. The adapter never changes isItemSelected
 * itself, so the outline shows only what the submitted data holds.
 */
package com.rallelin.mobiproj.components.adapter.recylerview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.ItemCctvBinding
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVData

class CCTVListAdapter(
    private val cctvClickListener: CCTVListClickListener
) : RecyclerView.Adapter<CCTVListAdapter.CCTVListViewHolder>() {


    data class CCTVListClickListener(val clickListener: (cctv: CCTVData) -> Unit)

    private val items = mutableListOf<CCTVData>()

    fun submitList(list: List<CCTVData>) {
        items.clear()
        items += list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CCTVListViewHolder {
        val binding = ItemCctvBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CCTVListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CCTVListViewHolder, position: Int) {

        val data = items[position]

        // The row's own view context supplies the color lookups in bind.
        holder.bind(data, cctvClickListener.clickListener, holder.itemView.context)

    }

    override fun getItemCount(): Int = items.size

    class CCTVListViewHolder(
        private val binding: ItemCctvBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(cctvData: CCTVData, clickListener: (cctv: CCTVData) -> Unit, context: Context) {
            binding.tvCctv.text = cctvData.name

            // Only the exact value "Y" gives green "Active"; "y", null or anything else gives red
            // "Maintenance".
            when (cctvData.status_is_active == "Y") {
                true -> {
                    binding.tvStatus.text = "Active"
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.green))
                }
                else -> {
                    binding.tvStatus.text = "Maintenance"
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                }
            }

            binding.materialCardView.setOnClickListener {
                clickListener(cctvData)
            }

            // Both branches set a stroke, so a recycled card does not keep the outline of the
            // camera it showed before.
            if (cctvData.isItemSelected) {
                binding.materialCardView.strokeColor =
                    ContextCompat.getColor(context, R.color.background2)
            } else {
                binding.materialCardView.strokeColor =
                    ContextCompat.getColor(context, R.color.transparent)

            }
        }
    }
}
