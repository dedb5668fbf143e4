/*
 * Fills the video-album screen with data held by the app-wide MediaModel. initData must run before
 * initView, because initView reads mediaModel and the `!!` in the permission check throws if it is
 * still null. initView sets up the list and observes the model's album LiveData. If permissions
 * are held, it shows a dialog and loads videos on a background thread, and the observer dismisses
 * the dialog and pushes results into VideoAlbumAdapter.
 */
package com.elnodor.browser.activity.video

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnodor.browser.base.BaseDataBindingFragment
import com.elnodor.browser.databinding.FragmentVideoBinding
import com.elnodor.browser.viewmodel.MediaModel
import kotlin.concurrent.thread

class VideoFragment : BaseDataBindingFragment<FragmentVideoBinding>() {
    var mediaModel: MediaModel? = null
    var albumAdapter: VideoAlbumAdapter? = null

    override fun initView() {
        albumAdapter = VideoAlbumAdapter(requireActivity())
        getBinding().recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        getBinding().recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                DividerItemDecoration.VERTICAL
            )
        )
        getBinding().recyclerView.adapter = albumAdapter

        // The observer is tied to the fragment's lifecycle. The dialog is dismissed for every
        // result, but a null or empty result leaves the adapter's current rows as they are.
        mediaModel?.getVideoAlbumsLiveData()?.observe(this) { albums ->
            dismissDialog()
            if (!albums.isNullOrEmpty()) {
                albumAdapter?.setAlbums(albums)
                albumAdapter?.notifyDataSetChanged()
            }
        }
        if (isAdded && mediaModel!!.hasPermissions(requireActivity())) {
            showDialog()
            // thread(true) starts at once, so loadVideos runs off the main thread. Its result
            // comes back through the LiveData observer above, which runs on the main thread.
            thread(true) {
                mediaModel?.loadVideos(requireContext())
            }
        }
    }

    override fun initData() {
        mediaModel = getAppViewModel(MediaModel::class.java)
    }

    override fun createBinding(): FragmentVideoBinding {
        return FragmentVideoBinding.inflate(layoutInflater)
    }

    /**
     * Left empty, so this fragment takes no action on back press.
     */
    override fun handleBackPressed() {
    }
}
