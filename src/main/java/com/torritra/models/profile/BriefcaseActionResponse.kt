package com.torritra.models.profile

import com.google.gson.annotations.SerializedName

/**
 * The action done and the briefcase's files after it.
 */
data class BriefcaseActionResponse(
    @SerializedName("fileId")
    val fileId: String? = null,
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("files")
    val files: List<String>? = null,
)
