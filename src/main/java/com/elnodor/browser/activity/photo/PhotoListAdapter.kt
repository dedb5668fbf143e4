/*
 * Binds an album's photos to grid cells loaded with Glide and casts the album. showAlbum stores
 * the album and list, then starts a background thread that turns the photos into source URIs and
 * MediaBean entries for CastManager's controller. Tapping a cell opens PhotoRemoteActivity for a
 * result when controller.isEnded() is true, and otherwise opens SearchActivity.
 */
package com.elnodor.browser.activity.photo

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
import com.dalnolin.webcastkit.cast.CastManager.PlaybackController.PlaybackCallback
import com.bumptech.glide.Glide
import com.elnodor.browser.activity.remote.PhotoRemoteActivity
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.bean.MediaBean
import com.elnodor.browser.bean.PhotoAlbumBean
import com.elnodor.browser.bean.PhotoBean
import com.elnodor.browser.databinding.ItemPhotoBinding

import kotlin.concurrent.thread

class PhotoListAdapter(var activity: Activity) :
    RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder>() {

    private var photos: ArrayList<PhotoBean>? = null
    private var album: PhotoAlbumBean? = null

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // photos is non-null here because getItemCount returns 0 until showAlbum sets it, so no
        // cell is bound before then.
        Glide.with(activity).load(photos!![position].imagePath).into(holder.binding.imageView)
        holder.binding.imageView.setOnClickListener { v: View? ->
            if (CastManager.controller.isEnded()) {
                val intent = Intent(activity, PhotoRemoteActivity::class.java)
                intent.putExtra("photoList", photos)
                intent.putExtra("index", position)
                intent.putExtra("title", album?.bucketName)
                intent.putExtra("type", "图片")
                // Request code 200; PhotoListActivity reads the index, type and title back from a
                // RESULT_OK reply in onActivityResult.
                activity.startActivityForResult(intent, 200)
            } else {
                val intent = Intent(activity, SearchActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemPhotoBinding.inflate(inflater, parent, false)
        return PhotoViewHolder(binding)
    }

    fun playPhotos(
        list: ArrayList<PhotoBean>,
        callback: PlaybackCallback,
    ) {
        val imageUrls: ArrayList<Uri> = ArrayList()
        val mediaBeans: ArrayList<MediaBean> = ArrayList()
        // Photos with an empty path are left out of the URIs but still get a MediaBean, so the
        // lists can differ: three photos with one empty path give two URIs and three beans.
        for (bean in list) {
            if (!TextUtils.isEmpty(bean.imagePath)) {
                imageUrls.add(Uri.parse(bean.imagePath))
            }
            val mediaBean = MediaBean()
            mediaBean.fileName = bean.imagePath
            mediaBean.icon = bean.imagePath
            mediaBeans.add(mediaBean)
        }
        CastManager.controller.playSources(imageUrls, callback)
        CastManager.controller.setMediaBeans(mediaBeans)
    }

    fun showAlbum(
        albumBean: PhotoAlbumBean,
        list: ArrayList<PhotoBean>,
        handler: Handler,
    ) {
        // Album and list are stored on the calling thread before the worker starts, so binding can
        // use them while playback is being set up.
        this.album = albumBean
        this.photos = list
        thread(true) {
            playPhotos(list, HandlerCompletionCallback(handler))
        }
    }

    inner class PhotoViewHolder(val binding: ItemPhotoBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    override fun getItemCount(): Int {
        return if (photos != null) photos!!.size else 0
    }
}
