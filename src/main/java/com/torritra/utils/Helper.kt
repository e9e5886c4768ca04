/*
 * Shows a short message as a TextView added over a parent view and removes it after a delay.
 * handleErrorCode points this at an activity's window with a three-second delay.
 */
package com.torritra.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.torritra.models.error.Error

object Helper {

    /**
     * Shows message in a view over parent, and takes it away after duration milliseconds.
     */
    fun createToast(context: Context, message: String, parent: ViewGroup, duration: Long) {
        val toast = TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(32, 24, 32, 24)
        }
        // The gravity in these FrameLayout params applies only when parent is a FrameLayout, as an
        // activity's decor view is.
        parent.addView(
            toast,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        )
        // The removal is posted on the toast view itself, and each call adds its own view, so
        // overlapping calls show several views at once until each delay runs out.
        toast.postDelayed({ parent.removeView(toast) }, duration)
    }

    /**
     * Shows a failed call's message over the activity's window.
     */
    fun handleErrorCode(activity: Activity, error: Error, source: String) {
        createToast(
            activity,
            error.message ?: error.code.orEmpty(),
            activity.window.decorView as ViewGroup,
            3000
        )
    }
}
