/*
 * Body of the briefcase-notes call, naming the user by id.
 */
package com.torritra.models.profile

import com.google.gson.annotations.SerializedName

data class BriefcaseNoteRequest(
    @SerializedName("userId")
    val userId: String? = null,
)
