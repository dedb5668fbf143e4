/*
 * Shows one album's videos and a bottom bar for the current cast session. onCreate reads the
 * "albumName" extra, looks up that album's videos in MessageCodes.getVideoMap() and gives them to
 * VideoListAdapter, which starts casting them in the background. Play details (index, title, type)
 * reach this screen two ways: a local "ACTION_PLAY_CHANNGE" broadcast, and onActivityResult from
 * RemoteActivity. updateMediaBar runs on resume and on each broadcast. It shows or hides the bar
 * from CastManager.controller's play state, and tapping the bar reopens RemoteActivity with the
 * saved details.
 */
package com.elnodor.browser.activity.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.message.MessageCodes
import com.dalnolin.webcastkit.webcast.CastService
import com.bumptech.glide.Glide
import com.elnodor.browser.R
import com.elnodor.browser.activity.remote.RemoteActivity
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.databinding.ActivityVideoListBinding

class VideoListActivity : BaseActivity() {
    lateinit var activityVideoListBinding: ActivityVideoListBinding
    lateinit var media_bottom_layout: ConstraintLayout
    lateinit var txt_title: TextView
    lateinit var img_head: ImageView
    lateinit var img_play: ImageView
    private var adapter: VideoListAdapter? = null
    /**
     * -1 means no item is known yet. onBottomBarClick needs a value of 0 or more.
     */
    var playIndex = -1
    /**
     * Only onActivityResult sets this, and the broadcast never does. Tapping the bar therefore
     * needs an earlier result from RemoteActivity.
     */
    private var playType = ""
    var playTitle = ""
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var receiver: BroadcastReceiver? = null

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSearchClick(view: View) {
        EventTracker.onEvent(this, "media_connect_click")
        startActivity(Intent(this, SearchActivity::class.java))
    }

    /**
     * Chooses the action from the live play state. The icon then shows the opposite action: the
     * play icon after a pause, the pause icon after play.
     */
    private fun onPlayClick(view: View) {
        val controller = CastManager.controller
        if (controller.getPlayState() == CastService.PlayState.PLAYING) {
            controller.pause()
            img_play.setImageResource(R.drawable.cast_play_btn)
            EventTracker.onEvent(this, "cast_status_play_click")
        } else {
            controller.play()
            img_play.setImageResource(R.drawable.cast_pause_btn)
            EventTracker.onEvent(this, "cast_status_pulse_click")
        }
    }

    private fun onBottomBarClick(view: View) {
        // All three values are needed. For example, a broadcast with index 2 and title "a" leaves
        // playType "" unless a result already set it, so nothing is launched. The event below is
        // logged either way.
        if (playIndex >= 0 && !TextUtils.isEmpty(playTitle) && !TextUtils.isEmpty(playType)) {
            val intent = Intent(this, RemoteActivity::class.java).apply {
                putExtra("index", playIndex)
                putExtra("title", playTitle)
                putExtra("type", playType)
                putExtra("isResume", true)
            }
            startActivity(intent)
        }
        EventTracker.onEvent(this, "cast_status_click")
    }

    private fun registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter().apply {
            // The action string must match the sender's exactly, or no broadcast arrives here.
            addAction("ACTION_PLAY_CHANNGE")
        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "ACTION_PLAY_CHANNGE" -> {
                        playIndex = intent.getIntExtra("index", -1)
                        // The broadcast must carry a "title" extra, because `!!` throws when it is
                        // absent.
                        playTitle = intent.getStringExtra("title")!!
                        // A broadcast can still arrive while the activity is being torn down, so
                        // views are only touched if it is not destroyed.
                        if (!isDestroyed) {
                            updateMediaBar()
                        }
                    }
                }
            }
        }
        // LocalBroadcastManager only delivers broadcasts sent within this app's process.
        localBroadcastManager?.registerReceiver(receiver!!, filter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result is read. Such a result must carry data
        // with "type" and "title" extras, or the `!!` calls throw. VideoListAdapter starts
        // RemoteActivity with request code 200.
        if (resultCode == RESULT_OK) {
            playIndex = data!!.getIntExtra("index", -1)
            playType = data.getStringExtra("type")!!
            playTitle = data.getStringExtra("title")!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityVideoListBinding = DataBindingUtil.setContentView(this, R.layout.activity_video_list)
        media_bottom_layout = findViewById(R.id.media_bottom_layout)
        txt_title = findViewById(R.id.txt_title)
        img_head = findViewById(R.id.img_head)
        img_play = findViewById(R.id.img_play)
        val albumName = intent?.getStringExtra("albumName")
        adapter = VideoListAdapter(this)
        activityVideoListBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        activityVideoListBinding.recyclerView.adapter = adapter
        if (!TextUtils.isEmpty(albumName)) {
            // Videos are keyed by album name. An unknown name returns null, so no dialog is shown
            // and the list stays empty.
            val videos = MessageCodes.getVideoMap()[albumName]
            if (videos != null) {
                // The dialog is shown before setVideos, which starts casting on a background
                // thread. When casting finishes, a message is posted to getHandler().
                showDialog()
                adapter?.setVideos(videos, getHandler())
            }
        }
        // Runs even when no videos were set, leaving the list empty.
        adapter?.notifyDataSetChanged()
        activityVideoListBinding.imageLeft.setOnClickListener { view -> onBackClick(view) }
        activityVideoListBinding.imageRight.setOnClickListener { view -> onSearchClick(view) }
        registerReceiver()
    }

    override fun onResume() {
        super.onResume()
        updateMediaBar()
        // isEnded() true selects the connected icon. VideoListAdapter.onItemClick uses the same
        // check to decide between RemoteActivity and SearchActivity.
        if (CastManager.controller.isEnded()) {
            activityVideoListBinding.imageRight.setImageResource(R.drawable.toolbar_icon_connected)
        } else {
            activityVideoListBinding.imageRight.setImageResource(R.drawable.toolbar_icon_disconnected)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in onCreate, so a destroyed screen stops getting play-change broadcasts.
        receiver?.let { localBroadcastManager?.unregisterReceiver(it) }
    }

    private fun updateMediaBar() {
        val controller = CastManager.controller
        if (controller.getPlayState() == CastService.PlayState.PLAYING) {
            media_bottom_layout.visibility = View.VISIBLE
            val mediaBean = controller.getCurrentMedia()
            if (mediaBean != null) {
                txt_title.text = mediaBean.fileName
                if (!TextUtils.isEmpty(mediaBean.icon)) {
                    Glide.with(this)
                        .load(mediaBean.icon)
                        .into(img_head)
                }
            }
            if (controller.getPlayState() == CastService.PlayState.PLAYING) {
                img_play.setImageResource(R.drawable.cast_pause_btn)
            }
            // The play-button listener is set again on every refresh while playing.
            img_play.setOnClickListener { view -> onPlayClick(view) }
        } else {
            media_bottom_layout.visibility = View.GONE
        }
        // Set on every call, including when the bar is hidden.
        media_bottom_layout.setOnClickListener { view -> onBottomBarClick(view) }
    }
}
