/*
 * Fades linear layouts and image buttons in or out over 300 ms using the view property animator. A
 * fade-out sets the view to GONE only once its animation ends. A fade-in resets alpha to zero
 * first but never changes visibility, so a view hidden by a fade-out stays GONE until the caller
 * shows it.
 */
package com.rallelin.mobiproj.components.views

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

class Animation {
    fun animateLinearLayoutFadeOut(linearLayout: LinearLayout){
        linearLayout.animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                linearLayout.visibility = View.GONE
            }
    }

    fun animateLinearLayoutFadeIn(linearLayout: LinearLayout){
        // Starting from zero makes the fade run from fully transparent even if a fade-out was cut
        // short partway.
        linearLayout.alpha = 0f
        linearLayout.animate()
            .alpha(1f)
            .setDuration(300)
    }

    fun animateImageButtonFadeOut(imageButton: ImageButton) {
        imageButton.animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                imageButton.visibility = View.GONE
            }
    }

    fun animateImageButtonFadeIn(imageButton: ImageButton) {
        imageButton.alpha = 0f
        imageButton.animate()
            .alpha(1f)
            .setDuration(300)
    }
}
