/*
 * Exercises the profile editor of a signed-in user with the camera, gallery and crop apps answered
 * by the test itself. The setup grants the permissions and prepares storage, the FileProvider and
 * a crop activity. The requests the app sends outside are taken from `host.outside` and answered
 * with `host.answer`. The saved picture is fetched back over HTTP from the backend and compared
 * byte for byte. Sign-out is checked both in the local preferences and by replaying the old
 * session on the server.
 */
package com.ralvatia.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.ralvatia.android.R;
import com.ralvatia.android.preference.SharedPreference.PREF_KEY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import host.AppHost;

import static com.ralvatia.android.activities.LoginTest.loggedIn;
import static com.ralvatia.android.activities.LoginTest.pref;
import static com.ralvatia.android.activities.LoginTest.shown;
import static com.ralvatia.android.activities.LoginTest.string;
import static com.ralvatia.android.activities.LoginTest.type;
import static com.ralvatia.android.activities.LoginTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile of a signed-in user: name and picture (camera or gallery, cropped by a crop app), the
 * picture removed, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The Robolectric application, set in the setup and used for storage, permissions, the package
     * manager and the content resolver.
     */
    private Application app;

    /**
     * The phone as the profile screen needs it: the user has allowed the camera and storage, the
     * public folders lie in the external storage (Robolectric keeps them apart) and the camera folder
     * exists, the app's FileProvider runs, and an installed app handles the crop action.
     */
    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the public directory inside external storage, files in Pictures or DCIM fall under
        // the storage the FileProvider is rooted in.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The DCIM/Camera folder is created up front, since the shown code creates it nowhere
        // else.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        // The cache is cleared before the provider is created, so the provider reads its roots
        // against this test's storage.
        clearFileProviderRoots();
        // GET_META_DATA makes the resolved provider info carry its meta-data, from which
        // FileProvider reads the paths it may share.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.ralvatia.android.provider", PackageManager.GET_META_DATA));
        // An activity is registered for the crop action with content and file data, so a crop
        // request with either kind of uri resolves to an installed app.
        ComponentName cropApp = new ComponentName("com.example.photos", "com.example.photos.CropActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(cropApp);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addDataScheme("content");
        crop.addDataScheme("file");
        pm.addIntentFilterForActivity(cropApp, crop);
    }

    /**
     * FileProvider keeps the roots it read in a static cache, which on a phone lives as long as the
     * process and its storage; here each test has its own external storage directory.
     */
    private static void clearFileProviderRoots() throws Exception {
        // `sCache` is a private static field of FileProvider, so reflection is needed and
        // `get(null)` reads the static value.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns the JPEG bytes of an 8×8 bitmap filled with one ARGB colour at quality 90. Each
     * test's image is therefore small, and images of different colours have different bytes.
     */
    private static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private Intent outside(AppHost host, String action) {
        // The most recent outgoing request is checked, so this must be called right after the app
        // sends one. With none sent, `get(-1)` throws.
        Intent request = host.outside.get(host.outside.size() - 1);
        assertEquals(action, request.getAction());
        return request;
    }

    /** The crop app (another program) writes the image it is given, cropped, where EXTRA_OUTPUT names. */
    private void answerCrop(AppHost host) throws Exception {
        // The crop is answered by copying the source bytes unchanged, which lets the uploaded
        // picture be compared with the original photo.
        Intent request = outside(host, "com.android.camera.action.CROP");
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = open(request.getData()); OutputStream out = new FileOutputStream(output.getPath())) {
            byte[] buf = new byte[8192];
            // Copies until read returns -1 at end of stream. Only the n bytes read each time are
            // written.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // The reply carries the output uri as its data, as a result Intent from the crop app.
        host.answer(request, Activity.RESULT_OK, new Intent().setData(output));
    }

    /** A file uri is read as a file (Robolectric's resolver opens one only with reflection the JDK refuses). */
    private InputStream open(Uri uri) throws Exception {
        // Any other scheme, such as the FileProvider's content uris, goes through the
        // application's content resolver.
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : app.getContentResolver().openInputStream(uri);
    }

    /**
     * Fetches a URL and returns its whole body. The session, when not null, goes in the
     * "authtoken" header; null fetches without one.
     */
    private static byte[] download(String url, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (session != null) c.setRequestProperty("authtoken", session);
        // For an error status HttpURLConnection's getInputStream throws, so a test using this
        // expects a success status.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void nameAndCameraPhotoAreSavedThenThePhotoIsRemoved() throws Exception {
        AppHost host = loggedIn("pia@example.com", "secret1");
        host.tap("tv_tab_settings");
        host.tap("iv_edit_pro");
        assertTrue(host.current() instanceof EditProfileActivity);
        type(host, "et_name", "Pia Lind");
        host.tap("fl_select_image");
        // The picture chooser is a dialog, so its camera row is clicked directly rather than
        // through the host.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // Gives the app time to send the capture request before it is looked up.
        host.waitMs(300);
        Intent camera = outside(host, MediaStore.ACTION_IMAGE_CAPTURE);
        byte[] photo = jpeg(0xFF3366CC);
        // The camera is answered by writing the photo through the content resolver to the uri the
        // app put in EXTRA_OUTPUT.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);   // the camera app writes its photo where it was asked to
        }
        // The camera reply has no data Intent, so the app must find the photo at the EXTRA_OUTPUT
        // location it chose.
        host.answer(camera, Activity.RESULT_OK, null);
        answerCrop(host);
        host.tap("iv_right");
        waitFor(host, HomeActivity.class);
        assertEquals(string(host, R.string.profile_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Pia Lind", pref(host, PREF_KEY.FULL_NAME));
        // The stored picture URL points into the backend's uploads path.
        assertTrue(pref(host, PREF_KEY.PROFILE_PIC).startsWith(AppHost.backend().baseUrl() + "uploads/"));
        // The picture is fetched without a session and must match the original bytes. This holds
        // only because the crop answer copied them unchanged.
        assertArrayEquals(photo, download(pref(host, PREF_KEY.PROFILE_PIC), null));

        host.tap("iv_edit_pro");
        host.tap("fl_select_image");
        // Remove is chosen in the chooser, and the alert it opens is confirmed with its positive
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitMs(300);
        host.tap("iv_right");
        waitFor(host, HomeActivity.class);
        // Removing the picture leaves an empty string, not null, in the preference, while the name
        // saved earlier is kept.
        assertEquals("", pref(host, PREF_KEY.PROFILE_PIC));
        assertEquals("Pia Lind", pref(host, PREF_KEY.FULL_NAME));
    }

    @Test
    public void nameCheckThenAnEndedSessionSignsOutOnSave() throws Exception {
        AppHost host = loggedIn("ole@example.com", "secret1");
        host.tap("tv_tab_settings");
        host.tap("iv_edit_pro");
        // A one-character name is expected to be refused locally, under the name field.
        type(host, "et_name", "O");
        host.tap("iv_right");
        assertEquals(string(host, R.string.name_must_be_2), shown(host, "tv_name_error_message"));

        // The gallery pick is a real JPEG in the public Pictures folder, so the crop answer can
        // read it through its file uri.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg");
        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg(0xFF00AA00));
        }
        host.tap("fl_select_image");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        host.waitMs(300);
        // The gallery is answered with a file uri for the picked image.
        host.answer(outside(host, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        answerCrop(host);
        type(host, "et_name", "Ole");
        // Sessions end only after the picture and name are ready, so the save request itself is
        // the one refused.
        AppHost.backend().endSessions("ole@example.com");
        host.tap("iv_right");
        assertEquals(string(host, R.string.authentication_failed), ShadowToast.getTextOfLatestToast());   // 212
        assertTrue(host.current() instanceof LoginActivity);
        assertNull(pref(host, PREF_KEY.SESSION_ID));
        // The refused save signs out, and the stored name goes with the session id.
        assertNull(pref(host, PREF_KEY.FULL_NAME));
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheUser() throws Exception {
        AppHost host = loggedIn("max@example.com", "secret1");
        // The session id is kept before signing out so it can be replayed against the server
        // afterwards.
        String session = pref(host, PREF_KEY.SESSION_ID);
        host.tap("tv_tab_settings");
        host.tap("tv_log_out");
        waitFor(host, LoginActivity.class);
        assertNull(pref(host, PREF_KEY.SESSION_ID));
        assertNull(pref(host, PREF_KEY.EMAIL));
        assertNull(pref(host, PREF_KEY.LOGIN_VIA));
        // The device id preference outlives sign-out, unlike the session id, email and login
        // method above.
        assertEquals("9774d56d682e549c", pref(host, PREF_KEY.DEVICE_ID));
        // The old session is replayed on a request. The reply body, not an HTTP error, must report
        // the refusal.
        String reply = new String(download(AppHost.backend().baseUrl() + "demoschedules", session), "UTF-8");
        assertTrue(reply, reply.contains("\"errorCode\":212"));   // the old session is gone
    }
}
