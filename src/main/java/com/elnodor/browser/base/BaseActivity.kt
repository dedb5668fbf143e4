/*
 * Keeps the font scale at 1, owns a loading dialog and handles messages on the main thread for the
 * activities built on it. getResources swaps any font scale other than 1 for a default
 * Configuration, and onConfigurationChanged calls it so that a changed scale is reset at once. The
 * handler either dismisses the dialog or sends a message string to both messageLiveData and the
 * CastManager controller's title. The dialog is created in onCreate, so showDialog and
 * dismissDialog do nothing before that. onPause and onResume report to EventTracker.
 */
package com.elnodor.browser.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.message.MessageCodes
import com.dalnolin.webcastkit.dialog.LoadingDialog
import com.dalnolin.webcastkit.analytics.EventTracker

open class BaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null
    private val messageLiveData: MutableLiveData<String> = MutableLiveData()

    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val configuration: Configuration = resources.configuration
        //字体缩放不为1时恢复默认配置
        if (configuration.fontScale != 1f) {
            // A new Configuration reset with setToDefaults is applied, so every field goes back to
            // its default, not only fontScale.
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }


    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // The what codes come from MessageCodes, and messages with any other code are
                // ignored.
                MessageCodes.getDismissWhat() -> {
                    dismissDialog()
                }
                MessageCodes.getMessageWhat() -> {
                    messageLiveData.postValue(msg.obj.toString())
                    CastManager.controller.setCurrentTitle(msg.obj.toString())
                }
            }
        }
    }

    fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    fun getHandler(): Handler = handler

    fun getMessageLiveData(): MutableLiveData<String> {
        return messageLiveData
    }

    fun showDialog() {
        loadingDialog?.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            // Reading resources runs the getResources override above, which resets the scale
            // before the superclass handles the change.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this, "")
    }

    override fun onPause() {
        super.onPause()
        EventTracker.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.onResume(this)
    }
}
