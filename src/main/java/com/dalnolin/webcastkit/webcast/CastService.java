/*
 * Runs a bound Android service that manages one casting session. On creation it opens a data
 * server and a signal server on local ports and keeps a playlist of media items. Public control
 * calls become signals sent through the signal task. Signals sent back from the receiver enter
 * handleSignal, which updates the cached state and passes each change to a single OnCastListener.
 * A main-looper Handler polls playback position, requests duration and advances image slideshows,
 * and an END signal picks the next item by play mode. The service's own monitor guards all shared
 * state, including the Handler and Wi-Fi receiver callbacks.
 */
package com.dalnolin.webcastkit.webcast;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnolin.webcastkit.helpers.MediaHelper;
import com.dalnolin.webcastkit.helpers.SignalHelper;
import com.dalnolin.webcastkit.helpers.SniffHelper;
import com.dalnolin.webcastkit.helpers.TaskHelper;
import com.dalnolin.webcastkit.helpers.WifiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CastService extends Service {
    private static final String TAG = CastService.class.getSimpleName();

    /**
     * First signal port tried. Each failed bind moves up one port, for at most MAX_RETRY_COUNT
     * retries, so the bound port falls between 20220 and 20230.
     */
    private static final int DEFAULT_SIGNAL_PORT = 20220;
    /**
     * First data port tried, with the same retry rule as the signal port, giving a range of 30220
     * to 30230.
     */
    private static final int DEFAULT_DATA_PORT = 30220;
    /**
     * Each task gets this many retries, so there are at most 11 attempts in total.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Passed to DataTask.start. The signal task is started with 0 instead.
     */
    private static final int MAX_TIME_OUT_MS = 30000;
    /**
     * Period of the position poll. Message 1 re-posts itself with this delay, so position is
     * requested about once a second while playing.
     */
    private static final int DELAY_MS = 1000;
    /**
     * Delay before an image is treated as ended, in any play mode other than ONCE. That END moves
     * the slideshow to the next item.
     */
    private static final int SLIDESHOW_INTERVAL_MS = 5000;

    /**
     * Returned from onBind so that bound clients can call getService and reach this instance
     * directly.
     */
    private final IBinder binder = new CastBinder();
    private DataTask dataTask;
    private SignalTask signalTask;
    private OnCastListener listener;
    /**
     * The signal port actually bound. It is 0 until runSignalTask succeeds and again after
     * onDestroy.
     */
    private int signalPort;
    /**
     * The data port actually bound. Cast URLs built by addMediaSource and addWebSource embed it,
     * so it must be set before sources are added.
     */
    private int dataPort;
    /**
     * Playlist that curMediaIndex points into. It is reordered in place by moveMediaSource and
     * replaced by setMediaSource or setWebSource.
     */
    private final List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Changes only when a listener is set, because every transition in handleSignal checks
     * listener first.
     */
    private PlayState curPlayState = PlayState.UNKNOWN;
    private PlayMode curPlayMode = PlayMode.ONCE;
    /**
     * Milliseconds, converted from the seconds value carried by a DURATION signal.
     */
    private long curMediaDuration = 0;
    /**
     * Holds the value parsed from a VOLUME signal, without scaling.
     */
    private float curMediaVolume = 1f;
    /**
     * Milliseconds, converted from the seconds value carried by a SEEK or POSITION signal.
     */
    private long curMediaPosition = 0;
    /**
     * Set by load and play after their signal is sent. It is used by pause, seek, volume and the
     * other calls that take no index.
     */
    private int curMediaIndex = 0;

    public class CastBinder extends Binder {
        public CastService getService() {
            return CastService.this;
        }
    }

    /**
     * The state starts at UNKNOWN and returns to it in onDestroy. The other states are set only
     * from signals handled in handleSignal.
     */
    public enum PlayState {
        PLAYING, PAUSED, FINISHED, IDLE, BUFFERING, STOPPED, UNKNOWN
    }

    /**
     * Read when an END signal arrives. ONCE finishes, ORDER advances until the last item, SHUFFLE
     * picks a random item, REPEAT_ONCE replays the current item and REPEAT_ALL wraps to the start.
     * Any mode but ONCE also turns images into a timed slideshow.
     */
    public enum PlayMode {
        ONCE, ORDER, SHUFFLE, REPEAT_ONCE, REPEAT_ALL
    }

    /**
     * Every callback runs inside handleSignal while the service monitor is held. Callbacks can
     * therefore call the service's synchronized getters on the same thread without blocking.
     */
    public interface OnCastListener {
        void onPlayStateChanged(PlayState playState);
        void onDurationChanged(long duration);
        void onPositionChanged(long curPosition);
        void onVolumeChanged(float curVolume);
        void onMediaTransition(int index);
        void onError(int errCode);
    }

    /**
     * Called from the TaskHelper worker thread, and only when sniffing returned a non-empty MIME
     * type.
     */
    public interface OnSniffListener {
        void onSniffed(String sniffUrl, String sniffMime);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (this) {
            Log.i(TAG, "onCreate: cast service start");
            printVersion();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(wifiReceiver, filter);
            runDataTask(DEFAULT_DATA_PORT, MAX_RETRY_COUNT);
            runSignalTask(DEFAULT_SIGNAL_PORT, MAX_RETRY_COUNT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            Log.i(TAG, "onDestroy: cast service destroy");
            handler.removeCallbacksAndMessages(null);
            if (signalTask != null) {
                signalTask.stop();
                signalTask = null;
            }
            if (dataTask != null) dataTask.stop();
            curPlayState = PlayState.UNKNOWN;
            curPlayMode = PlayMode.ONCE;
            curMediaDuration = 0;
            curMediaVolume = 1f;
            curMediaPosition = 0;
            curMediaIndex = 0;
            signalPort = 0;
            dataPort = 0;
            // Unregisters the receiver registered in onCreate, so the two calls stay paired.
            unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * Writes a fixed library info banner to the log at startup.
     */
    private void printVersion() {
        Log.i(TAG, "Library info >>> \n" +
                "==========================================\n" +
                "Package name: com.dalnolin.webcastkit\n" +
                "Build type: release\n" +
                "Version code: 1102\n" +
                "Version name: 1.1.0.2\n" +
                "==========================================" + "\n");
    }

    /**
     * Retries recursively on IOException, one port higher each time. For example, if 30220 is busy
     * and 30221 binds, dataPort becomes 30221. When the retries run out, the stack trace is
     * printed and dataPort keeps its earlier value, which is 0 at first.
     */
    private void runDataTask(int dataPort, int maxRetryCount) {
        try {
            (dataTask = new DataTask(this, dataPort)).start(MAX_TIME_OUT_MS);
            this.dataPort = dataPort;
        } catch (IOException e) {
            if (maxRetryCount > 0) {
                Log.w(TAG, "Failed to run data task in port: "
                        + dataPort + ", retry: " + (maxRetryCount - 1));
                runDataTask(dataPort + 1, maxRetryCount - 1);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same port-walking retry as runDataTask. The signal listener is attached before
     * start(0), so the first incoming signal already reaches handleSignal.
     */
    private void runSignalTask(int signalPort, int maxRetryCount) {
        try {
            (signalTask = new SignalTask(this, signalPort))
                    .setOnSignalListener(signalInfo -> handleSignal(signalInfo));
            signalTask.start(0);
            this.signalPort = signalPort;
        } catch (IOException e) {
            if (maxRetryCount > 0) {
                Log.w(TAG, "Failed to run signal task in port: "
                        + signalPort + ", retry: " + (maxRetryCount - 1));
                runSignalTask(signalPort + 1, maxRetryCount - 1);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks audio, then video, then image, and the first match wins. Anything else is UNKNOWN.
     */
    private SignalInfo.Type getType(Context context, Uri uri) {
        synchronized (this) {
            if (MediaHelper.isAudio(context, uri)) {
                return SignalInfo.Type.AUDIO;
            } else if (MediaHelper.isVideo(context, uri)) {
                return SignalInfo.Type.VIDEO;
            } else if (MediaHelper.isImage(context, uri)) {
                return SignalInfo.Type.IMAGE;
            }
            return SignalInfo.Type.UNKNOWN;
        }
    }

    /**
     * Dispatches signals that come back from the receiver. Each state change notifies only on a
     * real transition, and only when a listener exists. STOP, PAUSE, IDLE and a finishing END
     * cancel every pending handler message, which stops both position polling and the slideshow
     * timer.
     */
    private void handleSignal(SignalInfo signalInfo) {
        synchronized (this) {
            Map<String, Object> params = signalInfo.getParams();
            switch (signalInfo.getSignal()) {
                case PLAY: {
                    if (listener != null && curPlayState != PlayState.PLAYING) {
                        curPlayState = PlayState.PLAYING;
                        listener.onPlayStateChanged(curPlayState);
                    }
                    // Starts the self-repeating position poll, message 1.
                    handler.sendEmptyMessage(1);
                    break;
                }
                case STOP: {
                    if (listener != null && curPlayState != PlayState.STOPPED) {
                        curPlayState = PlayState.STOPPED;
                        listener.onPlayStateChanged(curPlayState);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                case PAUSE: {
                    if (listener != null && curPlayState != PlayState.PAUSED) {
                        curPlayState = PlayState.PAUSED;
                        listener.onPlayStateChanged(curPlayState);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                case IDLE: {
                    if (listener != null && curPlayState != PlayState.IDLE) {
                        curPlayState = PlayState.IDLE;
                        listener.onPlayStateChanged(curPlayState);
                    }
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                case LOAD: {
                    int status = signalInfo.getStatus();
                    // A status of 200 marks a successful load. Any other status is passed
                    // unchanged to onError.
                    if (status == 200) {
                        if (listener != null && curPlayState != PlayState.PLAYING) {
                            curPlayState = PlayState.PLAYING;
                            listener.onPlayStateChanged(curPlayState);
                        }
                        // Requests the duration once for the newly loaded item.
                        handler.sendEmptyMessage(2);
                        // Images have no natural end. In slideshow-capable modes, message 3
                        // injects an END after 5000 ms so the play-mode logic picks the next item.
                        if (curPlayMode != PlayMode.ONCE && signalInfo.getType() == SignalInfo.Type.IMAGE) {
                            handler.sendEmptyMessageDelayed(3, SLIDESHOW_INTERVAL_MS);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(status);
                        }
                    }
                    break;
                }
                // Replies to forward and rewind are accepted but change no state.
                case FORWARD:
                case REWIND:
                    break;
                case SEEK:
                case POSITION: {
                    if (params != null && params.get("position") != null) {
                        if (listener != null) {
                            // The position arrives in seconds and may be a Number or a String,
                            // because it is read through String.valueOf. For example, "12.5"
                            // becomes 12500 ms. The cache updates only when a listener is set.
                            curMediaPosition = (long) (Float.parseFloat(String.valueOf(params.get("position"))) * 1000);
                            listener.onPositionChanged(curMediaPosition);
                        }
                    }
                    break;
                }
                case DURATION: {
                    if (params != null && params.get("duration") != null) {
                        if (listener != null) {
                            curMediaDuration = (long) (Float.parseFloat(String.valueOf(params.get("duration"))) * 1000);
                            // A reported duration of 0 falls back to the duration read from the
                            // item's metadata when it was added.
                            if (curMediaDuration == 0) {
                                curMediaDuration = mediaItems.get(curMediaIndex).getDuration();
                            }
                            listener.onDurationChanged(curMediaDuration);
                        }
                    }
                    break;
                }
                case VOLUME: {
                    if (params != null && params.get("volume") != null) {
                        if (listener != null) {
                            curMediaVolume = Float.parseFloat(String.valueOf(params.get("volume")));
                            listener.onVolumeChanged(curMediaVolume);
                        }
                    }
                    break;
                }
                case END: {
                    // In ORDER mode on the last item, this test fails and none of the later mode
                    // checks match, so control reaches the final else and the state becomes
                    // FINISHED.
                    if (curPlayMode == PlayMode.ORDER && curMediaIndex < mediaItems.size() - 1) {
                        // load sets curMediaIndex, so onMediaTransition receives the new index.
                        load(curMediaIndex + 1);
                        if (listener != null) {
                            listener.onMediaTransition(curMediaIndex);
                        }
                    } else if (curPlayMode == PlayMode.SHUFFLE) {
                        // The random index may equal the current one, which reloads the same item.
                        load(new Random().nextInt(mediaItems.size()));
                        if (listener != null) {
                            listener.onMediaTransition(curMediaIndex);
                        }
                    } else if (curPlayMode == PlayMode.REPEAT_ONCE) {
                        // Replays the current index through play, without a new LOAD.
                        play();
                    } else if (curPlayMode == PlayMode.REPEAT_ALL) {
                        // Wraps to the start. For example, with 3 items, index 2 goes to (2 + 1) %
                        // 3 = 0.
                        load((curMediaIndex + 1) % mediaItems.size());
                        if (listener != null) {
                            listener.onMediaTransition(curMediaIndex);
                        }
                    } else {
                        if (listener != null && curPlayState != PlayState.FINISHED) {
                            curPlayState = PlayState.FINISHED;
                            listener.onPlayStateChanged(curPlayState);
                        }
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
                }
                case SUBTITLE: {
                    break;
                }
            }
        }
    }

    // Messages: 1 polls the position, 2 requests the duration, 3 ends the current slide.
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread while holding the service monitor. Each message reads the item
        // at curMediaIndex as it is when the message runs, not when it was posted.
        @Override
        public void handleMessage(@NonNull Message msg) {
            synchronized (CastService.this) {
                if (msg.what == 1) {
                    MediaItem item = mediaItems.get(curMediaIndex);
                    signalTask.signal(new SignalInfo.Builder()
                            .setSignal(SignalInfo.Signal.POSITION)
                            .setType(getType(CastService.this, item.getUri()))
                            .setMediaItem(item).build());
                    // The re-post forms the one-second polling loop. It ends only when
                    // removeCallbacksAndMessages runs in handleSignal or onDestroy.
                    handler.sendEmptyMessageDelayed(1, DELAY_MS);
                } else if (msg.what == 2) {
                    MediaItem item = mediaItems.get(curMediaIndex);
                    signalTask.signal(new SignalInfo.Builder()
                            .setSignal(SignalInfo.Signal.DURATION)
                            .setType(getType(CastService.this, item.getUri()))
                            .setMediaItem(item).build());
                } else if (msg.what == 3) {
                    MediaItem item = mediaItems.get(curMediaIndex);
                    // Calls handleSignal directly instead of sending through the signal task. A
                    // slideshow step therefore follows exactly the same END logic as a real end of
                    // playback.
                    handleSignal(new SignalInfo.Builder()
                            .setSignal(SignalInfo.Signal.END)
                            .setType(getType(CastService.this, item.getUri()))
                            .setMediaItem(item).build());
                }
            }
        }
    };

    /**
     * Reacts to Wi-Fi network-state broadcasts.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (CastService.this) {
                if (intent != null && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    // "networkInfo" is the extra key the platform uses for NetworkInfo on this
                    // broadcast. A missing extra is treated the same as a disconnect.
                    NetworkInfo info = intent.getParcelableExtra("networkInfo");
                    if (info == null || !info.isConnected()) {
                        // Stops the current item only when there is one to stop. stop still needs
                        // a running signal task.
                        if (mediaItems.size()  > 0 && curMediaIndex >= 0) {
                            stop(curMediaIndex);
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns the Wi-Fi IP address. Together with the two port getters, it gives the address where
     * the servers listen.
     */
    public String getIp() {
        synchronized (this) {
            return WifiHelper.getIpAddress(CastService.this);
        }
    }

    public int getSignalPort() {
        synchronized (this) {
            return signalPort;
        }
    }

    public int getDataPort() {
        synchronized (this) {
            return dataPort;
        }
    }

    public PlayState getCurPlayState() {
        synchronized (this) {
            return curPlayState;
        }
    }

    public PlayMode getCurPlayMode() {
        synchronized (this) {
            return curPlayMode;
        }
    }

    public long getCurMediaDuration() {
        synchronized (this) {
            return curMediaDuration;
        }
    }

    public float getCurMediaVolume() {
        synchronized (this) {
            return curMediaVolume;
        }
    }

    public long getCurMediaPosition() {
        synchronized (this) {
            return curMediaPosition;
        }
    }

    public int getCurMediaIndex() {
        synchronized (this) {
            return curMediaIndex;
        }
    }

    public void setCastListener(OnCastListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    /**
     * Returns the live playlist itself, so changes made through it bypass the monitor.
     */
    public List<MediaItem> getMediaList() {
        synchronized (this) {
            return mediaItems;
        }
    }

    /**
     * Throws IndexOutOfBoundsException from List.get for an index outside the playlist.
     */
    public String getMediaItemsCastUrl(int index) {
        synchronized (this) {
            return mediaItems.get(index).getCastUrl();
        }
    }

    /**
     * Takes effect at the next LOAD or END, not on the item already playing.
     */
    public void setPlayMode(PlayMode playMode) {
        synchronized (this) {
            this.curPlayMode = playMode;
        }
    }

    /**
     * Each item's key is the MD5 of its URI path. The cast URL is built from the current dataPort
     * and that key, and the item is cached under the same key so a data request can be matched to
     * it. Which metadata is read depends on the type: images get a resolution, videos a resolution
     * and duration, and audio a duration. Unlike addWebSource, this method skips no duplicates.
     */
    public void addMediaSource(List<Uri> uris) {
        synchronized (this) {
            List<MediaItem> mediaItemList = new ArrayList<>();
            for (Uri uri : uris) {
                String source = SignalHelper.toMd5(uri.getPath());
                String mime = MediaHelper.getMimeType(CastService.this, uri);
                MediaItem.Builder builder = new MediaItem.Builder()
                        .setUri(uri)
                        .setMime(mime)
                        .setTitle(MediaHelper.getTitle(CastService.this, uri))
                        .setCastUrl(SignalHelper.toUrl(CastService.this, dataPort, source));
                SignalInfo.Type type = getType(CastService.this, uri);
                if (type == SignalInfo.Type.IMAGE) {
                    builder.setResolution(MediaHelper.getImageResolution(uri));
                } else if (type == SignalInfo.Type.VIDEO) {
                    builder.setResolution(MediaHelper.getVideoResolution(CastService.this, uri));
                    builder.setDuration(MediaHelper.getDurationMs(CastService.this, uri));
                } else if (type == SignalInfo.Type.AUDIO) {
                    builder.setDuration(MediaHelper.getDurationMs(CastService.this, uri));
                }
                mediaItemList.add(builder.build());
                // Two URIs with the same path give the same key, so the later cache entry replaces
                // the earlier one.
                CastCache.instance().put(source, builder.build());
            }
            // Items are appended only after the whole list is built. A failure partway through
            // therefore leaves the playlist unchanged.
            this.mediaItems.addAll(mediaItemList);
        }
    }

    /**
     * Skips the URL if containsUrl already matches it. The headers stay on the item, so the data
     * side can use them when fetching.
     */
    public void addWebSource(String title, String url, String mime, Map<String, String> headers) {
        synchronized (this) {
            if (!containsUrl(url)) {
                // For HLS, ".m3u8" is appended to the key, giving a cast URL that ends in
                // "<md5>.m3u8".
                String source = SignalHelper.toMd5(Uri.parse(url).getPath())
                        + ("application/x-mpegurl".equals(mime) ? ".m3u8" : "");
                MediaItem.Builder builder = new MediaItem.Builder()
                        .setUri(Uri.parse(url)).setHeaders(headers).setMime(mime).setTitle(title)
                        .setCastUrl(SignalHelper.toUrl(CastService.this, dataPort, source));
                mediaItems.add(builder.build());
                CastCache.instance().put(source, builder.build());
            }
        }
    }

    /**
     * Replaces the playlist but leaves curMediaIndex unchanged, so load or play with no argument
     * starts at that old index in the new list.
     */
    public void setMediaSource(List<Uri> uris) {
        synchronized (this) {
            mediaItems.clear();
            addMediaSource(uris);
        }
    }

    public void setWebSource(String title, String url, String mime, Map<String, String> headers) {
        synchronized (this) {
            mediaItems.clear();
            addWebSource(title, url, mime, headers);
        }
    }

    /**
     * Not synchronized. Sniffing runs on a TaskHelper thread so the network probe never blocks the
     * caller. Both pair members come from SniffHelper: the first is reported as the URL and the
     * second as the MIME type.
     */
    public void sniffWebSource(String url, Map<String, String> headers, OnSniffListener sniffListener) {
        TaskHelper.instance().runInTupleThread(() -> {
            Pair<String, String> pair = SniffHelper.trySniff(url, headers);
            if (!pair.second.isEmpty() && sniffListener != null) {
                sniffListener.onSniffed(pair.first, pair.second);
            }
        });
    }

    public void clearMediaSource() {
        synchronized (this) {
            mediaItems.clear();
        }
    }

    public boolean containsUrl(String url) {
        synchronized (this) {
            Uri uri = Uri.parse(url);
            for (MediaItem mediaItem : mediaItems) {
                if (TextUtils.equals(mediaItem.getUri().getAuthority(), uri.getAuthority()) &&
                        TextUtils.equals(mediaItem.getUri().getPath(), uri.getPath())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Rebuilds the list, inserting the moved item either before or after the slot at toIndex.
     * toIndex is clamped to the list, while fromIndex is not. Example [A,B,C,D] from 3 to 1 gives
     * [A,D,B,C], and from 0 to 2 gives [B,C,A,D]. curMediaIndex is not adjusted.
     */
    public void moveMediaSource(int fromIndex, int toIndex) {
        synchronized (this) {
            List<MediaItem> newList = new ArrayList<>();
            if (toIndex < 0) {
                toIndex = 0;
            } else if (toIndex >= mediaItems.size()) {
                toIndex = mediaItems.size() - 1;
            }
            for (int index = 0; index < mediaItems.size(); index++) {
                if (toIndex < fromIndex) {
                    if (index == toIndex) {
                        newList.add(mediaItems.get(fromIndex));
                    }
                    if (index != fromIndex) {
                        newList.add(mediaItems.get(index));
                    }
                } else {
                    if (index != fromIndex) {
                        newList.add(mediaItems.get(index));
                    }
                    if (index == toIndex) {
                        newList.add(mediaItems.get(fromIndex));
                    }
                }
            }
            mediaItems.clear();
            mediaItems.addAll(newList);
        }
    }

    public void removeMediaSource(int index) {
        synchronized (this) {
            // For any valid index, one of the two branches always loads. A middle item hands over
            // to the next item, and the last item wraps to 0. Example: with 3 items, removing
            // index 1 loads index 2, then the shift turns curMediaIndex into 1, which is the same
            // item.
            int nextIndex = Math.min(index + 1, mediaItems.size() - 1);
            if (nextIndex > index) {
                load(nextIndex);
            } else if (nextIndex == mediaItems.size() - 1){
                load(0);
            }
            mediaItems.remove(index);
            // Moves the index down with the shift, so it still names the same item.
            if (curMediaIndex > index) curMediaIndex--;
        }
    }

    /**
     * Loads the current media.
     */
    public void load() {
        // Math.max turns a negative curMediaIndex into 0 before delegating.
        load(Math.max(curMediaIndex, 0));
    }

    /**
     * Only sends the LOAD signal. PLAYING is set later, when a LOAD reply with status 200 arrives.
     * A negative index gets past the check and fails in List.get.
     */
    public void load(int playIndex) {
        synchronized (this) {
            if (playIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(playIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.LOAD)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setMediaItem(mediaItem).build());
                // Updated only after the signal is sent, so an exception while sending leaves the
                // old index in place.
                curMediaIndex = playIndex;
            }
        }
    }

    /**
     * Plays the current media.
     */
    public void play() {
        play(Math.max(curMediaIndex, 0));
    }

    /**
     * Uses the same checks as load(int) and sends PLAY. Position polling starts when the PLAY
     * reply arrives.
     */
    public void play(int playIndex) {
        synchronized (this) {
            if (playIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(playIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.PLAY)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setMediaItem(mediaItem).build());
                curMediaIndex = playIndex;
            }
        }
    }

    /**
     * Does not change curMediaIndex. STOPPED is recorded only when the STOP reply comes back.
     */
    public void stop(int playIndex) {
        synchronized (this) {
            if (playIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            }
            MediaItem mediaItem = mediaItems.get(playIndex);
            signalTask.signal(new SignalInfo.Builder()
                    .setSignal(SignalInfo.Signal.STOP)
                    .setType(getType(CastService.this, mediaItem.getUri()))
                    .setMediaItem(mediaItem).build());
        }
    }

    /**
     * Targets curMediaIndex. PAUSED is set by the reply, not here.
     */
    public void pause() {
        synchronized (this) {
            if (curMediaIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(curMediaIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.PAUSE)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setMediaItem(mediaItem).build());
            }
        }
    }

    /**
     * Passes the position through unchanged. The cached position updates when the SEEK reply
     * returns it in seconds.
     */
    public void seek(long position) {
        synchronized (this) {
            if (curMediaIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(curMediaIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.SEEK)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setParams(new HashMap<String, Object>() {{
                            put("position", position);
                        }})
                        .setMediaItem(mediaItem)
                        .build());
            }
        }
    }

    /**
     * Sends the volume scaled by 100, so 0.5 goes out as 50.0.
     */
    public void volume(float volume) {
        synchronized (this) {
            if (curMediaIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(curMediaIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.VOLUME)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setParams(new HashMap<String, Object>() {{
                            put("volume", volume * 100);
                        }})
                        .setMediaItem(mediaItem)
                        .build());
            }
        }
    }

    /**
     * Sends the step size as "space". The FORWARD reply is ignored by handleSignal.
     */
    public void forward(long space) {
        synchronized (this) {
            if (curMediaIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(curMediaIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.FORWARD)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setParams(new HashMap<String, Object>() {{
                            put("space", space);
                        }})
                        .setMediaItem(mediaItem)
                        .build());
            }
        }
    }

    /**
     * Mirrors forward with the REWIND signal. Its reply is ignored as well.
     */
    public void rewind(long space) {
        synchronized (this) {
            if (curMediaIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(curMediaIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.REWIND)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setParams(new HashMap<String, Object>() {{
                            put("space", space);
                        }})
                        .setMediaItem(mediaItem)
                        .build());
            }
        }
    }

    /**
     * Wraps the subtitle URI in a SubtitleItem sent along with the current item.
     */
    public void subtitle(Uri subUri) {
        synchronized (this) {
            if (curMediaIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(curMediaIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.SUBTITLE)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setMediaItem(mediaItem)
                        .setSubtitleItem(new SubtitleItem.Builder().setUri(subUri).build())
                        .build());
            }
        }
    }

    /**
     * Sends a fresh copy of the current item with the angle set. The copy keeps URI, MIME type,
     * icon, title, resolution and cast URL but not headers or duration. The stored playlist item
     * is left unchanged.
     */
    public void rotation(int angle) {
        synchronized (this) {
            if (curMediaIndex >= mediaItems.size() || signalTask == null) {
                throw new IllegalStateException("Illegal cast state: " + curPlayState);
            } else {
                MediaItem mediaItem = mediaItems.get(curMediaIndex);
                signalTask.signal(new SignalInfo.Builder()
                        .setSignal(SignalInfo.Signal.SUBTITLE)
                        .setType(getType(CastService.this, mediaItem.getUri()))
                        .setMediaItem(new MediaItem.Builder()
                                .setUri(mediaItem.getUri())
                                .setMime(mediaItem.getMime())
                                .setIcon(mediaItem.getIcon())
                                .setTitle(mediaItem.getTitle())
                                .setRotation(angle)
                                .setResolution(mediaItem.getResolution())
                                .setCastUrl(mediaItem.getCastUrl()).build())
                        .build());
            }
        }
    }
}
