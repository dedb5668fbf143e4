package com.dalnolin.webcastkit.cast

import android.os.Looper.getMainLooper
import com.dalnolin.webcastkit.webcast.TestTv
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.activity.search.SearchResultActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class CastConnectTest {
    private val tv = TestTv()
    // bindService creates and binds the real CastService
    private val realServices: String? = System.setProperty(REAL_SERVICES, "true")

    @After
    fun tearDown() {
        tv.close()
        // System.setProperty returned the previous value, null when there was none, so clearing in
        // that case puts the property back as it was.
        if (realServices == null) System.clearProperty(REAL_SERVICES) else System.setProperty(REAL_SERVICES, realServices)
    }

    /** The TV opens the shown address, its receiver reports IDLE, the app opens the result screen. */
    @Test
    fun tvConnectsAndTheAppOpensTheResultScreen() {
        TestTv.wifiOn(RuntimeEnvironment.getApplication())
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup()
        shadowOf(getMainLooper()).idle()
        val address = search.get().activitySearchBinding.ipAddress.text.toString()
        assertTrue(address, address.startsWith("127.0.0.1:"))

        val page = String(tv.get("http://$address/").body())
        // The page at the address must be the receiver page, with a script that opens a WebSocket.
        assertTrue(page.contains("<title>Cast receiver</title>") && page.contains("new WebSocket("))
        tv.connect(address).send("{\"command\":0,\"type\":0}")
        val shadow = shadowOf(search.get())
        // nextStartedActivity stays null until the app reacts to the TV's frame off the test
        // thread, so it is polled every 20 ms for up to 10 s.
        var started = shadow.nextStartedActivity
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            started = shadow.nextStartedActivity
        }
        assertEquals(SearchResultActivity::class.java.name, started?.component?.className)

        // Disconnect stops the cast and unbinds: the service ends and closes the TV's socket.
        val result = Robolectric.buildActivity(SearchResultActivity::class.java, started).setup()
        result.get().activitySearchResultBinding.disconnect.performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(result.get().isFinishing)
        // get throws a TimeoutException if the TV's socket is not closed within 10 s, failing the
        // test.
        tv.closed.get(10, SECONDS)
    }

    private companion object {
        const val REAL_SERVICES = "robolectric.bindRealServices"
    }
}
