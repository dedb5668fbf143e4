/*
 * Checks when ProcessLifecycleObserver opens FullVideoActivity over the app as it comes back to
 * the foreground. The first test drives the real process lifecycle through MainActivity and moves
 * the looper's clock past the stop delay and then 31 s more. The second test calls the observer's
 * onStart and onStop by hand, with a chosen activityName and a measured gap. Together they show no
 * ad on a cold launch, none after exactly 30 s, none when the last screen was SplashActivity, and
 * an ad after 31 s away from MainActivity.
 */
package com.elnodor.browser

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.elnodor.browser.Kit.idle
import com.elnodor.browser.Kit.started
import com.elnodor.browser.activity.MainActivity
import com.elnodor.browser.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The observer reads the wall clock; instrumenting it lets the tests move that clock with the
 * looper's, and gives these tests a sandbox (and a process lifecycle) of their own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elnodor.browser.ProcessLifecycleObserver"])
class ProcessLifecycleObserverTest {

    @get:Rule
    val phone = Kit.Phone()

    @Test
    fun comingBackAfterTheTimeoutShowsTheFullScreenAdWhichClosesWithNoFill() {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.elnodor.browser.lifecycle-process")
        // setup runs create, start and resume, as a cold launch does.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertNull("no ad on the cold launch", started())
        main.pause().stop()
        idle(700) // the process counts as stopped 700 ms after its last screen
        // These 31 s are on top of the stop delay, so the gap is beyond the 30 s that the second
        // test shows is still within the timeout.
        idle(31_000)
        // Coming back to the foreground is the point where the observer compares the time away and
        // starts the ad.
        main.restart().start().resume()
        val ad = started()!!
        assertEquals(FullVideoActivity::class.java.name, ad.component!!.className)
        // The ad screen is built from the very intent the observer started.
        val full = Robolectric.buildActivity(FullVideoActivity::class.java, ad).setup()
        idle()
        assertTrue("no fill: the ad screen closes", full.get().isFinishing)
        full.pause().stop().destroy()
        main.pause().stop().destroy()
        // The extra second lets the 700 ms stop delay run out after both screens are destroyed.
        idle(1000)
    }

    @Test
    fun noAdWithinTheTimeoutNorOverAnIgnoredScreen() {
        // This observer is driven directly, so each test step sets exactly which screen was left
        // and how long ago.
        val observer = ProcessLifecycleObserver(Kit.app as App)
        val owner = ProcessLifecycleOwner.get()
        observer.onStart(owner)
        // activityName must be set before onStop, because it stands for the screen that the
        // process left from.
        observer.activityName = MainActivity::class.java.name
        observer.onStop(owner)
        // Exactly 30 s away is checked, as the boundary that must still show no ad.
        idle(30_000)
        observer.onStart(owner)
        assertNull("30 s away is within the timeout", started())

        observer.activityName = SplashActivity::class.java.name
        observer.onStop(owner)
        idle(31_000)
        observer.onStart(owner)
        assertNull("the splash screen is never covered by the ad", started())

        // The same 31 s away from MainActivity does give the ad, so the splash case above was
        // refused because of the screen, not the time.
        observer.activityName = MainActivity::class.java.name
        observer.onStop(owner)
        idle(31_000)
        observer.onStart(owner)
        assertEquals(FullVideoActivity::class.java.name, started()!!.component!!.className)
    }
}
