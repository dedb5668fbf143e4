/*
 * Wraps one SharedPreferences file named after the package plus "_preferences". The getters pass
 * their defaults through, and writes go through apply, which does not wait for the disk.
 */
package com.dalnolin.webcastkit.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences store. The application hands it its context in onCreate, before any
 * screen reads or writes.
 */
object SpUtils {

    /**
     * Any read or write before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext
            .getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        // Any type other than Boolean, Int, Long or Float is stored as its toString text, so a
        // Double 1.5 is saved as the string "1.5".
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
