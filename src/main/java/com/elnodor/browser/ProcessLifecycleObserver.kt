/*
 * Launches FullVideoActivity when the app comes back to the foreground after staying in the
 * background longer than a configured timeout. onStop records when the app went to the background.
 * Every onStart after the first calls showFullVideoIfNeeded, which checks FullVideoConfig, the
 * elapsed time and the current activity name before starting the ad screen. activityName is
 * assigned from outside and decides whether the current screen is exempt.
 */
package com.elnodor.browser

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dalnolin.webcastkit.config.FullVideoConfig

class ProcessLifecycleObserver(private val application: App) : DefaultLifecycleObserver {
    /**
     * Reloaded from FullVideoConfig on each check; zero or a negative value disables the ad.
     */
    private var timeoutSeconds: Int = 1
    private var stopTimeMillis: Long = 0
    private var firstStart = true
    /**
     * Compared with the last dot-separated segment of activityName, so entries are simple class
     * names.
     */
    var ignoredActivities: Array<String> = arrayOf("SplashActivity")
    var activityName: String? = null

    fun showFullVideoIfNeeded() {
        try {
            if (!FullVideoConfig.isEnabled(application)) return
            timeoutSeconds = FullVideoConfig.getTimeoutSeconds(application)
            // seconds spent in the background since the last onStop
            val backgroundSeconds = (System.currentTimeMillis() - stopTimeMillis) / 1000
            // Integer division truncates. Stopping at 10000 ms and restarting at 13500 ms gives 3
            // seconds, which launches the ad with a timeout of 2 but not with a timeout of 3.
            if (backgroundSeconds > timeoutSeconds && timeoutSeconds > 0) {
                if (!activityName.isNullOrEmpty()) {
                    // split always returns at least one element.
                    // "com.elnodor.browser.SplashActivity" yields "SplashActivity", and a name
                    // without dots is used whole.
                    val arr = activityName!!.split(".")
                    var className: String? = null
                    when {
                        arr.isNotEmpty() -> {
                            className = if (arr.size > 1) {
                                arr[arr.size - 1]
                            } else {
                                arr[0]
                            }
                        }
                    }
                    var ignored = false
                    if (className != null) {
                        for (ignoredName in ignoredActivities) {
                            if (className == ignoredName) {
                                ignored = true
                                break
                            }
                        }
                        if (!ignored) {
                            val intent = Intent(application, FullVideoActivity::class.java)
                            // application is not an activity context, so starting an activity from
                            // it needs the new-task flag.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            application.startActivity(intent)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures in the config lookups or the launch are printed and swallowed, so this
            // lifecycle callback does not throw.
            e.printStackTrace()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    override fun onStart(owner: LifecycleOwner) {
        // The first onStart is the initial launch, so no ad is shown then; only later returns from
        // the background are checked.
        if (firstStart) {
            firstStart = false
        } else {
            showFullVideoIfNeeded()
        }
        Log.e("AppObserver", "onStart")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")
        // showFullVideoIfNeeded reads this on the next onStart to measure time spent in the
        // background.
        stopTimeMillis = System.currentTimeMillis()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
