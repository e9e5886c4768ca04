/*
 * The inner data object that Request wraps around each call's body.
 */
package com.torritra.models.common

import com.google.gson.annotations.SerializedName

data class Payload<T>(
    @SerializedName("data")
    val data: T? = null,
)
