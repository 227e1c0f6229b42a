/*
 * Navigates back by popping the back stack of the navigation controller that owns the given view.
 */
package com.rallelin.mobiproj.controls

import android.view.View
import androidx.navigation.findNavController

class OnBackControl {
    fun onBackClickBtn(view: View){
        view.findNavController().popBackStack()
    }
}
