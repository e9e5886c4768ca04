package com.torritra.models.roomresponse

import com.google.gson.annotations.SerializedName

/**
 * showLive "YES" asks for the rooms that are live now.
 */
data class RoomRequest(
    @SerializedName("showLive")
    val showLive: String? = null,
)
