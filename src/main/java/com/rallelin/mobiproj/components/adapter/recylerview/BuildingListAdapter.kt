/*
 * Shows buildings as cards with a name and a logo that Picasso fetches from mobile_image.
 * submitList replaces the whole list and redraws every card. Each bind first cancels the load the
 * holder started earlier. It then either starts a new load, whose Target callbacks drive the
 * progress bar and the image, or shows the ic_building icon at once. A tap on a card passes the
 * bound building to the click listener.
 */
package com.rallelin.mobiproj.components.adapter.recylerview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetix.cctvpip.R
import com.tordetix.cctvpip.databinding.ItemBuildingBinding
import com.rallelin.mobiproj.model.remote.cctv_component.BuildingData
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class BuildingListAdapter(
    private val buildingClickListener: BuildingListClickListener
) :
    RecyclerView.Adapter<BuildingListAdapter.BuildingListViewHolder>() {

    data class BuildingListClickListener(val clickListener: (building: BuildingData) -> Unit)

    private val items = mutableListOf<BuildingData>()

    /**
     * An empty list clears every card; the list passed in is copied into items, so later changes
     * to it are not shown until it is submitted again.
     */
    fun submitList(list: List<BuildingData>) {
        items.clear()
        items += list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingListViewHolder {
        val binding = ItemBuildingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BuildingListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BuildingListViewHolder, position: Int) {
        holder.bind(items[position], buildingClickListener.clickListener)
    }

    override fun getItemCount(): Int = items.size

    class BuildingListViewHolder(
        private val binding: ItemBuildingBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        // Picasso holds a Target only weakly, so the holder keeps its current one alive.
        private var logoTarget: Target? = null

        fun bind(buildingData: BuildingData, clickListener: (building: BuildingData) -> Unit) {
            binding.tvBuilding.text = buildingData.name
            // A recycled card drops the load it started for the building it showed before.
            logoTarget?.let { Picasso.get().cancelRequest(it) }

            // With a null or empty URL no request is made: the card shows the generic ic_building
            // icon and no spinner.
            if (!buildingData.mobile_image.isNullOrEmpty()) {
                // onPrepareLoad shows the spinner while the image is fetched. Either result hides
                // it, and a failed load falls back to ic_building.
                Picasso.get().load(buildingData.mobile_image)
                    .into(object : Target {
                        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                            binding.itemLogo.setImageBitmap(bitmap)
                            binding.progressBar.visibility = View.GONE
                        }

                        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                            binding.progressBar.visibility = View.GONE
                            binding.itemLogo.setImageResource(R.drawable.ic_building)
                        }

                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                            binding.progressBar.visibility = View.VISIBLE
                        }
                    }.also { logoTarget = it })
            } else {
                binding.itemLogo.setImageResource(R.drawable.ic_building)
                binding.progressBar.visibility = View.GONE
            }

            // Replaced on each bind, so a tap on a recycled card reports the building shown now.
            binding.materialCardView.setOnClickListener {
                clickListener(buildingData)
            }
        }
    }
}
