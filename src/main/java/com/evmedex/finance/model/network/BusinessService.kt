/*
 * Retrofit endpoint declarations as suspend functions. One GET passes a version type as a query
 * parameter and returns an ApiResponse wrapping NetAppInfo. Two JSON POSTs send a body the caller
 * has already built, are annotated with RequiresAuth, and decode into EmptyBusinessResponse.
 */
package com.evmedex.finance.model.network

import app.net.interceptor.RequiresAuth
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface BusinessService {
    @GET("product/appVersion/compare")
    suspend fun getNetAppInfo(@Query("versionType") versionType: Int): ApiResponse<NetAppInfo>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @RequiresAuth
    @POST("ops/userLocationCollection/saveBatch")
    suspend fun uploadLocation(@Body body: RequestBody): EmptyBusinessResponse

    /**
     * The usersource header value is supplied on each call rather than fixed in the annotation.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @RequiresAuth
    @POST("product/userAttribute/device")
    suspend fun uploadUMDeviceToken(
        @Body body: RequestBody,
        @Header("usersource") usersource: String
    ): EmptyBusinessResponse
}
