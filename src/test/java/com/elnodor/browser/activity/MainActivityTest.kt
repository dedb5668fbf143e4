/*
 * Drives MainActivity's drawer, storage panel, connect icon and back handling under Robolectric.
 * launch builds the screen and idles. page taps a drawer row by its title through Kit.tap. shown
 * reads the fragment class in the content container, panel reads the storage panel's visibility,
 * and icon reads the resource the connect icon was created from. The first test covers the
 * permission grant, the icon opening SearchActivity, each drawer page and its subtitle, and back
 * from settings. The second covers the panel on settings, the icon after CastManager.ended, a
 * recreation, and back from the photo page finishing the screen.
 */
package com.elnodor.browser.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import com.dalnolin.webcastkit.cast.CastManager
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.app
import com.elnodor.browser.Kit.idle
import com.elnodor.browser.Kit.started
import com.elnodor.browser.R
import com.elnodor.browser.activity.music.MusicFragment
import com.elnodor.browser.activity.photo.PhotoFragment
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.activity.setting.SettingFragment
import com.elnodor.browser.activity.video.VideoFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val phone = Kit.Phone()

    /**
     * The idle after setup runs work the screen posted during its launch.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }.get()

    /** Taps the drawer entry with this title, as the user does. */
    private fun MainActivity.page(title: String) = Kit.tap(activityMainBinding.navigationView, title)

    /**
     * The !! fails the test at once if the container holds no fragment.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fl_fragment)!!.javaClass

    private fun MainActivity.panel() = activityMainBinding.contentLayout.visibility

    /**
     * createdFromResId gives the drawable's resource id, so the result compares directly with the
     * R.mipmap ids.
     */
    private fun icon(main: MainActivity) = shadowOf(main.activityMainBinding.iconImage.drawable).createdFromResId

    @Test
    fun drawerPagesStoragePanelConnectIconAndBackFromSettings() {
        val main = launch()
        assertEquals(VideoFragment::class.java, main.shown())
        assertEquals(View.VISIBLE, main.panel())
        // The panel's button asks for both storage permissions together, in this order.
        main.activityMainBinding.actionButton.performClick()
        val storage = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        assertArrayEquals(storage, shadowOf(main).lastRequestedPermission.requestedPermissions)
        // started() pops the permission screen's intent, so the later started() call sees the
        // SearchActivity intent instead.
        started() // the system's permission screen
        shadowOf(app).grantPermissions(*storage)
        // The permission result comes in by hand with request code 11 and both permissions
        // granted, and only then does the panel hide.
        main.onRequestPermissionsResult(11, storage, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertEquals(View.GONE, main.panel())

        // After Kit.Phone's reset CastManager.ended is false, and the icon is the connect icon.
        assertEquals(R.mipmap.ic_connect, icon(main))
        main.activityMainBinding.iconImage.performClick()
        assertEquals(SearchActivity::class.java.name, started()!!.component!!.className)

        // Each drawer title is paired with the fragment it must show, and the subtitle must repeat
        // that title.
        for ((title, page) in listOf("照片" to PhotoFragment::class.java, "音频" to MusicFragment::class.java,
                "设置" to SettingFragment::class.java)) {
            main.page(title)
            assertEquals(page, main.shown())
            assertEquals(title, main.activityMainBinding.subtitleText.text.toString())
        }
        // Back from settings returns to the video page instead of closing the screen.
        main.onBackPressed()
        idle()
        assertFalse(main.isFinishing)
        assertEquals(VideoFragment::class.java, main.shown())
        assertEquals("视频", main.activityMainBinding.subtitleText.text.toString())
    }

    @Test
    fun settingsHidesThePanelBackFromAnyOtherPageClosesAndTheIconFollowsTheConnection() {
        // The controller is kept so the test can pause, resume and recreate this same screen.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.page("设置")
        assertEquals("settings has no media to ask for", View.GONE, main.panel())
        main.onBackPressed()
        idle()
        assertEquals("back on the video page, still without storage", View.VISIBLE, main.panel())

        CastManager.ended = true // as CastListener sets it when the TV reports IDLE
        // Pause and resume make the screen read CastManager.ended again when it resumes, and the
        // icon switches to icon_about.
        controller.pause().resume()
        assertEquals(R.mipmap.icon_about, icon(main))

        main.page("照片")
        // recreated, as on a rotation: the video page takes the restored page's place, not a place over it
        val again = controller.recreate().get()
        idle()
        // Exactly one fragment is left after recreation: the video page, with no restored page
        // under it.
        assertEquals(listOf(VideoFragment::class.java), again.supportFragmentManager.fragments.map { it.javaClass })
        again.page("照片")
        again.onBackPressed()
        // Back from the photo page closes the screen, unlike back from settings.
        assertTrue(again.isFinishing)
    }
}
