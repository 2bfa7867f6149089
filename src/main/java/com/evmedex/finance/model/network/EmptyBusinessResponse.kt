/*
 * Response shape with a required integer code and two nullable message strings.
 */
package com.evmedex.finance.model.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmptyBusinessResponse(
    val code: Int,
    val errorMsg: String?,
    val message: String?
)
