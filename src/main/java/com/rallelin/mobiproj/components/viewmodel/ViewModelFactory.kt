/*
 * Gives every screen one ViewModelProvider factory, so each view model receives the Repository its
 * fragment built from its own context. ViewModelProvider calls create only when the owner has no
 * stored instance of that class yet, so a rebuilt view reuses the existing view model and its
 * repository.
 */
package com.rallelin.mobiproj.components.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.rallelin.mobiproj.datasource.Repository
import com.rallelin.mobiproj.views.account_list.AccountListViewModel
import com.rallelin.mobiproj.views.add_cctv_access.AddCCTVAccessViewModel
import com.rallelin.mobiproj.views.add_edit_account.AddEditAccountViewModel
import com.rallelin.mobiproj.views.building.BuildingViewModel
import com.rallelin.mobiproj.views.cctv_detail.CCTVDetailViewModel
import com.rallelin.mobiproj.views.floor.FloorViewModel
import com.rallelin.mobiproj.views.home.HomeViewModel
import com.rallelin.mobiproj.views.login.LoginViewModel
import com.rallelin.mobiproj.views.profile.ProfileViewModel

/**
 * Builds every view model that takes the Repository, each with the one given here.
 */
class ViewModelFactory(private val repository: Repository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Checks run top to bottom and the first match wins; isAssignableFrom is true when the
        // requested class is the listed class or one of its supertypes. Example: asking for
        // HomeViewModel fails the first six checks and builds HomeViewModel(repository); a class
        // not listed throws IllegalArgumentException naming it.
        return when {
            modelClass.isAssignableFrom(BuildingViewModel::class.java) -> BuildingViewModel(repository)
            modelClass.isAssignableFrom(FloorViewModel::class.java) -> FloorViewModel(repository)
            modelClass.isAssignableFrom(CCTVDetailViewModel::class.java) -> CCTVDetailViewModel(repository)
            modelClass.isAssignableFrom(AddEditAccountViewModel::class.java) -> AddEditAccountViewModel(repository)
            modelClass.isAssignableFrom(AddCCTVAccessViewModel::class.java) -> AddCCTVAccessViewModel(repository)
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> LoginViewModel(repository)
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> HomeViewModel(repository)
            modelClass.isAssignableFrom(AccountListViewModel::class.java) -> AccountListViewModel(repository)
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> ProfileViewModel(repository)
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        } as T
    }
}
