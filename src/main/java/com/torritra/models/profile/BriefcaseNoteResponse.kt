package com.torritra.models.profile

import com.google.gson.annotations.SerializedName

/**
 * The user's briefcase: notes and the ids of the files kept in it.
 */
data class BriefcaseNoteResponse(
    @SerializedName("notes")
    val notes: List<BriefcaseNote>? = null,
    @SerializedName("files")
    val files: List<String>? = null,
)

data class BriefcaseNote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("text")
    val text: String? = null,
)
