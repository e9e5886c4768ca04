package com.torritra.ui.activity.main.view

import androidx.appcompat.app.AppCompatActivity

/**
 * The main screen that the launch screen opens for a logged-in user.
 */
class MainActivity : AppCompatActivity()
