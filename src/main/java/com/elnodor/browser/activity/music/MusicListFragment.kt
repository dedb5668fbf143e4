/*
 * Shows the music entries of one folder, whose key comes from the "musicFolder" argument and is
 * looked up in MessageCodes.getMusicMap(). onCreate builds and fills the adapter before any view
 * exists, and onCreateView then attaches it to the RecyclerView. Because updateList gets a null
 * handler, the end of playback is not reported back here.
 */
package com.elnodor.browser.activity.music

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnolin.webcastkit.message.MessageCodes
import com.elnodor.browser.R

class MusicListFragment : Fragment() {
    private var adapter: MusicListAdapter? = null
    private var recyclerView: RecyclerView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_list, null)
        recyclerView = view.findViewById(R.id.recyclerView)
        // initList runs in onCreate before the view exists, so attach the adapter here
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initList()
    }

    fun initList() {
        val musicFolder = arguments?.getString("musicFolder")
        adapter = MusicListAdapter(requireActivity())
        // On the first call from onCreate, recyclerView is still null, so these two lines only
        // take effect if initList runs again after the view exists.
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter
        // A missing or empty folder key, or a key absent from the map, leaves the adapter with
        // zero rows.
        if (!TextUtils.isEmpty(musicFolder)){
            val musicList = MessageCodes.getMusicMap()[musicFolder]
            musicList?.let { adapter?.updateList(it, null) }
        }
        adapter?.notifyDataSetChanged()
    }
}
