/*
 * Body of the session-detail call, naming one session by id.
 */
package com.torritra.models.session

import com.google.gson.annotations.SerializedName

data class SessionDetailRequest(
    @SerializedName("sessionId")
    val sessionId: String? = null,
)
