/*
 * Shows one photo at a time from a list passed in the launching intent, and tells the cast
 * controller to load the same position on the receiver. Every way of moving (thumbnail click,
 * previous, next and the auto play chain) goes through showPhoto. showPhoto updates the shared
 * index, the local preview and the cast target together. Auto play is a handler chain that reposts
 * itself while the autoPlay flag is set, and onStop clears that flag. Leaving by back or the back
 * image returns the final index, title and type to the caller as a result.
 */
package com.elnodor.browser.activity.remote

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.databinding.DataBindingUtil
import com.dalnolin.webcastkit.adapter.PhotoAdapter
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.bumptech.glide.Glide
import com.elnodor.browser.R
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.bean.PhotoBean
import com.elnodor.browser.databinding.ActivityRemotePhotoBinding

class PhotoRemoteActivity : BaseActivity() {
    var adapter: PhotoAdapter? = null
    /**
     * Position shown on screen and on the receiver. -1 means the intent gave none, and nothing is
     * shown until the user picks or navigates; next then moves to 0.
     */
    var index: Int = -1
    lateinit var activityRemotePhotoBinding: ActivityRemotePhotoBinding
    var photoList: ArrayList<PhotoBean>? = null
    private var title: String = ""
    var type: String = ""
    /**
     * Gate for the auto play chain. A posted tick reschedules only while this is true, so once it
     * is false the pending tick finds it false and the chain ends.
     */
    var autoPlay = false
    private var rotation = 0
    private val autoPlayHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRemotePhotoBinding = DataBindingUtil.setContentView(this, R.layout.activity_remote_photo)
        photoList = intent.getSerializableExtra("photoList") as ArrayList<PhotoBean>?
        index = intent.getIntExtra("index", -1)
        // The title and type extras are required, and a missing one throws here.
        title = intent.getStringExtra("title")!!
        type = intent.getStringExtra("type")!!
        if (index != -1) {
            showPhoto(index)
        }

        activityRemotePhotoBinding.titleText.text = title

        activityRemotePhotoBinding.imageBack.setOnClickListener { finishWithResult() }
        activityRemotePhotoBinding.buttonFourth.setOnClickListener { rotate() }
        activityRemotePhotoBinding.buttonFifth.setOnClickListener {
            stopCast()
        }
        activityRemotePhotoBinding.buttonThird.setOnClickListener { previous() }
        activityRemotePhotoBinding.buttonFirst.setOnClickListener {
            next()
        }
        activityRemotePhotoBinding.buttonSecond.setOnClickListener { autoPlay() }
        adapter = PhotoAdapter(this)

        val list = arrayListOf<String>()
        // The adapter gets only image paths, in photoList order, so adapter positions match
        // indices into photoList.
        photoList!!.forEach {
            list.add(it.imagePath)
        }
        adapter!!.setData(list, index)
        adapter?.setOnItemClickListener { position ->
            showPhoto(position)
            activityRemotePhotoBinding.scrollView.bindAdapter(this,adapter)
        }
        activityRemotePhotoBinding.scrollView.bindAdapter(this,adapter)

        adapter!!.notifyDataSetChanged()

        // 记录事件
        EventTracker.onEvent(this,"cast_show")
    }

    private fun stopCast() {
        // Tells the receiver to stop at the current position, then closes the screen one second
        // later through the base class handler.
        CastManager.controller.stopAt(index)
        getHandler().postDelayed({
            finish()
        }, 1000)
    }

    private fun next() {
        var num: Int = index + 1
        // Clamps at the last photo instead of wrapping: with 4 photos and index 3, next shows
        // photo 3 again.
        if (num > (photoList!!.size - 1)) {
            num = photoList!!.size - 1
        }
        showPhoto(num)
    }

    private fun previous() {
        var num = index - 1
        // Clamps at the first photo, so previous from index 0 shows photo 0 again.
        if (num < 0) {
            num = 0
        }
        showPhoto(num)
    }

    override fun onStop() {
        super.onStop()
        autoPlay = false
    }

    // Turns the cast picture by 90 degrees; after a full turn it starts over
    private fun rotate() {
        rotation += 90
        if (rotation > 360) {
            rotation = 360
        }
        CastManager.controller.rotation(rotation)
        // After 360 has been sent, the counter is set to -90, so the next press sends 0. Presses
        // send 90, 180, 270, 360, 0, 90 and so on.
        if (rotation == 360) {
            rotation = -90;
        }
    }

    private fun autoPlay() {
        if (!autoPlay) {
            autoPlay = true
            activityRemotePhotoBinding.buttonSecond.setBackgroundResource(R.drawable.cast_button_second_pause)
            // A tick left from an earlier run would go on beside the new chain.
            autoPlayHandler.removeCallbacksAndMessages(null)
            autoNext()
        } else {
            autoPlay = false
            activityRemotePhotoBinding.buttonSecond.setBackgroundResource(R.drawable.cast_button_second_play)
        }
    }

    // Shows the next photo (wrapping to the first) and repeats every 5 seconds while auto play is on
    private fun autoNext() {
        val num: Int = index + 1
        // Wraps around: with 3 photos and index 2, the next tick shows photo 0.
        if (num > (photoList!!.size - 1)) {
            showPhoto(0)
        } else {
            showPhoto(num)
        }
        autoPlayHandler.postDelayed({
            if (autoPlay) {
                autoNext()
            }
        }, 5000)
    }

    private fun finishWithResult() {
        val intent = Intent()
        // The caller gets the index last shown.
        intent.putExtra("index", index)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        finishWithResult()
    }

    private fun showPhoto(num: Int) {
        try {
            // index is set before loading, so it stays at num even if a call below throws; such
            // exceptions are caught and ignored.
            index = num
            Glide.with(this).load(photoList!![index].imagePath).into(activityRemotePhotoBinding.imageLogo)
            // The receiver is addressed only by position, not by the image path.
            CastManager.controller.getCastService()?.load(index)
            val params = HashMap<String,String>()
            params["type"] = "图片"
            EventTracker.onEventObject(this,"cast_succeed",params)
        } catch (e: Exception) {
        }
    }
}
