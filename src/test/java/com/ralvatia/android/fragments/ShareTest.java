/*
 * Drives the share tab through AppHost and checks the intent each share button hands to another
 * program, read from the host's outside list. Facebook and Google+ need only their installed
 * package to get a send intent. Twitter also needs an activity that takes a plain-text send, or it
 * falls back to the web. Once each package is deleted, every button opens its web share page with
 * the page address appended.
 */
package com.ralvatia.android.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String PAGE = "http://www.app-home.example/";

    @Test
    public void eachButtonSharesThroughItsAppOrTheWeb() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName twitterComposer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        AppHost host = AppHost.launch();
        // tap throws when the id is not on the current screen, so both skips must land before the
        // share tab can be found.
        host.tap("tv_skip");
        host.tap("tv_skip");
        host.tap("tv_tab_share");
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ShareFragment);

        install(packages, "com.facebook.katana");
        install(packages, "com.google.android.apps.plus");
        // installed, but no activity takes the send intent yet: the web
        install(packages, "com.twitter.android");
        host.tap("iv_share_twitter");
        assertEquals("https://twitter.com/intent/tweet?text=" + PAGE, last(host).getDataString());
        packages.addActivityIfNotPresent(twitterComposer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        packages.addIntentFilterForActivity(twitterComposer, send);

        String[][] buttons = {
                {"iv_share_fb", "com.facebook.katana", "https://www.facebook.com/sharer/sharer.php?u="},
                {"iv_share_google", "com.google.android.apps.plus", "https://plus.google.com/share?url="},
                {"iv_share_twitter", "com.twitter.android", "https://twitter.com/intent/tweet?text="}};
        for (String[] button : buttons) {
            host.tap(button[0]);
            Intent share = last(host);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals(PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
            // Accepts either way of targeting: the package of an explicit component or the
            // intent's own package.
            String target = share.getComponent() != null ? share.getComponent().getPackageName() : share.getPackage();
            assertEquals(button[1], target);
        }
        // Twitter, last in the list, is the one whose send intent is aimed at the resolved
        // composer component itself.
        assertEquals(twitterComposer, last(host).getComponent());

        for (String[] button : buttons) {
            // Deletions add up, so on each round every package from earlier rounds is already
            // gone.
            packages.deletePackage(button[1]);
            host.tap(button[0]);
            assertEquals(Intent.ACTION_VIEW, last(host).getAction());
            assertEquals(button[2] + PAGE, last(host).getDataString());
        }
    }

    private static void install(ShadowPackageManager packages, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        packages.installPackage(info);
    }

    private static Intent last(AppHost host) {
        // Throws IndexOutOfBoundsException if no outside intent has been recorded yet.
        return host.outside.get(host.outside.size() - 1);
    }
}
