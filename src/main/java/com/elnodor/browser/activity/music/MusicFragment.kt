/*
 * Lists music folders. initView starts a background load through the MediaModel from
 * getActivityViewModel when permission is held. An observer on the folder LiveData hands each
 * result to MusicFolderAdapter and closes the loading dialog. initData must run before initView,
 * because initView dereferences mediaModel.
 */
package com.elnodor.browser.activity.music

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnodor.browser.base.BaseDataBindingFragment
import com.elnodor.browser.databinding.FragmentMusicBinding
import com.elnodor.browser.viewmodel.MediaModel
import kotlin.concurrent.thread

class MusicFragment : BaseDataBindingFragment<FragmentMusicBinding>() {

    var musicFolderAdapter: MusicFolderAdapter? = null
    var mediaModel: MediaModel? = null
    override fun createBinding(): FragmentMusicBinding {
        return FragmentMusicBinding.inflate(layoutInflater)
    }

    override fun initData() {
        mediaModel = getActivityViewModel(MediaModel::class.java)

    }

    override fun initView() {
        if (isAdded) {
            // Without permission no load starts and no dialog appears, so the list stays empty.
            if (mediaModel!!.hasPermissions(requireActivity())) {
                showDialog()
                // Load the music list off the main thread
                thread(true) {
                mediaModel?.loadMusic(requireActivity())
                }
            }
        }
        musicFolderAdapter = MusicFolderAdapter(requireActivity())
        getBinding().recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        getBinding().recyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        getBinding().recyclerView.adapter = musicFolderAdapter

        // Observed with the fragment as lifecycle owner; it!! requires every posted list to be
        // non-null.
        mediaModel?.getMusicFoldersLiveData()?.observe(this) {
            dismissDialog()
            musicFolderAdapter?.setItems(it!!)
            musicFolderAdapter?.notifyDataSetChanged()
        }

    }

    override fun handleBackPressed() {

    }
}
