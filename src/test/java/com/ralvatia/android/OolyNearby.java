package com.ralvatia.android;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.database.AppDbHelper;
import com.ralvatia.android.utils.Ooly;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import host.AppHost;
import host.OolyDevice;

import static org.junit.Assert.assertTrue;

/**
 * Tests whose phone has Bluetooth on and an Ooly (the stand-in) nearby. The link state and the
 * database singleton outlive a Robolectric test, so they are reset after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OolyNearby {
    protected OolyDevice ooly;
    protected AppHost host;

    @Before
    public void oolyNearby() {
        AppHost.bluetoothOn();
        ooly = new OolyDevice("C4:4F:33:0A:11:22");
    }

    @After
    public void resetAppState() throws Exception {
        HomeActivity.isOolyConnected = false;
        AppDbHelper.getInstance(Ooly.getInstance()).close();
        Field field = AppDbHelper.class.getDeclaredField("sAppDbHelper");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** From the start, past tutorials and a skipped login, to the Bluetooth screen scanning. */
    protected void openBluetoothScreen() throws Exception {
        host = AppHost.launch();
        host.tap("tv_skip");
        host.tap("tv_skip");
        host.waitMs(1500);
    }

    /** Taps the first nearby Ooly; the link comes up. */
    protected void connectNearbyOoly() throws Exception {
        host.tap("ll_row_searched_ooly");
        host.waitMs(500);
        assertTrue(HomeActivity.isOolyConnected);
    }

    /** Opens the app, connects the Ooly and answers the first-connect rename offer with name. */
    protected void connect(String name) throws Exception {
        openBluetoothScreen();
        connectNearbyOoly();
        rename(name);
    }

    /** Saves name in the rename dialog on screen. */
    protected void rename(String name) throws Exception {
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText(name);
        rename.findViewById(R.id.tv_save).performClick();
        host.waitMs(500);
    }

    protected int rows(int recyclerViewId) {
        return ((RecyclerView) host.current().findViewById(recyclerViewId)).getAdapter().getItemCount();
    }
}
