/*
 * Asks a list of header parsers, in list order, for an image's type or orientation and returns the
 * first definite answer. Each public entry point adapts one input form (a file descriptor, a
 * ByteBuffer or an InputStream) into a TypeReader or OrientationReader callback. The shared
 * getTypeInternal and getOrientationInternal loops then call that callback once per parser. Every
 * parser reads the same input, so each callback returns the input to its start after a parser
 * runs, and the next parser and the caller see unread data.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    /** Reads the orientation with one parser; -1 means the parser could not tell. */
    public interface OrientationReader {
        int getOrientation(ImageHeaderParser imageHeaderParser);
    }

    /** Reads the image type with one parser; UNKNOWN means the parser could not tell. */
    public interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser);
    }

    @RequiresApi(21)
    public static int getOrientation(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ArrayPool arrayPool) {
        // Each parser gets a newly opened buffered stream over the rewound descriptor, so no
        // parser depends on where the previous one stopped reading.
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) {
                RecyclableBufferedInputStream stream = null;
                int orientation;
                try {
                    // rewindAndGet is called before the stream is opened as well as after the
                    // parse, so the first parser also reads from a rewound descriptor even if the
                    // caller left it elsewhere.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(stream, arrayPool);
                } catch (Throwable e) {
                    // stream is still null when rewindAndGet or a constructor threw, so there is
                    // nothing to release in that case.
                    if (stream != null) {
                        stream.release();
                    }
                    // Rewind the descriptor so the next parser starts from the beginning
                    parcelFileDescriptorRewinder.rewindAndGet();
                    // The exception also leaves getOrientationInternal, so no later parser in the
                    // list is tried.
                    throw e;
                }
                // On success the same release and rewindAndGet() call run as in the catch. Each
                // parser therefore leaves the descriptor in the same state, whether it succeeds or
                // fails.
                stream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ArrayPool arrayPool) {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) {
                RecyclableBufferedInputStream stream = null;
                ImageHeaderParser.ImageType type;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    // Here the pool is used only for the buffered stream's buffer, because the
                    // type parse takes just the stream.
                    type = imageHeaderParser.getType(stream);
                } catch (Throwable e) {
                    if (stream != null) {
                        stream.release();
                    }
                    // Rewind the descriptor so the next parser starts from the beginning
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw e;
                }
                stream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer byteBuffer) {
        // A null buffer gives UNKNOWN without asking any parser, the same value getTypeInternal
        // returns when every parser gives up.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) {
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

    public static int getOrientation(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer byteBuffer, @NonNull final ArrayPool arrayPool) {
        if (byteBuffer == null) {
            // -1 is the same no-answer value that the readers and getOrientationInternal use.
            return -1;
        }
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                } finally {
                    byteBuffer.rewind();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ArrayPool arrayPool) {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // mark and reset are what let each parser reread the stream, so a stream without mark
        // support is wrapped. From then on the wrapper, not the caller's stream, is marked and
        // read.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The mark limit is the number of bytes a parser may read before reset is allowed to fail.
        // A parser that reads past it can make reset throw, and that exception ends the whole
        // search.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) {
                try {
                    try {
                        return imageHeaderParser.getType(markedStream);
                    } finally {
                        // Resetting in finally returns to the mark after every parser, including
                        // one that threw, so later parsers and the caller start at the header
                        // again.
                        markedStream.reset();
                    }
                } catch (Throwable e) {
                    // reset declares IOException, which TypeReader.getType cannot declare. rethrow
                    // passes such exceptions on unchanged instead of wrapping them.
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

    public static int getOrientation(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull final ArrayPool arrayPool) {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) {
                try {
                    try {
                        return imageHeaderParser.getOrientation(markedStream, arrayPool);
                    } finally {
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
    public static int getOrientationInternal(@NonNull List<ImageHeaderParser> list, OrientationReader orientationReader) {
        // Example: with parsers A, B and C, where A returns -1 and B returns 6, the result is 6
        // and C is never asked. An empty list, or one where every parser returns -1, gives -1. A
        // reader's exception is not caught here and stops the loop.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationReader.getOrientation(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /** Returns the first known type any parser reports, or UNKNOWN. */
    @NonNull
    public static ImageHeaderParser.ImageType getTypeInternal(@NonNull List<ImageHeaderParser> list, TypeReader typeReader) {
        // Same first-answer-wins loop as getOrientationInternal, with UNKNOWN as the no-answer
        // value. For example, UNKNOWN then a known type returns the known type, and an empty list
        // returns UNKNOWN.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeReader.getType(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
