package com.dalnolin.webcastkit.helper

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /** The channel the manifest names in its meta-data CHANNEL; "" when it names none. */
    fun getChannel(context: Context): String {
        val info = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
