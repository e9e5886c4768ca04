/*
 * Launches the splash screen against the backend stub and checks three things: what its state call
 * leaves in saved preferences, which activity it opens next, and which message it shows when the
 * call is rejected or fails. Each test waits with eventually, which idles the main looper, until
 * the activity finishes or a message appears.
 */
package com.torritra.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torritra.BackendTest
import com.torritra.eventually
import com.torritra.ui.activity.login.LoginActivity
import com.torritra.ui.activity.main.view.MainActivity
import com.torritra.ui.activity.splash.SplashScreenActivity
import com.torritra.utils.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest : BackendTest() {

    /**
     * Declared as a getter, so each use builds a new wrapper over the same preferences file.
     */
    private val preferences get() = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication())!!

    private fun launch(): SplashScreenActivity =
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

    private fun toastText(activity: SplashScreenActivity): String? {
        // Walks the window's views depth-first and answers the first TextView found, or null when
        // there is none.
        fun find(view: View): TextView? = when (view) {
            is TextView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)?.text?.toString()
    }

    @Test
    fun storesTheEventSettingsAndOpensLoginForAUserNotLoggedIn() {
        val activity = launch()
        eventually { activity.isFinishing }

        assertEquals("guest-token-7464", preferences.getData("AccessToken", ""))
        assertTrue(preferences.getData("RESTRICT_LOGIN", false))
        assertEquals("Industry", preferences.getData("INDUSTRY_LABEL", ""))
        // The inactive "INTEREST_TAGS" feature does not overwrite the active one.
        assertEquals("Interests", preferences.getData("INTEREST_LABEL", ""))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun keepsASavedTokenAndOpensMainForALoggedInUser() {
        // Saved before launch, so the activity starts with a token and a logged-in flag already in
        // place.
        preferences.saveData("AccessToken", "saved-token")
        preferences.saveData("IsLoggedIn", true)
        val activity = launch()
        eventually { activity.isFinishing }

        assertEquals("saved-token", preferences.getData("AccessToken", ""))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun showsTheMessageOfARejectedStateCall() {
        // Removing the event from the stub's store makes the state call come back rejected,
        // carrying the message checked below.
        backend.store.getAsJsonObject("events").remove("7464")
        val activity = launch()
        eventually { toastText(activity) != null }

        assertEquals("No event 7464", toastText(activity))
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun showsTheFailureWhenTheBackendCannotBeReached() {
        // Stopping the stub first makes the connection fail, so the failure message shows and no
        // token gets saved.
        backend.stop()
        val activity = launch()
        eventually { toastText(activity) != null }

        assertTrue(toastText(activity)!!.contains("Failed to connect"))
        assertEquals("", preferences.getData("AccessToken", ""))
    }
}
