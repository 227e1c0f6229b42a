/*
 * Wraps calls on an ApiServices instance in suspend functions that return a Result, so callers get
 * Result.Success holding the service call's return value or Result.Error, never a thrown
 * exception. Most methods catch HttpException first and replace it with a new Exception built from
 * ResponseHelper.errorResponse, then fall back to a general catch that passes the original
 * exception through unchanged. logout, getBuilding, getFloor, getCCTV and getAccountDetail have
 * only the general catch, so HTTP failures from them reach callers as the raw HttpException. The
 * two fields are created once per Repository and shared by every method, and no other state is
 * kept, so the methods can be called in any order.
 */
package com.rallelin.mobiproj.datasource

import android.content.Context

import com.rallelin.mobiproj.helper.ResponseHelper
import com.rallelin.mobiproj.helper.Result
import com.rallelin.mobiproj.model.remote.cctv_component.BuildingResult
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVResult
import com.rallelin.mobiproj.model.remote.cctv_component.CCTVUserAccessResult
import com.rallelin.mobiproj.model.remote.cctv_component.CreateCCTVUserAccessRequest
import com.rallelin.mobiproj.model.remote.cctv_component.CreateCCTVUserAccessResponse
import com.rallelin.mobiproj.model.remote.cctv_component.DeleteCCTVAccessResponse
import com.rallelin.mobiproj.model.remote.cctv_component.FloorResult
import com.rallelin.mobiproj.model.remote.configuration.AppSettingResult
import com.rallelin.mobiproj.model.remote.dropdown.DropdownBuildingResult
import com.rallelin.mobiproj.model.remote.dropdown.DropdownCCTVResult
import com.rallelin.mobiproj.model.remote.dropdown.DropdownFloorResult
import com.rallelin.mobiproj.model.remote.response.MessageResponse
import com.rallelin.mobiproj.model.remote.user_operations.AccountListResult
import com.rallelin.mobiproj.model.remote.user_operations.AccountResult
import com.rallelin.mobiproj.model.remote.user_operations.CreateUserRequest
import com.rallelin.mobiproj.model.remote.user_operations.CreateUserResponse
import com.rallelin.mobiproj.model.remote.user_operations.DeleteUserResponse
import com.rallelin.mobiproj.model.remote.user_operations.EditAccountResponse
import com.rallelin.mobiproj.model.remote.user_operations.LoginRequest
import com.rallelin.mobiproj.model.remote.user_operations.LoginResponse
import com.rallelin.mobiproj.model.remote.user_operations.RegisterRequest
import com.rallelin.mobiproj.model.remote.user_operations.RegisterResponse
import com.rallelin.mobiproj.model.remote.user_operations.UpdateStatusRequest
import com.rallelin.mobiproj.model.remote.user_operations.UpdateStatusResponse
import com.rallelin.mobiproj.model.remote.user_operations.UpdateUserRequest
import com.rallelin.mobiproj.model.remote.user_operations.UpdateUserResponse
import com.rallelin.mobiproj.services.ApiClient
import com.rallelin.mobiproj.services.ApiServices

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.HttpException

/**
 * The Context is used only to build the ApiClient and is not stored as a field.
 */
class Repository(context : Context) {

    /**
     * Every method sends its request through this single service, obtained once when the
     * Repository is constructed.
     */
    private val apiService : ApiServices = ApiClient(context).instance
    /**
     * Shared by every method that has an HttpException branch, to build the Error payload from the
     * failed HTTP response.
     */
    private val responseHelper = ResponseHelper()

    /**
     * The three arguments are packed into a LoginRequest in constructor order, so a swapped
     * argument at the call site sends the wrong field.
     */
    suspend fun login(username : String, password : String, deviceToken : String) : Result<LoginResponse> {
        try {
            val loginRequest = LoginRequest(username, password, deviceToken)
            val loginResponse = apiService.login(loginRequest)

            return Result.Success(loginResponse)
        }
        catch (e: HttpException) {
            // The HttpException clause must stay above the general one: HttpException is a
            // subclass of Exception, so the general clause would otherwise catch it first and
            // callers would lose the message built by responseHelper.
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Both password values are forwarded as given; no matching check happens here.
     */
    suspend fun register(name : String, username : String, email : String, password : String, passwordConfirm : String) : Result<RegisterResponse> {
        try {
            val registerRequest = RegisterRequest(name, username, email, password, passwordConfirm)
            val registerResponse = apiService.register(registerRequest)

            return Result.Success(registerResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * isActive is a String, not a Boolean, and reaches the request without conversion.
     */
    suspend fun updateStatus(id : Int, isActive : String) : Result<UpdateStatusResponse> {
        try {
            val updateStatusRequest = UpdateStatusRequest(id, isActive)
            val updateStatusResponse = apiService.updateStatus(updateStatusRequest)

            return Result.Success(updateStatusResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Every field is sent on each call, including password and device_token, so callers must pass
     * the current values for fields they do not mean to change.
     */
    suspend fun updateUser(id : Int, name: String, username: String, email: String, password: String, role : String, is_active : String, device_token: String) : Result<UpdateUserResponse> {
        try {
            val updateUserRequest = UpdateUserRequest(id, name, username, email, password, role, is_active, device_token)
            val updateUserResponse = apiService.updateUser(updateUserRequest)

            return Result.Success(updateUserResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Unlike login and register, this takes a ready-built request object and forwards it
     * untouched.
     */
    suspend fun createUser(createUserRequest : CreateUserRequest) : Result<CreateUserResponse> {
        try {
            val createUserResponse = apiService.createUser(createUserRequest)

            return Result.Success(createUserResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Same Success and Error mapping as createUser, applied to a prebuilt CCTV access request.
     */
    suspend fun createCCTVUserAccess(createCCTVUserAccessRequest : CreateCCTVUserAccessRequest) : Result<CreateCCTVUserAccessResponse> {
        try {
            val createCCTVUserAccessResponse = apiService.createCCTVUserAccess(createCCTVUserAccessRequest)

            return Result.Success(createCCTVUserAccessResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    suspend fun updateProfile(name: String, email: String, password: String, image : File?) : Result<EditAccountResponse> {
        try {
            // Each text field becomes its own text/plain body, so the server receives name, email
            // and password as separate multipart parts rather than as JSON.
            val namePart: RequestBody = name.toRequestBody("text/plain".toMediaTypeOrNull())
            val emailPart: RequestBody = email.toRequestBody("text/plain".toMediaTypeOrNull())
            val passwordPart: RequestBody = password.toRequestBody("text/plain".toMediaTypeOrNull())

            // Stays null when no image is given, and the null is passed straight to
            // postEditAccount, so the text fields can be updated without an upload.
            var part: MultipartBody.Part? = null
            if(image != null){
                // asRequestBody is called without a media type, so the file part carries no
                // explicit content type.
                val requestFile: RequestBody = image.asRequestBody()
                // The form field is named "image" and the upload's filename is the file's own
                // name, for example a file at /cache/avatar.jpg is sent as avatar.jpg.
                part = MultipartBody.Part.createFormData("image", image.name, requestFile)
            }

            // Reading the file happens inside the try, so an I/O failure while building or sending
            // the body becomes Result.Error through the general catch.
            val editAccountResponse = apiService.postEditAccount(namePart, emailPart, passwordPart, part)

            return Result.Success(editAccountResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * With no HttpException branch, a rejected logout gives Result.Error holding the HttpException
     * itself, not a helper-built message.
     */
    suspend fun logout() : Result<MessageResponse> {
        try {
            val logoutResponse = apiService.logout()

            return Result.Success(logoutResponse)
        }
        catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * pageStart and pageLength go to the service unchanged; no range check is made here, so zero
     * or negative values reach the server.
     */
    suspend fun getBuilding(pageStart : Int, pageLength : Int) : Result<BuildingResult> {
        try {
            val response = apiService.getBuilding(pageStart, pageLength)

            return Result.Success(response)
        }
        catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * buildingId narrows the page to one building; it is a non-null Int, so a floor page always
     * needs a building.
     */
    suspend fun getFloor(pageStart : Int, pageLength : Int, buildingId : Int) : Result<FloorResult> {
        try {
            val response = apiService.getFloor(pageStart, pageLength, buildingId)

            return Result.Success(response)
        }
        catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Both ids are nullable and forwarded as is, so passing null for either leaves it to the
     * service to decide whether that filter is sent.
     */
    suspend fun getCCTV(pageStart : Int, pageLength : Int, buildingId: Int?, floorId : Int?) : Result<CCTVResult> {
        try {
            val response = apiService.getCCTV(pageStart, pageLength, buildingId, floorId)

            return Result.Success(response)
        }
        catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Takes no id, so which account is returned depends on the session state held by the service.
     */
    suspend fun getAccountDetail() : Result<AccountResult> {
        try {
            val accountResponse = apiService.getAccountDetail()

            return Result.Success(accountResponse)
        }
        catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Unlike getBuilding, getFloor and getCCTV, this paged call has the HttpException branch and
     * so reports server errors through responseHelper.
     */
    suspend fun getListAccount(pageStart: Int, pageLength: Int) : Result<AccountListResult> {
        try {
            val accountListResponse = apiService.getListAccount(pageStart, pageLength)

            return Result.Success(accountListResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * The repository method is named getListUserCCTVAccess, but it calls getListCCTVUserAccess on
     * the service.
     */
    suspend fun getListUserCCTVAccess(pageStart: Int, pageLength: Int, userId : Int) : Result<CCTVUserAccessResult> {
        try {
            val cctvUserAccessResponse = apiService.getListCCTVUserAccess(pageStart, pageLength, userId)

            return Result.Success(cctvUserAccessResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * The dropdown calls take no paging arguments, unlike the list calls above.
     */
    suspend fun getDropdownBuilding() : Result<DropdownBuildingResult> {
        try {
            val buildingResponse = apiService.getBuildingDropdown()

            return Result.Success(buildingResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Expects a building id, so a caller typically fetches the building dropdown before this one.
     */
    suspend fun getDropdownFloor(buildingId : Int) : Result<DropdownFloorResult> {
        try {
            val floorResponse = apiService.getFloorDropdown(buildingId)

            return Result.Success(floorResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Takes a floor id, so the building, floor and CCTV dropdowns chain in that order when filled
     * one from another.
     */
    suspend fun getDropdownCCTV(floorId : Int) : Result<DropdownCCTVResult> {
        try {
            val cctvResponse = apiService.getCCTVDropdown(floorId)

            return Result.Success(cctvResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * Fetches settings with no arguments; errors map the same way as in the other calls with an
     * HttpException branch.
     */
    suspend fun getAppSetting() : Result<AppSettingResult> {
        try {
            val appSetting = apiService.getAppSetting()

            return Result.Success(appSetting)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * The id is sent as given; there is no local check that the user exists before the delete
     * request.
     */
    suspend fun deleteUser(id : Int) : Result<DeleteUserResponse> {
        try {
            val deleteResponse = apiService.deleteUser(id)

            return Result.Success(deleteResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }

    /**
     * The id passed here identifies the access entry handed to deleteCCTVUserAccess, with the same
     * error mapping as deleteUser.
     */
    suspend fun deleteCCTVAccess(id : Int) : Result<DeleteCCTVAccessResponse> {
        try {
            val deleteResponse = apiService.deleteCCTVUserAccess(id)

            return Result.Success(deleteResponse)
        }
        catch (e: HttpException) {
            return Result.Error(Exception(responseHelper.errorResponse(e)))
        } catch (e: Exception) {
            return Result.Error(e)
        }
    }
}
