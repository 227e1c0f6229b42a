/*
 * Turns repository Results into screen feedback for the fragments: a progress bar while loading,
 * the data to a callback on success, and a toast on failure. An expired session also wipes the
 * saved token and navigates with the action id the caller passes, which must lead from that
 * caller's own destination to sign-in.
 */
package com.rallelin.mobiproj.helper

import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.rallelin.mobiproj.services.TokenRequest

class SessionHelper {
    /**
     * Shows the progress bar while a call runs, hands a success to onSuccess and shows an error
     * as showError does.
     */
    fun <T> onResult(fragment: Fragment, progressBar: ProgressBar, result: Result<T>, loginAction: Int, onSuccess: (T) -> Unit) {
        // Success and Error hide the bar too, so every finished call clears it.
        LoadingHelper().isLoadingShow(progressBar, result is Result.Loading)
        when (result) {
            is Result.Success -> onSuccess(result.data)
            is Result.Error -> showError(fragment, result.exception, loginAction)
            is Result.Loading -> {}
        }
    }

    /**
     * Shows a failed call's message. A "401" or "Unauthorized" in it means the session has
     * expired: the saved token is cleared and the screen leaves for sign-in through loginAction.
     */
    fun showError(fragment: Fragment, exception: Exception, loginAction: Int) {
        val message = exception.message.orEmpty()
        val context = fragment.requireContext()
        if (message.contains("401") || message.contains("Unauthorized")) {
            TokenRequest().clearToken(context)
            Toast.makeText(context, "Session expired, please login again!", Toast.LENGTH_SHORT).show()
            fragment.findNavController().navigate(loginAction)
        } else {
            // A null or empty message shows the generic text; any other error text, such as a
            // timeout message, is shown as given.
            Toast.makeText(context, message.ifEmpty { "Network error!" }, Toast.LENGTH_SHORT).show()
        }
    }
}
