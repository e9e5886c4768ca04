/*
 * Session-filters answer: the filter type and its entries, each entry an id and a name.
 */
package com.torritra.models.session

import com.google.gson.annotations.SerializedName

data class SessionFilterResponse(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("list")
    val list: List<SessionFilter>? = null,
)

data class SessionFilter(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
)
