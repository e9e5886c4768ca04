/*
 * Gson-mapped error body with a code, a message and a nested error stack, each of which may be
 * null.
 */
package com.torritra.models.error

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("errorStack")
    val errorStack: ErrorStack? = null,
)
