/*
 * Drives the preview pane on a connected Ooly and checks the colour and LED mode the app sends to
 * it, plus the preferences it saves. Opening the preview frame moves ledMode from 0x01 to 0x81,
 * and each colour choice is sent to the Ooly at once. Leaving with back restores 0x01, while
 * saving keeps 0x81 and stores both the mode and the colour. A colour read from the Ooly is turned
 * into a full colour plus an alpha, and that alpha and a zero blue part set up the pane's
 * controls.
 */
package com.ralvatia.android.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvatia.android.OolyNearby;
import com.ralvatia.android.R;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.Ooly;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Native graphics: the colour picker reads the pixels of its colour wheel. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewPaneTest extends OolyNearby {

    /**
     * Looks up the view on whatever screen the host shows now, so it still works after the colour
     * picker opens over the pane.
     */
    private View view(int id) {
        return host.current().findViewById(id);
    }

    /**
     * Reads from the application instance rather than a screen, so it still works after the pane
     * has closed.
     */
    private static String pref(SharedPreference.PREF_KEY key) {
        return SharedPreference.getString(Ooly.getInstance(), key);
    }

    @Test
    public void previewChangesReachTheOolyInManualModeAndSaveOrLeaveSetTheSavedMode() throws Exception {
        connect("Nursery");
        host.tap("iv_ooly");
        // Tapping the Ooly alone leaves the mode at 0x01; only opening the preview frame switches
        // it to 0x81.
        assertEquals(0x01, ooly.ledMode);
        host.tap("frame_iv");
        assertEquals(0x81, ooly.ledMode);
        // The light starts off, so the preview sends black until the light switch turns it on,
        // which sends yellow.
        assertArrayEquals(new int[]{0, 0, 0}, ooly.color);
        host.tap("switch_light_on");
        assertArrayEquals(new int[]{255, 255, 0}, ooly.color);
        host.tap("circle_green");
        assertArrayEquals(new int[]{0, 255, 0}, ooly.color);
        // Back leaves without saving, so the mode returns to 0x01 and the second pass starts again
        // from a closed pane.
        host.tap("iv_back");
        assertEquals(0x01, ooly.ledMode);

        host.tap("iv_ooly");
        host.tap("frame_iv");
        host.tap("switch_light_on");
        host.tap("circle_add_custom_color");
        host.waitMs(1000);
        // While the picker waits for a touch, it previews white.
        assertArrayEquals(new int[]{255, 255, 255}, ooly.color);
        // The picker previews its colour on the Ooly as the finger moves on the colour wheel.
        ImageView wheel = (ImageView) view(R.id.iv_color_picker);
        // A single ACTION_DOWN at the horizontal centre, a tenth of the way down, picks the wheel
        // pixel at that point; native graphics mode is what gives that pixel a real colour.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 10f, 0));
        host.waitMs(100);
        assertArrayEquals(new int[]{48, 80, 255}, ooly.color);
        host.tap("iv_right");
        // Saving in the picker keeps the colour it previewed.
        assertArrayEquals(new int[]{48, 80, 255}, ooly.color);
        host.tap("switch_disable_blue_light");
        // Disabling blue light replaces the picked colour, which has a blue part, with full red.
        assertArrayEquals(new int[]{255, 0, 0}, ooly.color);
        ((SeekBar) view(R.id.sb_alpha_value)).setProgress(100);
        host.waitMs(100);
        // The alpha bar scales the full colour: red 255 at alpha 100 reaches the Ooly as 100, 0,
        // 0.
        assertArrayEquals(new int[]{100, 0, 0}, ooly.color);
        host.tap("iv_right");
        assertTrue(host.fragmentIn("fl_fragment_container") instanceof ScheduleFragment);
        assertEquals(0x81, ooly.ledMode);
        assertArrayEquals(new int[]{100, 0, 0}, ooly.color);
        // 0x81 is stored in decimal as 129, and the colour is kept at full strength with the alpha
        // as a fourth part, not as the scaled values sent to the Ooly.
        assertEquals("129", pref(SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE));
        assertEquals("255,0,0,100", pref(SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA));
    }

    @Test
    public void colourReadFromTheOolyIsScaledToFullWithItsIntensityAsAlpha() throws Exception {
        ooly.ledMode = 0x81;
        ooly.color = new int[]{33, 33, 0};
        connect("Nursery");
        assertEquals("129", pref(SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE));
        // The colour read back is scaled up to full, so 33, 33, 0 becomes 255, 255, 0 with 33 kept
        // as the alpha. This stored form has spaces after the commas, unlike the one the pane
        // saves.
        assertEquals("255, 255, 0, 33", pref(SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA));
        host.tap("iv_ooly");
        assertEquals(33, ((SeekBar) view(R.id.sb_alpha_value)).getProgress());
        assertEquals(host.current().getString(R.string.manual_mode_on), ((TextView) view(R.id.tv_preview_on_off)).getText().toString());
        // Opening the pane resends the same scaled colour, so the Ooly's colour does not change.
        assertArrayEquals(new int[]{33, 33, 0}, ooly.color);
    }

    @Test
    public void aSavedColourWithoutBlueOpensThePickerWithBlueLightDisabled() throws Exception {
        ooly.ledMode = 0x81;
        ooly.color = new int[]{100, 0, 0};
        connect("Nursery");
        host.tap("iv_ooly");
        // A saved colour whose blue part is 0 turns the disable-blue switch on, and the picker is
        // then started with that flag as an intent extra.
        assertTrue(((SwitchCompat) view(R.id.switch_disable_blue_light)).isChecked());
        host.tap("circle_add_custom_color");
        assertTrue(host.current().getIntent().getBooleanExtra("isBlueLightDisabled", false));
    }
}
