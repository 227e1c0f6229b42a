/*
 * Declares two callbacks, each taking an orientation as an integer.
 */
package com.rallelin.mobiproj.helper

interface OrientationChangeListener {
    fun onOrientationChanged(orientation: Int)
    fun changeOrientation(orientation: Int)
}
