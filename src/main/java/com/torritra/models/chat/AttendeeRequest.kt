/*
 * Body data for the attendees call; a null search is left out of the JSON.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class AttendeeRequest(
    @SerializedName("search")
    val search: String? = null,
)
