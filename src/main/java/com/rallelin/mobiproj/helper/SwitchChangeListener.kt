/*
 * Declares a callback that receives a switch's new checked state along with a position and a user
 * id.
 */
package com.rallelin.mobiproj.helper

interface SwitchChangeListener {
    fun onSwitchChange(position: Int, isChecked: Boolean, userId: Int)
}
