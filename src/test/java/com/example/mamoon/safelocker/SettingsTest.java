/*
 * Covers the settings side of the app: the splash that leads to settings, the preference list and
 * what each entry starts, the three-step PIN forms (old, new, confirm) with their refusals, the
 * theme choice that decides which safe the preview opens, the switches, the store links and the
 * exit dialog. PINs, the master password and the theme index are checked in the PREFS_NAME store,
 * and the switches in the default preferences, where the safe and lock tests read them. Screens
 * are followed by taking each started intent and opening it through Device.
 */
package com.example.mamoon.safelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same PREFS_NAME store that holds "KeyPass", "masterpassword" and "posImg" for the app's
     * screens.
     */
    private final SharedPreferences store =
            RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        Device.prepare(50);
    }

    /**
     * With a PIN stored, settings is tested on its own; with none, it starts PasswordNew, as the
     * preference-list test shows.
     */
    private SettingActivity settingsWithPin() {
        store.edit().putString("KeyPass", "1234").commit();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Finds the list row whose preference key matches and clicks it, passing the row index as both
     * position and id; a key that is not listed clicks nothing.
     */
    private static void click(SettingActivity settings, int keyId) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i).getKey().equals(settings.getString(keyId))) {
                settings.getListView().performItemClick(null, i, i);
            }
        }
    }

    private static void enter(View form, int fieldId, String text) {
        ((EditText) form.findViewById(fieldId)).setText(text);
    }

    @Test
    public void launcherOpensSplashThenSettings() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The launcher's intent must name the splash screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Nothing is started at 1900 ms and settings is started by 2100 ms, so the splash waits
        // between the two.
        Device.idle(1900);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        Device.idle(200);
        Device.next(splash.get(), SettingActivity.class);
        splash.pause().stop();
        // The splash is finishing once it has gone to the background behind settings.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void settingsListPreferencesStartServiceAndAskForFirstPin() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Nine entries on the settings screen.
        assertEquals(9, settings.getPreferenceScreen().getPreferenceCount());
        assertEquals(MyService.class.getName(),
                shadowOf(settings).getNextStartedService().getComponent().getClassName());
        // Opening settings with an empty store starts the lock service and then the first-PIN
        // form.
        Device.next(settings, PasswordNew.class);
        // Two seconds later settings is still open behind the form.
        Device.idle(2000);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void newPinStoresMasterPasswordAndAsksForConfirmation() {
        PasswordNew screen = Device.open(PasswordNew.class, null);
        View form = Device.overlay();
        enter(form, R.id.editText, "2580");
        enter(form, R.id.et_mater, "open sesame");
        form.findViewById(R.id.button).performClick();
        // The master password is saved as soon as the button is pressed, before the PIN is
        // confirmed.
        assertEquals("open sesame", store.getString("masterpassword", null));
        // The PIN itself is not stored yet; it travels to the confirmation form as the "value"
        // extra.
        assertEquals("2580", Device.next(screen, PasswordConfirm.class).getIntent().getStringExtra("value"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newPinRefusesWrongLengthsAndEmptyFields() {
        PasswordNew screen = Device.open(PasswordNew.class, null);
        View form = Device.overlay();
        // A three-digit PIN, a three-character master password, and two empty fields all give the
        // same toast.
        String[][] refused = {{"123", "abcd"}, {"1234", "abc"}, {"", ""}};
        for (String[] entry : refused) {
            enter(form, R.id.editText, entry[0]);
            enter(form, R.id.et_mater, entry[1]);
            form.findViewById(R.id.button).performClick();
            assertEquals("Length not equal to four", ShadowToast.getTextOfLatestToast());
            // Resetting means the next check cannot pass on the toast left by the previous entry.
            ShadowToast.reset();
        }
        assertNull(store.getString("masterpassword", null));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void confirmationStoresTheSamePinOnly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordConfirm.class)
                .putExtra("value", "2580");
        PasswordConfirm screen = Device.open(PasswordConfirm.class, intent);
        View form = Device.overlay();
        enter(form, R.id.editText, "2581");
        form.findViewById(R.id.button).performClick();
        // A mismatch empties the field, animates the form's layout and stores nothing.
        assertEquals("", ((EditText) form.findViewById(R.id.editText)).getText().toString());
        assertNotNull(form.findViewById(R.id.confirmlayout).getAnimation());
        assertNull(store.getString("KeyPass", null));
        enter(form, R.id.editText, "2580");
        form.findViewById(R.id.button).performClick();
        assertEquals("2580", store.getString("KeyPass", null));
        assertTrue(screen.isFinishing());
    }

    /**
     * After recreate the first instance's overlay is detached, and after destroy the second's is
     * too, so each instance removes the overlay it added.
     */
    private static void recreateThenClose(ActivityController<? extends Activity> form) {
        View first = Device.overlay();
        form.recreate();
        assertNull(first.getParent());
        View second = Device.overlay();
        form.pause().stop().destroy();
        assertNull(second.getParent());
    }

    @Test
    public void pinFormsTakeTheirOverlayAlongWhenRecreatedOrClosed() {
        recreateThenClose(Robolectric.buildActivity(PasswordNew.class).setup());
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), PasswordConfirm.class)
                .putExtra("value", "2580");
        recreateThenClose(Robolectric.buildActivity(PasswordConfirm.class, confirm).setup());
    }

    @Test
    public void changePinAsksForTheStoredPinFirst() {
        SettingActivity settings = settingsWithPin();
        click(settings, R.string.key_password);
        PasswordOld old = Device.next(settings, PasswordOld.class);
        // Unlike the new and confirm forms, the old-PIN form is checked through the activity's own
        // views, not through the overlay.
        EditText field = old.findViewById(R.id.editText);
        field.setText("4321");
        old.findViewById(R.id.button).performClick();
        // A wrong old PIN empties the field and animates the layout; the stored 1234 then leads on
        // to the new-PIN form.
        assertEquals("", field.getText().toString());
        assertNotNull(((LinearLayout) old.findViewById(R.id.oldPassLinear)).getAnimation());
        field.setText("1234");
        old.findViewById(R.id.button).performClick();
        Device.next(old, PasswordNew.class);
        assertTrue(old.isFinishing());
    }

    @Test
    public void chosenThemeDecidesWhatPreviewOpens() {
        SettingActivity settings = settingsWithPin();
        click(settings, R.string.key_preview);
        // With no theme saved, "posImg" reads as 0, so the preview opens the dial safe.
        Device.next(settings, SafeScreenOne.class);
        click(settings, R.string.key_safetheme);
        SelectTheme select = Device.next(settings, SelectTheme.class);
        // The container's first child is the theme fragment's row, and its second image is the
        // keypad theme.
        ViewGroup themes = (ViewGroup) ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0);
        themes.getChildAt(1).performClick();
        // Tapping it saves 1 and closes the picker, so the next preview opens the keypad safe.
        assertEquals(1, store.getInt("posImg", 0));
        assertTrue(select.isFinishing());
        click(settings, R.string.key_preview);
        Device.next(settings, SafeScreenTwo.class);
    }

    @Test
    public void switchesAreStoredWhereTheScreensReadThem() {
        SettingActivity settings = settingsWithPin();
        int[] switches = {R.string.key_activeSwipe, R.string.key_Sound, R.string.key_Vibration};
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(settings);
        for (int key : switches) {
            // Each switch starts off and one click turns it on in the default preferences, where
            // the safe and lock screens read it.
            assertFalse(defaults.getBoolean(settings.getString(key), false));
            click(settings, key);
            assertTrue(defaults.getBoolean(settings.getString(key), false));
        }
    }

    @Test
    public void shareRateAndMoreAppsLeaveForTheStore() {
        SettingActivity settings = settingsWithPin();
        click(settings, R.string.key_Share);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.example.mamoon.safelocker"));
        click(settings, R.string.key_Rate);
        // The rate link is the store page with the app's package name appended.
        assertEquals("market://details?id=com.example.mamoon.safelocker",
                shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings, R.string.key_MoreApps);
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        SettingActivity settings = settingsWithPin();
        // Only a key-down is sent; back must show a confirmation dialog instead of closing.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit now?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The idle runs whatever the dialog button posted before the finishing state is checked.
        Device.idle(0);
        assertFalse(settings.isFinishing());
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        // The positive button finishes settings.
        assertTrue(settings.isFinishing());
    }
}
