package com.torritra.models.session

import com.google.gson.annotations.SerializedName

/**
 * One session; startTime is in epoch milliseconds.
 */
data class SessionDetailResponse(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("trackId")
    val trackId: String? = null,
    @SerializedName("startTime")
    val startTime: Long? = null,
)
