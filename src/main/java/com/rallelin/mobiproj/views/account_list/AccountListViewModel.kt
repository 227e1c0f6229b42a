/*
 * Keeps three separate request streams for the account list screen (listing, status change and
 * deletion), each a LiveData that goes to Loading and then to the repository's Result. The
 * fragment sees only the read-only LiveData getters.
 */
package com.rallelin.mobiproj.views.account_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.user_operations.AccountListResult
import com.rallelin.mobiproj.model.remote.user_operations.DeleteUserResponse
import com.rallelin.mobiproj.model.remote.user_operations.UpdateStatusResponse
import kotlinx.coroutines.launch

class AccountListViewModel(private val repository: Repository) : ViewModel() {
    private val _accountListResult = MutableLiveData<Result<AccountListResult>>()
    private val _updateStatusResult = MutableLiveData<Result<UpdateStatusResponse>>()
    private val _deleteUserResult = MutableLiveData<Result<DeleteUserResponse>>()

    val accountListResult: LiveData<Result<AccountListResult>>
        get() = _accountListResult
    val updateStatusResult: LiveData<Result<UpdateStatusResponse>>
        get() = _updateStatusResult
    val deleteUserResult: LiveData<Result<DeleteUserResponse>>
        get() = _deleteUserResult

    fun getListAccount(pageStart: Int, pageLength: Int) {
        // viewModelScope runs on the main dispatcher, so value can be set directly; Loading is
        // shown before the suspending call and replaced when it returns, and the call is cancelled
        // if the view model is cleared.
        viewModelScope.launch {
            _accountListResult.value = Result.Loading
            _accountListResult.value = repository.getListAccount(pageStart, pageLength)
        }
    }

    fun updateStatus(id: Int, isActive: String) {
        viewModelScope.launch {
            _updateStatusResult.value = Result.Loading
            _updateStatusResult.value = repository.updateStatus(id, isActive)
        }
    }

    /**
     * Two quick deletes each emit Loading and their own result; the value left is whichever call
     * finished last.
     */
    fun deleteUser(id: Int) {
        viewModelScope.launch {
            _deleteUserResult.value = Result.Loading
            _deleteUserResult.value = repository.deleteUser(id)
        }
    }
}
