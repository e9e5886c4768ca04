package com.torritra.models.joinroom

import com.google.gson.annotations.SerializedName

/**
 * canJoin is "YES" while the room has a free seat.
 */
data class JoinRoomValidationResponse(
    @SerializedName("roomId")
    val roomId: String? = null,
    @SerializedName("canJoin")
    val canJoin: String? = null,
)
