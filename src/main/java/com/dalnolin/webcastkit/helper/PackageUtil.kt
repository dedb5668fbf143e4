/*
 * Reads the installed package's version name, or "" when none is set.
 */
package com.dalnolin.webcastkit.helper

import android.content.Context

object PackageUtil {

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
