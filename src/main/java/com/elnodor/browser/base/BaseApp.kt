/*
 * Keeps the application's font scale at 1 and serves as an app-wide ViewModelStoreOwner.
 * getResources sets fontScale to 1 on the current configuration and applies it. The store is
 * created in onCreate, so getViewModelStore throws if it is called before that.
 */
package com.elnodor.browser.base

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class BaseApp : Application(),ViewModelStoreOwner {

    private var mViewModelStore: ViewModelStore? = null

    override fun onCreate() {
        super.onCreate()
        mViewModelStore = ViewModelStore()
    }

    override fun getResources(): Resources {
        val resources: Resources? = super.getResources()
        val configuration: Configuration? = resources?.configuration
        //字体缩放不为1时恢复为1
        if (resources != null && configuration?.fontScale != 1f) {
            val configuration = resources.configuration
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources!!
    }

    override fun getViewModelStore(): ViewModelStore {
        return mViewModelStore!!
    }
}
