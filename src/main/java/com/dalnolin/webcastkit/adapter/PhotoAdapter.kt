/*
 * Holds a list of image paths and a selected index. getView builds a square thumbnail for each
 * position, loads its path with Glide and colours the background of the selected one. setData
 * replaces both values without notifying anyone, so the caller rebuilds the views afterwards, as
 * ThumbnailScrollView.bindAdapter does.
 */
package com.dalnolin.webcastkit.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

/**
 * Thumbnails for the photo strip. The selected one is framed; tapping one selects it and tells
 * the listener its position.
 */
class PhotoAdapter(private val context: Context) : BaseAdapter() {

    private var paths: List<String> = emptyList()
    /**
     * -1 matches no position, so no thumbnail is framed until one is chosen.
     */
    private var selected = -1
    private var listener: ((Int) -> Unit)? = null

    fun setData(paths: List<String>, selected: Int) {
        this.paths = paths
        this.selected = selected
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun getCount() = paths.size

    override fun getItem(position: Int) = paths[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val density = context.resources.displayMetrics.density
        // An old view is reused only when it is an ImageView; any other view, or null, gets a new
        // one.
        val image = (convertView as? ImageView) ?: ImageView(context)
        // 64 dp in pixels: at density 2.0 each thumbnail is 128 by 128 px.
        val size = (64 * density).toInt()
        image.layoutParams = LinearLayout.LayoutParams(size, size)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // The 3 dp padding leaves a border around the cropped image where the background colour
        // shows, and that border is the frame.
        val frame = (3 * density).toInt()
        image.setPadding(frame, frame, frame, frame)
        image.setBackgroundColor(if (position == selected) Color.parseColor("#4A86F6") else Color.TRANSPARENT)
        Glide.with(context).load(paths[position]).into(image)
        // The click only updates selected; views already built keep their old background until
        // getView runs again.
        image.setOnClickListener {
            selected = position
            listener?.invoke(position)
        }
        return image
    }
}
