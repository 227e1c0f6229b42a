/*
 * Single activity of the app: it inflates the layout that holds the navigation host and lets
 * fragments lock or free the screen orientation through the OrientationChangeListener callbacks.
 */
package com.rallelin.mobiproj

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tordetix.cctvpip.R
import com.rallelin.mobiproj.helper.OrientationChangeListener

/**
 * Hosts every screen in one NavHostFragment, starting at sign-in. Orientation changes do not
 * recreate it (android:configChanges), so they reach the fragments' onConfigurationChanged.
 */
class MainActivity : AppCompatActivity(), OrientationChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onOrientationChanged(orientation: Int) {
        // The fragments follow orientation changes through onConfigurationChanged; the activity
        // keeps nothing of its own.
    }

    override fun changeOrientation(orientation: Int) {
        // Takes an ActivityInfo.SCREEN_ORIENTATION_* value, e.g. SCREEN_ORIENTATION_UNSPECIFIED to
        // hand rotation back to the sensor and the user's settings.
        requestedOrientation = orientation
    }
}
