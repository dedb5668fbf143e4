/*
 * Drives the search screen, opened with the splash flag, through one flow. It checks that the
 * address shown is the loopback host with the cast service's signal port, and that the copy button
 * puts that same text on the clipboard and shows a toast. Next, the Wi-Fi button goes through the
 * location rationale and request, and Wi-Fi broadcasts change the shown name. After that, a second
 * tap opens the system Wi-Fi settings. Last, connect-later starts the main activity, finishes the
 * search screen, and destroying it leaves no Wi-Fi receiver registered.
 */
package com.elnodor.browser.activity.search

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.wifi.WifiManager
import android.provider.Settings
import com.dalnolin.webcastkit.cast.CastManager
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.app
import com.elnodor.browser.Kit.idle
import com.elnodor.browser.Kit.started
import com.elnodor.browser.activity.MainActivity
import com.elnodor.browser.listener.WifiReceiver
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /**
     * The Kit.Phone rule wraps the test, so its setup runs before the screen is built and its
     * teardown runs after.
     */
    @get:Rule
    val phone = Kit.Phone()

    @Test
    fun showsTheAddressCopiesItAsksForWifiAndConnectLaterOpensTheMainScreen() {
        // The isSplash extra is checked again at the end on the main activity's intent, so it must
        // be set here.
        val intent = Intent(app, SearchActivity::class.java).putExtra("isSplash", true)
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup()
        val screen = search.get().activitySearchBinding
        // The port is read only after the text appears, and the !! on getCastService assumes the
        // service exists by then.
        Kit.waitFor("the address") { screen.ipAddress.text.isNotEmpty() }
        val port = CastManager.controller.getCastService()!!.signalPort
        assertEquals("127.0.0.1:$port", screen.ipAddress.text.toString())

        screen.copyIp.performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("127.0.0.1:$port", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // No location permission yet: the rationale first, then the system's request.
        screen.wifiSetting.performClick()
        // The 500 passed to idle gives the rationale dialog time to show before the latest
        // AlertDialog is looked up.
        idle(500)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val perms = arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        // assertArrayEquals compares element by element, so both location permissions must be
        // requested in exactly this order.
        assertArrayEquals(perms, shadowOf(search.get()).lastRequestedPermission.requestedPermissions)
        // Granting in the shadow application and then calling onRequestPermissionsResult by hand
        // plays the user's Allow on the system dialog.
        shadowOf(app).grantPermissions(*perms)
        search.get().onRequestPermissionsResult(11, perms, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        // The broadcast carries no extras, so the name checked next must come from the screen's
        // own Wi-Fi lookup, not from this intent.
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        idle()
        assertEquals("HomeWiFi", screen.wifiName.text.toString())
        // Wi-Fi is switched off before the state broadcast, so the receiver finds it disabled and
        // shows its Wi-Fi-off text.
        app.getSystemService(WifiManager::class.java).isWifiEnabled = false
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        idle()
        assertEquals("WIFI已关闭", screen.wifiName.text.toString())
        started() // the system's permission screen, answered above
        // Permission is now granted, so the same button skips the rationale and starts the system
        // Wi-Fi settings.
        screen.wifiSetting.performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started()!!.action)

        screen.connectLater.performClick()
        val main = started()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue("the splash flag goes on", main.getBooleanExtra("isSplash", false))
        assertTrue(search.get().isFinishing)
        // The receiver check below holds only after the controller has run the screen through
        // pause, stop and destroy.
        search.pause().stop().destroy()
        idle()
        assertTrue("the closed screen's Wi-Fi receiver is gone",
            shadowOf(app).registeredReceivers.none { it.broadcastReceiver is WifiReceiver })
    }
}
