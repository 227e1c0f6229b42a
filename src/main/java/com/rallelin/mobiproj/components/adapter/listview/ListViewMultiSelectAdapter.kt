package com.rallelin.mobiproj.components.adapter.listview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.tordetix.cctvpip.R

/**
 * Checkbox toggles add to and remove from selectedItems directly, so the caller's set reflects the
 * user's choices without a separate read-back.
 */
class ListViewMultiSelectAdapter(
    context: Context,
    private val items: List<String>,
    private val selectedItems: MutableSet<String>
) : ArrayAdapter<String>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View

        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_checkbox, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        val item = getItem(position)

        viewHolder.cctvItem.text = item
        // The listener is replaced on every bind so it acts on this position's item rather than
        // one the recycled row showed earlier. It is set before the checked state, so that the
        // always-checked "All Akses" entry lands in selectedItems.
        viewHolder.checkBox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                // getItem returns a nullable String; the !! throws if the list holds a null entry.
                selectedItems.add(item!!)
            } else {
                selectedItems.remove(item!!)
            }
        }

        // The "All Akses" entry is always checked and cannot be toggled
        viewHolder.checkBox.isChecked = selectedItems.contains(item) || item == "All Akses"
        viewHolder.checkBox.isEnabled = item != "All Akses"

        return view
    }

    private class ViewHolder(view: View) {
        val checkBox: CheckBox = view.findViewById(R.id.cctv_item_checkbox)
        val cctvItem: TextView = view.findViewById(R.id.tv_cctv_item)
    }
}
