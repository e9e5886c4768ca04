/*
 * State-call answer types: an access token, an isOtpLogin flag held as a string, and a list of
 * Feature entries that may themselves be null, each with a type, a name and a string isActive.
 */
package com.torritra.models.statecall

import com.google.gson.annotations.SerializedName

/**
 * The event's settings that the launch screen stores.
 */
data class StateCallResponse(
    @SerializedName("accessToken")
    val accessToken: String? = null,
    @SerializedName("isOtpLogin")
    val isOtpLogin: String? = null,
    @SerializedName("features")
    val features: List<Feature?>? = null,
)

data class Feature(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("isActive")
    val isActive: String? = null,
    @SerializedName("name")
    val name: String? = null,
)
