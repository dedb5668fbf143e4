/*
 * Lists an album's videos with Glide thumbnails and sends them to CastManager.controller for
 * playback. setVideos stores the list and, on a new thread, castVideos turns it into URIs and
 * MediaBeans for the controller. A callback then posts a message to the caller's Handler. Tapping
 * an item opens RemoteActivity for a result (code 200) when the controller reports ended and
 * auto-play, or SearchActivity when it does not report ended.
 */
package com.elnodor.browser.activity.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.message.MessageCodes
import com.bumptech.glide.Glide
import com.elnodor.browser.activity.remote.RemoteActivity
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.bean.MediaBean
import com.elnodor.browser.bean.VideoBean
import com.elnodor.browser.databinding.ItemVideoBinding
import kotlin.concurrent.thread

class VideoListAdapter(var activity: Activity) :
    RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {
    var videos: ArrayList<VideoBean> = ArrayList()

    private fun onItemClick(index: Int, view: View) {
        val controller: CastManager.PlaybackController = CastManager.controller
        // When isEnded() is true but isAutoPlay() is false, a tap does nothing.
        if (controller.isEnded()) {
            if (controller.isAutoPlay()) {
                val intent = Intent(activity, RemoteActivity::class.java).apply {
                    putExtra("index", index)
                    putExtra("type", "视频")
                    putExtra("title", videos[index].fileName)
                }
                activity.startActivityForResult(intent, 200)
            }
        } else {
            activity.startActivity(Intent(activity, SearchActivity::class.java))
        }
    }

    fun castVideos(
        list: ArrayList<VideoBean>,
        callBack: CastManager.PlaybackController.PlaybackCallback
    ) {
        val videoSource: ArrayList<Uri> = ArrayList()
        val mediaBeans: ArrayList<MediaBean> = ArrayList()
        for (video in list) {
            // Videos with an empty path get no URI but still get a MediaBean. For example, three
            // videos with the middle path empty give 2 URIs and 3 beans.
            if (!TextUtils.isEmpty(video.originalFilePath)) {
                videoSource.add(Uri.parse(video.originalFilePath))
            }
            val mediaBean = MediaBean()
            mediaBean.fileName = video.fileName
            // The file path doubles as the icon, and updateMediaBar loads it into img_head with
            // Glide.
            mediaBean.icon = video.originalFilePath
            mediaBeans.add(mediaBean)
        }
        CastManager.controller.apply {
            // Sources are handed over before the media beans. The callback's onFinished is what
            // ends the caller's wait.
            playSources(videoSource, callBack)
            setMediaBeans(mediaBeans)
        }
    }

    inner class VideoViewHolder(val binding: ItemVideoBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.binding.video = videos[position]
        Glide.with(activity).load(videos[position].originalFilePath).into(holder.binding.imageView)
        holder.binding.linearLayout.setOnClickListener { view -> onItemClick(position, view) }
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            ItemVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    fun setVideos(list: ArrayList<VideoBean>, handler: Handler) {
        // Stores the caller's list as-is with no change notice. VideoListActivity calls
        // notifyDataSetChanged afterwards.
        this.videos = list
        thread(true) {
            castVideos(list, object : CastManager.PlaybackController.PlaybackCallback {
                override fun onFinished() {
                    // Runs on the casting thread but only posts a message, so the Handler's own
                    // looper does the handling.
                    handler.sendEmptyMessage(MessageCodes.getDismissWhat())
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return videos.size
    }
}
