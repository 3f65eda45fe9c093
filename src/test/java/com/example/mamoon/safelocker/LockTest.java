/*
 * Checks the path from system broadcasts to the lock screen. Creating MyService registers its
 * receiver; a screen-off then screen-on pair, or a boot broadcast, should then disable the
 * keyguard and start the safe chosen by "posImg", but only while the activeSwipe switch is on.
 * Each test first writes the switch and the theme to the two preference stores that the receiver
 * reads.
 */
package com.example.mamoon.safelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A sticky battery broadcast must exist before any safe screen opens, because the screens
        // read the battery level as they start.
        Device.prepare(50);
    }

    /**
     * The switch sits in the default preferences and the theme index in PREFS_NAME, matching where
     * the settings screen and the theme picker save them.
     */
    private void lock(boolean on, int theme) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_activeSwipe), on).commit();
        app.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit().putInt("posImg", theme).commit();
    }

    private boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The shadow reports whether the keyguard is still enabled, that is, whether the app has
        // not disabled it.
        return shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
    }

    private void screenOffThenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Broadcasts are delivered through the main looper, so nothing reaches the receiver until
        // this idle runs the queued work.
        Device.idle(0);
    }

    @Test
    public void screenOnAfterOffShowsTheChosenSafeOnlyWhileTheLockIsOn() {
        // Without the created service, no receiver is registered for the screen broadcasts and
        // this test would see no activity started.
        Robolectric.buildService(MyService.class).create();
        lock(true, 0);
        screenOffThenOn();
        assertFalse(keyguardEnabled());
        assertEquals(SafeScreenOne.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The same off-then-on pair with the switch off must leave the keyguard enabled and start
        // nothing.
        lock(false, 0);
        screenOffThenOn();
        assertTrue(keyguardEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootStartsTheServiceAndTheKeypadSafe() {
        // Theme 1 is the keypad safe, so the boot path must start SafeScreenTwo.
        lock(true, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle(0);
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(keyguardEnabled());
        assertEquals(SafeScreenTwo.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
