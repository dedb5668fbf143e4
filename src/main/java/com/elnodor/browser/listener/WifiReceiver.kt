package com.elnodor.browser.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

/**
 * Turns the Wi-Fi and network broadcasts into the Wi-Fi state: off, or connected to a named
 * network.
 */
class WifiReceiver : BroadcastReceiver() {

    interface WifiStateListener {
        fun onConnected(ssid: String)
        fun onDisconnected()
    }

    private var listener: WifiStateListener? = null

    fun setListener(listener: WifiStateListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        if (!wifi.isWifiEnabled) {
            listener?.onDisconnected()
        } else if (network != null && network.isConnected && network.type == ConnectivityManager.TYPE_WIFI) {
            // The system quotes a readable SSID: "Home" becomes Home.
            listener?.onConnected(wifi.connectionInfo.ssid.removeSurrounding("\""))
        }
    }
}
