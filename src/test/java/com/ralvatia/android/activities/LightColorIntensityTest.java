/*
 * Checks the colour and intensity preview. Tapping the colour image sends red {255, 0, 0} to the
 * connected Ooly in mode 0x81, and setting the alpha seek bar to 100 makes the sent colour {100,
 * 0, 0}. Closing with the cross returns to LightPeriodActivity and sets the Ooly's mode to 0x01.
 */
package com.ralvatia.android.activities;

import android.widget.SeekBar;

import com.ralvatia.android.OolyNearby;
import com.ralvatia.android.R;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LightColorIntensityTest extends OolyNearby {

    @Test
    public void previewShowsTheColourOnTheOolyAndClosingRestoresTheSavedMode() throws Exception {
        connect("Nursery");
        host.tap("iv_add");
        host.tap("rl_color_n_intensity");
        assertTrue(host.current() instanceof LightColorIntensityActivity);
        host.tap("frame_iv");
        assertEquals(0x81, ooly.ledMode);
        assertArrayEquals(new int[]{255, 0, 0}, ooly.color);
        ((SeekBar) host.current().findViewById(R.id.sb_alpha_value)).setProgress(100);
        host.waitMs(100);
        assertArrayEquals(new int[]{100, 0, 0}, ooly.color);
        host.tap("iv_cross");
        assertTrue(host.current() instanceof LightPeriodActivity);
        assertEquals(0x01, ooly.ledMode);
    }
}
