/*
 * Loads one page of CCTV data, optionally filtered by building and floor, and publishes a loading
 * state and then the repository result through one LiveData.
 */
package com.rallelin.mobiproj.views.cctv_detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CCTVDetailViewModel(private val repository: Repository): ViewModel() {
    private val _cctvItems = MutableLiveData<Result<CCTVResult>>()

    /**
     * buildingId and floorId are passed to the repository unchanged, nulls included.
     */
    fun getCCTVData(pageStart: Int, pageLength: Int, buildingId: Int?, floorId: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Each call posts Loading before its result.
            _cctvItems.postValue(Result.Loading)
            _cctvItems.postValue(repository.getCCTV(pageStart, pageLength, buildingId, floorId))
        }
    }

    /**
     * Same object as the private backing field, not a read-only view.
     */
    val cctvResult: MutableLiveData<Result<CCTVResult>>
        get() = _cctvItems
}
