// Stands in for Android's media store (the system's provider behind the "media" authority), for
// the start under Robolectric: it scans the phone's shared storage folder's real files into SQLite
// and answers the media store's tables (files, images, audio, video, image thumbnails) with the
// columns, selections and sort order asked. Read-only: the app writes nothing to the store.
package start.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Unlike Android's media store, the index is built once in onCreate and never rescanned, so files
 * created later stay unseen, and the volume name in a URI is not looked at.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER, artist TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT)");
        // Mini thumbnails are made by the camera and gallery apps; a folder's files come with none.
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, kind INTEGER, _data TEXT)");
        File root = Environment.getExternalStorageDirectory();
        scan(root, root);
        return true;
    }

    /** One row per file, folders walked depth first; hidden files and folders are skipped. */
    private void scan(File root, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            // Only dot-names are skipped: a folder holding a .nomedia file is still scanned and
            // its media keep their type, whereas the real store hides them from the media tables.
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                scan(root, f);
                continue;
            }
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            int type = mime == null ? 0 : mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0;
            File parent = f.getParentFile();
            String relative = root.toURI().relativize(parent.toURI()).getPath();
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_display_name", name);
            v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            v.put("_size", f.length());
            v.put("mime_type", mime);
            v.put("media_type", type);
            // The real store sets date_added to when the file entered it; here it is the file's
            // modified time.
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("datetaken", f.lastModified());
            v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", parent.getName());
            v.put("relative_path", relative.isEmpty() ? "/" : relative);
            if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) v.put("artist", MediaStore.UNKNOWN_STRING);
            // Images get no width or height here, though the real store fills both.
            if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO || type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                    if (ext.equals("mp3")) mp3(in, v);
                    else boxes(in, 0, in.length(), v);
                } catch (IOException | RuntimeException e) {
                    // not the format its name says: the row keeps no duration, as the store leaves it
                }
            }
            db.insert("files", null, v);
        }
    }

    /** MP4 family: moov/mvhd gives the duration, a track's tkhd the picture size. */
    private static void boxes(RandomAccessFile in, long pos, long end, ContentValues v) throws IOException {
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] t = new byte[4];
            in.readFully(t);
            String type = new String(t, StandardCharsets.ISO_8859_1);
            int head = 8;
            if (size == 1) {
                size = in.readLong();
                head = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < head) return;
            if (type.equals("moov") || type.equals("trak")) {
                boxes(in, pos + head, pos + size, v);
            } else if (type.equals("mvhd")) {
                boolean wide = in.readInt() >>> 24 == 1;
                in.skipBytes(wide ? 16 : 8);
                long scale = in.readInt() & 0xffffffffL;
                long length = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                if (scale > 0) v.put("duration", length * 1000 / scale);
            } else if (type.equals("tkhd") && size >= head + 8) {
                in.seek(pos + size - 8);
                int w = in.readInt() >>> 16, h = in.readInt() >>> 16;
                if (w > 0 && h > 0) {
                    v.put("width", w);
                    v.put("height", h);
                }
            }
            pos += size;
        }
    }

    /** MP3: an ID3v2 tag's TPE1 frame gives the artist; the first frame's bit rate the duration. */
    private static void mp3(RandomAccessFile in, ContentValues v) throws IOException {
        byte[] h = new byte[10];
        in.readFully(h);
        long start = 0;
        if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
            start = 10 + syncsafe(h, 6);
            for (long p = 10; p + 10 < start; ) {
                byte[] f = new byte[10];
                in.seek(p);
                in.readFully(f);
                int size = h[3] >= 4 ? syncsafe(f, 4) : (f[4] & 0xff) << 24 | (f[5] & 0xff) << 16 | (f[6] & 0xff) << 8 | f[7] & 0xff;
                if (f[0] == 0 || size <= 1) break;
                if (new String(f, 0, 4, StandardCharsets.ISO_8859_1).equals("TPE1")) {
                    byte[] t = new byte[size];
                    in.readFully(t);
                    Charset cs = new Charset[]{StandardCharsets.ISO_8859_1, StandardCharsets.UTF_16,
                            StandardCharsets.UTF_16BE, StandardCharsets.UTF_8}[t[0] & 3];
                    String artist = new String(t, 1, size - 1, cs).replace("\0", "").trim();
                    if (!artist.isEmpty()) v.put("artist", artist);
                    break;
                }
                p += 10 + size;
            }
        }
        for (long p = start; p + 4 < Math.min(in.length(), start + 65536); p++) {
            in.seek(p);
            int hdr = in.readInt();
            if (hdr >>> 21 != 0x7ff || (hdr >> 17 & 3) != 1) continue;
            int index = hdr >> 12 & 15;
            int[] kbps = (hdr >> 19 & 3) == 3
                    ? new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}
                    : new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
            // Duration assumes every frame has the first frame's bit rate, so a variable-bit-rate
            // file gets only an estimate, unlike the real store.
            if (kbps[index] > 0) v.put("duration", (in.length() - p) * 8 / kbps[index]);
            return;
        }
    }

    private static int syncsafe(byte[] b, int at) {
        return (b[at] & 0x7f) << 21 | (b[at + 1] & 0x7f) << 14 | (b[at + 2] & 0x7f) << 7 | b[at + 3] & 0x7f;
    }

    /**
     * content://media/external/file, .../images/media, .../audio/media, .../video/media (each with
     * an optional /ID) and .../images/thumbnails; the caller's selection is kept whole, with its
     * arguments after the table's own.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        boolean thumbnails = path.contains("thumbnails");
        StringBuilder where = new StringBuilder("1");
        List<String> args = new ArrayList<>();
        int type = path.contains("images") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : path.contains("audio") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                : path.contains("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0;
        if (type > 0 && !thumbnails) {
            where.append(" AND media_type=?");
            args.add(String.valueOf(type));
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            where.append(" AND _id=?");
            args.add(last);
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        }
        return db.query(thumbnails ? "thumbnails" : "files", projection, where.toString(),
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // A collection URI gives null here, where the real store answers with a directory MIME
            // type.
            return TextUtils.isDigitsOnly(uri.getLastPathSegment()) && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Writes are ignored rather than refused: insert gives null, and delete and update report 0
     * rows, where the real store applies them.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
