// Stand-in for the analytics SDK front: every event, page pause/resume and policy answer is
// written to android.util.Log instead of being sent.
package com.dalnolin.webcastkit.analytics

import android.content.Context
import android.util.Log

object EventTracker {
    private const val TAG = "EventTracker"

    fun onEvent(context: Context, name: String) {
        Log.i(TAG, "event $name")
    }

    fun onEventObject(context: Context, name: String, map: Map<String, String>) {
        Log.i(TAG, "event $name $map")
    }

    fun submitPolicyGrantResult(context: Context, granted: Boolean) {
        Log.i(TAG, "policy granted=$granted")
    }

    fun onPause(context: Context) {
        Log.i(TAG, "pause ${context.javaClass.simpleName}")
    }

    fun onResume(context: Context) {
        Log.i(TAG, "resume ${context.javaClass.simpleName}")
    }
}
