/*
 * Declares the server's endpoints as suspending Retrofit calls for login and logout, the signed-in
 * account, user administration, paged building, floor and CCTV tables, per-user CCTV access and
 * dropdown lists. ApiClient supplies the implementation, so each call passes through its
 * interceptors and Gson conversion. Paged calls send start and length as given: pageStart 20 and
 * pageLength 10 become ?start=20&length=10. In getCCTV, a null buildingId or floorId makes
 * Retrofit drop that parameter, so both null sends only start and length.
 */
package com.rallelin.mobiproj.services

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
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Each method returns the parsed body itself, so a non-2xx reply makes Retrofit throw
 * HttpException instead of returning, and a network failure throws IOException; callers must catch
 * both inside their coroutine.
 */
interface ApiServices {

    //---------------- auth services --------------
    @POST("api/auth/login")
    suspend fun login(
         @Body loginRequest: LoginRequest
    ): LoginResponse

    /**
     * A leading slash resolves the path against the host root and drops any path segment in
     * BASE_URL, while login just above has no slash and is appended to BASE_URL instead.
     */
    @POST("/api/auth/register")
    suspend fun register(
        @Body registerRequest: RegisterRequest
    ): RegisterResponse

    @POST("/api/auth/logout")
    suspend fun logout(): MessageResponse


    //----------------- account services ------------------
    @GET("/api/account/detail")
    suspend fun getAccountDetail(): AccountResult

    @Multipart
    @POST("/api/account/update")
    suspend fun postEditAccount(
        @Part("name") name: RequestBody,
        @Part("email") email: RequestBody,
        @Part("password") password: RequestBody,
        @Part image: MultipartBody.Part?
    ): EditAccountResponse


    //---------------- user operations ------------------
    @GET("/api/user/datatable")
    suspend fun getListAccount(
        @Query("start") pageStart: Int,
        @Query("length") pageLength: Int
    ): AccountListResult

    @POST("/api/user/update-status")
    suspend fun updateStatus(
        @Body updateStatusRequest: UpdateStatusRequest
    ): UpdateStatusResponse

    /**
     * Gson serializes the request object into the JSON body.
     */
    @POST("/api/user/update")
    suspend fun updateUser(
        @Body updateUserRequest: UpdateUserRequest
    ): UpdateUserResponse

    @POST("/api/user/create")
    suspend fun createUser(
        @Body createUserRequest: CreateUserRequest
    ): CreateUserResponse

    /**
     * The id goes in the query with no body: id 7 gives DELETE api/user/delete?id=7, appended to
     * BASE_URL.
     */
    @DELETE("api/user/delete")
    suspend fun deleteUser(
        @Query("id") id: Int
    ): DeleteUserResponse


    //------------------- building --------------------
    @GET("/api/building/datatable")
    suspend fun getBuilding(
        @Query("start") pageStart: Int,
        @Query("length") pageLength: Int
    ): BuildingResult


    //-------------------- floor -------------------
    @GET("/api/floor/datatable")
    suspend fun getFloor(
        @Query("start") pageStart: Int,
        @Query("length") pageLength: Int,
        @Query("building_id") buildingId: Int
    ): FloorResult


    //------------------ cctv ---------------------
    @GET("/api/cctv/datatable")
    suspend fun getCCTV(
        @Query("start") pageStart: Int,
        @Query("length") pageLength: Int,
        @Query("building_id", encoded = true) buildingId: Int?,
        @Query("floor_id", encoded = true) floorId: Int?
    ): CCTVResult


    //------------------ app settings ------------------
    @GET("api/custom_template/detail")
    suspend fun getAppSetting(): AppSettingResult

    // cctv user access
    @GET("api/user-cctv/datatable")
    suspend fun getListCCTVUserAccess(
        @Query("start") pageStart: Int,
        @Query("length") pageLength: Int,
        @Query("user_id") userId: Int
    ): CCTVUserAccessResult

    /**
     * Like deleteUser, the id is sent only as a query parameter.
     */
    @DELETE("api/user-cctv/delete")
    suspend fun deleteCCTVUserAccess(
        @Query("id") id: Int
    ): DeleteCCTVAccessResponse

    /**
     * Gson turns the request object into the JSON body; no leading slash, so the path stays under
     * BASE_URL.
     */
    @POST("api/user-cctv/create")
     suspend fun createCCTVUserAccess(
        @Body createCCTVUserAccessRequest: CreateCCTVUserAccessRequest
    ): CreateCCTVUserAccessResponse


    // dropdown services
    @GET("api/building/list")
    suspend fun getBuildingDropdown(): DropdownBuildingResult

    /**
     * buildingId is a non-null Int, so each floor list is requested for exactly one building.
     */
    @GET("api/floor/list")
    suspend fun getFloorDropdown(
        @Query("building_id") buildingId: Int
    ): DropdownFloorResult

    /**
     * floorId 3 gives api/cctv/list?floor_id=3, appended to BASE_URL.
     */
    @GET("api/cctv/list")
    suspend fun getCCTVDropdown(
        @Query("floor_id") floorId: Int
    ): DropdownCCTVResult
}
