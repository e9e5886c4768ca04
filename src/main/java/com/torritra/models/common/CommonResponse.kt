package com.torritra.models.common

import com.google.gson.annotations.SerializedName
import com.torritra.models.error.Error

/**
 * Every API answer: {"success":{"data":...}} or {"error":{"code":..,"message":..}}.
 */
data class CommonResponse<T>(
    @SerializedName("success")
    var success: Success<T>? = null,
    @SerializedName("error")
    var error: Error? = null,
)
