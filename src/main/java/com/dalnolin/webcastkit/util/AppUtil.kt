package com.dalnolin.webcastkit.util

import android.content.Context

object AppUtil {

    /** The label the application declares in its manifest. */
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
