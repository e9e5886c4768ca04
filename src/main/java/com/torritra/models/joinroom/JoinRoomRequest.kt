/*
 * Body of the rooms join, join-validation and live-users calls: room id and user id.
 */
package com.torritra.models.joinroom

import com.google.gson.annotations.SerializedName

data class JoinRoomRequest(
    @SerializedName("roomId")
    val roomId: String? = null,
    @SerializedName("userId")
    val userId: String? = null,
)
