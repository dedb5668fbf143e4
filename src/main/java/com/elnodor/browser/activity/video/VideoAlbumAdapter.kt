/*
 * Shows video albums as a RecyclerView list, binding each row to a VideoAlbumBean and loading its
 * topPhotoPath into the row image with Glide. The owner passes the list through setAlbums and must
 * then notify the adapter itself, since setAlbums only swaps the reference. Until a list is set,
 * the item count is 0. Tapping a row starts VideoListActivity for that album.
 */
package com.elnodor.browser.activity.video

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elnodor.browser.bean.VideoAlbumBean
import com.elnodor.browser.databinding.ItemVideoAlbumBinding

class VideoAlbumAdapter(private var activity: Activity) :
    RecyclerView.Adapter<VideoAlbumAdapter.VideoViewHolder>() {
    /**
     * Null until setAlbums runs, and getItemCount reports 0 for null, so no rows bind before data
     * arrives.
     */
    private var albums: ArrayList<VideoAlbumBean>? = null

    private fun openAlbum(index: Int, view: View) {
        val intent = Intent(activity, VideoListActivity::class.java).apply {
            // The "albumName" key and the folderName value must match what
            // VideoListActivity.onCreate reads to look up the album's videos.
            putExtra("albumName", albums!![index].folderName)
        }
        activity.startActivity(intent)
    }

    inner class VideoViewHolder(val binding: ItemVideoAlbumBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        if (albums != null && albums!!.size > 0) {
            holder.binding.album = albums!![position]
            Glide.with(activity).load(albums!![position].topPhotoPath)
                .into(holder.binding.imageView)
            holder.binding.linearLayout.setOnClickListener {
                openAlbum(position, it)
            }
        }
        /**
         * Runs even when the guard above skips binding, so pending binding changes are applied to
         * the row before it is shown.
         */
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            ItemVideoAlbumBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    fun setAlbums(list: List<VideoAlbumBean>) {
        // Keeps the caller's list object, since the cast does not copy it. It sends no change
        // notice, so the caller must notify afterwards.
        albums = list as ArrayList<VideoAlbumBean>?
    }

    override fun getItemCount(): Int {
        return albums?.size ?: 0
    }
}
