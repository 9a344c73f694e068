/*
 * Checks the app's start path and the home screen's navigation with Robolectric. Two tests launch
 * through an AppHost and assert the current activity or the fragment in `fl_fragment_container`
 * after each tap. The splash test drives the activity controller directly. It advances the paused
 * main looper's clock around a recreate to count how many activities the splash starts.
 */
package com.ralvatia.android.activities;

import com.ralvatia.android.fragments.BluetoothFragment;
import com.ralvatia.android.fragments.PreviewPaneFragment;
import com.ralvatia.android.fragments.ScheduleFragment;
import com.ralvatia.android.fragments.SettingFragment;
import com.ralvatia.android.fragments.ShareFragment;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenTutorialsThenLogin() throws Exception {
        // The launched host is expected to have passed the splash already and to sit on the
        // tutorials.
        AppHost host = AppHost.launch();
        assertTrue(host.current() instanceof TutorialsActivity);
        host.tap("tv_skip");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void aSplashRotatedBeforeItsCountdownEndsOpensTheNextScreenOnce() throws Exception {
        // The host's services are started without launching, because this test builds the splash
        // itself.
        AppHost.startStandIns();
        // setup() takes the splash through create, start and resume, which starts its countdown.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Recreating partway through the countdown acts like a rotation: the first instance goes
        // away while its delayed work may still be queued.
        splash.recreate();
        // Six more seconds runs every remaining delayed task of both the old and the new instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so the following null check shows
        // there was exactly one start.
        assertEquals(TutorialsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginSkipOpensHomeWithEachScreen() throws Exception {
        AppHost host = AppHost.launch();
        // The first skip leaves the tutorials and the second skips login, reaching home without
        // signing in.
        host.tap("tv_skip");
        host.tap("tv_skip");
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof BluetoothFragment);
        host.tap("tv_tab_light_periods");
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ScheduleFragment);
        // The Ooly icon opens the preview pane inside the same container.
        host.tap("iv_ooly");
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof PreviewPaneFragment);
        host.current().onBackPressed();
        // Back is given time to pop the preview pane before the container is checked again.
        host.waitMs(300);
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ScheduleFragment);
        host.tap("tv_tab_settings");
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof SettingFragment);
        host.tap("tv_tab_share");
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ShareFragment);
        host.tap("tv_tab_bluetooth");
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof BluetoothFragment);
    }
}
