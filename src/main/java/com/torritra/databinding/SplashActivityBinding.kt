package com.torritra.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * The binding of res/layout/splash_activity.xml, which names no views.
 */
class SplashActivityBinding(root: View) : ViewDataBinding(root)
