/*
 * Chat-users answer: the listed people, null if the field is absent.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class ChatUserResponse(
    @SerializedName("list")
    val list: List<ChatUser>? = null,
)
