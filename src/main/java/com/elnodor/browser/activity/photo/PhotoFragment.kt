/*
 * Lists the device's photo albums through a MediaModel shared with the host activity. initData
 * obtains the model. initView dereferences it with !!, so initData must have run first. When
 * permissions are granted, initView shows a dialog and loads photos on a background thread. The
 * LiveData observer then dismisses the dialog and passes non-empty results to the adapter.
 */
package com.elnodor.browser.activity.photo

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnodor.browser.base.BaseDataBindingFragment
import com.elnodor.browser.databinding.FragmentPhotoBinding
import com.elnodor.browser.viewmodel.MediaModel
import kotlin.concurrent.thread

class PhotoFragment : BaseDataBindingFragment<FragmentPhotoBinding>() {
    private var adapter:PhotoAlbumAdapter? = null
    private var mediaModel:MediaModel? = null
    override fun initView() {
        if (isAdded) {
            // Without permissions no load starts and no dialog is shown, so the list stays empty.
            if (mediaModel!!.hasPermissions(requireActivity())) {
                showDialog()
                // Albums are loaded off the main thread and delivered through the LiveData below
                thread(start = true) {
                    mediaModel?.loadPhotos(requireActivity())
                }
            }
        }
        adapter = PhotoAlbumAdapter(requireActivity())
        getBinding().recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        getBinding().recyclerView.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        getBinding().recyclerView.adapter = adapter
        // The observer is bound to this fragment's lifecycle. A null or empty result still
        // dismisses the dialog but keeps any previous albums on screen.
        mediaModel?.getPhotoAlbumsLiveData()?.observe(this, Observer {
            dismissDialog()
            if (it !=null && !it.isEmpty()){
                adapter?.setAlbumList(it)
                adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun initData() {
        mediaModel = getActivityViewModel(MediaModel::class.java)
    }

    override fun createBinding(): FragmentPhotoBinding {
        return FragmentPhotoBinding.inflate(layoutInflater)
    }

    /**
     * Left empty, so this fragment does nothing of its own on back press.
     */
    override fun handleBackPressed() {

    }
}
