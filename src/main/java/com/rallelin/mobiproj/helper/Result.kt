/*
 * Holds a loading, success-with-data or error state; covariance lets Error and Loading fit any
 * Result.
 */
package com.rallelin.mobiproj.helper

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
