/*
 * Shows one row per music folder name and opens MusicListActivity for the tapped name, passing it
 * as the musicFolder extra. The list stays empty until setItems is called, and the caller must
 * then notify the adapter itself.
 */
package com.elnodor.browser.activity.music

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elnodor.browser.databinding.ItemMusicFolderBinding

/**
 * Each item is a folder key. Clicking it opens MusicListActivity, which looks the key up in
 * MessageCodes.getMusicMap().
 */
class MusicFolderAdapter(private val activity: FragmentActivity) :
    RecyclerView.Adapter<MusicFolderAdapter.FolderViewHolder?>() {
    /**
     * Null until setItems runs; getItemCount treats null as zero, and the other members assume it
     * is set once rows exist.
     */
    var items: ArrayList<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val binding = ItemMusicFolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FolderViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    fun setItems(items: List<String>) {
        // A cast, not a copy, so the adapter shares the caller's list.
        this.items = items as ArrayList<String>?
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        holder.binding.nameText.text = items!![position]
        // The listener keeps the position as it was at bind time.
        holder.binding.linearLayout.setOnClickListener { view: View -> onItemClick(position, view) }
    }

    private fun onItemClick(position: Int, view: View) {
        val intent = Intent(activity, MusicListActivity::class.java)
        intent.putExtra("musicFolder", items!![position])
        activity.startActivity(intent)
    }

    inner class FolderViewHolder(val binding: ItemMusicFolderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
