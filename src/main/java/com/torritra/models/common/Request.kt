package com.torritra.models.common

import com.google.gson.annotations.SerializedName

/**
 * The body of every API call: {"payload":{"data":...}}.
 */
data class Request<T>(
    @SerializedName("payload")
    val payload: Payload<T>? = null,
)
