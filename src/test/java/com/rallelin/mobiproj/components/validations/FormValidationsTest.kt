/*
 * Calls FormValidations directly. A complete create or update form with a well-formed email
 * passes, and a malformed email or a blank field fails it. The create form takes a password that
 * the update form lacks, so each form is called with its own argument list.
 */
package com.rallelin.mobiproj.components.validations

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormValidationsTest {
    private val validations = FormValidations()

    @Test
    fun fullFormsWithAValidEmailPass() {
        assertTrue(validations.isFormCreateUserValid("Budi", "budi", "budi@mail.com", "rahasia", "operator", "Y"))
        assertTrue(validations.isFormUpdateUserValid("Budi", "budi", "budi@mail.com", "operator", "Y"))
    }

    @Test
    fun invalidEmailFailsBothForms() {
        // A leading space is enough to reject an otherwise well-formed address.
        assertFalse(validations.isValidEmail(" budi@mail.com"))
        assertFalse(validations.isFormCreateUserValid("Budi", "budi", "budi@", "rahasia", "operator", "Y"))
        assertFalse(validations.isFormUpdateUserValid("Budi", "budi", "budi.mail.com", "operator", "Y"))
    }

    @Test
    fun emptyFieldFailsTheForm() {
        // An empty password fails creation; in the update form, the blank last field fails it.
        assertFalse(validations.isFormCreateUserValid("Budi", "budi", "budi@mail.com", "", "operator", "Y"))
        assertFalse(validations.isFormUpdateUserValid("Budi", "budi", "budi@mail.com", "operator", ""))
    }
}
