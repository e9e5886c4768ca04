/*
 * Invoice-download answer, holding a single url string.
 */
package com.torritra.models.profile

import com.google.gson.annotations.SerializedName

data class BriefcaseFileDownloadResponse(
    @SerializedName("url")
    val url: String? = null,
)
