/*
 * Hosts the main screen: a drawer whose menu swaps VideoFragment, PhotoFragment, MusicFragment or
 * SettingFragment into fl_fragment. The subtitle text also records which page is showing. Each
 * page switch commits a fragment transaction, sets subtitleText, checks storage permission through
 * DOPermissions and logs a media_show event. onBackPressed reads subtitleText to choose between
 * going from settings back to the video page and finishing. onResume sets the search icon from the
 * cast controller's ended state, and onRequestPermissionsResult passes permission results on to
 * DOPermissions.
 */
package com.elnodor.browser.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import com.dalnolin.webcastkit.analytics.EventTracker
import com.dalnolin.webcastkit.cast.CastManager
import com.google.android.material.navigation.NavigationView
import com.elnodor.browser.R
import com.elnodor.browser.activity.music.MusicFragment
import com.elnodor.browser.activity.photo.PhotoFragment
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.activity.setting.SettingFragment
import com.elnodor.browser.activity.video.VideoFragment
import com.elnodor.browser.base.BaseActivity
import com.elnodor.browser.databinding.ActivityMainBinding
import com.tools.permissions.library.DOPermissions

class MainActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {

    /**
     * Used only by onCreate; the other page switches build their own local transaction.
     */
    lateinit var fragmentTransaction: FragmentTransaction
    /**
     * Page fragments are cached so that returning to a page reuses the same instance; video and
     * settings are built in onCreate, photo and music on first selection.
     */
    var videoFragment: VideoFragment? = null
    var musicFragment: MusicFragment? = null
    var photoFragment: PhotoFragment? = null
    var settingFragment: SettingFragment? = null
    /**
     * Assigned in onCreate by setContentView, so every method that touches views must run after
     * that.
     */
    lateinit var activityMainBinding: ActivityMainBinding

    fun openDrawer(view: View?) {
        activityMainBinding.drawerLayout.open()
    }

    /**
     * Wired to actionButton, this is the only caller that passes true, so it is the one path that
     * can open the system permission request.
     */
    fun onSettingsClick(view: View?) {
        requestStoragePermission(true)
    }

    fun onSearchClick(view: View?) {
        EventTracker.onEvent(this, "media_connect_click")
        startActivity(Intent(this, SearchActivity::class.java))
    }

    /**
     * Matches the tapped item by its title text against the four page names; a title that matches
     * none still commits an empty transaction and closes the drawer. Returning false leaves the
     * item not shown as selected in the NavigationView.
     */
    fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (item.title == "视频") {
            if (videoFragment == null) {
                videoFragment = VideoFragment()
            }
            fragmentTransaction.replace(R.id.fl_fragment, videoFragment!!)
            activityMainBinding.subtitleText.text = "视频"
            requestStoragePermission(false)
            reportPageShow("视频")
        } else if (item.title == "照片") {
            if (photoFragment == null) {
                photoFragment = PhotoFragment()
            }
            fragmentTransaction.replace(R.id.fl_fragment, photoFragment!!)
            activityMainBinding.subtitleText.text = "照片"
            requestStoragePermission(false)
            reportPageShow("照片")
        } else if (item.title == "音频") {
            if (musicFragment == null) {
                musicFragment = MusicFragment()
            }
            fragmentTransaction.replace(R.id.fl_fragment, musicFragment!!)
            activityMainBinding.subtitleText.text = "音频"
            requestStoragePermission(false)
            reportPageShow("音频")
        } else if (item.title == "设置") {
            // settingFragment is non-null here only because onCreate assigns it; unlike the other
            // pages, this branch hides contentLayout directly instead of checking permission.
            fragmentTransaction.replace(R.id.fl_fragment, settingFragment!!)
            activityMainBinding.subtitleText.text = "设置"
            activityMainBinding.contentLayout.visibility = View.GONE
            reportPageShow("设置")
        }
        fragmentTransaction.commit()
        activityMainBinding.drawerLayout.close()
        return false
    }

    /**
     * Hides the permission prompt area and asks the video page to load, whichever page is showing
     * at the time.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        activityMainBinding.contentLayout.visibility = View.GONE
        videoFragment?.initView()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    /**
     * The subtitle acts as the page state: from settings, back rebuilds the video page the same
     * way the menu does; from any other page it finishes the activity without calling super.
     */
    override fun onBackPressed() {
        if (activityMainBinding.subtitleText.text == "设置") {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (videoFragment == null) {
                videoFragment = VideoFragment()
            }
            fragmentTransaction.replace(R.id.fl_fragment, videoFragment!!)
            activityMainBinding.subtitleText.text = "视频"
            requestStoragePermission(false)
            reportPageShow("视频")
            fragmentTransaction.commit()
        } else {
            finish()
        }
    }

    /**
     * The first page replaces what fl_fragment holds: nothing at first, or the page restored when
     * the activity is recreated. SettingFragment is built here but attached only when chosen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        videoFragment = VideoFragment()
        settingFragment = SettingFragment()
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fl_fragment, videoFragment!!)
        fragmentTransaction.commit()

        // With false, this only sets contentLayout visibility and never calls DOPermissions.requestPermissions.
        requestStoragePermission(false)
        reportPageShow("视频")

        activityMainBinding.logoImage.setOnClickListener(View.OnClickListener { view ->
            openDrawer(view)
        })
        activityMainBinding.actionButton.setOnClickListener(View.OnClickListener { view ->
            onSettingsClick(view)
        })
        activityMainBinding.iconImage.setOnClickListener(View.OnClickListener { view ->
            onSearchClick(view)
        })
        activityMainBinding.navigationView.setNavigationItemSelectedListener(
            NavigationView.OnNavigationItemSelectedListener { item ->
                onNavigationItemSelected(item)
            })
        showSplash()
    }

    /**
     * A new intent with isSplash=true runs showSplash again, as onCreate does on first start.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.getBooleanExtra("isSplash", false)) {
            showSplash()
        }
    }


    /**
     * True between onResume and onPause.
     */
    var resumed = false
    fun showSplash() {
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }
    /**
     * The storage permissions that requestStoragePermission checks and requests as a pair.
     */
    val permissions = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system result on to DOPermissions, the same helper that makes the request in
        // requestStoragePermission.
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Re-read on every resume, since the cast session can end while another screen is on top:
        // icon_about when ended, ic_connect otherwise.
        if (CastManager.controller.isEnded()) {
            activityMainBinding.iconImage.setImageResource(R.mipmap.icon_about)
        } else {
            activityMainBinding.iconImage.setImageResource(R.mipmap.ic_connect)
        }
    }

    /**
     * Below API 23 nothing changes, so contentLayout keeps whatever visibility it already had.
     */
    fun requestStoragePermission(isSetting: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val doPermissions = DOPermissions.getInstance()
            // When hasPermissions returns true, contentLayout is hidden. Otherwise it is shown, and
            // requestPermissions is called with request code 11 only when isSetting is true.
            if (doPermissions.hasPermissions(this, *permissions)) {
                activityMainBinding.contentLayout.visibility = View.GONE
            } else {
                activityMainBinding.contentLayout.visibility = View.VISIBLE
                if (isSetting) {
                    doPermissions.requestPermissions(this, "需要获取存储权限", 11, *permissions)
                }
            }
        }
    }

    /**
     * Only the four page names add a page entry; any other name still sends media_show, with an
     * empty map. For example, the photo page's title yields a map holding page mapped to that same
     * title.
     */
    fun reportPageShow(typeName: String) {
        val param = HashMap<String, String>()
        when (typeName) {
            "音频" -> {
                param.put("page", "音频")
            }
            "视频" -> {
                param.put("page", "视频")
            }
            "照片" -> {
                param.put("page", "照片")
            }
            "设置" -> {
                param.put("page", "设置")
            }
        }
        EventTracker.onEventObject(this, "media_show", param)
    }
}
