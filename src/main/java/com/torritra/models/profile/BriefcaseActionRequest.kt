package com.torritra.models.profile

import com.google.gson.annotations.SerializedName

/**
 * action is "ADD" or "REMOVE".
 */
data class BriefcaseActionRequest(
    @SerializedName("fileId")
    val fileId: String? = null,
    @SerializedName("action")
    val action: String? = null,
)
