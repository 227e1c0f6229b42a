/*
 * Spinner adapter over a fixed list of strings that uses the platform's stock one-line layout for
 * the closed view and its dropdown layout for the open list.
 */
package com.rallelin.mobiproj.components.adapter.spinner

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Shows plain text entries in a spinner, in the order given; the selected item is the text itself.
 */
class CustomSpinnerAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
