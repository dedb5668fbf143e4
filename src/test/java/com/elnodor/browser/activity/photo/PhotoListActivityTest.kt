/*
 * Runs the photo path from start to end: three photos in one album, a connected TV, and the album
 * grid. A tap on the first cell starts PhotoRemoteActivity for a result with the album title. The
 * remote's buttons are then checked through the commands the TV receives: command 9 loads a photo
 * by title, command 8 carries the orientation, and command 3 stops. The test also covers the 5 s
 * auto play, its single timer, the thumbnail strip, and stop closing the screen. The last check
 * shows that a destroyed list ignores later play changes.
 */
package com.elnodor.browser.activity.photo

import android.view.ViewGroup
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.webcast.CastService.PlayState
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.idle
import com.elnodor.browser.Kit.started
import com.elnodor.browser.Kit.tap
import com.elnodor.browser.activity.MainActivity
import com.elnodor.browser.activity.remote.PhotoRemoteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoListActivityTest {

    @get:Rule
    val storage = TemporaryFolder()

    @get:Rule
    val phone = Kit.Phone()

    @Test
    fun albumGridCastsThePhotoTappedAndItsRemoteStepsTurnsPlaysPicksAndStops() {
        // Kit.media gives later files newer times, so a.png is the newest and takes grid position
        // 0, and the order runs a, b, c.
        Kit.media(storage.root, "DCIM/Camera/c.png", "DCIM/Camera/b.png", "DCIM/Camera/a.png")
        val tv = Kit.connect()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.activityMainBinding.navigationView, "照片")
        val albums = main.photoFragment!!.getBinding().recyclerView
        Kit.waitFor("the albums") { albums.childCount == 1 }
        tap(albums, "Camera")
        val listScreen = Robolectric.buildActivity(PhotoListActivity::class.java, started()).setup()
        val list = listScreen.get()
        val grid = list.activityPhotoListBinding.photoList
        // The list hands all three photos to the service before the grid is checked.
        Kit.waitFor("the album handed to the service") { CastManager.controller.getCastService()!!.mediaList.size == 3 }
        idle()
        assertEquals(3, grid.childCount)
        (grid.findViewHolderForAdapterPosition(0) as PhotoListAdapter.PhotoViewHolder).binding.imageView.performClick()
        val remote = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(PhotoRemoteActivity::class.java.name, remote.component!!.className)
        assertEquals("Camera", remote.getStringExtra("title"))

        val screen = Robolectric.buildActivity(PhotoRemoteActivity::class.java, remote).setup().get()
        val photo = screen.activityRemotePhotoBinding
        // Opening the remote loads the tapped photo on the TV.
        assertEquals("a.png", tv.next(9).getString("title"))
        // buttonFirst steps to the next photo, and buttonThird steps back.
        photo.buttonFirst.performClick()
        assertEquals("b.png", tv.next(9).getString("title"))
        photo.buttonThird.performClick()
        assertEquals("a.png", tv.next(9).getString("title"))
        photo.buttonFourth.performClick()
        // The first turn sends orientation 90.
        assertEquals(90, tv.next(8).getInt("orientation"))

        // Turning auto play on loads the next photo at once, then another every 5 s.
        photo.buttonSecond.performClick()
        assertEquals("b.png", tv.next(9).getString("title"))
        idle(5000)
        assertEquals("auto play goes on every 5 s", "c.png", tv.next(9).getString("title"))
        photo.buttonSecond.performClick()
        photo.buttonSecond.performClick() // on again within the 5 s
        // Off and on again loads the next photo straight away, wrapping from c.png to a.png.
        assertEquals("a.png", tv.next(9).getString("title"))
        idle(5000)
        // Only one step comes in the following 5 s, so restarting left a single timer.
        assertEquals("one step in 5 s", "b.png", tv.next(9).getString("title"))
        photo.buttonSecond.performClick()
        // After auto play is turned off, 5 s pass with no load. A stray load would be the next
        // command 9 and would fail the check below.
        idle(5000)
        val strip = photo.scrollView.getChildAt(0) as ViewGroup
        // The strip holds one thumbnail per photo.
        assertEquals(3, strip.childCount)
        strip.getChildAt(0).performClick()
        assertEquals("auto play stopped; the strip picks", "a.png", tv.next(9).getString("title"))

        tv.send(9, ""","type":3,"status":200""") // shown
        // The phone takes the TV's report and sets its play state to PLAYING, which this stop
        // needs.
        Kit.waitFor("playing") { CastManager.controller.getPlayState() == PlayState.PLAYING }
        photo.buttonFifth.performClick()
        tv.next(3)
        idle(1000)
        // The stop sends command 3 and closes the remote within a second.
        assertTrue(screen.isFinishing)
        tv.close()
        // The title is taken before the list closes, so the check after the broadcast compares
        // against it.
        val title = list.mediaTitle
        listScreen.pause().stop().destroy()
        Kit.playChange("later.png")
        assertEquals("a closed list hears no more play changes", title, list.mediaTitle)
    }
}
