/*
 * Wraps string and boolean reads and writes. getInstance builds a new wrapper on each call, over
 * the application context.
 */
package com.torritra.utils

import android.content.Context

/**
 * The app's saved values, in one preferences file.
 */
class SharedPreferenceUtil private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("torritra_preferences", Context.MODE_PRIVATE)

    fun getData(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    fun getData(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    /**
     * apply writes to disk in the background, but the new value can be read at once through any
     * wrapper of this file.
     */
    fun saveData(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun saveData(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    companion object {
        fun getInstance(context: Context): SharedPreferenceUtil? =
            SharedPreferenceUtil(context.applicationContext)
    }
}
