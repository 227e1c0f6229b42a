/*
 * Shows or hides a progress bar; hiding uses GONE, so the bar also gives up its layout space.
 */
package com.rallelin.mobiproj.helper

import android.view.View
import android.widget.ProgressBar

class LoadingHelper {
    fun isLoadingShow(progressBar: ProgressBar, isShow: Boolean) {
        if (isShow) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }
}
