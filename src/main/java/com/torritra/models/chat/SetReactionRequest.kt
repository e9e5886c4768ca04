/*
 * Body of the reaction call: which message, which user, and the reaction string to set.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class SetReactionRequest(
    @SerializedName("messageId")
    val messageId: String? = null,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("reaction")
    val reaction: String? = null,
)
