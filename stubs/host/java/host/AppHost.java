/*
 * The host program (not part of the app): here the app runs under Robolectric instead of on a phone.
 * AppHost starts the stand-ins of stubs/ (the backend on the address RestApi's setting names, and
 * Facebook's init provider, which a phone starts from the manifest), launches the manifest's launcher
 * activity and then plays a user's taps, printing each screen it passes. The README's start command
 * runs start(); tests drive the screens through the same methods.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.internal.FacebookInitProvider;
import com.ralvatia.android.network.RestApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static BackendServer backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for other programs (browser, store, share targets, sign-in, camera, gallery, crop), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    /** Screens of the app started for a result, with their request; the result goes back when they finish. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** Screens covered by another: stopped, as on a phone, until they come back. */
    private final Set<Activity> stopped = new HashSet<>();

    /** The start: the launcher activity, then the taps named by -Dooly.taps (view id names, comma separated). */
    @Test
    public void start() throws Exception {
        AppHost host = launch();
        for (String id : System.getProperty("ooly.taps", "tv_skip,tv_skip").split(",")) {
            if (!id.trim().isEmpty()) host.tap(id.trim());
        }
        host.waitMs(2000);
    }

    public static AppHost launch() throws Exception {
        startStandIns();
        AppHost host = new AppHost();
        Context app = RuntimeEnvironment.getApplication();
        host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.waitMs(5500);
        return host;
    }

    /** The backend stand-in listens where RestApi points; Facebook's SDK starts as its provider would. */
    public static void startStandIns() throws Exception {
        if (backend == null) {
            URI uri = URI.create(RestApi.BASE_URL);
            BackendServer server = new BackendServer(uri.getPort());
            try {
                server.start();
            } catch (BindException taken) {
                // another sandbox or program serves that address: this one gets a free port, and the setting follows
                server = new BackendServer(0);
                server.start();
                RestApi.BASE_URL = server.baseUrl();
            }
            backend = server;
        }
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ralvatia.android.FacebookInitProvider");
        // A phone has an ANDROID_ID (SplashActivity sends it as device_id); Robolectric's settings have none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Normal permissions of the manifest are granted at install (Facebook's login checks INTERNET).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** The phone's side of Bluetooth LE as a user has it: LE hardware, location allowed and on, Bluetooth on. */
    public static void bluetoothOn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    public static BackendServer backend() {
        return backend;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Opens an activity as the system would for this intent, on top of the current one. */
    public Activity open(Intent intent) throws Exception {
        return open(intent, null);
    }

    /** As open(intent); a caller asking for a result becomes the new screen's calling activity. */
    private Activity open(Intent intent, Activity caller) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int at = stack.size() - 1;
        while (at >= 0 && stack.get(at).get().getClass() != type) at--;
        int launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        if (at >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0
                && (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && at == stack.size() - 1)) {
            // the instance there takes the intent; singleTask finishes the screens above it
            ActivityController<? extends Activity> target = stack.get(at);
            stack.get(stack.size() - 1).pause();
            target.newIntent(intent);
            if (stopped.remove(target.get())) target.restart();
            target.resume();
            while (stack.size() > at + 1) end(stack.remove(stack.size() - 1));
            System.out.println("new intent: " + type.getSimpleName());
            return target.get();
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (caller != null) {
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
            requests.put(controller.get(), intent);
        }
        // A phone gives the new window focus (the colour picker sizes its wheel then).
        controller.setup().windowFocusChanged(true);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
            stopped.add(stack.get(stack.size() - 1).get());
        }
        stack.add(controller);
        System.out.println("screen: " + type.getSimpleName());
        return controller.get();
    }

    /** Taps the view with this id name on the current screen, then lets the app run. */
    public void tap(String idName) throws Exception {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) throw new IllegalStateException("no view " + idName + " on " + activity.getClass().getSimpleName());
        System.out.println("tap: " + idName);
        view.performClick();
        waitMs(500);
    }

    /**
     * Lets the app's clock run by steps of 100 ms, each with a little real time for the network calls,
     * following the screens the app starts and dropping the ones it finishes.
     */
    public void waitMs(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    private void follow() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                if (next != null) {
                    if (next.getComponent() == null || !next.getComponent().getPackageName().equals(current().getPackageName())) {
                        outside.add(next);
                    } else {
                        Activity starter = stack.get(i).get();
                        open(next, isForResult(starter, next) ? starter : null);
                    }
                    changed = true;
                    break;
                }
            }
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    end(stack.remove(i));
                }
            }
            if (stack.size() > 1 && current().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1).pause();
                if (stopped.remove(current())) stack.get(stack.size() - 1).restart();
                Intent request = requests.remove(done.get());
                if (request != null) {
                    shadowOf(current()).receiveResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                stack.get(stack.size() - 1).resume();
                end(done);
                System.out.println("back to: " + current().getClass().getSimpleName());
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stops (unless a covering screen has) and destroys a screen that left the stack. */
    private void end(ActivityController<? extends Activity> controller) {
        if (!stopped.remove(controller.get())) controller.stop();
        controller.destroy();
    }

    /** Whether the starter asked for a result when it started this intent. */
    private boolean isForResult(Activity starter, Intent intent) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(starter).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.filterEquals(intent)) return true;
        }
        return false;
    }

    /** Answers a request in {@link #outside} as that program would: its result goes back to the current screen. */
    public void answer(Intent request, int resultCode, Intent data) throws Exception {
        outside.remove(request);
        shadowOf(current()).receiveResult(request, resultCode, data);
        waitMs(500);
    }

    /**
     * Plays the phone's download service, which Robolectric lacks: each download the app queued is
     * fetched from its URI into its destination file, then ACTION_DOWNLOAD_COMPLETE goes out with its id.
     */
    public void finishDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        waitMs(500);
    }

    /** The fragment shown in the current screen's container of this id name. */
    public Fragment fragmentIn(String idName) {
        FragmentActivity activity = (FragmentActivity) current();
        return activity.getSupportFragmentManager().findFragmentById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
