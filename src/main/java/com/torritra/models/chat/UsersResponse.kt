/*
 * Users answer: people as ChatUser entries, the same type chat lists use.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class UsersResponse(
    @SerializedName("list")
    val list: List<ChatUser>? = null,
)
