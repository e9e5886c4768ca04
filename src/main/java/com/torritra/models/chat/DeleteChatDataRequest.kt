/*
 * Body for the delete-data call on one chat, named by chatId.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class DeleteChatDataRequest(
    @SerializedName("chatId")
    val chatId: String? = null,
)
