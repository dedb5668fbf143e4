/*
 * Relays CastService playback callbacks into CastManager's shared state and the app's UI. Play
 * state and duration are stored through CastManager.controller. Position and duration are posted
 * as Messages to CastManager.progressHandler. An IDLE state marks the session ended and opens
 * SearchResultActivity. A PLAYING state broadcasts the current media index and title locally.
 * Position updates pass only while the stored state is PLAYING, so onPlayStateChanged must have
 * recorded PLAYING first. Volume and media-transition callbacks do nothing, and errors are only
 * logged.
 */
package com.dalnolin.webcastkit.cast

import android.content.Intent
import android.os.Message
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalnolin.webcastkit.message.MessageCodes
import com.dalnolin.webcastkit.webcast.CastService.OnCastListener
import com.dalnolin.webcastkit.webcast.CastService.PlayState
import com.elnodor.browser.activity.search.SearchResultActivity

class CastListener : OnCastListener {

    override fun onPlayStateChanged(state: PlayState?) {
        Log.e("aabb", "当前播放状态：$state")
        CastManager.controller.apply {
            setPlayState(state)
            if (state == PlayState.IDLE) {
                // ended is set before the activity starts, so isEnded() already reads true there.
                CastManager.ended = true
                getActivity()?.startActivity(Intent(getActivity(), SearchResultActivity::class.java))
            } else if (state == PlayState.PLAYING) {
                //发送播放状态变更消息
                val intent = Intent("ACTION_PLAY_CHANNGE")
                intent.putExtra("index", getCastService()?.curMediaIndex)
                // curMediaIndex must be non-null and below mediaBeans.size, otherwise `!!` or the
                // list index throws.
                intent.putExtra("title", CastManager.mediaBeans[getCastService()?.curMediaIndex!!].fileName)
                intent.putExtra("isResume", true)
                // This needs an activity set earlier by bind() or setActivity(), otherwise `!!`
                // throws.
                LocalBroadcastManager.getInstance(getActivity()!!).sendBroadcast(intent)
            }
        }
    }

    override fun onPositionChanged(position: Long) {
        CastManager.controller.apply {
            if (PlayState.PLAYING == this.getPlayState()) {
                val msg = Message()
                // Receivers tell progress apart from duration by `what`, and `obj` carries the
                // Long value.
                msg.what = MessageCodes.progressCode()
                msg.obj = position
                CastManager.progressHandler?.sendMessage(msg)
            }
        }
    }

    override fun onVolumeChanged(volume: Float) {
    }

    override fun onError(code: Int) {
        Log.e("aabb", "$code error")
    }

    override fun onMediaTransition(index: Int) {
    }

    override fun onDurationChanged(duration: Long) {
        Log.e("aabb", "onDurationChanged:$duration")
        CastManager.controller.apply {
            setDuration(duration)
            val msg = Message()
            msg.what = MessageCodes.durationCode()
            msg.obj = duration
            CastManager.progressHandler?.sendMessage(msg)
        }
    }

}
