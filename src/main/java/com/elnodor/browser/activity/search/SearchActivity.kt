/*
 * Drives a connection screen that shows the device's Wi-Fi state and the ipAddress text, with
 * buttons to open Wi-Fi settings, copy that text, or go on to MainActivity. The Wi-Fi receiver is
 * registered only once both location permissions are held: either at creation, or later when the
 * user accepts the rationale dialog, DOPermissions makes the request and reports a grant. The
 * ipAddress text has two sources: getMessageLiveData, and CastManager.controller's current title,
 * which is read on each resume. The controller is bound in onResume and released in onDestroy.
 */
package com.elnodor.browser.activity.search

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.helper.ChannelUtil
import com.dalnolin.webcastkit.helper.DialogHelper
import com.dalnolin.webcastkit.helper.PermissionDialog
import com.dalnolin.webcastkit.util.ClipboardUtil
import com.elnodor.browser.activity.MainActivity
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.databinding.ActivitySearchBinding
import com.elnodor.browser.listener.WifiReceiver
import com.tools.permissions.library.DOPermissions
import com.elnodor.browser.R

class SearchActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {
    /**
     * Read from the "isSplash" extra in onCreate and onNewIntent, then forwarded under the same
     * key to MainActivity by the connect-later button.
     */
    var fromSplash = false
    lateinit var activitySearchBinding: ActivitySearchBinding
    /**
     * A var because onCreate may replace it with an empty array. Every hasPermissions check and
     * the request in PermissionDialogCallback spread this array, so a change affects only checks
     * and requests made after it.
     */
    private var locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    private val wifiReceiver = WifiReceiver()
    /**
     * Set only by registerWifiReceiver. onDestroy tests it because unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private var wifiReceiverRegistered = false
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the
     * delayed dialog in onWifiClick runs on the UI thread.
     */
    private val permissionHandler= Handler()

    /**
     * Passes fromSplash on to MainActivity, then finishes so that going back from MainActivity
     * does not return here.
     */
    private fun onConnectLaterClick(view: View) {
        EventTracker.onEvent(this, "connect_later_click")
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isSplash", fromSplash)
        startActivity(intent)
        finish()
    }


    /**
     * With both location permissions held, this opens the system Wi-Fi settings. Otherwise the
     * rationale dialog is posted 500 ms later on permissionHandler instead of opening directly.
     */
    private fun onWifiClick(view: View) {
        if (DOPermissions.getInstance().hasPermissions(this, *locationPermissions)) {
            val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
            startActivity(intent)
        } else {
            permissionHandler.postDelayed({ showLocationPermissionDialog() }, 500)
        }
    }

    /**
     * Nested inside SearchActivity so it can read the private locationPermissions through
     * activity. The request uses code 11, and its result returns through
     * onRequestPermissionsResult and DOPermissions to onPermissionsGranted.
     */
    private class PermissionDialogCallback(val activity: SearchActivity) : PermissionDialog.ConfirmListener {
        override fun onRationaleConfirmed() {
            DialogHelper.getInstance().dismiss()
            DOPermissions.getInstance().requestPermissions(activity, "", 11, *activity.locationPermissions)
        }
    }

    private fun showLocationPermissionDialog() {
        DialogHelper.getInstance().showPermissionDialog(
            this,
            "获取WIFI热点名称需要定位权限，授权后可以看到.", "下一步", PermissionDialogCallback(this)
        )
    }

    /**
     * Copies whatever ipAddress shows at that moment, which is either the LiveData value or the
     * controller title, whichever was written last.
     */
    private fun onCopyIpClick(view: View) {
        ClipboardUtil.copyText(this, activitySearchBinding.ipAddress.text.toString())
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
        EventTracker.onEvent(this, "ip_copy_click")
    }

    /**
     * Any grant reported by DOPermissions registers the receiver; requestCode and perms are not
     * checked.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        registerWifiReceiver()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySearchBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_search)
        EventTracker.onEvent(this, "connect_show")
        fromSplash = intent.getBooleanExtra("isSplash", false)
        activitySearchBinding.connectLater.setOnClickListener { onConnectLaterClick(it) }
        activitySearchBinding.wifiSetting.setOnClickListener { onWifiClick(it) }
        activitySearchBinding.copyIp.setOnClickListener { onCopyIpClick(it) }
        // The listener is set before any registration, so the first broadcast already finds it. A
        // connection shows the SSID with a green dot and logs an event; a disconnect shows fixed
        // text in red.
        wifiReceiver.setListener(object : WifiReceiver.WifiStateListener {
            override fun onDisconnected() {
                activitySearchBinding.wifiName.text = "WIFI已关闭"
                activitySearchBinding.wifiState.setImageResource(R.drawable.ic_point_firstly)
                activitySearchBinding.wifiName.setTextColor(Color.parseColor("#FF2A0C"))
            }

            override fun onConnected(ssid: String) {
                activitySearchBinding.wifiName.text = ssid
                activitySearchBinding.wifiState.setImageResource(R.drawable.ic_point_green)
                activitySearchBinding.wifiName.setTextColor(Color.parseColor("#4A86F6"))
                EventTracker.onEvent(this@SearchActivity,"wifi_connect_succeed")
            }

        })
        // Runs before the channel branch below, so this first check still uses both location
        // permissions even on that channel.
        checkLocationPermission()
        // Observed with this activity as lifecycle owner, so updates stop after destroy. onResume
        // may overwrite the same text with CastManager.controller.getCurrentTitle(); whichever writes last is
        // shown.
        getMessageLiveData().observe(this) {
            activitySearchBinding.ipAddress.text = it
        }

        // On this channel from Android 10 on, the WiFi info is hidden and no location permission is asked for
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q&& ChannelUtil.getChannel(this)=="bubugao"){
            activitySearchBinding.wifiName.visibility=View.GONE
            activitySearchBinding.wifiSetting.visibility=View.GONE
            activitySearchBinding.wifiState.visibility=View.GONE
            locationPermissions= arrayOf()
        }

        onFromSplash()
    }

    fun onFromSplash() {
    }

    /**
     * Releases the controller that onResume binds, and unregisters the receiver only if it was
     * ever registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        CastManager.controller.release(this)
        if (wifiReceiverRegistered) unregisterReceiver(wifiReceiver)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    /**
     * If intent is null, fromSplash keeps its earlier value; onFromSplash runs only when the flag
     * is true.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            fromSplash = it.getBooleanExtra("isSplash", false)
        }
        if (fromSplash) {
            onFromSplash()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Hands the result to DOPermissions, which calls this class back through
        // onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DOPermissions.getInstance()
            .onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Binds again on every resume. A non-empty title replaces the ipAddress text, while a null
        // or empty title leaves the previous text in place, since TextUtils.isEmpty treats both
        // alike.
        CastManager.controller.bind(this, getHandler())
        if (!TextUtils.isEmpty(CastManager.controller.getCurrentTitle()))
            activitySearchBinding.ipAddress.text = CastManager.controller.getCurrentTitle()
    }


    fun registerWifiReceiver() {
        val intentFilter = IntentFilter()
        // These three actions let the receiver hear Wi-Fi being switched on or off, network state
        // changes and general connectivity changes.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(wifiReceiver, intentFilter)
        wifiReceiverRegistered = true
    }

    fun checkLocationPermission() {
        // Registers only on API 23 and up, and only when the permissions are already held;
        // otherwise registration waits for onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DOPermissions.getInstance().hasPermissions(this, *locationPermissions)) {
                registerWifiReceiver()
            }
        }

    }

}
