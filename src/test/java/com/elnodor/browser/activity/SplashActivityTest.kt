/*
 * Covers SplashActivity's agreement dialog, the SDK start that follows agreeing, the countdown to
 * SearchActivity, and the gate on the splash ad's callbacks. launch builds the screen without
 * idling. agreement returns the newest dialog only while it is showing, and answer clicks one of
 * its buttons and then idles. sdkInitialised holds once anything has been logged under the
 * "SdkInitializer" tag. The first test agrees and then relaunches, the second refuses and then
 * relaunches, and the third calls onDismiss in front of the user and while paused.
 */
package com.elnodor.browser.activity

import android.app.AlertDialog
import com.dalnolin.webcastkit.util.SpUtils
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.idle
import com.elnodor.browser.Kit.started
import com.elnodor.browser.activity.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val phone = Kit.Phone()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup()

    /** The agreement dialog the launch shows, or null. */
    private fun agreement(): AlertDialog? =
        (ShadowAlertDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }

    private fun answer(button: Int) {
        agreement()!!.getButton(button).performClick()
        idle()
    }

    /**
     * ShadowLog captures android.util.Log calls, so a log entry under this tag is the evidence
     * that the SDK started.
     */
    private fun sdkInitialised() = ShadowLog.getLogsForTag("SdkInitializer").isNotEmpty()

    @Test
    fun firstLaunchAsksThenTheCountdownOpensTheConnectScreenAndLaterLaunchesSkipTheDialog() {
        val splash = launch()
        idle()
        // An ad success that comes before the user answers must start nothing.
        splash.get().splashAd.listener.onSuccess()
        assertNull("nothing opens before the user answers, an ad's answer neither", started())
        assertFalse(splash.get().isFinishing)
        answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(sdkInitialised())
        // 1000 ms after agreeing is still too early, but 1600 ms in all is enough, so the
        // countdown ends between the two.
        idle(1000)
        assertNull("the countdown runs first", started())
        idle(600)
        val search = started()!!
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // The isSplash extra set to true tells the connect screen that it was opened from the
        // splash screen.
        assertTrue(search.getBooleanExtra("isSplash", false))
        assertTrue(splash.get().isFinishing)
        splash.destroy()

        // Clearing the shadow's dialog record keeps agreement() from seeing the first launch's
        // dialog.
        ShadowAlertDialog.reset()
        val again = launch()
        assertNull("agreed once, never asked again", agreement())
        // With no dialog to answer, the same 1600 ms countdown runs straight from the launch.
        idle(1600)
        assertEquals(SearchActivity::class.java.name, started()!!.component!!.className)
        assertTrue(again.get().isFinishing)
    }

    @Test
    fun refusingClosesTheAppWithoutSdksAndTheNextLaunchAsksAgain() {
        val splash = launch()
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(splash.get().isFinishing)
        assertFalse(sdkInitialised())
        // Waiting 3000 ms, well past the 1600 ms countdown, proves that refusing started no
        // countdown.
        idle(3000)
        assertNull("refusing opens nothing", started())
        splash.destroy()

        ShadowAlertDialog.reset()
        launch()
        // Refusing stored no agreement, so the next launch shows the dialog again.
        assertTrue(agreement() != null)
    }

    /**
     * The splash ad's callbacks pass a two-step gate: while the screen is paused a request only
     * arms it and the screen leaves when it comes back; while it is in front it leaves at once.
     */
    @Test
    fun anAdCallbackWhilePausedLeavesOnlyOnResume() {
        // With isFirstAgreement stored as true, the launch shows no dialog, and onDismiss is the
        // first thing to act.
        SpUtils.put("isFirstAgreement", true)
        launch().get().let { it.splashAd.listener.onDismiss() }
        assertEquals("in front: leaves at once", SearchActivity::class.java.name, started()!!.component!!.className)

        ShadowAlertDialog.reset()
        val splash = launch()
        // While the screen is paused, onDismiss only arms the gate, and nothing starts.
        splash.pause()
        splash.get().splashAd.listener.onDismiss()
        assertNull(started())
        assertFalse(splash.get().isFinishing)
        // The resume fires the leave that the paused callback armed.
        splash.resume()
        assertEquals(SearchActivity::class.java.name, started()!!.component!!.className)
        assertTrue(splash.get().isFinishing)
    }
}
