/*
 * Drives both safe screens through the views they lay over the window: entering PINs on the dial
 * and on the keypad, the master-password field that appears after four wrong PINs, the delay
 * before a correct entry closes the screen, and the five-second refresh of clock, date, battery
 * and signal. Every test starts with a master password stored and a create listener that collects
 * each MediaPlayer, so sound checks index into the players in creation order. Every screen is
 * opened through Device, which also gives its overlay.
 */
package com.example.mamoon.safelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SafeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Each screen creates its tick, error and door sounds in that order. */
    private final List<MediaPlayer> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        Device.prepare(50);
        // The listener is set again before each test and sounds is a fresh list per test instance,
        // so indices 0 to 2 refer to the one screen opened here.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        app.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit()
                .putString("masterpassword", "open sesame").commit();
    }

    /**
     * A null PIN leaves "KeyPass" unset, so the screen falls back to its own default; the single
     * flag sets both the sound and the vibration switch.
     */
    private void store(String pin, boolean soundAndVibration) {
        if (pin != null) {
            app.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit().putString("KeyPass", pin).commit();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_Sound), soundAndVibration)
                .putBoolean(app.getString(R.string.key_Vibration), soundAndVibration).commit();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /**
     * Compares the resource id that the ImageView's drawable was created from, so a view showing a
     * different image fails the assertion.
     */
    private static int shownResource(View screen, int imageId) {
        return shadowOf(((ImageView) screen.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** Turns the dial by a finger moving slowly around its centre, counter-clockwise, and lets go. */
    private static void turn(View dial, double degrees) {
        float cx = dial.getWidth() / 2f;
        float cy = dial.getHeight() / 2f;
        // Touches land on a circle of a quarter of the dial's width around its centre.
        float radius = cx / 2;
        long time = 0;
        for (int step = 0; step <= 5; step++) {
            // Math.min holds the last MOVE and the UP at the full angle; for 36 degrees the six
            // events sit at 0, 9, 18, 27, 36 and 36 degrees.
            double angle = Math.toRadians(degrees * Math.min(step, 4) / 4);
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is 500 ms after the last, from 500 up to 3000 ms; y is subtracted because
            // screen y grows downwards, so a positive angle turns counter-clockwise on screen.
            dial.dispatchTouchEvent(MotionEvent.obtain(0, time += 500, action,
                    (float) (cx + radius * Math.cos(angle)), (float) (cy - radius * Math.sin(angle)), 0));
        }
    }

    @Test
    public void dialOpensWithTheDefaultPinWhileNoneIsStored() {
        store(null, true);
        SafeScreenOne safe = Device.open(SafeScreenOne.class, null);
        View dial = Device.overlay().findViewById(R.id.imageView_ring);
        turn(dial, 36);
        turn(dial, 36);
        // With no stored PIN, two 36-degree turns leave "12" in the count field, and the first
        // sound, the tick, is playing.
        assertEquals("12", ((TextView) safe.findViewById(R.id.textCounts)).getText().toString());
        assertTrue(sounds.get(0).isPlaying());
        turn(dial, 36);
        turn(dial, 36);
        // After the fourth turn the door sound plays within 1100 ms but the screen is still open;
        // by 1800 ms it is finishing, so it closes between the two.
        Device.idle(1100);
        assertTrue(sounds.get(2).isPlaying());
        assertFalse(safe.isFinishing());
        Device.idle(700);
        assertTrue(safe.isFinishing());
    }

    @Test
    public void dialAsksForTheMasterPasswordAfterFourWrongPins() {
        // With 2580 stored, four 36-degree turns enter a different code, so each round of four is
        // a wrong PIN.
        store("2580", true);
        SafeScreenOne safe = Device.open(SafeScreenOne.class, null);
        View overlay = Device.overlay();
        View dial = overlay.findViewById(R.id.imageView_ring);
        EditText master = overlay.findViewById(R.id.etmaster);
        for (int wrong = 1; wrong <= 4; wrong++) {
            assertEquals(View.INVISIBLE, master.getVisibility());
            for (int digit = 0; digit < 4; digit++) {
                turn(dial, 36);
            }
            // After each wrong PIN the count field is cleared and the error sound plays with
            // vibration, since both switches are on.
            assertEquals("", ((TextView) safe.findViewById(R.id.textCounts)).getText().toString());
            assertTrue(sounds.get(1).isPlaying());
            assertTrue(vibrating());
        }
        // The master field stays invisible through three wrong PINs and shows only after the
        // fourth.
        assertEquals(View.VISIBLE, master.getVisibility());
        master.setText("open sesame");
        overlay.findViewById(R.id.submit).performClick();
        // The same 1800 ms that a correct dial PIN needs before the screen finishes.
        Device.idle(1800);
        assertTrue(safe.isFinishing());
    }

    private static void press(View keypad, int... keys) {
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
    }

    @Test
    public void keypadFillsDotsClearsAndOpensWithThePin() {
        // Sound and vibration are switched off, so this test checks only the dots and closing.
        store("2580", false);
        SafeScreenTwo safe = Device.open(SafeScreenTwo.class, null);
        View keypad = Device.overlay();
        press(keypad, R.id.keyTwo, R.id.keyFive);
        // After two digits the second dot shows the hidden-digit image.
        assertEquals(R.drawable.digit_hide, shownResource(keypad, R.id.twoimg));
        press(keypad, R.id.keyClear);
        // Clear removes all dots, the first one included.
        assertNull(((ImageView) keypad.findViewById(R.id.oneimg)).getDrawable());
        press(keypad, R.id.keyTwo, R.id.keyFive, R.id.keyEight, R.id.keyZero);
        // A correct fourth digit does not close the screen at once; it is finishing within 600 ms.
        assertFalse(safe.isFinishing());
        Device.idle(600);
        assertTrue(safe.isFinishing());
    }

    @Test
    public void keypadAsksForTheMasterPasswordAfterFourWrongPins() {
        store("2580", false);
        SafeScreenTwo safe = Device.open(SafeScreenTwo.class, null);
        View keypad = Device.overlay();
        EditText master = keypad.findViewById(R.id.etmastertwo);
        for (int wrong = 1; wrong <= 4; wrong++) {
            assertEquals(View.INVISIBLE, master.getVisibility());
            press(keypad, R.id.keyOne, R.id.keyThree, R.id.keySix, R.id.keyFour);
            // After each wrong PIN the dots are cleared, down to the fourth.
            assertNull(((ImageView) keypad.findViewById(R.id.fourimg)).getDrawable());
        }
        assertEquals(View.VISIBLE, master.getVisibility());
        // A password that differs only in case is refused and the field is emptied, so the
        // comparison is case-sensitive.
        master.setText("open sesamE");
        press(keypad, R.id.btnSubmittwo);
        assertEquals("", master.getText().toString());
        master.setText("open sesame");
        press(keypad, R.id.btnSubmittwo);
        Device.idle(600);
        assertTrue(safe.isFinishing());
    }

    /** The phone-state listener that a screen registered last. */
    private Object signalListener() {
        // The shadow keeps only the last listener registered, so this tells which screen
        // registered most recently.
        return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
    }

    @Test
    public void bothSafesShowClockDateBatteryAndSignalEveryFiveSecondsTillClosed() throws Exception {
        List<Object> listeners = new ArrayList<>();
        List<View> screens = new ArrayList<>();
        List<View> closedScreens = new ArrayList<>();
        for (Class<? extends Activity> safe : Arrays.asList(SafeScreenOne.class, SafeScreenTwo.class)) {
            // A screen that is opened and then destroyed must take its overlay away; its view is
            // kept to check later that the refresh no longer touches it.
            ActivityController<? extends Activity> closed = Robolectric.buildActivity(safe).setup();
            View closedScreen = Device.overlay();
            closed.destroy();
            assertNull(closedScreen.getParent());
            closedScreens.add(closedScreen);
            Device.open(safe, null);
            screens.add(Device.overlay());
            listeners.add(signalListener());
        }
        for (View screen : screens) {
            // The hour pattern accepts 00 to 19, which covers a 12-hour clock shown with AM or PM.
            assertTrue(((TextView) screen.findViewById(R.id.Clock)).getText().toString()
                    .matches("[01]\\d:[0-5]\\d"));
            assertTrue(((TextView) screen.findViewById(R.id.AMPM)).getText().toString().matches("AM|PM"));
            assertTrue(((TextView) screen.findViewById(R.id.date)).getText().toString()
                    .matches("[A-Z][a-z]+day, \\d+ [A-Z][a-z]+"));
            // At 50 percent, from setUp, the battery shows battery2; the shadow's default signal
            // strength shows signal4.
            assertEquals(R.drawable.battery2, shownResource(screen, R.id.imagebattery));
            assertEquals(R.drawable.signal4, shownResource(screen, R.id.textViewSignal));
        }
        // A new sticky broadcast replaces the battery level that the next refresh reads.
        Device.prepare(95);
        // Only the GSM part carries a value, -101, which must move the icon from signal4 to
        // signal3 at the next refresh.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-101, 0, 0),
                        new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                        new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // A real sleep just past the five-second period lets the refresh fire; idle(0) then runs
        // what it posted to the paused main looper.
        Thread.sleep(5200);
        Device.idle(0);
        for (View screen : screens) {
            assertEquals(R.drawable.battery5, shownResource(screen, R.id.imagebattery));
            assertEquals(R.drawable.signal3, shownResource(screen, R.id.textViewSignal));
        }
        // The latest registered listener is still one recorded when the screens opened, so the
        // refresh did not register a new one.
        assertTrue(listeners.contains(signalListener()));
        // Closed screens keep the first battery image, so destroying a screen stops its refresh.
        for (View screen : closedScreens) {
            assertEquals(R.drawable.battery2, shownResource(screen, R.id.imagebattery));
        }
    }
}
