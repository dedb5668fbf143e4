/*
 * Shows one row per photo album, using the album's first image as a Glide thumbnail. Tapping a row
 * opens PhotoListActivity with that album bean under the extra "imagelist". Albums arrive through
 * setAlbumList, and the caller must call notifyDataSetChanged afterwards.
 */
package com.elnodor.browser.activity.photo

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elnodor.browser.bean.PhotoAlbumBean
import com.elnodor.browser.databinding.ItemPhotoAlbumBinding

class PhotoAlbumAdapter(private var activity: Activity) : RecyclerView.Adapter<PhotoAlbumAdapter.PhotoViewHolder>() {

    /**
     * Stays null until setAlbumList is called, and until then getItemCount reports 0.
     */
    private var albumList: ArrayList<PhotoAlbumBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemPhotoAlbumBinding.inflate(inflater, parent, false)
        return PhotoViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return albumList?.size ?: 0
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val binding = holder.binding
        albumList?.let {list->
            binding.album = list[position]
            val requestManager = Glide.with(activity)
            // The thumbnail is the first entry of the album's imageList, loaded into the row's
            // imageView with a request tied to the activity.
            requestManager.load(list[position].imageList[0].imagePath).into(holder.binding.imageView)
            holder.binding.linearLayout.setOnClickListener {
                activity.startActivity(
                    Intent(
                        activity,
                        PhotoListActivity::class.java
                    ).apply {
                        // position is captured at bind time, but albumList is read when the tap
                        // happens, so it uses whatever list is current by then.
                        putExtra("imagelist", albumList!![position]) })
            }
        }
        binding.executePendingBindings()
    }

    inner class PhotoViewHolder(val binding: ItemPhotoAlbumBinding) : RecyclerView.ViewHolder(binding.root)

    fun setAlbumList(list: List<PhotoAlbumBean>) {
        /**
         * The list must be an ArrayList at runtime, otherwise this cast throws ClassCastException.
         * It is stored without copying.
         */
        albumList = list as ArrayList<PhotoAlbumBean>
    }
}
