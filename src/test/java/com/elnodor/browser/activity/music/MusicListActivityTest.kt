/*
 * Runs the audio path from start to end: three mp3 files in two folders, and a connected TV. The
 * audio page lists two folders, and tapping Music opens MusicListActivity, which hands its two
 * songs to the cast service. Tapping y.mp3 starts RemoteActivity for a result, and building that
 * screen makes the phone send the TV command 9 with title y.mp3 and type 2. After the TV and the
 * list close, a play change broadcast leaves the list's mediaTitle empty.
 */
package com.elnodor.browser.activity.music

import com.dalnolin.webcastkit.cast.CastManager
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.idle
import com.elnodor.browser.Kit.started
import com.elnodor.browser.Kit.tap
import com.elnodor.browser.activity.MainActivity
import com.elnodor.browser.activity.remote.RemoteActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicListActivityTest {

    @get:Rule
    val storage = TemporaryFolder()

    @get:Rule
    val phone = Kit.Phone()

    @Test
    fun folderOpensItsSongsAndATapPlaysTheSongOnTheTv() {
        Kit.media(storage.root, "Music/x.mp3", "Music/y.mp3", "Podcasts/p.mp3")
        val tv = Kit.connect()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.activityMainBinding.navigationView, "音频")
        val folders = main.musicFragment!!.getBinding().recyclerView
        // The folders load off the main thread, so the test waits until both rows, Music and
        // Podcasts, are laid out.
        Kit.waitFor("the folders") { folders.childCount == 2 }
        tap(folders, "Music")
        // started() returns the intent that the folder tap fired, and the list screen is built
        // from it.
        val screen = Robolectric.buildActivity(MusicListActivity::class.java, started()).setup()
        val list = screen.get()
        Kit.waitFor("the folder handed to the service") { CastManager.controller.getCastService()!!.mediaList.size == 2 }
        idle()
        tap(list.binding.recyclerView, "y.mp3")
        // The remote is started for a result, so its intent is read from the list's shadow and not
        // from started().
        val remote = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(RemoteActivity::class.java.name, remote.component!!.className)
        assertEquals("音频", remote.getStringExtra("type"))
        // The remote screen is built by hand, and building it is what sends the load to the TV.
        Robolectric.buildActivity(RemoteActivity::class.java, remote).setup()
        val load = tv.next(9)
        assertEquals("y.mp3", load.getString("title"))
        assertEquals("audio", 2, load.getInt("type"))
        tv.close()
        // The list is destroyed before the broadcast, so a receiver still registered would change
        // mediaTitle.
        screen.pause().stop().destroy()
        Kit.playChange("later.mp3")
        assertEquals("a closed list hears no more play changes", "", list.mediaTitle)
    }
}
