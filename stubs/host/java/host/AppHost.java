/*
 * The host program (not part of the app): here the app runs under Robolectric instead of on a phone.
 * AppHost starts the stand-ins of stubs/ (the backend on the address RestApi's setting names, and
 * Facebook's init provider, which a phone starts from the manifest), launches the manifest's launcher
 * activity and then plays a user's taps, printing each screen it passes. The README's start command
 * runs start(); tests drive the screens through the same methods.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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

import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static BackendServer backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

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
            } catch (BindException alreadyServed) {
                // another sandbox of this JVM serves that address already
            }
            backend = server;
        }
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ralvatia.android.FacebookInitProvider");
    }

    public static BackendServer backend() {
        return backend;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Opens an activity as the system would for this intent, on top of the current one. */
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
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
                if (next != null && next.getComponent() != null) {
                    open(next);
                    changed = true;
                    break;
                }
            }
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).stop().destroy();
                }
            }
            if (stack.size() > 1 && current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).resume();
                System.out.println("back to: " + current().getClass().getSimpleName());
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The fragment shown in the current screen's container of this id name. */
    public Fragment fragmentIn(String idName) {
        FragmentActivity activity = (FragmentActivity) current();
        return activity.getSupportFragmentManager().findFragmentById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
