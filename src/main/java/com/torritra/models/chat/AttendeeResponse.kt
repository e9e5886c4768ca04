/*
 * Attendees answer data: an apiType number and a list of ChatUser people.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class AttendeeResponse(
    @SerializedName("apiType")
    val apiType: Int? = null,
    @SerializedName("list")
    val list: List<ChatUser>? = null,
)
