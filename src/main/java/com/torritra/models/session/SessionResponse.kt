/*
 * Sessions answer, reusing SessionDetailResponse for each listed session.
 */
package com.torritra.models.session

import com.google.gson.annotations.SerializedName

data class SessionResponse(
    @SerializedName("list")
    val list: List<SessionDetailResponse>? = null,
)
