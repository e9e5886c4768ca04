/*
 * Answer of the chat-messages call: a list of ChatMessage, each carrying its sender as a ChatUser
 * and its reactions as SetReactionResponse entries, with two var fields that can be filled in on
 * the device after Gson parses the answer.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

/**
 * list stays null when the JSON has no list field, so readers must handle null as well as empty.
 */
data class ChatMessagesResponse(
    @SerializedName("list")
    val list: List<ChatMessage>? = null,
)

/**
 * selfSender and localMessageType are set on this device, not sent by the server.
 */
data class ChatMessage(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("chatId")
    val chatId: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("messageType")
    val messageType: String? = null,
    @SerializedName("sender")
    val sender: ChatUser? = null,
    @SerializedName("reactions")
    val reactions: List<SetReactionResponse>? = null,
    @SerializedName("selfSender")
    var selfSender: Boolean? = null,
    @SerializedName("localMessageType")
    var localMessageType: Int? = null,
)
