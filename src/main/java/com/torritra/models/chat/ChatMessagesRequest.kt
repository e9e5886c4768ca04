/*
 * Body for the chat-messages call, naming the chat by its id.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class ChatMessagesRequest(
    @SerializedName("chatId")
    val chatId: String? = null,
)
