/*
 * Generic response envelope holding an integer code, an optional message and an optional typed
 * payload.
 */
package com.evmedex.finance.model.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiResponse<T>(
    val code: Int,
    val msg: String? = "",
    val data: T? = null
)
