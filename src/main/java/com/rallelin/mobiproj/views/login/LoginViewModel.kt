/*
 * Runs one sign-in request in viewModelScope, posting Loading and then the repository's Result on
 * loginResult. Calling login again while a request is in flight starts a second request, and the
 * last one to finish sets the value.
 */
package com.rallelin.mobiproj.views.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.user_operations.LoginResponse
import kotlinx.coroutines.launch

class LoginViewModel(private val repository: Repository) : ViewModel() {
    private val _loginResult = MutableLiveData<Result<LoginResponse>>()
    val loginResult: LiveData<Result<LoginResponse>>
        get() = _loginResult

    fun login(username: String, password: String, deviceToken: String) {
        viewModelScope.launch {
            _loginResult.value = Result.Loading
            _loginResult.value = repository.login(username, password, deviceToken)
        }
    }
}
