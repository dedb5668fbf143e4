/*
 * Remote control screen for cast media. It starts or resumes playback at the index from the
 * intent, then mirrors the receiver's state. The cast controller pushes progress, play state and
 * duration to progressHandler, which updates the seek bar, the time labels and the play icon.
 * Button handlers send commands to the controller and log each press through reportButtonClick.
 * applyPlayMode is the one place that writes the play mode to the controller, to the icon and to
 * stored preferences under "play_mode". A one-second loop keeps the shown media name in step with
 * the controller.
 */
package com.elnodor.browser.activity.remote

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.message.MessageCodes
import com.dalnolin.webcastkit.util.SpUtils
import com.dalnolin.webcastkit.util.formatString
import com.dalnolin.webcastkit.webcast.CastService
import com.dalnolin.webcastkit.webcast.CastService.PlayMode
import com.elnodor.browser.R
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.databinding.ActivityRemoteControlBinding

class RemoteActivity : BaseActivity() {
    /**
     * Position of the media to cast. With -1, onCreate skips all controller setup, but the buttons
     * still send commands.
     */
    var index: Int = -1
    lateinit var activityRemoteControlBinding: ActivityRemoteControlBinding
    private var title = ""
    private var type = ""
    /**
     * Comes from the "isResume" extra. true resumes with play(index) and reads the duration right
     * away; false only asks the service to load the item and waits for a duration message.
     */
    private var resumeRequested = false
    /**
     * Stored play-mode numbers: 0 runs REPEAT_ONCE, 1 runs REPEAT_ALL and 2 runs SHUFFLE.
     */
    private val repeatOnceMode = 0
    private val repeatAllMode = 1
    private val shuffleMode = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRemoteControlBinding = DataBindingUtil.setContentView(this, R.layout.activity_remote_control)
        index = intent.getIntExtra("index", -1)
        title = intent.getStringExtra("title")!!
        type = intent.getStringExtra("type")!!
        resumeRequested = intent.getBooleanExtra("isResume", false)
        if (index != -1) {
            try {
                val controller = CastManager.controller
                // The handler is registered first, so updates sent after the play or load call
                // below have a receiver.
                controller.setProgressHandler(progressHandler)
                if (resumeRequested) {
                    controller.getCastService()?.play(index)
                    // On resume the controller already knows the duration, so the seek bar range
                    // and total time are filled now instead of waiting for a duration message.
                    activityRemoteControlBinding.seekProgress.max = controller.getDuration().toInt()
                    activityRemoteControlBinding.textDuration.text = controller.getDuration().toInt().formatString
                } else {
                    controller.getCastService()?.load(index)
                }
                val params = HashMap<String, String>()
                params["type"] = type
                EventTracker.onEventObject(this, "cast_succeed", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        activityRemoteControlBinding.textTitle.text = title
        // Starts the one-second name refresh, which replaces the intent title set just above with
        // the current media's file name.
        updateTitle()
        // Reapplies the saved mode to the controller, using REPEAT_ONCE when nothing is stored.
        restorePlayMode()
        bindClickListeners()
        updateVolumeText()
        // 记录事件
        EventTracker.onEvent(this, "cast_show")
    }

    // Receives play state, progress and duration updates from the cast controller
    @SuppressLint("HandlerLeak")
    private val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Progress messages also carry play state. A non-null Long in obj means playing and
            // gives the position, shown with the pause icon. A null obj shows the play icon.
            if (msg.what == MessageCodes.progressCode()) {
                if (msg.obj != null) {
                    activityRemoteControlBinding.imagePlay.setImageResource(R.drawable.cast_play_pause)
                    // The Long is narrowed to Int for the seek bar. Duration messages are narrowed
                    // the same way, so progress and max use the same units.
                    val progress = (msg.obj as Long).toInt()
                    activityRemoteControlBinding.seekProgress.progress = progress
                    activityRemoteControlBinding.textCurrentTime.text = progress.formatString
                } else {
                    activityRemoteControlBinding.imagePlay.setImageResource(R.drawable.selector_press_play)
                }
            } else if (msg.what == MessageCodes.durationCode()) {
                // A duration message without a value leaves the current range unchanged.
                if (msg.obj != null) {
                    val duration = (msg.obj as Long).toInt()
                    activityRemoteControlBinding.seekProgress.max = duration
                    activityRemoteControlBinding.textDuration.text = duration.formatString
                }
            }
        }
    }

    private fun reportSeekBar(action: String) {
        reportButtonClick(action)
    }

    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("index", index)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        finishWithResult()
    }

    private fun bindClickListeners() {
        activityRemoteControlBinding.imageBack.setOnClickListener { v: View? -> finishWithResult() }
        activityRemoteControlBinding.imagePlayMode.setOnClickListener { v: View? -> onPlayModeClicked() }
        activityRemoteControlBinding.imagePlay.setOnClickListener { v: View? -> onPlayPauseClicked() }

        // Closes without setResult, so unlike back the caller gets no index, title or type.
        activityRemoteControlBinding.imageClose.setOnClickListener { v: View? -> finish() }
        activityRemoteControlBinding.imageStop.setOnClickListener { v: View? -> onStopClicked() }
        activityRemoteControlBinding.imagePrevious.setOnClickListener { v: View? -> onPreviousTrackClicked() }
        activityRemoteControlBinding.imageNext.setOnClickListener { v: View? -> onNextTrackClicked() }
        activityRemoteControlBinding.imageForward.setOnClickListener { v: View? -> onNextFifteenClicked() }
        activityRemoteControlBinding.imageRewind.setOnClickListener { v: View? -> onPreviousFifteenClicked() }
        activityRemoteControlBinding.imageVolumeUp.setOnClickListener { v: View? -> onVolumeUpClicked() }
        activityRemoteControlBinding.imageVolumeDown.setOnClickListener { v: View? -> onVolumeDownClicked() }
        activityRemoteControlBinding.seekProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Seeks only when the drag ends, so each gesture sends one seek command instead of one
            // per progress change.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                reportSeekBar("seekbar")
                CastManager.controller.seek(seekBar!!.progress)
            }
        })
    }

    private fun onPreviousFifteenClicked() {
        reportButtonClick("previous_15")
        CastManager.controller.rewind()
    }

    private fun onVolumeUpClicked() {
        reportButtonClick("volume_up")
        CastManager.controller.volumeUp()
        updateVolumeText()
    }

    private fun onVolumeDownClicked() {
        reportButtonClick("volume_down")
        CastManager.controller.volumeDown()
        updateVolumeText()
    }

    private fun onPlayModeClicked() {
        reportButtonClick("mode")
        // Cycles from the controller's current mode: REPEAT_ONCE to REPEAT_ALL to SHUFFLE and back
        // to REPEAT_ONCE. Any other mode changes nothing.
        when (CastManager.controller.getPlayMode()) {
            PlayMode.REPEAT_ONCE -> applyPlayMode(repeatAllMode)
            PlayMode.REPEAT_ALL -> applyPlayMode(shuffleMode)
            PlayMode.SHUFFLE -> applyPlayMode(repeatOnceMode)
            else -> {}
        }
    }

    private fun onPlayPauseClicked() {
        reportButtonClick("play")
        val controller = CastManager.controller
        // Any state other than PLAYING counts as paused, so play is sent. The pause icon appears
        // at once, while after pause the play icon waits 500 ms.
        if (controller.getPlayState() != CastService.PlayState.PLAYING) {
            controller.play()
            activityRemoteControlBinding.imagePlay.setImageResource(R.drawable.cast_play_pause)
        } else {
            controller.pause()
            getHandler().postDelayed({ this.showPlayIcon() }, 500)
        }
    }

    private fun showPlayIcon() {
        activityRemoteControlBinding.imagePlay.setImageResource(R.drawable.selector_press_play)
    }

    private fun onStopClicked() {
        reportButtonClick("stop")
        // Stops the receiver at this screen's index, then closes at once without a result.
        CastManager.controller.stopAt(index)
        finish()
    }

    private fun onPreviousTrackClicked() {
        reportButtonClick("previous")
        val controller = CastManager.controller
        // In SHUFFLE both previous and next pick a random item, so direction matters only in the
        // other modes.
        if (controller.getPlayMode() == PlayMode.SHUFFLE) {
            controller.playRandom()
        } else {
            controller.playPrevious()
        }
        // The name is read right after the switch, and the one-second loop keeps refreshing it
        // afterwards.
        val bean = controller.getCurrentMedia()
        activityRemoteControlBinding.textTitle.text = bean?.fileName
    }

    private fun onNextTrackClicked() {
        reportButtonClick("next")
        val controller = CastManager.controller
        if (controller.getPlayMode() == PlayMode.SHUFFLE) {
            controller.playRandom()
        } else {
            controller.playNext()
        }
        val bean = controller.getCurrentMedia()
        activityRemoteControlBinding.textTitle.text = bean?.fileName
    }

    private fun onNextFifteenClicked() {
        reportButtonClick("next_15")
        CastManager.controller.fastForward()
    }

    // Refreshes the shown media name every second
    private fun updateTitle() {
        val bean = CastManager.controller.getCurrentMedia()
        activityRemoteControlBinding.textTitle.text = bean?.fileName
        // Each run posts the next one through refreshTitleLater, so the loop repeats every second
        // for as long as the handler runs posted tasks.
        getHandler().postDelayed({ this.refreshTitleLater() }, 1000)
    }

    private fun refreshTitleLater() {
        updateTitle()
    }

    private fun restorePlayMode() {
        // A stored value outside 0 to 2 matches no branch in applyPlayMode, so the controller's
        // mode and the icon stay as they were.
        applyPlayMode(SpUtils.getInt("play_mode", repeatOnceMode))
    }

    private fun updateVolumeText() {
        // Called once at start and after each volume change. The label text comes from the
        // controller unchanged.
        activityRemoteControlBinding.textVolume.text = CastManager.controller.getVolumeText()
    }

    private fun reportButtonClick(action: String) {
        val params = HashMap<String, String>()
        // Each event carries one parameter, the action name, under a fixed key.
        params["\u6309\u5efa"] = action
        EventTracker.onEventObject(this, "cast_button_click", params)
    }

    /**
     * Sets the controller mode, the icon and the stored value together, so restorePlayMode shows
     * the last choice on the next launch.
     */
    private fun applyPlayMode(mode: Int) {
        when (mode) {
            repeatAllMode -> {
                CastManager.controller.setPlayMode(PlayMode.REPEAT_ALL)
                activityRemoteControlBinding.imagePlayMode.setImageResource(R.drawable.repeat_all)
                SpUtils.putInt("play_mode", repeatAllMode)
            }

            shuffleMode -> {
                CastManager.controller.setPlayMode(PlayMode.SHUFFLE)
                activityRemoteControlBinding.imagePlayMode.setImageResource(R.drawable.shuffle)
                SpUtils.putInt("play_mode", shuffleMode)
            }

            repeatOnceMode -> {
                CastManager.controller.setPlayMode(PlayMode.REPEAT_ONCE)
                activityRemoteControlBinding.imagePlayMode.setImageResource(R.drawable.repeat_once)
                SpUtils.putInt("play_mode", repeatOnceMode)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
