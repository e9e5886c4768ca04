/*
 * Body of the state-call request: where the call comes from, an event number, the app version and
 * the device type; its fields are var and snake_case.
 */
package com.torritra.models.statecall

import com.google.gson.annotations.SerializedName

data class StateCallRequest(
    @SerializedName("source")
    var source: String? = null,
    @SerializedName("event_id")
    var event_id: Int? = null,
    @SerializedName("app_version")
    var app_version: String? = null,
    @SerializedName("device_type")
    var device_type: String? = null,
)
