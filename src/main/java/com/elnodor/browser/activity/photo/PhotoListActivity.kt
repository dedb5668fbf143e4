/*
 * Shows one photo album in a four-column grid and, in onCreate, hands the whole album to the cast
 * controller through PhotoListAdapter. The adapter starts playback on a background thread, and the
 * callback messages this screen's handler when playback finishes. A bottom media bar mirrors
 * CastManager's play state, lets the user pause or resume, and reopens PhotoRemoteActivity for the
 * current item. The index and title come from PhotoRemoteActivity results and from local
 * ACTION_PLAY_CHANNGE broadcasts, while the media type comes only from those results.
 */
package com.elnodor.browser.activity.photo

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.GridLayoutManager

import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.webcast.CastService
import com.bumptech.glide.Glide
import com.elnodor.browser.R
import com.elnodor.browser.activity.remote.PhotoRemoteActivity
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.bean.PhotoAlbumBean
import com.elnodor.browser.bean.PhotoBean
import com.elnodor.browser.databinding.ActivityPhotoListBinding

class PhotoListActivity : BaseActivity() {

    lateinit var activityPhotoListBinding: ActivityPhotoListBinding
    private var adapter: PhotoListAdapter? = null
    private var album: PhotoAlbumBean = PhotoAlbumBean()
    private var photoList = arrayListOf<PhotoBean>()
    /**
     * Position of the item being cast; -1 means unknown, which keeps the media bar from opening
     * PhotoRemoteActivity.
     */
    var index = -1
    /**
     * Set only in onActivityResult, so until a RESULT_OK result arrives the media bar click
     * launches nothing.
     */
    private var mediaType = ""
    var mediaTitle = ""
    var localBroadcastManager: LocalBroadcastManager? = null
    var receiver: BroadcastReceiver? = null
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityPhotoListBinding = DataBindingUtil.setContentView(this,R.layout.activity_photo_list)
        media_bottom_layout = findViewById(R.id.media_bottom_layout)
        txt_title = findViewById(R.id.txt_title)
        img_head = findViewById(R.id.img_head)
        img_play = findViewById(R.id.img_play)
        adapter = PhotoListAdapter(this)
        // The screen requires an "imagelist" PhotoAlbumBean extra, or the non-null cast throws;
        // the next line likewise needs imageList to be an ArrayList.
        album = intent?.getSerializableExtra("imagelist") as PhotoAlbumBean
        photoList = album.imageList as ArrayList<PhotoBean>
        adapter = PhotoListAdapter(this)
        activityPhotoListBinding.photoList.layoutManager = GridLayoutManager(this,4)
        activityPhotoListBinding.photoList.adapter = adapter
        showDialog()
        // Starts casting the whole album off the main thread; when playback finishes, the callback
        // posts a dismiss message to the handler from getHandler().
        adapter?.showAlbum(album, photoList, getHandler())
        adapter?.notifyDataSetChanged()
        activityPhotoListBinding.leftIcon.setOnClickListener {
            finish()
        }
        activityPhotoListBinding.rightIcon.setOnClickListener {
            EventTracker.onEvent(this, "media_connect_click")
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }
        registerPlayReceiver()

    }

    private  fun registerPlayReceiver(){
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_PLAY_CHANNGE")
        receiver = object  : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                when(intent?.action){
                    "ACTION_PLAY_CHANNGE" ->{
                        // Broadcasts must carry a title extra or the !! below throws; a missing
                        // index falls back to -1.
                        index = intent!!.getIntExtra("index",-1)
                        mediaTitle = intent.getStringExtra("title")!!
                        // Skips the refresh once the activity is destroyed, so the bar's views are
                        // not touched.
                        if (!this@PhotoListActivity.isDestroyed){
                            refreshMediaBar()
                        }
                    }
                }
            }

        }
        localBroadcastManager?.registerReceiver(receiver!!,intentFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; a RESULT_OK reply must carry index, type and title extras
        // or the !! checks throw.
        if (resultCode == RESULT_OK){
            index = data?.getIntExtra("index",-1)!!
            mediaType = data.getStringExtra("type")!!
            mediaTitle = data.getStringExtra("title")!!
        }
    }

    override fun onResume() {
        super.onResume()
        // Play state may change while another screen is on top, so the bar and the connect icon
        // are rebuilt on every resume.
        refreshMediaBar()
        if (CastManager.controller.isEnded()) {
            activityPhotoListBinding.rightIcon.setImageResource(R.mipmap.ic_head_connect_off)
        } else {
            activityPhotoListBinding.rightIcon.setImageResource(R.mipmap.ic_head_connect)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in onCreate, so a destroyed screen stops getting play-change broadcasts.
        receiver?.let { localBroadcastManager?.unregisterReceiver(it) }
    }
    lateinit var media_bottom_layout: ConstraintLayout
    lateinit var txt_title: TextView
    lateinit var img_head: ImageView
    lateinit var img_play: ImageView
    private fun refreshMediaBar() {
        val controller = CastManager.controller
        // The bar is visible only while the controller reports PLAYING; any other state hides it.
        if (controller.getPlayState() == CastService.PlayState.PLAYING) {
            media_bottom_layout.visibility = View.VISIBLE
            val mediaBean = controller.getCurrentMedia()
            if (mediaBean != null) {
                txt_title.text = mediaBean.fileName
                if (!TextUtils.isEmpty(mediaBean.icon)) {
                    Glide.with(this).load(mediaBean.icon).into(img_head)
                }
            }
            if (controller.getPlayState() == CastService.PlayState.PLAYING) {
                img_play.setImageResource(R.mipmap.ic_bottom_pause)
            } else {
                img_play.setImageResource(R.mipmap.ic_bottom_play)
            }
            // Toggles playback and swaps the icon at once from the state read at click time,
            // without waiting for the controller to report back.
            img_play.setOnClickListener { view ->
                if (CastManager.controller.getPlayState() === CastService.PlayState.PLAYING) {
                    CastManager.controller.pause()
                    img_play.setImageResource(R.mipmap.ic_bottom_play)
                    EventTracker.onEvent(this, "cast_status_play_click")
                } else {
                    CastManager.controller.play()
                    img_play.setImageResource(R.mipmap.ic_bottom_pause)
                    EventTracker.onEvent(this, "cast_status_pulse_click")
                }
            }
        } else {
            media_bottom_layout.visibility = View.GONE
        }
        // Set whatever the play state. Example: after a result with index 2, a title and a type, a
        // click reopens PhotoRemoteActivity at index 2 with isResume true; with index -1 only the
        // click event is logged.
        media_bottom_layout.setOnClickListener { view: View? ->
            if (index >= 0 && !TextUtils.isEmpty(mediaTitle) && !TextUtils.isEmpty(mediaType)) {
                val intent = Intent(this@PhotoListActivity, PhotoRemoteActivity::class.java)
                intent.putExtra("index", index)
                intent.putExtra("title", mediaTitle)
                intent.putExtra("type", mediaType)
                intent.putExtra("photoList", photoList)
                intent.putExtra("isResume", true)
                startActivity(intent)
            }
            EventTracker.onEvent(this, "cast_status_click")
        }
    }

}
