package com.torritra.models.analytics

import com.google.gson.annotations.SerializedName

/**
 * One analytics event; the server answers the event it recorded.
 */
data class AnalyticsRequest(
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("pageId")
    val pageId: String? = null,
)
