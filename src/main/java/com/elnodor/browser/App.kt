package com.elnodor.browser

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.dalnolin.webcastkit.util.SpUtils
import com.elnodor.browser.base.BaseApp

/**
 * The application: hands the preferences store its context and watches the process lifecycle so
 * a full-screen ad can show when the app comes back from the background.
 */
class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        SpUtils.init(this)
        val observer = ProcessLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        // The observer decides by the activity in front, so it is told each one that resumes.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                observer.activityName = activity.javaClass.name
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        /** True while FullVideoActivity is open. */
        private var fullVideoShowing = false

        fun setFullVideoShowing(showing: Boolean) {
            fullVideoShowing = showing
        }
    }
}
