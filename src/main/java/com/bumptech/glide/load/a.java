package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dalnolin.webcastkit.pool.ByteArrayPool;
import com.dalnolin.webcastkit.stream.MarkableBufferedStream;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks each header parser in turn for an image's type or orientation, read from a file descriptor,
 * a byte buffer or an input stream. The first parser with an answer wins.
 */
public final class a {

    /** Reads the orientation with one parser; -1 means the parser could not tell. */
    public interface g {
        int a(ImageHeaderParser imageHeaderParser);
    }

    /** Reads the image type with one parser; UNKNOWN means the parser could not tell. */
    public interface h {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser);
    }

    /**
     * Orientation from a file descriptor. Each parser gets a new stream over it.
     */
    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ByteArrayPool byteArrayPool) {
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) {
                MarkableBufferedStream stream = null;
                int orientation;
                try {
                    stream = new MarkableBufferedStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), byteArrayPool);
                    orientation = imageHeaderParser.getOrientation(stream, byteArrayPool);
                } catch (Throwable e) {
                    // stream is still null if opening the descriptor or building the stream threw,
                    // so there is nothing to release.
                    if (stream != null) {
                        stream.release();
                    }
                    // Rewind the descriptor so the next parser starts from the beginning
                    parcelFileDescriptorRewinder.a();
                    throw e;
                }
                // On success the same release and a() call run as in the catch. Each parser
                // therefore leaves the descriptor in the same state, whether it succeeds or fails.
                stream.release();
                parcelFileDescriptorRewinder.a();
                return orientation;
            }
        });
    }

    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ByteArrayPool byteArrayPool) {
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) {
                MarkableBufferedStream stream = null;
                ImageHeaderParser.ImageType type;
                try {
                    stream = new MarkableBufferedStream(new FileInputStream(parcelFileDescriptorRewinder.a().getFileDescriptor()), byteArrayPool);
                    type = imageHeaderParser.getType(stream);
                } catch (Throwable e) {
                    if (stream != null) {
                        stream.release();
                    }
                    // Rewind the descriptor so the next parser starts from the beginning
                    parcelFileDescriptorRewinder.a();
                    throw e;
                }
                stream.release();
                parcelFileDescriptorRewinder.a();
                return type;
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer byteBuffer) {
        // A null buffer returns UNKNOWN without asking any parser.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    // Rewinds after every parser that is tried, whether it returns or throws, so
                    // the next parser and the caller read the buffer from its start.
                    byteBuffer.rewind();
                }
            }
        });
    }

    public static int c(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer byteBuffer, @NonNull final ByteArrayPool byteArrayPool) {
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    byteBuffer.rewind();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ByteArrayPool byteArrayPool) {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // mark and reset are needed below, so a stream without mark support is wrapped first.
        if (!inputStream.markSupported()) {
            inputStream = new MarkableBufferedStream(inputStream, byteArrayPool);
        }
        // 5242880 is 5 × 1024 × 1024, so all parsers share a 5 MiB read budget from the mark.
        // Under the InputStream contract, reset may throw once more than that has been read since
        // the mark.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) {
                try {
                    try {
                        return imageHeaderParser.getType(markedStream);
                    } finally {
                        // Reset runs whether the parser returns or throws, so the next parser in
                        // the list starts at the marked position.
                        markedStream.reset();
                    }
                } catch (Throwable e) {
                    // reset declares IOException, which h.a cannot declare. rethrow passes such
                    // exceptions on unchanged instead of wrapping them.
                    throw rethrow(e);
                }
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast is unchecked and erased, so it never fails and the method never
                // returns. Its RuntimeException return type only lets callers write throw
                // rethrow(e).
                throw (T) thrown;
            }
        });
    }

    public static int b(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull final ByteArrayPool byteArrayPool) {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new MarkableBufferedStream(inputStream, byteArrayPool);
        }
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) {
                try {
                    try {
                        return imageHeaderParser.getOrientation(markedStream, byteArrayPool);
                    } finally {
                        // Same reset rule as for the type lookup: every parser starts at the mark.
                        markedStream.reset();
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /** Returns the first orientation any parser reports, or -1. */
    public static int d(@NonNull List<ImageHeaderParser> list, g orientationReader) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Parsers are asked in list order. An exception from one stops the loop, so later
            // parsers are not tried. An empty list gives -1.
            int orientation = orientationReader.a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /** Returns the first known type any parser reports, or UNKNOWN. */
    @NonNull
    public static ImageHeaderParser.ImageType h(@NonNull List<ImageHeaderParser> list, h typeReader) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Same order and exception rule as the orientation loop. An empty list gives UNKNOWN.
            ImageHeaderParser.ImageType type = typeReader.a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
