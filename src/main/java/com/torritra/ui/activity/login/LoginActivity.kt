package com.torritra.ui.activity.login

import androidx.appcompat.app.AppCompatActivity

/**
 * The login screen that the launch screen opens for a user who is not logged in.
 */
class LoginActivity : AppCompatActivity()
