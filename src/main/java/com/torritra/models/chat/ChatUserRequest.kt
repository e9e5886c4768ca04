/*
 * Chat-users call body, naming one user by id; null is omitted.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class ChatUserRequest(
    @SerializedName("userId")
    val userId: String? = null,
)
