package com.torritra.models.session

import com.google.gson.annotations.SerializedName

/**
 * type is "TRACKS", "SPEAKER_FILTER" or "FEED".
 */
data class SessionFilterRequest(
    @SerializedName("type")
    val type: String? = null,
)
