/*
 * Launch screen that asks the backend for the event's state, stores what it returns and then hands
 * off to the next screen. onCreate sets up the window and calls makeStateCallApi, which passes a
 * request built from NetworkConstants to StateCallViewModel and observes two LiveData streams: one
 * for responses and one for error codes. A successful response saves feature labels, the access
 * token and the OTP-login flag through SharedPreferenceUtil. It then opens MainActivity or
 * LoginActivity, depending on the stored IsLoggedIn flag, and finishes. The CONTEXT extra of the
 * launch intent and of any new intent is matched against meeting notification kinds.
 */
package com.torritra.ui.activity.splash

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.torritra.R
import com.torritra.constants.NetworkConstants
import com.torritra.databinding.SplashActivityBinding
import com.torritra.models.common.Payload
import com.torritra.models.common.Request
import com.torritra.models.statecall.StateCallRequest
import com.torritra.models.statecall.StateCallResponse
import com.torritra.ui.activity.login.LoginActivity
import com.torritra.ui.activity.main.view.MainActivity
import com.torritra.utils.Helper
import com.torritra.utils.InternetReachability
import com.torritra.utils.SharedPreferenceUtil
import com.torritra.viewmodels.statecall.StateCallViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Extends the Hilt-generated base class so the view model factory is injected before onCreate
 * runs.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SplashScreenActivity : Hilt_SplashScreenActivity() {

    private val stateCallViewModel: StateCallViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before the content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        DataBindingUtil.setContentView<SplashActivityBinding>(this, R.layout.splash_activity)
        extractData()
        changeStatusBarColor()


        val attrib = window.attributes
        // The short-edges cutout mode exists only from API 28, so older devices keep the default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attrib.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        makeStateCallApi()
    }

    private fun extractData() {
        when (intent.extras != null && intent.extras!!.containsKey("CONTEXT")) {
            true -> when (intent.extras!!.getString("CONTEXT").toString()) {
                "MEETING_APPROVED" -> {

                }
                "MEETING_REMINDER" -> {

                }

                "MEETING_JOIN" -> {

                }

                "MEETING_SEND" -> {

                }

                "MEETING_LEAVE" -> {

                }

                "MEETING_CANCELLED" -> {

                }

                "MEETING_REJECTED" -> {

                }
            }
            false -> {}
        }
    }

    fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    private fun makeStateCallApi() {
        val stateCallRequest = StateCallRequest().apply {
            source = NetworkConstants.SOURCE
            event_id = NetworkConstants.EVENT_ID
            app_version = NetworkConstants.APP_VERSION
            device_type = NetworkConstants.DEVICE_TYPE
        }


        // The view model receives the connectivity state at call time, the event ID and the
        // request wrapped as Request(Payload(...)); both observers below are bound to this
        // activity's lifecycle.
        stateCallViewModel.bound(
            InternetReachability.hasConnection(applicationContext),
            NetworkConstants.EVENT_ID,
            Request(Payload(stateCallRequest))
        )
        stateCallViewModel.getStateCallResponse().observe(this) {
            if (it.error == null) {
                // This throws if success or data is null.
                val stateCallResponse = it.success?.data!!
                storeLabelFromStateCall(stateCallResponse)
                // Without an accessToken only the labels are stored, and the activity neither
                // navigates nor finishes.
                if (stateCallResponse.accessToken != null) {
                    // A token that is already stored is kept, and only an empty one is replaced;
                    // the !! throws if no preference instance is returned.
                    if (SharedPreferenceUtil.getInstance(this)?.getData("AccessToken", "")!!.isEmpty()) {
                        SharedPreferenceUtil.getInstance(this)!!.saveData(
                            "AccessToken",
                            stateCallResponse.accessToken
                        )
                    }
                    // The match is case-sensitive, so "YES" stores true and "yes" stores false.
                    SharedPreferenceUtil.getInstance(this)?.saveData("RESTRICT_LOGIN",stateCallResponse.isOtpLogin == "YES")


                    // IsLoggedIn defaults to false, so a fresh install goes to LoginActivity.
                    when (SharedPreferenceUtil.getInstance(this)!!.getData(
                        "IsLoggedIn", false
                    )) {
                        true -> startActivity(Intent(applicationContext, MainActivity::class.java))

                        false -> startActivity(Intent(applicationContext, LoginActivity::class.java))
                    }

                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish()
                }
            } else {
                Helper.createToast(
                    this@SplashScreenActivity,
                    it.error?.message!!,
                    window.decorView as ViewGroup,
                    3000
                )
            }
        }

        stateCallViewModel.getShowErrorGettingUser().observe(this) {
            // Error codes go to a separate stream and are handled only when non-null.
            if (it != null) Helper.handleErrorCode(this@SplashScreenActivity, it, "")
        }
    }

    /**
     * Each feature is checked for both words independently and case-insensitively, so one type
     * containing both sets both labels, and a later active match overwrites an earlier one. For
     * example, type "Industry_Tags" with isActive "yes" saves its name as INDUSTRY_LABEL, and a
     * null name is saved as the text "null".
     */
    private fun storeLabelFromStateCall(stateCallResponse: StateCallResponse) {
        val featureList = stateCallResponse.features
        if (!featureList.isNullOrEmpty()) {
            for (i in featureList.indices) {
                if (featureList[i]?.type?.contains("industry", true) == true) {
                    // Kotlin's nullable equals returns false for a null isActive instead of
                    // throwing.
                    if (featureList[i]?.isActive.equals("YES", true))
                        SharedPreferenceUtil.getInstance(this)
                            ?.saveData(
                                "INDUSTRY_LABEL",
                                featureList[i]?.name.toString()
                            )
                }
                if (featureList[i]?.type?.contains("interest", true) == true) {
                    if (featureList[i]?.isActive.equals("YES", true))
                        SharedPreferenceUtil.getInstance(this)
                            ?.saveData(
                                "INTEREST_LABEL",
                                featureList[i]?.name.toString()
                            )
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with bound in makeStateCallApi and runs whenever the activity is destroyed,
        // including after finish.
        stateCallViewModel.unbound()
    }

    override fun onNewIntent(intent: Intent?) {
        // The new intent is read directly and not passed to setIntent, so the activity's intent
        // stays the launch intent.
        super.onNewIntent(intent)

        when (intent?.extras != null && intent.extras!!.containsKey("CONTEXT")) {
            true -> when (intent!!.extras!!.getString("CONTEXT").toString()) {
                "MEETING_APPROVED" -> {

                }
                "MEETING_REMINDER" -> {

                }

                "MEETING_JOIN" -> {

                }

                "MEETING_SEND" -> {

                }

                "MEETING_LEAVE" -> {

                }

                "MEETING_CANCELLED" -> {

                }

                "MEETING_REJECTED" -> {

                }
            }
            false -> {}
        }


    }
}
