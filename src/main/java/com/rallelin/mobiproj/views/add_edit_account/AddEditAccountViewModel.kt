/*
 * Holds the results of creating and updating a user account for a screen to observe. Each public
 * call starts a coroutine in viewModelScope, posts Loading, then posts whatever Result the
 * repository returns. Callers read only the LiveData getters, while the two backing fields stay
 * private to this class.
 */
package com.rallelin.mobiproj.views.add_edit_account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.user_operations.CreateUserRequest
import com.rallelin.mobiproj.model.remote.user_operations.CreateUserResponse
import com.rallelin.mobiproj.model.remote.user_operations.UpdateUserResponse
import kotlinx.coroutines.launch

class AddEditAccountViewModel(
    private val repository: Repository,
) : ViewModel() {

    /**
     * These are backing holders that only this class writes; the getters below expose them as
     * read-only LiveData.
     */
    private val _updateUserResult = MutableLiveData<Result<UpdateUserResponse>>()
    private val _createUserResult = MutableLiveData<Result<CreateUserResponse>>()

    val updateUserResult : LiveData<Result<UpdateUserResponse>>
        get() = _updateUserResult
    val createUserResult : LiveData<Result<CreateUserResponse>>
        get() = _createUserResult

    fun updateUser(
        id: Int,
        name: String,
        username: String,
        email: String,
        password: String,
        role: String,
        is_active: String,
        device_token: String,
    ) {
        viewModelScope.launch {
            // Loading is posted before the repository call, so observers can show progress first;
            // viewModelScope runs on the main thread, so setting value directly is allowed.
            _updateUserResult.value = Result.Loading
            _updateUserResult.value = repository.updateUser(
                id,
                name,
                username,
                email,
                password,
                role,
                is_active,
                device_token,
            )
        }
    }

    fun createUser(createUserRequest: CreateUserRequest) {
        viewModelScope.launch {
            _createUserResult.value = Result.Loading
            // This follows the same Loading-then-result order as updateUser, but the request
            // object is passed to the repository as given.
            _createUserResult.value = repository.createUser(createUserRequest)
        }
    }
}
