/*
 * Rooms answer: a list of Room, each with id, name and isLive, which is a string rather than a
 * Boolean.
 */
package com.torritra.models.roomresponse

import com.google.gson.annotations.SerializedName

data class RoomResponse(
    @SerializedName("list")
    val list: List<Room>? = null,
)

data class Room(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("isLive")
    val isLive: String? = null,
)
