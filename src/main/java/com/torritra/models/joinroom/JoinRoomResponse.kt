package com.torritra.models.joinroom

import com.google.gson.annotations.SerializedName

/**
 * A room and the ids of the users now in it.
 */
data class JoinRoomResponse(
    @SerializedName("roomId")
    val roomId: String? = null,
    @SerializedName("users")
    val users: List<String>? = null,
)
