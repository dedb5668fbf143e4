/*
 * Shows a list of music entries and also hands that same list to the cast controller for playback.
 * updateList stores the list for display, then on a background thread turns it into parsed URIs
 * and name-only MediaBean entries for CastManager.controller. Finish notices reach an optional
 * Handler through HandlerCallback. A tap on a row checks the controller's state: it is ignored
 * unless auto play is on, opens RemoteActivity when playback has ended, and opens SearchActivity
 * otherwise.
 */
package com.elnodor.browser.activity.music

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.message.MessageCodes
import com.elnodor.browser.activity.remote.RemoteActivity
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.bean.MediaBean
import com.elnodor.browser.bean.MusicBean
import com.elnodor.browser.databinding.ItemMusicBinding
import kotlin.concurrent.thread

class MusicListAdapter(private var activity: Activity) :RecyclerView.Adapter<MusicListAdapter.MusicViewHolder>() {
    /**
     * Nullable, so getItemCount guards against null, while onBindViewHolder assumes the list is
     * set.
     */
    private var musicList: ArrayList<MusicBean>? = arrayListOf()

    inner class MusicViewHolder(val binding: ItemMusicBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateList(musicList:ArrayList<MusicBean>, handler: Handler?){
        // The caller's list object is kept as is, not copied, and nothing here refreshes the view,
        // so callers must call notifyDataSetChanged afterwards.
        this.musicList = musicList
        // Hand the playlist to the cast controller off the main thread
        thread(start = true) {
            playList(musicList, HandlerCallback(handler))
        }
    }
    /**
     * The URI list and the bean list can differ in length: an entry with an empty filePath adds no
     * URI but still adds a MediaBean. For example, entries a (with a path) and b (without one)
     * yield two beans and one URI.
     */
    fun playList(files: ArrayList<MusicBean>, callBack: CastManager.PlaybackController.PlaybackCallback) {
        val uriSource: ArrayList<Uri> = ArrayList()
        val mediaBeans: ArrayList<MediaBean> = ArrayList()
        for (item in files) {
            if (!TextUtils.isEmpty(item.filePath)) {
                uriSource.add(Uri.parse(item.filePath))
            }
            mediaBeans.add(MediaBean().apply {
                fileName = item.name
            })
        }
        val controller = CastManager.controller
        controller.playSources(uriSource, callBack)
        controller.setMediaBeans(mediaBeans)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemMusicBinding.inflate(inflater, parent, false)
        return MusicViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0 rows.
        return if (musicList != null && musicList!!.size > 0) musicList!!.size else 0
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val binding = holder.binding
        binding.music = musicList!![position]
        binding.constraintLayout.setOnClickListener {
            val controller = CastManager.controller
            // With auto play off the tap does nothing at all.
            if (!controller.isAutoPlay()) return@setOnClickListener
            if (controller.isEnded()) {
                val intent = Intent(activity, RemoteActivity::class.java)
                // position is the value captured when the row was bound, and it is also used to
                // look up the title below.
                intent.putExtra("index", position)
                intent.putExtra("type", "音频")
                intent.putExtra("title", musicList!![position].name)
                // The result returns to the hosting activity under request code 200.
                activity.startActivityForResult(intent, 200)
            } else {
                activity.startActivity(
                    Intent(
                        activity,
                        SearchActivity::class.java
                    )
                )
            }
        }
        // Applies the new music binding at once, so a recycled row does not briefly show its
        // previous entry.
        binding.executePendingBindings()
    }

    /**
     * Turns onFinished into an empty Handler message coded MessageCodes.getDismissWhat(); with a
     * null handler the finish is dropped.
     */
    private class HandlerCallback(handler: Handler?) : CastManager.PlaybackController.PlaybackCallback {
        private val handler: Handler?
        override fun onFinished() {
            if (handler != null) {
                handler.sendEmptyMessage(MessageCodes.getDismissWhat())
            }
        }

        init {
            this.handler = handler
        }
    }
}
