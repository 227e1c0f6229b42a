/*
 * Loads a user's CCTV access list and three chained dropdowns (buildings, floors of a building,
 * CCTVs of a floor), and creates or deletes a CCTV access, all through the repository. Each
 * request first publishes Result.Loading to its own LiveData and then replaces it with whatever
 * Result the repository returns. Observers therefore see a loading state followed by success or
 * error. The list and dropdown loads run on Dispatchers.IO and use postValue, while create and
 * delete run on viewModelScope's main dispatcher and assign value directly.
 */
package com.rallelin.mobiproj.views.add_cctv_access

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVUserAccessResult
import com.rallelin.mobiproj.model.remote.cctv_component.CreateCCTVUserAccessRequest
import com.rallelin.mobiproj.model.remote.cctv_component.CreateCCTVUserAccessResponse
import com.rallelin.mobiproj.model.remote.cctv_component.DeleteCCTVAccessResponse
import com.rallelin.mobiproj.model.remote.dropdown.DropdownBuildingResult
import com.rallelin.mobiproj.model.remote.dropdown.DropdownCCTVResult
import com.rallelin.mobiproj.model.remote.dropdown.DropdownFloorResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps one LiveData per request; coroutines started in viewModelScope are cancelled when this
 * ViewModel is cleared.
 */
class AddCCTVAccessViewModel(private val repository: Repository) : ViewModel() {
    private val _cctvUserItems = MutableLiveData<Result<CCTVUserAccessResult>>()
    private val _dropdownBuildingItems = MutableLiveData<Result<DropdownBuildingResult>>()
    private val _dropdownFloorItems = MutableLiveData<Result<DropdownFloorResult>>()
    private val _dropdownCCTVItems = MutableLiveData<Result<DropdownCCTVResult>>()

    // Live data for creating a CCTV user access
    private val _createUserCCTVAccessResult = MutableLiveData<Result<CreateCCTVUserAccessResponse>>()
    val createUserCCTVAccessResult: LiveData<Result<CreateCCTVUserAccessResponse>>
        get() = _createUserCCTVAccessResult

    private val _deleteCCTVAccessResult = MutableLiveData<Result<DeleteCCTVAccessResponse>>()
    val deleteCCTVAccessResult: LiveData<Result<DeleteCCTVAccessResponse>>
        get() = _deleteCCTVAccessResult

    fun getCCTVUserAccess(pageStart: Int, pageLength: Int, userId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue hands the value to the main thread later; if the result is posted before
            // that happens, observers may receive only the result and never this Loading.
            _cctvUserItems.postValue(Result.Loading)
            val result = repository.getListUserCCTVAccess(pageStart, pageLength, userId)
            _cctvUserItems.postValue(result)
        }
    }

    fun getDropdownBuilding() {
        viewModelScope.launch(Dispatchers.IO) {
            _dropdownBuildingItems.postValue(Result.Loading)
            val result = repository.getDropdownBuilding()
            _dropdownBuildingItems.postValue(result)
        }
    }

    /**
     * buildingId is taken from an entry of the building dropdown result, and each call overwrites
     * the previous floor list in the same LiveData.
     */
    fun getDropdownFloor(buildingId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _dropdownFloorItems.postValue(Result.Loading)
            val result = repository.getDropdownFloor(buildingId)
            _dropdownFloorItems.postValue(result)
        }
    }

    /**
     * floorId is taken from an entry of the floor dropdown result, so CCTV choices depend on the
     * building and floor chosen first.
     */
    fun getDropdownCCTV(floorId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _dropdownCCTVItems.postValue(Result.Loading)
            val result = repository.getDropdownCCTV(floorId)
            _dropdownCCTVItems.postValue(result)
        }
    }

    // Function to create a CCTV user access
    fun createUserCCTVAccess(createCCTVUserAccessRequest: CreateCCTVUserAccessRequest) {
        viewModelScope.launch {
            // Assigning value is valid here because launch without a dispatcher runs this
            // coroutine on the main thread.
            _createUserCCTVAccessResult.value = Result.Loading
            val result = repository.createCCTVUserAccess(createCCTVUserAccessRequest)
            _createUserCCTVAccessResult.value = result
        }
    }

    fun deleteCCTVAccess(id: Int) {
        viewModelScope.launch {
            // Follows the same steps as creation: Loading, then the repository's result, both set
            // on the main thread.
            _deleteCCTVAccessResult.value = Result.Loading
            val result = repository.deleteCCTVAccess(id)
            _deleteCCTVAccessResult.value = result
        }
    }

    /**
     * Returns the same instance on every call, so the screen observes one stream that each
     * getCCTVUserAccess call refreshes.
     */
    fun getCctvUserResult(): MutableLiveData<Result<CCTVUserAccessResult>> {
        return _cctvUserItems
    }

    fun getDropdownBuildingResult(): MutableLiveData<Result<DropdownBuildingResult>> {
        return _dropdownBuildingItems
    }

    fun getDropdownCCTVResult(): MutableLiveData<Result<DropdownCCTVResult>> {
        return _dropdownCCTVItems
    }

    fun getDropdownFloorResult(): MutableLiveData<Result<DropdownFloorResult>> {
        return _dropdownFloorItems
    }
}
