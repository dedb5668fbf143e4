// Stand-in for the remote ad configuration: the full-screen ad on return from the background is
// on, after 30 seconds away.
package com.dalnolin.webcastkit.config

import android.content.Context

object FullVideoConfig {
    fun isEnabled(context: Context): Boolean = true

    fun getTimeoutSeconds(context: Context): Int = 30
}
