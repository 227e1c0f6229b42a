/*
 * Fetches the signed-in account's detail for the home screen, putting Loading and then the
 * repository's Result on one LiveData; the call runs in viewModelScope and is cancelled if the
 * view model is cleared.
 */
package com.rallelin.mobiproj.views.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.user_operations.AccountResult
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: Repository) : ViewModel() {
    private val _accountResult = MutableLiveData<Result<AccountResult>>()
    val accountResult: LiveData<Result<AccountResult>>
        get() = _accountResult

    fun getAccountDetail() {
        viewModelScope.launch {
            _accountResult.value = Result.Loading
            _accountResult.value = repository.getAccountDetail()
        }
    }
}
