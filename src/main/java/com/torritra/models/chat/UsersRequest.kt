/*
 * Body of the users call, with an optional search string.
 */
package com.torritra.models.chat

import com.google.gson.annotations.SerializedName

data class UsersRequest(
    @SerializedName("search")
    val search: String? = null,
)
