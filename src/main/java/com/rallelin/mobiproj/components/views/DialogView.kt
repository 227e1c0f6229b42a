/*
 * Builds and shows a two-button confirmation dialog. Each button runs its callback, when one is
 * given, and then dismisses the dialog. Either callback may be null, in which case that button
 * only closes the dialog.
 */
package com.rallelin.mobiproj.components.views

import android.app.AlertDialog
import android.content.Context

class DialogView {
    fun showConfirmationDialog(
        context: Context,
        modalTitle: String,
        modalMessage: String,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ) {
        val confirmationDialog = AlertDialog.Builder(context)
        confirmationDialog.setTitle(modalTitle)
        confirmationDialog.setMessage(modalMessage)
        confirmationDialog.setPositiveButton("Confirm") { dialog, _ ->
            onConfirm?.invoke()
            dialog.dismiss()
        }
        confirmationDialog.setNegativeButton("Cancel") { dialog, _ ->
            onCancel?.invoke()
            dialog.dismiss()
        }
        val dialog = confirmationDialog.create()
        dialog.show()
    }
}
