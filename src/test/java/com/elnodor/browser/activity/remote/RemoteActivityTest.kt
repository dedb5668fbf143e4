/*
 * Checks RemoteActivity against a connected TV. The first test opens it from a video list and
 * drives each control, checking the command the TV receives: 1 and 2 for play and pause, 7 to
 * seek, 5 and 6 to skip, 9 to load, 4 for volume, and 3 to stop. It also checks the progress,
 * volume and play mode shown from the TV's replies. It hands the result back to the list and
 * reopens the remote from the list's bar, which must resume and not reload. The second test cycles
 * the play mode with its icons and shows shuffle's next with one item.
 */
package com.elnodor.browser.activity.remote

import android.app.Activity
import android.content.Intent
import com.dalnolin.webcastkit.cast.CastManager
import com.dalnolin.webcastkit.webcast.CastService.PlayMode
import com.dalnolin.webcastkit.webcast.CastService.PlayState
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.app
import com.elnodor.browser.Kit.started
import com.elnodor.browser.Kit.tap
import com.elnodor.browser.R
import com.elnodor.browser.activity.video.VideoListActivity
import com.elnodor.browser.viewmodel.MediaModel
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
class RemoteActivityTest {

    @get:Rule
    val storage = TemporaryFolder()

    @get:Rule
    val phone = Kit.Phone()

    /**
     * The !! holds only while the service is bound, which means after Kit.connect and before
     * tv.close.
     */
    private val service get() = CastManager.controller.getCastService()!!

    @Test
    fun controlsTheTvAndBackHandsThePlayToTheListWhoseBarReopensIt() {
        Kit.media(storage.root, "Movies/one.mp4", "Movies/two.mp4")
        MediaModel().loadVideos(app)
        val tv = Kit.connect()
        val intent = Intent(app, VideoListActivity::class.java).putExtra("albumName", "Movies")
        val list = Robolectric.buildActivity(VideoListActivity::class.java, intent).setup()
        Kit.waitFor("the album handed to the service") { service.mediaList.size == 2 }
        tap(list.get().activityVideoListBinding.recyclerView, "two.mp4")
        // The request is kept so the remote's result can be handed back to the list with the same
        // intent.
        val ask = shadowOf(list.get()).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(RemoteActivity::class.java, ask.intent).setup()
        val remote = screen.get().activityRemoteControlBinding
        assertEquals("two.mp4", tv.next(9).getString("title"))

        // The TV reports a duration of 125 s, then play, then a position of 30.5 s. The screen
        // shows these as 02:05 and 00:30, and the seek bar counts milliseconds, so 30.5 s becomes
        // 30500.
        tv.send(10, ""","duration":125""")
        tv.send(1)
        tv.send(11, ""","position":30.5""")
        Kit.waitFor("the progress") { remote.textCurrentTime.text.toString() == "00:30" }
        assertEquals("02:05", remote.textDuration.text.toString())
        assertEquals(30500, remote.seekProgress.progress)

        remote.imagePlay.performClick()
        // While playing, the play button sends pause (2), and the state turns PAUSED only after
        // the TV answers with 2.
        tv.next(2)
        tv.send(2)
        Kit.waitFor("paused") { CastManager.controller.getPlayState() == PlayState.PAUSED }
        remote.imagePlay.performClick()
        tv.next(1)
        tv.send(1)
        remote.seekProgress.progress = 60_000
        shadowOf(remote.seekProgress).onSeekBarChangeListener.onStopTrackingTouch(remote.seekProgress)
        // The seek bar's value is sent as is when the drag ends: 60000 ms.
        assertEquals(60_000, tv.next(7).getInt("position"))
        remote.imageForward.performClick()
        // Forward and rewind each carry a 15000 ms step.
        assertEquals(15_000, tv.next(5).getInt("space"))
        remote.imageRewind.performClick()
        assertEquals(15_000, tv.next(6).getInt("space"))
        remote.imageNext.performClick()
        assertEquals("one.mp4", tv.next(9).getString("title"))
        // The title on the screen follows the photo... the item that next loaded.
        assertEquals("one.mp4", remote.textTitle.text.toString())
        remote.imagePrevious.performClick()
        assertEquals("two.mp4", tv.next(9).getString("title"))

        tv.send(4, ""","volume":1.0""")
        // The TV gives its volume as a fraction, and the service stores it as 1.0f.
        Kit.waitFor("the TV's volume") { service.curMediaVolume == 1.0f }
        // Down, down, up; the TV answers each with its player's volume, as the receiver page does.
        for ((button, sent) in listOf(remote.imageVolumeDown to 90.0, remote.imageVolumeDown to 80.0,
                remote.imageVolumeUp to 90.0)) {
            button.performClick()
            // The phone sends the volume on a 0 to 100 scale in steps of 10: 100, then 90, then
            // 80, then 90.
            val volume = tv.next(4).getDouble("volume")
            assertEquals(sent, volume, 0.01)
            // The TV echoes each value back as a fraction, 90 becoming 0.9, as a real player would
            // report it.
            tv.send(4, ""","volume":${volume / 100}""")
            Kit.waitFor("the TV's volume") { service.curMediaVolume == (volume / 100).toFloat() }
        }
        assertEquals("the figure is read on the click, two steps down from 100", "80", remote.textVolume.text.toString())
        remote.imagePlayMode.performClick()
        // One press from REPEAT_ONCE, the mode Kit.Phone resets to, gives REPEAT_ALL.
        assertEquals(PlayMode.REPEAT_ALL, service.curPlayMode)

        screen.get().onBackPressed()
        assertTrue(screen.get().isFinishing)
        // The remote's result is delivered to the list by hand, with the result intent the remote
        // set on back.
        shadowOf(list.get()).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(screen.get()).resultIntent)
        // Pausing and resuming lets the list show its bottom bar for the play it got back.
        list.pause().resume()
        list.get().media_bottom_layout.performClick()
        val again = started()!!
        assertEquals(RemoteActivity::class.java.name, again.component!!.className)
        // The mode is changed before reopening, so the check below shows that the reopened screen
        // put REPEAT_ALL back.
        CastManager.controller.setPlayMode(PlayMode.ONCE)
        val reopened = Robolectric.buildActivity(RemoteActivity::class.java, again).setup().get()
        // Reopening sends play (1) with the current title, not a new load (9).
        assertEquals("resumes, does not reload", "two.mp4", tv.next(1).getString("title"))
        assertEquals("the play mode was remembered", PlayMode.REPEAT_ALL, service.curPlayMode)
        // The volume shown is the last value echoed by the TV, 90.
        assertEquals("90", reopened.activityRemoteControlBinding.textVolume.text.toString())
        reopened.activityRemoteControlBinding.imageStop.performClick()
        tv.next(3)
        // Stop sends command 3 and closes the screen.
        assertTrue(reopened.isFinishing)
        tv.close()
    }

    @Test
    fun playModeCyclesRepeatOnceRepeatAllShuffleAndRoundAgain() {
        val tv = Kit.connect()
        // An empty title and the video type are enough to open the remote without a list.
        val intent = Intent(app, RemoteActivity::class.java).putExtra("title", "").putExtra("type", "视频")
        val remote = Robolectric.buildActivity(RemoteActivity::class.java, intent).setup().get()
            .activityRemoteControlBinding
        val button = remote.imagePlayMode
        // Kit.Phone's reset leaves the mode at REPEAT_ONCE.
        assertEquals(PlayMode.REPEAT_ONCE, service.curPlayMode)
        // Each press moves one step through REPEAT_ALL, SHUFFLE and back to REPEAT_ONCE, and swaps
        // the button's icon to match.
        for ((mode, icon) in listOf(PlayMode.REPEAT_ALL to R.drawable.repeat_all,
                PlayMode.SHUFFLE to R.drawable.shuffle, PlayMode.REPEAT_ONCE to R.drawable.repeat_once)) {
            button.performClick()
            assertEquals(mode, service.curPlayMode)
            assertEquals(icon, shadowOf(button.drawable).createdFromResId)
        }
        // Shuffle's next picks from every item: with one item it loads that one.
        service.addMediaSource(listOf(android.net.Uri.fromFile(storage.newFile("only.mp3"))))
        button.performClick()
        // Two presses from REPEAT_ONCE reach SHUFFLE.
        button.performClick()
        remote.imageNext.performClick()
        // The load's title is the file name of the only item.
        assertEquals("only.mp3", tv.next(9).getString("title"))
        tv.close()
    }
}
