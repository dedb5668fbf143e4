/*
 * Runs the app's own activities in a Robolectric sandbox as a scripted walk-through. main passes
 * the arguments and two Robolectric switches through system properties, runs the Phone class with
 * JUnitCore, and exits 0 only on success. Phone.run parses options and steps, sets up storage and
 * Wi-Fi, and launches the launcher activity; then, for each step, it acts, pumps the main looper
 * for the settle time and prints the screen. A list of Entry objects acts as the back stack.
 * start, finish, down and up move each activity's controller between stopped, started and resumed,
 * and keep its state field in step. pump calls system, which turns the app's startActivity
 * requests and finish calls into stack changes.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import start.host.MediaStoreProvider;

/**
 * The start: runs the app under Robolectric as Android would. Robolectric creates the App; this
 * launches the manifest's launcher activity and does the rest of the system's work: activities
 * started (results handed back), finished and backed out of; permission requests answered Allow;
 * the bound CastService real (Robolectric's real bound services); Wi-Fi and the media store (the
 * MIME table, SDK 35's own, has the media types); the main looper run in real time. A user's steps follow, each printed with a screenshot.
 *
 * <pre>
 * start.Start [--media=DIR] [--shots=DIR] [--ip=ADDRESS] [--ssid=NAME] [--stay=SECONDS]
 *             [--settle=SECONDS] [--script=FILE] [STEP ...]
 * STEP: tap:ID|TEXT|#N[@FRACTION_OF_WIDTH]  menu:DRAWER_ITEM  back  home  resume  wait:SECONDS
 * </pre>
 * Defaults: media, Robolectric's empty storage; shots target/shots; ip 127.0.0.1; ssid HomeWiFi;
 * stay 0; settle (the wait after each step) 1. A script file holds one step a line ("tap 同意" or
 * "tap:同意"; # starts a comment).
 */
public class Start {
    public static void main(String[] args) {
        // JUnitCore creates Phone itself and passes it nothing, so the steps and options travel in
        // a system property joined by newlines, and run splits them back.
        System.setProperty("start.args", String.join("\n", args));
        // Makes Robolectric bind the app's real services when bindService is called.
        System.setProperty("robolectric.bindRealServices", "true");
        // Keeps Robolectric's own media provider out, so the MediaStoreProvider created in
        // device() answers the MediaStore authority.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
        Result result = new JUnitCore().run(Phone.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Every failure's trace is printed first, then the process exits with 1 if any test
        // failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's runner, told to install the manifest's content providers before App.onCreate, as Android does. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, java.lang.reflect.Method test) throws Throwable {
            // The environment's type is reached by reflection to call
            // setInstallContentProviders(true). This runs before super.beforeTest so the setting
            // is in place when the application state is set up.
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, test);
        }
    }

    /** The phone; run through the runner, which builds the sandbox it lives in. */
    @RunWith(Runner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h760dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    public static class Phone {
        /** One screen on the back stack: an app activity, or another app's screen (outside). */
        static class Entry {
            /**
             * c is null for another app's screen. Such an entry has only outside, the text of the
             * intent's action and data.
             */
            ActivityController<? extends Activity> c;
            String outside;
            /**
             * caller and request route a result back in finish. A request below 0, as launch
             * passes with -1, returns nothing.
             */
            Entry caller;
            int request;
            int state; // 0 stopped, 1 started (paused), 2 resumed

            Activity a() {
                return c.get();
            }
        }

        /**
         * opt maps --name=value options, with an empty value for a bare --name. steps keeps the
         * other arguments, then the script's lines, in order.
         */
        final Map<String, String> opt = new HashMap<>();
        final List<String> steps = new ArrayList<>();
        /**
         * The back stack, bottom first. top() is its last element.
         */
        final List<Entry> stack = new ArrayList<>();
        Application app;
        ShadowLooper main;
        File shots;
        /**
         * clock is the wall time up to which the main looper has been advanced, changedAt is when
         * the top entry last changed, and settle is the wait after each step in ms.
         */
        long clock, changedAt, settle;
        /**
         * Set by the home step and cleared by resume or by a newly shown activity. While it is
         * set, nothing is brought back up and show prints the home screen.
         */
        boolean background;
        /**
         * shot numbers the screenshot files, and toasts counts the toasts already printed.
         */
        int shot, toasts;
        /**
         * seen is the top entry pump last noticed, and shown is the one last printed; they differ
         * while a changed screen is waiting to be printed.
         */
        Object seen, shown;

        @Test
        public void run() throws Exception {
            for (String a : System.getProperty("start.args", "").split("\n")) {
                int eq = a.indexOf('=');
                // For example, --settle=0.5 stores settle with 0.5, --x stores x with an empty
                // value, and tap:OK becomes a step.
                if (a.startsWith("--")) opt.put(a.substring(2, eq < 0 ? a.length() : eq), eq < 0 ? "" : a.substring(eq + 1));
                else if (!a.isEmpty()) steps.add(a);
            }
            if (opt.containsKey("script")) {
                for (String line : Files.readAllLines(new File(opt.get("script")).toPath())) {
                    // Blank lines and lines starting with # after trimming are skipped, and the
                    // kept lines are added after the command-line steps.
                    if (!line.isBlank() && !line.trim().startsWith("#")) steps.add(line.trim());
                }
            }
            app = RuntimeEnvironment.getApplication();
            // The native runtime sets up its java.nio class references once, on first use, and two threads
            // doing that at once (Glide's decoders) abort the process; make the first use here.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
            // The looper mode is paused, so nothing runs on the main thread until pump advances
            // this shadow by hand.
            main = shadowOf(Looper.getMainLooper());
            shots = new File(opt.getOrDefault("shots", "target/shots"));
            shots.mkdirs();
            // Seconds become ms, so settle 1.5 gives 1500.
            settle = (long) (Double.parseDouble(opt.getOrDefault("settle", "1")) * 1000);
            // clock starts at now, so the first pump advances the looper only by the time passed
            // since this point.
            clock = now();
            device();
            launch();
            pump(settle);
            show("launch");
            for (String step : steps) {
                act(step);
                pump(settle);
                show(step);
            }
            // stay keeps the app running after the last step, 0 by default, so the walk-through
            // ends at once.
            pump((long) (Double.parseDouble(opt.getOrDefault("stay", "0")) * 1000));
            System.out.println("== end");
        }

        /** The device around the app: shared storage and its media store, Wi-Fi. */
        void device() throws Exception {
            if (opt.containsKey("media")) {
                // The path is made absolute, so the media store sees the same paths whatever the
                // working directory.
                ShadowEnvironment.setExternalStorageDirectory(new File(opt.get("media")).getAbsoluteFile().toPath());
            }
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            // Built by hand under the MediaStore authority, because the fake media provider is
            // switched off.
            Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
            // what MediaMetadataRetriever reads from a file, as the store read it
            try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_data", "duration", "width", "height", "mime_type"}, "duration>?", new String[]{"0"}, null)) {
                // Each row's values are registered under its file path, so a
                // MediaMetadataRetriever opened on that path later reads them. Only rows whose
                // duration is above 0 are queried.
                while (c.moveToNext()) {
                    String path = c.getString(0);
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, c.getString(1));
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, c.getString(4));
                    // A row with a null width gets no video size, so only duration and MIME type
                    // are known for that path.
                    if (c.isNull(2)) continue;
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, c.getString(2));
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, c.getString(3));
                }
            }
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
            // The SSID and address come from --ssid and --ip, and setConnectionInfo makes
            // WifiManager hand back this same WifiInfo.
            shadowOf(wifiInfo).setSSID(opt.getOrDefault("ssid", "HomeWiFi"));
            shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(opt.getOrDefault("ip", "127.0.0.1")));
            wifi.setWifiEnabled(true);
            shadowOf(wifi).setConnectionInfo(wifiInfo);
            // A connected Wi-Fi network with subtype 0, used both as the active network and in the
            // broadcasts below.
            NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(network);
            // the sticky broadcasts Android keeps for a connected Wi-Fi
            app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
            // Sticky broadcasts are kept, so a receiver the app registers later still gets them
            // when it registers.
            app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, network).putExtra(WifiManager.EXTRA_WIFI_INFO, wifiInfo));
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
        }

        /** The launcher's tap on the app's icon. */
        void launch() {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // With an empty stack the caller is null, and the request of -1 means no result goes
            // back.
            start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
            background = false;
        }

        static long now() {
            return Instant.now().toEpochMilli();
        }

        /** Runs the main looper in real time for ms, doing the system's work as the app asks. */
        void pump(long ms) throws Exception {
            // Each round advances the looper by the wall time passed since clock, so app timers
            // fire at about real time. For example, 30 ms since the last round idles the looper 30
            // ms.
            long end = now() + ms;
            do {
                long t = now();
                main.idleFor(Duration.ofMillis(Math.max(0, t - clock)));
                clock = t;
                system();
                // A new top entry restarts the settle timer. Once it has stayed unprinted and
                // unchanged for settle ms, it is printed as then.
                if (top() != seen) {
                    seen = top();
                    changedAt = now();
                }
                if (seen != shown && now() - changedAt >= settle) show("then");
                // The do-while makes pump(0) still run one round, and the 10 ms sleep keeps the
                // loop from spinning.
                Thread.sleep(10);
            } while (now() < end);
        }

        void system() {
            // Each request drained from the shadow application is put at the front, so started
            // holds them in the reverse of the order they were returned.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            for (ShadowActivity.IntentForResult r : started) start(r.intent, r.requestCode);
            // A copy is walked because finish removes from stack, and finishing entries are closed
            // bottom to top.
            for (Entry e : new ArrayList<>(stack)) {
                if (e.c != null && e.a().isFinishing()) finish(e);
            }
        }

        void start(Intent intent, int request) {
            // The caller is whatever is on top when the request is handled in system(), not
            // necessarily the activity that asked.
            Entry caller = top(), e = new Entry();
            e.caller = caller;
            e.request = request;
            // A permission request never becomes an entry; allow answers it to the caller at once.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allow(caller, intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES), request);
                return;
            }
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo ai = ri == null ? null : ri.activityInfo;
            // An intent that resolves to nothing or to another package becomes an outside entry
            // without a controller, and the caller is stopped fully. Its text is the action, then
            // a space and the data URI if there is one.
            if (ai == null || !ai.packageName.equals(app.getPackageName())) {
                e.outside = intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData());
                down(caller, 0);
                stack.add(e);
                System.out.println("   (another app's screen opens: " + e.outside + ")");
                return;
            }
            try {
                // The caller is paused before the new activity is created and stopped only after
                // the new one resumes, the order Android uses when one activity opens another.
                down(caller, 1);
                System.out.println("   (opens " + ai.name + ")");
                // The class comes from the resolved ActivityInfo, so intents given only by action
                // resolve through the manifest.
                e.c = Robolectric.buildActivity(Class.forName(ai.name).asSubclass(Activity.class), intent);
                stack.add(e);
                e.c.create();
                // The entry is already on the stack and the caller only paused. The next system()
                // round finds it finishing and calls finish, which resumes the caller.
                if (e.a().isFinishing()) return; // finished in onCreate: never shown
                e.c.start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
                e.state = 2;
                down(caller, 0);
                background = false;
            } catch (ClassNotFoundException x) {
                // A resolved class missing from the classpath stops the whole run.
                throw new IllegalStateException(x);
            }
        }

        /** An activity that called finish(): paused, its result handed back, the one below resumed. */
        void finish(Entry e) {
            System.out.println("   (closes " + e.a().getClass().getName() + ")");
            // Only closing the top entry brings the one below back; closing a lower entry leaves
            // the top as it is.
            boolean wasTop = e == top();
            stack.remove(e);
            down(e, 1);
            Entry under = top();
            // A stopped entry underneath is restarted first, so the result below arrives after
            // onRestart and onStart and before onResume, as on a device.
            if (wasTop && !background && under != null && under.c != null && under.state == 0) {
                under.c.restart();
                under.state = 1;
            }
            // A result goes back only for request 0 or more, to a caller still on the stack with a
            // controller. For example, an activity started with request 5 hands its setResult code
            // and data to the caller's onActivityResult for 5.
            if (e.request >= 0 && e.caller != null && stack.contains(e.caller) && e.caller.c != null) {
                shadowOf(e.caller.a()).internalCallDispatchActivityResult(null, e.request,
                        shadowOf(e.a()).getResultCode(), shadowOf(e.a()).getResultIntent());
            }
            if (wasTop && !background) up(under);
            // The closing activity is stopped only after the one below resumes, then destroyed.
            down(e, 0);
            e.c.destroy();
        }

        /** The system's permission dialog, answered as a user tapping Allow. */
        void allow(Entry e, String[] permissions, int request) {
            System.out.println("   (permission asked: " + String.join(", ", permissions) + " -> Allow)");
            // Permissions are granted first, so checkSelfPermission already returns granted when
            // the result arrives.
            shadowOf(app).grantPermissions(permissions);
            int was = e.state;
            // The activity is paused while the answer is delivered, and resumed afterwards only if
            // it was resumed before.
            down(e, 1);
            // The who string starting with @android:requestPermissions: makes Activity route this
            // to onRequestPermissionsResult. new int[n] is all 0, which is PERMISSION_GRANTED for
            // each permission.
            shadowOf(e.a()).internalCallDispatchActivityResult("@android:requestPermissions:", request, Activity.RESULT_OK,
                    new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[permissions.length]));
            if (was == 2) up(e);
        }

        /**
         * Only lowers, never raises: pause from resumed, stop from started. For example, down(e,
         * 0) on a resumed entry pauses then stops it, and down(e, 1) on a stopped one does
         * nothing.
         */
        void down(Entry e, int to) {
            if (e == null || e.c == null) return;
            if (e.state == 2 && to < 2) e.c.pause();
            if (e.state >= 1 && to < 1) e.c.stop();
            e.state = Math.min(e.state, to);
        }

        /**
         * Raises an entry to resumed: a stopped one is restarted first, a started one is only
         * resumed.
         */
        void up(Entry e) {
            if (e == null || e.c == null) return;
            if (e.state == 0) e.c.restart();
            if (e.state < 2) e.c.resume().topActivityResumed(true).windowFocusChanged(true);
            e.state = 2;
        }

        Entry top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /**
         * Null for an empty stack or when another app's screen is on top.
         */
        Activity activity() {
            Entry e = top();
            return e == null || e.c == null ? null : e.a();
        }

        /** The topmost dialog showing over the app. */
        Dialog dialog() {
            // Shown dialogs are scanned newest first. A dialog with no owner counts as over the
            // top activity, and none is returned when no app activity is in front.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && activity() != null && (d.getOwnerActivity() == null || d.getOwnerActivity() == activity())) return d;
            }
            return null;
        }

        void act(String step) throws Exception {
            String[] s = step.split("[: ]", 2);
            String arg = s.length > 1 ? s[1].trim() : "";
            System.out.println("-- " + step);
            switch (s[0]) {
                case "tap": tap(arg); break;
                case "menu": menu(arg); break;
                case "back": back(); break;
                case "home":
                    // userLeaving is sent only when an app activity is in front and not already in
                    // the background; the top is then stopped.
                    if (activity() != null && !background) top().c.userLeaving();
                    down(top(), 0);
                    background = true;
                    break;
                case "resume":
                    background = false;
                    // Resume after the last activity closed starts the app again from the launcher
                    // intent.
                    if (stack.isEmpty()) launch();
                    else up(top());
                    break;
                case "wait": pump((long) (Double.parseDouble(arg) * 1000)); break;
                default: System.out.println("   (unknown step: " + step + ")");
            }
        }

        /** A finger's tap on the view with that id name or text, the top dialog first. */
        void tap(String arg) throws Exception {
            float at = 0.5f;
            int k = arg.lastIndexOf('@');
            if (k > 0 && arg.substring(k + 1).matches("[0-9.]+")) {
                at = Float.parseFloat(arg.substring(k + 1));
                arg = arg.substring(0, k);
            }
            String key = arg;
            int[] n = {0}; // click targets counted in screen order, as printed: #1, #2, ...
            // The #N counter grows only when an unnamed view is tested after the other checks
            // fail. It matches the printed numbers because find visits shown views depth first, in
            // the same order texts numbers them.
            Predicate<View> match = v -> key.equals(name(v)) || v instanceof TextView && key.contentEquals(((TextView) v).getText())
                    || v.getContentDescription() != null && key.contentEquals(v.getContentDescription())
                    || unnamed(v) && key.equals("#" + ++n[0]);
            Dialog d = dialog();
            View v = d == null ? null : find(d.getWindow().getDecorView(), match, false);
            // The counter restarts for the activity window, as texts numbers each window from 1.
            n[0] = 0;
            if (v == null && activity() != null) v = find(activity().getWindow().getDecorView(), match, false);
            if (v == null) {
                System.out.println("   (nothing to tap: " + arg + ")");
                return;
            }
            View root = v.getRootView();
            int[] p = new int[2];
            v.getLocationInWindow(p);
            // For example, a view at x 100 and 200 wide, with at 0.5, is touched at x 200, halfway
            // down its height.
            float x = p[0] + v.getWidth() * at, y = p[1] + v.getHeight() / 2f;
            // If the view has no width, the point falls outside the window, or the touch is not
            // handled, the nearest clickable view from it upward gets performClick.
            if (v.getWidth() > 0 && x < root.getWidth() && y < root.getHeight() && touch(root, x, y)) return;
            while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null) v.performClick(); // out of sight: the click it stands for
        }

        boolean touch(View root, float x, float y) throws Exception {
            long t = SystemClock.uptimeMillis();
            // Down and up share down time t, with 60 ms of pumping between them. The result is
            // true only if both events were handled.
            boolean pressed = root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            pump(60);
            return root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0)) && pressed;
        }

        /** The drawer item with that title, as a tap on it in the open drawer. */
        void menu(String title) {
            NavigationView nav = activity() == null ? null
                    : (NavigationView) find(activity().getWindow().getDecorView(), v -> v instanceof NavigationView, true);
            for (int i = 0; nav != null && i < nav.getMenu().size(); i++) {
                MenuItem item = nav.getMenu().getItem(i);
                // The first item whose title text matches is used, and titles are compared as
                // text, so a styled title still matches its plain string.
                if (title.contentEquals(item.getTitle())) {
                    ((MenuBuilder) nav.getMenu()).performItemAction(item, 0);
                    return;
                }
            }
            System.out.println("   (no drawer item: " + title + ")");
        }

        /** The back key, to the top dialog or activity; another app's screen just closes. */
        void back() {
            Entry e = top();
            if (e == null) return;
            // Another app's screen has no activity to take the key, so it is popped and the entry
            // below resumed unless in background.
            if (e.outside != null) {
                stack.remove(e);
                if (!background) up(top());
                return;
            }
            Dialog d = dialog();
            long t = SystemClock.uptimeMillis();
            // Down then up go to the top dialog if one shows, otherwise to the activity, whose own
            // back handling decides whether to finish; a finish is picked up in the next system()
            // round.
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0);
                if (d != null) d.dispatchKeyEvent(key);
                else e.a().dispatchKeyEvent(key);
            }
        }

        static View find(View v, Predicate<View> match, boolean hidden) {
            // Depth first, parent before children. With hidden false, a view that is not shown
            // cuts off its whole subtree.
            if (!hidden && !v.isShown()) return null;
            if (match.test(v)) return v;
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match, hidden);
                if (found != null) return found;
            }
            return null;
        }

        static String name(View v) {
            try {
                // Ids whose top byte is 0, such as View.generateViewId gives, are not resources
                // and get no name. A resource id like 0x7f0a0012 has top byte 0x7f and is named.
                return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? null : v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** A click target with neither an id nor a text to be tapped by. */
        static boolean unnamed(View v) {
            return v.hasOnClickListeners() && name(v) == null && !(v instanceof TextView && ((TextView) v).getText().length() > 0);
        }

        /** Texts shown, and [id] (or [#N], its place among them) for views with a click listener. */
        static void texts(View v, StringBuilder out, int[] n) {
            if (!v.isShown()) return;
            // Unnamed click targets get #N, named ones with a listener show their id, and views
            // without a listener get no tag.
            String id = unnamed(v) ? "#" + ++n[0] : v.hasOnClickListeners() ? name(v) : null;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                String t = ((TextView) v).getText().toString().replaceAll("\\s+", " ").trim();
                // Runs of whitespace become one space, and texts over 60 characters are cut to 60
                // with an ellipsis.
                out.append(" | ").append(t.length() > 60 ? t.substring(0, 60) + "…" : t);
                if (id != null) out.append(" [").append(id).append(']');
            } else if (id != null) {
                out.append(" | [").append(id).append(']');
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out, n);
            }
        }

        /** Prints the screen in front and saves its screenshot. */
        void show(String step) throws Exception {
            // Marks the top as both seen and shown, so pump will not print it again as then until
            // it changes.
            shown = seen = top();
            Entry e = top();
            Activity a = activity();
            Dialog d = dialog();
            StringBuilder out = new StringBuilder("== ").append(step).append(": ");
            if (e == null || background) out.append("(home screen)");
            else if (e.outside != null) out.append("another app: ").append(e.outside);
            else {
                out.append(a.getClass().getName());
                texts(a.getWindow().getDecorView(), out, new int[1]);
                if (d != null) {
                    out.append("\n   dialog ").append(d.getClass().getName());
                    texts(d.getWindow().getDecorView(), out, new int[1]);
                }
            }
            // Only a toast newer than the last print is reported, by comparing the count of shown
            // toasts.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
            }
            // No screenshot is taken for the home screen, for another app's screen, or for a
            // window not yet laid out.
            View screen = a == null || background ? null : a.getWindow().getDecorView();
            if (screen != null && screen.getWidth() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                screen.draw(canvas);
                View dv = d == null ? null : d.getWindow().getDecorView();
                if (dv != null && dv.getWidth() > 0) {
                    WindowManager.LayoutParams lp = d.getWindow().getAttributes();
                    // The dim is black with alpha dimAmount times 255; for example, 0.6 gives 153.
                    if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                    }
                    Rect at = new Rect();
                    // The dialog window is placed as its gravity says, centered when none is set,
                    // with its x and y offsets, inside the screen bitmap.
                    Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, dv.getWidth(), dv.getHeight(),
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
                    canvas.translate(at.left, at.top);
                    dv.draw(canvas);
                }
                File f = new File(shots, String.format("%02d-%s.png", shot++, step.replaceAll("[^\\p{L}\\p{N}.-]+", "_")));
                try (FileOutputStream o = new FileOutputStream(f)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
                out.append("\n   screenshot ").append(f.getPath());
            }
            System.out.println(out);
        }
    }
}
