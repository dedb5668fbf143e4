/*
 * Checks how MediaModel groups scanned media. Videos go into a map keyed by folder name, newest
 * first; photos form one album per actual folder; music folders are listed in order. The three
 * loaders are started, idle runs their pending work, and results are then read from MessageCodes'
 * static maps and the model's LiveData. A reload must publish new lists rather than add to the old
 * ones. A second test checks which files the loaders leave out.
 */
package com.elnodor.browser.viewmodel

import com.dalnolin.webcastkit.message.MessageCodes
import com.elnodor.browser.Kit
import com.elnodor.browser.Kit.app
import com.elnodor.browser.Kit.idle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaModelTest {

    @get:Rule
    val storage = TemporaryFolder()

    @get:Rule
    val phone = Kit.Phone()

    /**
     * Reduces full paths to file names, so the asserts do not depend on where the temporary folder
     * lives.
     */
    private fun names(paths: List<String>) = paths.map { File(it).name }

    @Test
    fun videosGroupByFolderNameNewestFirstPhotosByFolderAndMusicByFolderInOrder() {
        // A/Pics and B/Pics share the folder name Pics but are separate directories, and the video
        // and photo expectations differ on exactly that.
        Kit.media(storage.root, "A/Pics/a.mp4", "Movies/m.mp4", "B/Pics/b.mp4", "A/Pics/1.png", "B/Pics/2.png",
            "Music/x.mp3", "Songs/z.mp3", "Music/y.mp3")
        val model = MediaModel()
        model.loadVideos(app)
        model.loadPhotos(app)
        model.loadMusic(app)
        idle()

        val videos = MessageCodes.getVideoMap()
        // Videos group by folder name alone, so both Pics folders merge into one entry. b.mp4,
        // listed after a.mp4 in the media call, comes first.
        assertEquals(listOf("b.mp4", "a.mp4"), names(videos["Pics"]!!.map { it.originalFilePath }))
        assertEquals(listOf("m.mp4"), names(videos["Movies"]!!.map { it.originalFilePath }))
        val pics = model.getVideoAlbumsLiveData().value!!.single { it.folderName == "Pics" }
        assertEquals(2, pics.photoCount)
        assertEquals("the newest video is the album's cover", "b.mp4", File(pics.topPhotoPath).name)

        // Sorting by first image path fixes the order A/Pics then B/Pics, whatever order the
        // loader used.
        val photos = model.getPhotoAlbumsLiveData().value!!.sortedBy { it.imageList[0].imagePath }
        assertEquals("two folders named Pics stay two albums", listOf("Pics", "Pics"), photos.map { it.bucketName })
        assertEquals(listOf(listOf("1.png"), listOf("2.png")), photos.map { names(it.imageList.map { p -> p.imagePath }) })

        assertEquals(listOf("Music", "Songs"), model.getMusicFoldersLiveData().value)
        // The track names are sorted before comparing, so this checks which tracks are present,
        // not their order.
        assertEquals(listOf("x.mp3", "y.mp3"), MessageCodes.getMusicMap()["Music"]!!.map { it.name }.sorted())

        // loading again, as on a refresh: the albums are not doubled, and the list handed out stays as it was
        val shown = model.getVideoAlbumsLiveData().value!!
        Kit.media(storage.root, "Clips/c.mp4")
        model.loadVideos(app)
        model.loadPhotos(app)
        idle()
        assertEquals(2, shown.size)
        assertEquals(3, model.getVideoAlbumsLiveData().value!!.size)
        // Each photo album still holds one image after the second load, so images are not added
        // twice.
        assertEquals(listOf(1, 1), model.getPhotoAlbumsLiveData().value!!.map { it.imageList.size })
    }

    @Test
    fun emptyAndNonMp4VideosGifsAndNamelessPhotosAreSkipped() {
        // createNewFile makes a zero-byte empty.mp4 beside the files the media helper writes.
        File(storage.root, "Movies").mkdirs()
        File(storage.root, "Movies/empty.mp4").createNewFile()
        Kit.media(storage.root, "Movies/ok.mp4", "Movies/clip.mkv", "Pics/ok.png", "Pics/anim.gif", "Pics/  .png")
        val model = MediaModel()
        model.loadVideos(app)
        model.loadPhotos(app)
        idle()
        // Only Movies remains as a key, and its one video is ok.mp4, so the mkv and the empty file
        // were both dropped.
        assertEquals(setOf("Movies"), MessageCodes.getVideoMap().keys)
        assertEquals(listOf("ok.mp4"), names(MessageCodes.getVideoMap()["Movies"]!!.map { it.originalFilePath }))
        // The gif and the name made only of spaces are left out, so the single Pics album has one
        // image and a count of 1.
        val album = model.getPhotoAlbumsLiveData().value!!.single()
        assertEquals(listOf("ok.png"), names(album.imageList.map { it.imagePath }))
        assertEquals(1, album.count)
    }
}
