/*
 * Follows a video from the media folder to the TV. Two files in one folder give one album on the
 * main screen, and opening its list without a cast connection makes a tap lead to the search
 * screen. After Kit.connect, the list is built again, the service is waited on to hold both
 * videos, and a tap starts the remote screen for that title. Building the remote screen sends the
 * title to the TV connection. A status reply brings up the bottom bar, and once the list is
 * destroyed a later play change no longer reaches it.
 */
package com.elnodor.browser.activity.video

import android.view.View
import com.dalnolin.webcastkit.cast.CastManager
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.idle
import com.elnodor.browser.Kit.started
import com.elnodor.browser.Kit.tap
import com.elnodor.browser.activity.MainActivity
import com.elnodor.browser.activity.remote.RemoteActivity
import com.elnodor.browser.activity.search.SearchActivity
import com.elnodor.browser.activity.search.SearchResultActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoListActivityTest {

    /**
     * JUnit deletes this folder after the test, taking the seeded media files with it.
     */
    @get:Rule
    val storage = TemporaryFolder()

    @get:Rule
    val phone = Kit.Phone()

    @Test
    fun albumOpensItsVideosATapCastsOrAsksToConnectAndTheBarShowsWhatPlays() {
        Kit.media(storage.root, "Movies/trip.mp4", "Movies/party.mp4")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val albums = main.videoFragment!!.getBinding().recyclerView
        // Both files sit in Movies, so exactly one album is expected.
        Kit.waitFor("the albums") { albums.adapter!!.itemCount == 1 }
        idle()
        tap(albums, "Movies")
        val album = started()!!
        assertEquals(VideoListActivity::class.java.name, album.component!!.className)

        // Robolectric records startActivity without creating the activity, so the album intent is
        // built into a VideoListActivity here.
        val offline = Robolectric.buildActivity(VideoListActivity::class.java, album).setup().get()
        Kit.waitFor("the list") { offline.activityVideoListBinding.recyclerView.childCount == 2 }
        tap(offline.activityVideoListBinding.recyclerView, "trip.mp4")
        assertEquals("not connected", SearchActivity::class.java.name, started()!!.component!!.className)

        val tv = Kit.connect()
        assertEquals(SearchResultActivity::class.java.name, started()!!.component!!.className)
        // A second list is built from the same intent after connecting, and every later check uses
        // this instance.
        val screen = Robolectric.buildActivity(VideoListActivity::class.java, album).setup()
        val list = screen.get()
        Kit.waitFor("the album handed to the service") { CastManager.controller.getCastService()!!.mediaList.size == 2 }
        idle()
        // Before anything plays, the bottom bar must be hidden.
        assertEquals(View.GONE, list.media_bottom_layout.visibility)
        tap(list.activityVideoListBinding.recyclerView, "trip.mp4")
        // The tap must use startActivityForResult, because the intent is taken from the activity's
        // started-for-result queue.
        val remote = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(RemoteActivity::class.java.name, remote.component!!.className)
        assertEquals("trip.mp4", remote.getStringExtra("title"))
        assertEquals("视频", remote.getStringExtra("type"))
        Robolectric.buildActivity(RemoteActivity::class.java, remote).setup()
        // The next message tv.next(9) returns must carry the same title the remote screen was
        // given.
        assertEquals("trip.mp4", tv.next(9).getString("title"))

        tv.send(9, ""","type":1,"status":200""") // loaded and playing
        Kit.waitFor("the bottom bar") { list.media_bottom_layout.visibility == View.VISIBLE }
        assertEquals("trip.mp4", list.txt_title.text.toString())
        tv.close()
        screen.pause().stop().destroy()
        // The play change comes after destroy, so playTitle keeping trip.mp4 shows the list no
        // longer listens.
        Kit.playChange("later.mp4")
        assertEquals("a closed list hears no more play changes", "trip.mp4", list.playTitle)
    }
}
