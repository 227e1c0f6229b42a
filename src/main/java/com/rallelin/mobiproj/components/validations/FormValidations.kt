/*
 * Checks user form input before it is used. The update and create checks each need every field to
 * be non-empty and the email to match Android's email pattern, and they stop at the first
 * condition that fails.
 */
package com.rallelin.mobiproj.components.validations

import android.util.Patterns

class FormValidations {
    fun isValidEmail(email: String): Boolean {
        // matches() needs the whole string to fit the pattern, so an address with leading or
        // trailing spaces fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isFormUpdateUserValid(name: String, username: String, email: String, level: String, status: String): Boolean {
        return username.isNotEmpty() && name.isNotEmpty() && email.isNotEmpty() && FormValidations().isValidEmail(email) && level.isNotEmpty() && status.isNotEmpty()
    }

    fun isFormCreateUserValid(name: String, username: String, email: String, password: String, role: String, isActive: String): Boolean {
        return username.isNotEmpty() && name.isNotEmpty() && email.isNotEmpty() && FormValidations().isValidEmail(email) && password.isNotEmpty() && role.isNotEmpty() && isActive.isNotEmpty()
    }
}
