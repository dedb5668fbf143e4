/*
 * Shows a screen after a successful connection, logs that it was shown and wires three buttons.
 * Disconnect stops the current item, logs, releases the controller and finishes. Close only
 * finishes. The local button opens MainActivity without finishing, so this screen stays underneath
 * it in the back stack.
 */
package com.elnodor.browser.activity.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.elnodor.browser.activity.MainActivity
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.databinding.ActivitySearchResultBinding
import com.elnodor.browser.R

class SearchResultActivity : BaseActivity() {

    lateinit var activitySearchResultBinding: ActivitySearchResultBinding

    /**
     * stopCurrent is called before release, while the controller is still held for this activity.
     */
    private fun onDisconnectClick(view: View) {
        CastManager.controller.stopCurrent()
        EventTracker.onEvent(this, "connect_succeed_disconnect_click")
        CastManager.controller.release(this)
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onLocalClick(view: View) {
        EventTracker.onEvent(this, "connect_succeed_local_click")
        // This Intent has no "isSplash" extra, unlike the one sent from SearchActivity.
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySearchResultBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_search_result)
        EventTracker.onEvent(this, "connect_succeed_show")
        activitySearchResultBinding.disconnect.setOnClickListener { onDisconnectClick(it) }
        activitySearchResultBinding.close.setOnClickListener { onCloseClick(it) }
        activitySearchResultBinding.localPlay.setOnClickListener {
            onLocalClick(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
