/*
 * Shows the tracks of one music folder and a bottom bar for the media now casting. The folder name
 * arrives as the musicFolder extra and is looked up in MessageCodes.getMusicMap(), whose list goes
 * to MusicListAdapter. The local broadcast ACTION_PLAY_CHANNGE and results from started activities
 * fill playIndex, mediaTitle and mediaType, which the bottom bar needs before it can open
 * RemoteActivity. onResume refreshes the bottom bar and the connect icon from
 * CastManager.controller.
 */
package com.elnodor.browser.activity.music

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
import com.dalnolin.webcastkit.message.MessageCodes
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.webcast.CastService
import com.bumptech.glide.Glide
import com.elnodor.browser.R
import com.elnodor.browser.activity.remote.RemoteActivity
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.databinding.ActivityMusicListBinding

class MusicListActivity : BaseActivity() {

    lateinit var binding: ActivityMusicListBinding
    var musicListAdapter: MusicListAdapter? = null
    lateinit var mediaBottomLayout: ConstraintLayout
    lateinit var txtTitle: TextView
    lateinit var imgHead: ImageView
    lateinit var imgPlay: ImageView
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var playChangeReceiver: BroadcastReceiver? = null
    /**
     * -1 means no track is known; onBottomBarClick needs a value of at least 0.
     */
    var playIndex: Int = -1
    /**
     * Set only by onActivityResult; the play-change broadcast does not carry it.
     */
    var mediaType = ""
    var mediaTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_music_list)
        mediaBottomLayout = findViewById(R.id.media_bottom_layout)
        txtTitle = findViewById(R.id.txt_title)
        imgHead = findViewById(R.id.img_head)
        imgPlay = findViewById(R.id.img_play)

        val musicFolder = intent?.getStringExtra("musicFolder")
        musicListAdapter = MusicListAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = musicListAdapter
        // A missing or empty folder name, or one absent from the map, leaves the list empty and
        // shows no dialog.
        if (!TextUtils.isEmpty(musicFolder)) {
            var mediaBeans = MessageCodes.getMusicMap()[musicFolder]
            if (mediaBeans != null) {
                showDialog()
                musicListAdapter?.updateList(mediaBeans, getHandler())
            }
        }
        // Runs whether or not a list was loaded.
        musicListAdapter?.notifyDataSetChanged()
        binding.rightIcon.setOnClickListener { view ->
            onConnectClick(view)
        }
        binding.leftIcon.setOnClickListener { view ->
            onBackClick(view)
        }
        registerPlayReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Re-read here because playback and the cast session can change while this screen is not
        // in front.
        updateBottomBar()
        if (CastManager.controller.isEnded()) {
            binding.rightIcon.setImageResource(R.mipmap.icon_about)
        } else {
            binding.rightIcon.setImageResource(R.mipmap.ic_connect)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in onCreate, so a destroyed screen stops getting play-change broadcasts.
        playChangeReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
    }

    private fun onBackClick(view: View?) {
        finish();
    }

    /**
     * The bar is visible only while the controller reports PLAYING. Title and cover come from the
     * current media, and the cover loads through Glide only when an icon string exists. The bar's
     * click listener is set in both states, but a hidden bar cannot be tapped.
     */
    fun updateBottomBar() {

        val controller = CastManager.controller
        if (controller.getPlayState() == CastService.PlayState.PLAYING) {
            mediaBottomLayout.visibility = View.VISIBLE
            val currentMedia = controller.getCurrentMedia()
            if (currentMedia != null) {
                txtTitle.text = currentMedia.fileName
                if (!TextUtils.isEmpty(currentMedia.icon)) {
                    Glide.with(this).load(currentMedia.icon).into(imgHead)
                }
            }
            if (controller.getPlayState() == CastService.PlayState.PLAYING) {
                imgPlay.setImageResource(R.mipmap.pause)
            }
            imgPlay.setOnClickListener { view -> onPlayClick(view) }
        } else {
            mediaBottomLayout.visibility = View.GONE
        }
        mediaBottomLayout.setOnClickListener { view -> onBottomBarClick(view) }
    }

    /**
     * Toggles playback from the controller's current state and sets the matching icon: PLAYING
     * pauses and shows play; any other state plays and shows pause.
     */
    private fun onPlayClick(view: View?) {
        val controller = CastManager.controller
        if (controller.getPlayState() == CastService.PlayState.PLAYING) {
            controller.pause()
            imgPlay.setImageResource(R.mipmap.play)
            EventTracker.onEvent(this, "cast_status_play_click")
        } else {
            controller.play()
            imgPlay.setImageResource(R.mipmap.pause)
            EventTracker.onEvent(this, "cast_status_pulse_click")
        }

    }

    private fun onBottomBarClick(view: View?) {
        // Opens RemoteActivity with isResume=true only once index, title and type are all known;
        // the click is logged either way.
        if (playIndex >= 0 && !TextUtils.isEmpty(mediaTitle) && !TextUtils.isEmpty(mediaType)) {
            val intent = Intent(this, RemoteActivity::class.java)
            intent.putExtra("index", playIndex)
            intent.putExtra("title",mediaTitle)
            intent.putExtra("type",mediaType)
            intent.putExtra("isResume", true)
            startActivity(intent)
        }
        EventTracker.onEvent(this, "cast_status_click")
    }

    private fun onConnectClick(view: View?) {
        EventTracker.onEvent(this, "media_connect_click")
        startActivity(Intent(this, SearchActivity::class.java))
    }

    /**
     * Called once from onCreate and undone in onDestroy.
     */
    fun registerPlayReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_PLAY_CHANNGE")
        playChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.getAction()) {
                    "ACTION_PLAY_CHANNGE" -> {
                        // A missing index becomes -1; the title extra must be present, since it is
                        // read with !!.
                        playIndex = intent.getIntExtra("index", -1)
                        mediaTitle = intent.getStringExtra("title")!!
                        // The receiver stays registered until onDestroy, so this check skips view
                        // updates that arrive once the activity is already destroyed.
                        if (!isDestroyed) {
                            updateBottomBar()
                        }
                    }
                }
            }
        }
        localBroadcastManager?.registerReceiver(playChangeReceiver!!, intentFilter)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK replaces the state; data and its type and title extras must then be
            // present, as they are read with !!.
            playIndex = data!!.getIntExtra("index", -1)
            mediaType = data.getStringExtra("type")!!
            mediaTitle = data.getStringExtra("title")!!
        }
    }
}
