/*
 * Opens PhotoRemoteActivity directly on the last of three photos and checks its edges. Next on the
 * last photo stays there, auto play from the last photo wraps to the first, and previous on the
 * first photo stays there. Six turns run 90, 180, 270, 360, 0 and 90, so 360 is sent before the
 * count returns to 0.
 */
package com.elnodor.browser.activity.remote

import android.content.Intent
import android.net.Uri
import com.dalnolin.webcastkit.cast.CastManager
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.app
import com.elnodor.browser.viewmodel.MediaModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoRemoteActivityTest {

    @get:Rule
    val storage = TemporaryFolder()

    @get:Rule
    val phone = Kit.Phone()

    @Test
    fun stepsStopAtBothEndsAutoPlayWrapsAndRotationGoesRoundInQuarterTurns() {
        Kit.media(storage.root, "Pics/c.png", "Pics/b.png", "Pics/a.png")
        // single() fails unless the scan found exactly one album. Its list runs a, b, c, newest
        // first, so index 2 is c.png.
        val photos = MediaModel().apply { loadPhotos(app) }.getPhotoAlbums().single().imageList
        val tv = Kit.connect()
        // The three photos go to the service before the remote opens, as the list screens do.
        CastManager.controller.playSources(ArrayList(photos.map { Uri.parse(it.imagePath) }), null)
        val intent = Intent(app, PhotoRemoteActivity::class.java).putExtra("photoList", ArrayList(photos))
            .putExtra("index", 2).putExtra("title", "Pics").putExtra("type", "图片")
        val photo = Robolectric.buildActivity(PhotoRemoteActivity::class.java, intent).setup().get()
            .activityRemotePhotoBinding
        assertEquals("c.png", tv.next(9).getString("title"))
        photo.buttonFirst.performClick()
        assertEquals("next stays on the last", "c.png", tv.next(9).getString("title"))
        photo.buttonSecond.performClick()
        assertEquals("auto play wraps to the first", "a.png", tv.next(9).getString("title"))
        // The second press turns auto play off before previous is checked.
        photo.buttonSecond.performClick()
        photo.buttonThird.performClick()
        assertEquals("previous stays on the first", "a.png", tv.next(9).getString("title"))

        val turns = List(6) {
            photo.buttonFourth.performClick()
            tv.next(8).getInt("orientation")
        }
        // The orientation goes up by 90 per press, and after 360 it restarts at 0.
        assertEquals(listOf(90, 180, 270, 360, 0, 90), turns)
        tv.close()
    }
}
