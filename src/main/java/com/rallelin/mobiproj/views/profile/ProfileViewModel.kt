/*
 * Backs the profile screen with three LiveData streams (account detail, profile update and
 * logout), each set to Loading and then to the repository's Result inside viewModelScope.
 * getAccountDetail is called both on view creation and after each successful update, so the same
 * stream carries both loads.
 */
package com.rallelin.mobiproj.views.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.response.MessageResponse
import com.rallelin.mobiproj.model.remote.user_operations.AccountResult
import com.rallelin.mobiproj.model.remote.user_operations.EditAccountResponse
import kotlinx.coroutines.launch
import java.io.File

class ProfileViewModel(private val repository: Repository) : ViewModel() {
    private val _accountResult = MutableLiveData<Result<AccountResult>>()
    private val _updateProfileResult = MutableLiveData<Result<EditAccountResponse>>()
    private val _logoutResult = MutableLiveData<Result<MessageResponse>>()

    val accountResult: LiveData<Result<AccountResult>>
        get() = _accountResult
    val updateProfileResult: LiveData<Result<EditAccountResponse>>
        get() = _updateProfileResult
    val logoutResult: LiveData<Result<MessageResponse>>
        get() = _logoutResult

    fun getAccountDetail() {
        viewModelScope.launch {
            _accountResult.value = Result.Loading
            _accountResult.value = repository.getAccountDetail()
        }
    }

    /**
     * image may be null; it is handed to the repository as is, together with the password string
     * even when that is empty.
     */
    fun updateProfile(name: String, email: String, password: String, image: File?) {
        viewModelScope.launch {
            _updateProfileResult.value = Result.Loading
            _updateProfileResult.value = repository.updateProfile(name, email, password, image)
        }
    }

    /**
     * The fragment acts on any non-Loading value here, so an Error also ends in sign-out.
     */
    fun logout() {
        viewModelScope.launch {
            _logoutResult.value = Result.Loading
            _logoutResult.value = repository.logout()
        }
    }
}
