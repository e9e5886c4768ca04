package com.torritra.models.session

import com.google.gson.annotations.SerializedName

/**
 * A null trackId asks for the sessions of every track.
 */
data class SessionRequest(
    @SerializedName("trackId")
    val trackId: String? = null,
)
