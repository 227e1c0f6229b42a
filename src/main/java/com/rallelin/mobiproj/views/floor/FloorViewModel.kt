/*
 * Fetches a building's floors off the main thread and publishes the outcome as LiveData for
 * FloorFragment. Each getFloorData call posts Loading and then the repository's Result to the same
 * LiveData.
 */
package com.rallelin.mobiproj.views.floor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.FloorResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FloorViewModel(private val repository: Repository) : ViewModel() {

    // Declare variables
    private val _floorItems = MutableLiveData<Result<FloorResult>>()

    fun getFloorData(pageStart: Int, pageLength: Int, buildingId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs on an IO thread; if both posts land before the
            // main thread handles them, only the later one is delivered and Loading is skipped.
            _floorItems.postValue(Result.Loading)
            val result = repository.getFloor(pageStart, pageLength, buildingId)
            _floorItems.postValue(result)
        }
    }

    /**
     * Exposed as the mutable type, so callers outside can also set its value.
     */
    val floorResult: MutableLiveData<Result<FloorResult>>
        get() = _floorItems
}
