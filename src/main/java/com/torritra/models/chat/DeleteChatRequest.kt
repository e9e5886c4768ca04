/*
 * Body for the delete-chat call; same shape as the delete-data body.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class DeleteChatRequest(
    @SerializedName("chatId")
    val chatId: String? = null,
)
