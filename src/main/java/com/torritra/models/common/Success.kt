/*
 * The data part of a successful CommonResponse; data is null when absent.
 */
package com.torritra.models.common

import com.google.gson.annotations.SerializedName

data class Success<T>(
    @SerializedName("data")
    var data: T? = null,
)
