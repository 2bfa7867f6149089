/*
 * Update-information record made up of four nullable strings, including a URL and content.
 */
package com.evmedex.finance.model.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetAppInfo(
    val version: String?,
    val code: String?,
    val versionUrl: String?,
    val content: String?
)
