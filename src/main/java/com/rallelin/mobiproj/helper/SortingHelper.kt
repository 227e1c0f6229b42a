/*
 * Finds the first signed integer in a string; for example, "v-12b34" gives -12. It returns null
 * when there is none or when the number is too large for Int.
 */
package com.rallelin.mobiproj.helper

class SortingHelper {
    fun extractInt(input: String): Int? {
        val regex = Regex("-?\\d+")
        val matchResult = regex.find(input)
        return matchResult?.value?.toIntOrNull()
    }
}
