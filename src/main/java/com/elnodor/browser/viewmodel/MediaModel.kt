/*
 * Queries MediaStore for audio, image and video rows, groups them into folders or albums, and
 * posts the group lists through LiveData. Music and video groups go into maps held by
 * MessageCodes, so other code can read them. Each load clears its map before filling it. Photo
 * albums go into photoAlbumMap, keyed by bucket id, and loadPhotos first calls loadThumbnails to
 * fill thumbnailPaths. The loads read their cursors synchronously and publish with postValue, so
 * they can run off the main thread.
 */
package com.elnodor.browser.viewmodel

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalnolin.webcastkit.message.MessageCodes
import com.elnodor.browser.bean.MusicBean
import com.elnodor.browser.bean.PhotoAlbumBean
import com.elnodor.browser.bean.PhotoBean
import com.elnodor.browser.bean.VideoAlbumBean
import com.elnodor.browser.bean.VideoBean
import com.tools.permissions.library.DOPermissions

import java.io.File

class MediaModel : ViewModel() {
    /**
     * Rebuilt from the video map at the end of each loadVideos call, and observers receive a copy
     * of it.
     */
    private val videoAlbums: ArrayList<VideoAlbumBean> = arrayListOf()
    private val videoAlbumsLiveData: MutableLiveData<ArrayList<VideoAlbumBean>> = MutableLiveData()
    private val musicFoldersLiveData: MutableLiveData<ArrayList<String>> = MutableLiveData()

    /**
     * Holds folder names in the order loadMusic first meets them. It is cleared only when the
     * audio query returns a cursor.
     */
    private val musicFolders: ArrayList<String> = arrayListOf()

    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Matches rows whose MEDIA_TYPE equals either bound value and whose SIZE is above zero. The
     * parentheses make the size test apply to both type matches rather than to the second one
     * only.
     */
    private val mediaSelection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"+" OR " +
             MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"+") AND " + MediaStore.MediaColumns.SIZE + ">0"
    private val filesUri = MediaStore.Files.getContentUri("external")
    /**
     * Lists the newest modified rows first. Photos and videos are appended in this order, so the
     * first item of each group is its most recently modified file.
     */
    private val sortOrder: String = MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
    /**
     * Maps an image id, written as a decimal string, to its thumbnail path. readThumbnails only
     * adds or overwrites entries, so ids from earlier loads stay.
     */
    private var thumbnailPaths: HashMap<String, String?>? = HashMap()
    /**
     * Keyed by bucket id, so two folders with the same display name stay separate albums.
     */
    private var photoAlbumMap: HashMap<String, PhotoAlbumBean> = HashMap()
    private var photoAlbumsLiveData: MutableLiveData<ArrayList<PhotoAlbumBean>> = MutableLiveData()

    /**
     * Builds a new list on each call, in the HashMap's iteration order rather than the query's
     * sort order.
     */
    fun getPhotoAlbums(): ArrayList<PhotoAlbumBean> {
        val photoAlbums = ArrayList<PhotoAlbumBean>()
        for ((_, value) in photoAlbumMap) {
            photoAlbums.add(value)
        }
        return photoAlbums
    }

    /**
     * Removes the external storage root and the separator that follows it, then returns the first
     * path segment. With a root of /storage/emulated/0, the path /storage/emulated/0/Music/a.mp3
     * becomes Music/a.mp3 and gives Music. A file directly in the root has no slash left, so
     * indexOf gives -1 and substring throws, which returns an empty string. A path outside the
     * root keeps its leading slash and gives an empty string.
     */
    fun getRootFolder(path: String) :String{
        return try {
            val f = File(path)
            val preFix = f.path.replace(Environment.getExternalStorageDirectory().toString() + File.separator, "")
            preFix.substring(0, preFix.indexOf("/"))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * These getters hand out the mutable LiveData itself, so callers can observe it and also post
     * to it.
     */
    fun getMusicFoldersLiveData(): MutableLiveData<ArrayList<String>> {
        return musicFoldersLiveData
    }

    fun getPhotoAlbumsLiveData(): MutableLiveData<ArrayList<PhotoAlbumBean>> {
        return photoAlbumsLiveData
    }

    fun getVideoAlbumsLiveData(): MutableLiveData<ArrayList<VideoAlbumBean>> {
        return videoAlbumsLiveData
    }

    /**
     * Queries every audio row, with no selection or sort order, and groups each track under a
     * folder name in the music map. Columns are read by position, so the order of the two
     * projections must match the indices used below. A null cursor leaves the earlier map and
     * folder list untouched and posts nothing.
     */
    fun loadMusic(context: Context) {
        val musicResolver = context.contentResolver
        val musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.BUCKET_DISPLAY_NAME
        )
        val projectionWithoutBucket = arrayOf(
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST
        )
        var musicCursor: Cursor? = null
        // The bucket column is requested only on API levels above P, and column 5 is read only
        // under the same condition further down.
        musicCursor = if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
            musicResolver.query(musicUri, projection, null, null, null)
        }else{
            musicResolver.query(musicUri, projectionWithoutBucket, null, null, null)
        }


        if (musicCursor != null) {
            // Cleared before the loop, so a repeated load does not add the tracks twice.
            MessageCodes.getMusicMap().clear()
            musicFolders.clear()
            while (musicCursor.moveToNext()) {
                val musicBean = MusicBean()
                // The indices follow the projection: 0 is the name, 1 the duration, 2 the size, 3
                // the file path and 4 the artist.
                musicBean.setName(musicCursor.getString(0))
                musicBean.setDuration(musicCursor.getLong(1))
                musicBean.setSize(musicCursor.getLong(2))
                val filePath = musicCursor.getString(3)
                musicBean.setFilePath(filePath)
                
               
                musicBean.setArtist(musicCursor.getString(4))
                

                // folderName becomes the grouping key. Any track whose folder resolves to an empty
                // string is skipped through continue and never stored.
                var folderName = ""
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                // A null or non-string bucket falls back to the top folder of the path.
                if(musicCursor.getType(5)==Cursor.FIELD_TYPE_STRING){
                    // If reading the string throws, the same fallback to the path applies, and an
                    // empty result skips the track.
                    try {
                        folderName = musicCursor.getString(5)
                        musicBean.setFolder(folderName)
                    }catch (e:Exception){
                      folderName = getRootFolder(filePath)
                      if(TextUtils.isEmpty(folderName)) continue
                      musicBean.setFolder(folderName)
                    }
                }else{
                    folderName = getRootFolder(filePath)
                    if(TextUtils.isEmpty(folderName)) continue
                    musicBean.setFolder(folderName)
                }


                        } else{
                            // Before API level Q there is no bucket column, so the folder always
                            // comes from the file path.
                            folderName = getRootFolder(filePath)
                            if(TextUtils.isEmpty(folderName)) continue
                            musicBean.setFolder(folderName)
                        }

               
                // A new group is started when the key is absent or its list is empty. Only then is
                // the name added to musicFolders, so each folder name appears once, in the order
                // first seen.
                if (MessageCodes.getMusicMap().get(folderName) == null || MessageCodes.getMusicMap().get(folderName)!!.size == 0) {
                    musicFolders.add(folderName)
                    val musicList: ArrayList<MusicBean> = arrayListOf()
                    musicList.add(musicBean)
                    MessageCodes.getMusicMap().put(folderName, musicList)
                } else {
                    MessageCodes.getMusicMap().get(folderName)?.add(musicBean)
                }
            }
            musicCursor.close()
            // A copy is posted, so the next load's clear does not empty the list an observer
            // holds.
            musicFoldersLiveData.postValue(ArrayList(musicFolders))
        }

    }


    /**
     * Loads thumbnails first, then queries the Files table for image rows, newest first. Each kept
     * row is added to the album for its bucket, with its id and path, and the album's count is
     * raised by one. The albums are posted at the end as a new list.
     */
    fun loadPhotos(context: Context){
        loadThumbnails(context)
        val photoCursor = context.contentResolver
            .query(
                filesUri,
                arrayOf(
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
                ), mediaSelection, arrayOf<String?>(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()),
                sortOrder
            )
        // Cleared first, so a repeated load does not add the images again; with no rows the
        // empty album list is posted.
        photoAlbumMap.clear()
        // moveToFirst returning false means there are no rows. The check guards the do-while loop,
        // which would otherwise read before the first row.
        if (photoCursor != null && photoCursor.moveToFirst()) {
            // Indices are looked up by column name, and getColumnIndexOrThrow throws if a column
            // is missing.
            val idIndex: Int =
                photoCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val pathIndex: Int =
                photoCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
            val albumNameIndex: Int =
                photoCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
            val albumIdIndex: Int =
                photoCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID)

            do {
                // 跳过没有文件名的图片和gif
                if(photoCursor.getString(pathIndex).lastIndexOf(".")- (photoCursor.getString(pathIndex).lastIndexOf("/")+1) >0){
                val photoname = photoCursor.getString(pathIndex).substring(photoCursor.getString(pathIndex).lastIndexOf("/")+1,photoCursor.getString(pathIndex).lastIndexOf("."))
                    // Skips names made only of spaces. The .gif test is case-sensitive, so a name
                    // ending in .GIF passes.
                    if(photoname.replace(" ","").length ==0 || photoCursor.getString(pathIndex).endsWith(".gif")){
                        continue
                    }
                } else {
                    continue
                }
                val imageId = photoCursor.getString(idIndex)
                val imagePath = photoCursor.getString(pathIndex)
                val albumName = photoCursor.getString(albumNameIndex)
                val albumId = photoCursor.getString(albumIdIndex)
                // The first row of a bucket creates the album and takes its name from that row.
                // Later rows only append, so count always equals the size of imageList.
                var album = photoAlbumMap[albumId]
                if (album == null) {
                    album = PhotoAlbumBean()
                    photoAlbumMap[albumId!!] = album
                    album.imageList = ArrayList()
                    album.bucketName = albumName
                }
                album.count++
                val photoBean = PhotoBean()
                photoBean.setImageId(imageId)
                photoBean.setImagePath(imagePath)
                album.imageList.add(photoBean)
            } while (photoCursor.moveToNext())
        }
        photoCursor?.close()
        photoAlbumsLiveData.postValue(getPhotoAlbums())
    }

    fun loadThumbnails(context: Context) {
        try {
                val contentResolver = context.contentResolver
                val cursor: Cursor? = MediaStore.Images.Thumbnails.queryMiniThumbnails(
                    contentResolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.MINI_KIND, arrayOf(
                        MediaStore.Images.Thumbnails._ID,
                        MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA
                    )
                )
                if (cursor != null) {
                    readThumbnails(cursor)
                    cursor.close()
                }
        } catch (e: java.lang.Exception) {
        }
    }

    fun readThumbnails(cursor: Cursor?) {
        if (cursor == null) {
            return
        }
        if (cursor.moveToFirst()) {
            val imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID)
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA)
            do {
                val imageId: Int = cursor.getInt(imageIdIndex)
                val data: String? = cursor.getString(dataIndex)
                thumbnailPaths?.put(imageId.toString(), data)
            } while (cursor.moveToNext())
        }
    }

    /**
     * Reads columns by position, so the indices below follow videoProjection, from 0 for the path
     * to 6 for the bucket name. Only .mp4 files that exist on disk and are not empty are grouped
     * by bucket name into the video map. The album summaries are then rebuilt from that map.
     */
    fun loadVideos(context: Context) {
        val videoProjection = arrayOf<String>(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
        )
        val videoCursor = context.contentResolver
            .query(
                filesUri,
                videoProjection,
                mediaSelection,
                arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()),
                sortOrder
            )
        // Cleared even when the query returns null, so a failed query leaves the map empty.
        MessageCodes.getVideoMap().clear()
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                val path = videoCursor.getString(0)
                val file = File(path)
                val filename = file.name
                // File.length() returns 0 for a missing file, so such a file is skipped by the
                // length test before exists() is checked. The .mp4 test is case-sensitive.
                if (!filename.endsWith(".mp4") || file.length() <= 0 || !file.exists()) {
                    continue
                }
                val displayName = videoCursor.getString(1)
                // Duration and both dates are read as strings and stored unchanged.
                val duration = videoCursor.getString(2)
                val dateTaken = videoCursor.getString(3)
                val dateModified = videoCursor.getString(4)
                val id = videoCursor.getString(5)
                var bucketDisplayName = videoCursor.getString(6)
                val videoBean = VideoBean()
                videoBean.setOriginalFilePath(path)
                videoBean.setFileName(displayName)
                videoBean.setMediaTakeTime(dateTaken)
                videoBean.setMediaEditTime(dateModified)
                videoBean.setMediaLength(duration)
                videoBean.setOrigId(id)
                // A null or empty bucket name is grouped under one fixed fallback label.
                if (TextUtils.isEmpty(bucketDisplayName)) {
                    bucketDisplayName = "相册"
                }
                videoBean.setBucket(bucketDisplayName)
                if (MessageCodes.getVideoMap().get(bucketDisplayName) == null) {
                    val list: ArrayList<VideoBean> = arrayListOf<VideoBean>()
                    list.add(videoBean)
                    MessageCodes.getVideoMap().put(bucketDisplayName, list)
                } else {
                    MessageCodes.getVideoMap().get(bucketDisplayName)!!.add(videoBean)
                }
            }
        }
        videoCursor?.close()
        // Each group list is created with one element and only grows, so entry.value[0] always
        // exists. Given the sort order, it is the group's most recently modified video.
        videoAlbums.clear()
        for (entry in MessageCodes.getVideoMap().entries) {
            val albumBean = VideoAlbumBean()
            albumBean.setFolderName(entry.key)
            albumBean.setPhotoCount(entry.value.size)
            albumBean.setTopPhotoPath(entry.value[0].getOriginalFilePath())
            videoAlbums.add(albumBean)
        }
        // A copy is posted, so the next load does not change the list an observer holds.
        videoAlbumsLiveData.postValue(ArrayList(videoAlbums))
    }

    /**
     * Checks the read and write storage permissions through DOPermissions.
     */
    fun hasPermissions(context: Context): Boolean {
        return DOPermissions.getInstance().hasPermissions(context, *storagePermissions)
    }
}
