/*
 * Fetches one page of building data from the repository on the IO dispatcher and publishes a
 * loading state, then the result, through one LiveData.
 */
package com.rallelin.mobiproj.views.building

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.BuildingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BuildingViewModel(private val repository: Repository): ViewModel() {

    private val _buildingItems = MutableLiveData<Result<BuildingResult>>()
    fun getBuildingData(pageStart: Int, pageLength: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed off the main thread, and observers may miss Loading if the
            // result is posted before the main thread delivers it.
            _buildingItems.postValue(Result.Loading)
            _buildingItems.postValue(repository.getBuilding(pageStart, pageLength))
        }
    }

    /**
     * Returns the backing MutableLiveData itself, so observers can also write to it.
     */
    val buildingResult: MutableLiveData<Result<BuildingResult>>
        get() = _buildingItems
}
