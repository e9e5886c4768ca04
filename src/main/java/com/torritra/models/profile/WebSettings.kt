package com.torritra.models.profile

import com.google.gson.annotations.SerializedName
import com.torritra.customview.ProgressButton
import java.lang.ref.WeakReference

/**
 * Settings, privacy and community choices share this shape; a field left null is not changed by
 * an update. progressButton is the button that asked for an update, held weakly so that a
 * screen that is gone is not kept, and is never sent.
 */
data class WebSettings(
    @SerializedName("emailNotification")
    val emailNotification: String? = null,
    @SerializedName("profileVisibility")
    val profileVisibility: String? = null,
    @SerializedName("community")
    val community: String? = null,
    @Transient
    var progressButton: WeakReference<ProgressButton>? = null,
)
