/*
 * Shows a full-screen video ad and closes itself with no exit animation. onCreate shows a loading
 * dialog, picks an ad code id from the app channel and starts loading through TT_FullVideo. The
 * load listener shows the ad only while the activity is resumed; otherwise it drops the ad and
 * finishes. The resumed flag is shared between the lifecycle callbacks and the listener, and App's
 * full-video-showing flag stays set for the activity's lifetime.
 */
package com.elnodor.browser

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.fullvideo.FullVideo_API_TT
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.helper.ChannelUtil
import com.dalnolin.webcastkit.dialog.LoadingDialog
import com.dotools.toutiaolibrary.TT_FullVideo

class FullVideoActivity : AppCompatActivity() {
    private var fullVideo: TT_FullVideo? = null
    private var loadingDialog: LoadingDialog? = null
    private var resumed = false
    /**
     * Zero enter and exit animations make the screen disappear instantly once the ad closes or
     * fails.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Replaces any earlier TT_FullVideo instance. The listener records analytics events, dismisses
     * the loading dialog once the ad appears or fails, and finishes the activity on close, error
     * or an abandoned load.
     */
    fun loadFullVideo(codeId: String) {
        fullVideo = TT_FullVideo()
        fullVideo?.LoadTTFullVideo(this, codeId, 1, object : FullVideo_API_TT.TTFullVideoListener {
            override fun onFullScreenVideoCachedReady() {
                // The ad is presented only while this activity is in the foreground. If the user
                // left before caching finished, the ad is discarded and the activity closes.
                if (resumed) {
                    fullVideo?.show(this@FullVideoActivity)
                } else {
                    fullVideo = null
                    loadingDialog?.dismiss()
                    finish()
                }
            }

            override fun onVideoComplete() {}
            override fun onSkippedVideo() {
                EventTracker.onEvent(applicationContext, "fullscreen_chaping_skip")
            }

            override fun onObShow() {
                loadingDialog?.dismiss()
                EventTracker.onEvent(applicationContext, "fullscreen_chaping_show")
            }

            override fun onObVideoBarClick() {
                EventTracker.onEvent(applicationContext, "fullscreen_chaping_click")
            }

            override fun onObClose() {
                finish()
            }

            override fun onError(code: Int, message: String) {
                loadingDialog?.dismiss()
                EventTracker.onEvent(applicationContext, "fullscreen_chaping_pullfailed")
                Log.e("FullVideoError", "$message--$code")
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this, "视频正在加载中,请稍等...")
        loadingDialog?.show()
        // The channel reported by ChannelUtil selects between two code ids. Every channel that
        // does not match this one gets the second id.
        if (ChannelUtil.getChannel(this) == "huawei") {
            loadFullVideo("949015417")
        } else {
            loadFullVideo("949015388")
        }
        // Set here and cleared in onDestroy, so the flag covers the whole activity lifetime,
        // including exits through errors.
        App.setFullVideoShowing(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        App.setFullVideoShowing(false)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        EventTracker.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        // Read by onFullScreenVideoCachedReady; onPause clears it.
        resumed = true
        EventTracker.onResume(this)
    }
}
