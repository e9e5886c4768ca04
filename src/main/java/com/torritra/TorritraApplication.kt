/*
 * Makes the Application the root of Hilt injection for the app's singletons.
 */
package com.torritra

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class TorritraApplication : Hilt_TorritraApplication()
