/*
 * Body of the send-message call: the chat, the sender's id, the text and its messageType; null
 * fields are left out of the JSON.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class SendMessageRequest(
    @SerializedName("chatId")
    val chatId: String? = null,
    @SerializedName("senderId")
    val senderId: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("messageType")
    val messageType: String? = null,
)
