/*
 * Lists floors as clickable cards, each showing the floor name and an image loaded by Picasso from
 * its mobile_image path, with a building icon as the fallback. The list is replaced whole through
 * submitList. A tap on a card passes that floor to the callback given at construction.
 */
package com.rallelin.mobiproj.components.adapter.recylerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.ItemFloorBinding
import com.rallelin.mobiproj.model.remote.cctv_component.FloorData
import com.squareup.picasso.Picasso

class FloorListAdapter(
    private val floorClickListener: FloorListClickListener
) : RecyclerView.Adapter<FloorListAdapter.FloorListViewHolder>() {

    private val items: MutableList<FloorData> = mutableListOf()

    /**
     * Copies the given floors in place of the old ones and redraws all rows; an empty list leaves
     * no cards.
     */
    fun submitList(list: List<FloorData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FloorListViewHolder {
        val binding = ItemFloorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FloorListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FloorListViewHolder, position: Int) {
        holder.bind(items[position], floorClickListener.clickListener)
    }

    override fun getItemCount() = items.size

    data class FloorListClickListener(val clickListener: (floorData: FloorData) -> Unit)
    class FloorListViewHolder(private val binding: ItemFloorBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(floorData: FloorData, clickListener: (floorData: FloorData) -> Unit) {
            binding.tvFloor.text = floorData.name
            // Skips the load for a null or empty mobile_image, since Picasso rejects an empty
            // path. A recycled card then drops its pending load and shows the generic icon.
            if(!floorData.mobile_image.isNullOrEmpty()) {
                // Picasso ties the load to this ImageView, so a newer request on the same recycled
                // view replaces an older one still in flight.
                Picasso.get()
                    .load(floorData.mobile_image)
                    .into(binding.itemLogo)
            } else {
                Picasso.get().cancelRequest(binding.itemLogo)
                binding.itemLogo.setImageResource(R.drawable.ic_building)
            }
            // The listener is reset on each bind so a reused card reports the floor it now shows,
            // not the one it held before.
            binding.materialCardView.setOnClickListener {
                clickListener(floorData)
            }
        }
    }
}
