/*
 * Answers questions about a media source: its MIME type and kind, duration, rotation, resolution,
 * title, a frame and its track indexes. It also estimates bit rates and file sizes. Most lookups
 * go through extractMetadata, which opens a fresh MediaMetadataRetriever per call and releases it
 * in finally, so a method reading two keys opens the source twice. Many queries come in a Context
 * plus Uri form and a FileDescriptor form, and the two can differ when metadata is missing.
 */
package com.dalnolin.webcastkit.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Size;
import android.webkit.MimeTypeMap;

import java.io.FileDescriptor;
import java.io.IOException;
import java.math.BigDecimal;

public class MediaHelper {

    /**
     * MIME prefixes used to classify files and tracks; VIDEO_PREFIX + "MP2T" is the segment type
     * M3U8Helper registers.
     */
    public static final String AUDIO_PREFIX = "audio/";
    public static final String IMAGE_PREFIX = "image/";
    public static final String VIDEO_PREFIX = "video/";

    private static final String TAG = "MediaHelper";

    public static long getDurationMs(Context context, Uri uri) {
        String duration = extractMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The retriever reports milliseconds as a string; missing metadata yields 0.
        return Long.parseLong(duration != null ? duration : "0");
    }

    public static boolean isImage(Context context, Uri uri) {
        String mime = getMimeType(context, uri);
        // isImage, isVideo and isAudio all rely on getMimeType, and an unknown type gives false.
        return mime != null && mime.startsWith(IMAGE_PREFIX);
    }

    public static boolean isVideo(Context context, Uri uri) {
        String mime = getMimeType(context, uri);
        return mime != null && mime.startsWith(VIDEO_PREFIX);
    }

    public static boolean isAudio(Context context, Uri uri) {
        String mime = getMimeType(context, uri);
        return mime != null && mime.startsWith(AUDIO_PREFIX);
    }

    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver contentResolver = context.getContentResolver();
            return contentResolver.getType(uri);
        }
        String extension = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static String getVideoMimeType(Context context, Uri uri) {
        return extractMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
    }

    public static Integer getVideoRotation(Context context, Uri uri) {
        String orientation = extractMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Degrees as reported by the retriever, 0 when absent.
        return orientation == null ? 0 : Integer.parseInt(orientation);
    }

    /**
     * Reads both dimensions from one retriever. When either is missing the result is a 0×0 Size,
     * whereas the FileDescriptor overload returns null.
     */
    public static Size getVideoResolution(Context context, Uri uri) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (height != null && width != null) {
                return new Size(Integer.parseInt(width), Integer.parseInt(height));
            }
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
        }
        return new Size(0, 0);
    }

    public static Size getImageResolution(Uri uri) {
        // Decodes the whole image at the URI's path just to read its width and height.
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        return new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    public static String getTitle(Context context, Uri uri) {
        // For content URIs the title is DISPLAY_NAME from the first row. Otherwise, or when the
        // query gives no cursor, it is the last path segment, e.g. "/movies/a.mp4" gives "a.mp4".
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                String title = cursor.getString(index);
                cursor.close();
                return title;
            }
        }
        return uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
    }

    public static Bitmap extractFrame(Context context, Uri uri, long microSecond) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            // microSecond is a time position in microseconds; without an option the retriever
            // returns a sync frame near it.
            return retriever.getFrameAtTime(microSecond);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Returns the raw string for one METADATA_KEY_* value, or null when the source lacks it.
     * setDataSource errors reach the caller, and the retriever is released either way.
     */
    public static String extractMetadata(Context context, Uri uri, int type) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            return retriever.extractMetadata(type);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public static int calcBitRate(int width, int height) {
        // Defaults to 30 frames per second.
        return calcBitRate(width, height, 30);
    }

    public static int calcBitRate(int width, int height, int frameRate) {
        // Uses 0.25 bits per pixel per frame: 1280×720 at 30 fps gives 6,912,000 bit/s. The int
        // product is formed before the float multiply.
        return (int) (width * height * frameRate * 0.25f);
    }

    /**
     * Keeps the last track whose MIME starts with "video/", so with two video tracks the higher
     * index wins; -1 when there is none.
     */
    public static int getVideoTrackIndex(MediaExtractor extractor) {
        int videoTrackIndex = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null) {
                if (mime.startsWith(VIDEO_PREFIX)) {
                    videoTrackIndex = i;
                }
            }
        }
        return videoTrackIndex;
    }

    /**
     * Same scan for "audio/" tracks.
     */
    public static int getAudioTrackIndex(MediaExtractor extractor) {
        int audioTrackIndex = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null) {
                if (mime.startsWith(AUDIO_PREFIX)) {
                    audioTrackIndex = i;
                }
            }
        }
        return audioTrackIndex;
    }

    public static Boolean hasAudioTrack(Context context, Uri uri) {
        String hasAudio = extractMetadata(context, uri, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        // The retriever sets this key only when audio exists, so its presence alone means true.
        return hasAudio != null;
    }

    public static String getVideoMimeType(FileDescriptor fileDescriptor) {
        return extractMetadata(fileDescriptor, MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
    }

    public static Boolean hasAudioTrack(FileDescriptor fileDescriptor) {
        String hasAudio = extractMetadata(fileDescriptor, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        return hasAudio != null;
    }

    public static long getDurationMs(FileDescriptor fileDescriptor) {
        String duration = extractMetadata(fileDescriptor, MediaMetadataRetriever.METADATA_KEY_DURATION);
        return Long.parseLong(duration != null ? duration : "0");
    }

    public static Size getImageResolution(FileDescriptor fileDescriptor) {
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        return new Size(bitmap.getWidth(), bitmap.getHeight());
    }

    public static Integer getVideoRotation(FileDescriptor fileDescriptor) {
        String orientation = extractMetadata(fileDescriptor, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return orientation == null ? 0 : Integer.parseInt(orientation);
    }

    /**
     * Opens a retriever once per key.
     */
    public static Size getVideoResolution(FileDescriptor fileDescriptor) {
        String height = extractMetadata(fileDescriptor, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = extractMetadata(fileDescriptor, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (height != null && width != null) {
            return new Size(Integer.parseInt(width), Integer.parseInt(height));
        }
        return null;
    }

    public static Bitmap extractFrame(FileDescriptor fileDescriptor, long microSecond) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileDescriptor);
            return retriever.getFrameAtTime(microSecond);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public static String extractMetadata(FileDescriptor fileDescriptor, int type) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileDescriptor);
            return retriever.extractMetadata(type);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
        }
    }

    // Estimated size in MB from the track bit rates and the duration.
    public static float calcVideoSize(FileDescriptor fd, int videoBitRate) {
        // The duration is read before the extractor opens the same descriptor.
        long durationMs = getDurationMs(fd);
        try {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(fd);
            long totalSize = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null) {
                    if (mime.startsWith(VIDEO_PREFIX)) {
                        // bit/s × ms ÷ 8000 gives bytes: 6,912,000 × 10,000 ms ÷ 8000 = 8,640,000.
                        // The compound += drops the fraction for each track.
                        totalSize += (videoBitRate * durationMs / 8000.0);
                    } else if (mime.startsWith(AUDIO_PREFIX)) {
                        int audioBitRate;
                        // Only AAC tracks that carry a bit rate read it from the format; any
                        // other audio track is assumed to be 128 kbit/s.
                        if (!"audio/mp4a-latm".equals(format.getString(MediaFormat.KEY_MIME))
                                || !format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                            audioBitRate = 128 * 1000;
                        } else {
                            audioBitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                        }
                        // 128,000 bit/s for 10,000 ms adds 160,000 bytes.
                        totalSize += (audioBitRate * durationMs) / 8000.0;
                    }
                }
            }
            extractor.release();
            // Bytes become MiB rounded half-up to two places: 8,800,000 bytes gives 8.39.
            double size = (double) totalSize / (1024.0 * 1024.0);
            BigDecimal bigDecimal = new BigDecimal(size);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return Float.parseFloat(bigDecimal.toString());
        } catch (IOException ignore) {
            // A descriptor the extractor cannot read yields 0.
            return 0;
        }
    }

}
