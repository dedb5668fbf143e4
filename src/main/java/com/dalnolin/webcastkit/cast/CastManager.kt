/*
 * Holds one process-wide cast session: the bound CastService, play state, duration, media list,
 * play mode and auto-play flag. All of it is reached through the single PlaybackController. bind()
 * starts the service binding. onServiceConnected then stores the service, posts its host and port
 * to connectHandler, and installs a CastListener that writes state back through the controller.
 * Most commands delegate to castService through safe calls, so they do nothing until the
 * connection has arrived. release() unbinds again. The nested controller reads and writes this
 * object's private fields directly, so every caller shares the same state.
 */
package com.dalnolin.webcastkit.cast

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.widget.Toast
import com.dalnolin.webcastkit.message.MessageCodes
import com.dalnolin.webcastkit.webcast.CastService
import com.dalnolin.webcastkit.webcast.CastService.PlayMode
import com.dalnolin.webcastkit.webcast.CastService.PlayState
import com.elnodor.browser.bean.MediaBean
import kotlin.math.roundToInt
import kotlin.random.Random

object CastManager {

    private var connected = false
    /**
     * Set to true by CastListener when playback goes IDLE. It is cleared on disconnect and in
     * release().
     */
    internal var ended = false
    /**
     * Holds bindService's return value, so release() unbinds only after a successful bind.
     */
    private var bound = false
    private var activity: Activity? = null
    private var castService: CastService? = null
    private var playState: PlayState? = null
    private var duration: Long = 0

    @JvmField
    val controller = PlaybackController()

    /**
     * bind() replaces this handler, and the handler in place when onServiceConnected runs receives
     * the connect message.
     */
    private var connectHandler = Handler()
    /**
     * CastListener posts progress and duration messages here. Swap it with setProgressHandler.
     */
    var progressHandler = Handler()
    /**
     * This list is indexed by the service's curMediaIndex, both for titles and for
     * getCurrentMedia().
     */
    internal var mediaBeans = ArrayList<MediaBean>()
    private var currentTitle = ""
    private var playMode = PlayMode.REPEAT_ONCE
    private var autoPlay = true
    var playOrder = Random

    val serviceConnection = object : ServiceConnection {
        @SuppressLint("SetTextI18n")
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast assumes the binder is a CastService.CastBinder. Any other IBinder throws
            // ClassCastException.
            val binder = service as CastService.CastBinder
            controller.apply {
                castService = binder.service
                //connect
                val msg = Message()
                msg.what = MessageCodes.getMessageWhat()
                // The message object is a string joined as ip + ":" + signalPort. A null service
                // turns both parts into "null".
                msg.obj = castService?.ip + ":" + castService?.signalPort
                connectHandler.sendMessage(msg)
                castService?.setCastListener(CastListener())
            }
            connected = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            connected = false
            ended = false
        }
    }

    class PlaybackController {

        interface PlaybackCallback {
            fun onFinished()
        }

        private fun showUnsupportedToast() {
            Toast.makeText(activity, "不支持此资源列表", Toast.LENGTH_LONG).show()
        }

        fun getPlayState() = playState

        fun getActivity() = activity

        fun getCastService() = castService

        /**
         * The service and its index must be non-null. An index past the end returns null, for
         * example index 3 with 3 beans.
         */
        fun getCurrentMedia() = if (castService!!.curMediaIndex!! < mediaBeans.size) {
            mediaBeans[castService!!.curMediaIndex!!]
        } else null

        fun getConnection() = serviceConnection

        fun getPlayMode() = playMode

        fun getPlayOrder() = playOrder

        fun getDuration() = duration

        fun getCurrentTitle() = currentTitle

        /**
         * Volume is a 0..1 fraction shown as a rounded percent, e.g. 0.357f gives "36".
         */
        fun getVolumeText() = "${((castService?.curMediaVolume!! * 100).roundToInt())}"

        fun isEnded() = ended

        fun isAutoPlay() = autoPlay

        fun setPlayState(state: PlayState?) {
            playState = state
        }

        fun setDuration(duration: Long) {
            CastManager.duration = duration
        }

        fun setCurrentTitle(title: String) {
            CastManager.currentTitle = title
        }

        fun setAutoPlay(enabled: Boolean) {
            autoPlay = enabled
        }

        fun setMediaBeans(beans: ArrayList<MediaBean>) {
            mediaBeans = beans
        }

        /**
         * If playing, this stops the current item, then blocks the calling thread for 500 ms
         * before clearing old sources. onFinished is called on both paths. auto-play is set true
         * on success, or false with a toast on failure.
         */
        fun playSources(videoList: ArrayList<Uri>, callback: PlaybackCallback?) {
            if (getPlayState() == PlayState.PLAYING && castService != null) {
                castService!!.stop(castService?.curMediaIndex!!)
            }
            Thread.sleep(500)
            if (castService?.mediaList != null && castService?.mediaList!!.size > 0) {
                castService?.clearMediaSource()
            }
            try {
                castService?.addMediaSource(videoList)
                setAutoPlay(true)
                callback?.onFinished()
            } catch (e: Exception) {
                setAutoPlay(false)
                activity?.runOnUiThread { showUnsupportedToast() }
                callback?.onFinished()
                e.printStackTrace()
            }
        }

        fun setPlayMode(mode: PlayMode) {
            // storePlayMode only stores the mode locally; this also pushes it to the service.
            storePlayMode(mode)
            // playMode was just set to mode by storePlayMode, so the service receives the same
            // value.
            castService?.setPlayMode(playMode)
        }

        fun setProgressHandler(handler: Handler) {
            progressHandler = handler
        }

        fun seek(percent: Int) {
            castService?.seek(percent.toLong())
        }

        fun stopCurrent() {
            if (getPlayState() == PlayState.PLAYING && castService != null) {
                castService!!.stop(castService?.curMediaIndex!!)
            }
        }

        fun stopAt(position: Int) {
            if (getPlayState() == PlayState.PLAYING && castService != null) {
                castService!!.stop(position)
            }
        }

        /**
         * This unbinds through the application context, the same one bind() used. ended is reset
         * whether or not a binding existed.
         */
        fun release(activity: Activity) {
            if (bound) {
                activity.application.unbindService(getConnection())
                bound = false
            }
            ended = false
        }

        fun volumeDown() {
            castService?.apply {
                // The volume steps down by 0.1 and is clamped at 0. For example, 0.05 gives -0.05,
                // which becomes 0.0.
                volume((curMediaVolume!! - 0.1f).coerceAtLeast(0.0f))
            }
        }

        fun volumeUp() {
            castService?.apply {
                // The volume steps up by 0.1 and is capped at 1. For example, 0.95 gives 1.05,
                // which becomes 1.0.
                volume((curMediaVolume!! + 0.1f).coerceAtMost(1.0f))
            }
        }

        fun pause() {
            castService?.pause()
        }

        fun play() {
            castService?.play()
        }

        fun fastForward() {
            castService?.forward(15000L)
        }

        fun playNext() {
            castService?.apply {
                val next = this.curMediaIndex!! + 1
                val lastIndex = this.mediaList!!.size - 1
                // The index is clamped to the last item. With 3 items at index 2, next is 3, which
                // becomes 2 and reloads the last item.
                load(next.coerceAtMost(lastIndex))
            }
        }

        fun playPrevious() {
            castService?.apply {
                val previous = curMediaIndex!! - 1
                // The index is clamped at 0. At index 0, previous is -1, which becomes 0 and
                // reloads the first item.
                load(previous.coerceAtLeast(0))
            }
        }

        fun rewind() {
            castService?.rewind(15000L)
        }

        fun playRandom() {
            val size = castService?.mediaList?.size
            // nextInt(size) returns any index from 0 to size - 1; a null size throws.
            val index = getPlayOrder().nextInt(size!!)
            castService?.load(index)
        }

        fun bind(activity: Activity, handler: Handler) {
            val intent = Intent(activity, CastService::class.java)
            // activity and connectHandler are assigned right after binding. onServiceConnected
            // arrives asynchronously on the main thread, so a bind made on the main thread
            // finishes these assignments first.
            bound = activity.application.bindService(intent, getConnection(), Context.BIND_AUTO_CREATE)
            setActivity(activity)
            connectHandler = handler
        }

        fun rotation(degrees: Int) {
            castService?.rotation(degrees)
        }

        fun storePlayMode(mode: PlayMode) {
            playMode = mode
        }

        fun setActivity(activity: Activity?) {
            CastManager.activity = activity
        }

    }
}
