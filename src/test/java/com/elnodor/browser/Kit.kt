package com.elnodor.browser

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.message.MessageCodes
import com.dalnolin.webcastkit.webcast.CastService
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.activity.search.SearchResultActivity
import org.junit.rules.ExternalResource
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import start.host.MediaStoreProvider
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.WebSocket
import java.time.Duration
import java.util.concurrent.CompletionStage
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** What the tests share: the phone around the app, the main looper, and a TV on 127.0.0.1. */
object Kit {
    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper: due tasks, or ms of (fake) time. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until cond holds, while other threads (servers, loaders) work. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * A fresh phone: Wi-Fi on "HomeWiFi" at 127.0.0.1, the system's MIME table, the cast
     * library's process-wide state as a new process has it, and real bound services (for this
     * test only: the switch is the JVM's).
     */
    class Phone : ExternalResource() {
        override fun before() = phone()
        override fun after() {
            System.clearProperty("robolectric.bindRealServices")
        }
    }

    private fun phone() {
        System.setProperty("robolectric.bindRealServices", "true")
        for (pair in "mp4=video/mp4 mkv=video/x-matroska mp3=audio/mpeg png=image/png gif=image/gif".split(" ")) {
            val (ext, mime) = pair.split("=")
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(ext, mime)
        }
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("HomeWiFi")
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        val wifi = app.getSystemService(WifiManager::class.java)
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(info)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED
            )
        )
        CastManager.controller.apply {
            setPlayState(null)
            storePlayMode(CastService.PlayMode.REPEAT_ONCE)
            setAutoPlay(true)
            setCurrentTitle("")
            setMediaBeans(ArrayList())
        }
        CastManager.ended = false
        MessageCodes.getVideoMap().clear()
        MessageCodes.getMusicMap().clear()
    }

    fun started(): Intent? = shadowOf(app).nextStartedActivity

    /** The play change that CastListener broadcasts when the TV plays. */
    fun playChange(title: String) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ACTION_PLAY_CHANNGE").putExtra("index", 0).putExtra("title", title))
        idle()
    }

    /** The connect screen binds the service; a TV opens the receiver and reports IDLE. */
    fun connect(): Tv {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup()
        waitFor("the cast service") { CastManager.controller.getCastService()?.application === app }
        val tv = Tv(CastManager.controller.getCastService()!!.signalPort, search)
        tv.send(0)
        waitFor("connected") { shadowOf(app).peekNextStartedActivity()?.component?.className == SearchResultActivity::class.java.name }
        return tv
    }

    /**
     * Shared storage at root holding these files (newest last), storage permission granted, and
     * the media store that scans them, registered as the start registers it.
     */
    fun media(root: File, vararg files: String) {
        files.forEachIndexed { i, name ->
            val file = File(root, name)
            file.parentFile!!.mkdirs()
            if (name.endsWith(".png")) ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file)
            else if (!file.exists()) file.writeBytes(ByteArray(64) { it.toByte() })
            file.setLastModified(1_700_000_000_000L + i * 1000L)
        }
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ProviderInfo().apply {
            authority = MediaStore.AUTHORITY
            Robolectric.buildContentProvider(MediaStoreProvider::class.java).create(this)
        }
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
    }

    /** Taps what shows this text: its nearest ancestor that takes clicks (a list row). */
    fun tap(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        var view = found.first()
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }
}

/** The TV's browser: the receiver page's WebSocket, as a java.net.http client. */
class Tv(port: Int, private val search: ActivityController<SearchActivity>) : WebSocket.Listener {
    private val got = LinkedBlockingQueue<JSONObject>()
    private val text = StringBuilder()
    private val ws: WebSocket = HttpClient.newHttpClient().newWebSocketBuilder()
        .buildAsync(URI("ws://127.0.0.1:$port/"), this).get(5, TimeUnit.SECONDS)

    override fun onText(ws: WebSocket, data: CharSequence, last: Boolean): CompletionStage<*>? {
        text.append(data)
        if (last) got.add(JSONObject(text.toString())).also { text.setLength(0) }
        ws.request(1)
        return null
    }

    fun send(command: Int, extra: String = "") {
        ws.sendText("""{"command":$command$extra}""", true).get(5, TimeUnit.SECONDS)
    }

    /** The next signal the phone sends with this command, skipping position polls and others. */
    fun next(command: Int): JSONObject {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            val json = got.poll(10, TimeUnit.MILLISECONDS)
            Kit.idle()
            if (json != null && json.getInt("command") == command) return json
        }
        throw AssertionError("the TV got no command $command")
    }

    /** The TV goes away and the connect screen closes, which unbinds (and stops) the service. */
    fun close() {
        ws.abort()
        search.pause().stop().destroy()
        Kit.idle()
    }
}
