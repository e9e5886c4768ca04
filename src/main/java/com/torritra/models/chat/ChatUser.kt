package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

/**
 * A person in chat lists and a message's sender; chatId is set where the person shares a chat.
 */
data class ChatUser(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null,
    @SerializedName("chatId")
    val chatId: String? = null,
)
