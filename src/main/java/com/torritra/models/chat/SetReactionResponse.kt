package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

/**
 * One user's reaction on a message.
 */
data class SetReactionResponse(
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("reaction")
    val reaction: String? = null,
)
