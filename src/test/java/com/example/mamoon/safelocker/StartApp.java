/*
 * Opens the activity named by the launcher intent, lets the splash delay pass, then opens what the
 * splash started and prints the settings list and the screen that settings itself started. It
 * follows the same steps as the launcher test in SettingsTest, but prints each stage instead of
 * asserting it, apart from the class check inside Device.next.
 */
package com.example.mamoon.safelocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric as a device's launcher does, and prints the screen that opens
 * after the splash. Run with {@code mvn test -Dtest=StartApp}; plain {@code mvn test} skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent, so the printout follows whatever activity the
        // launcher entry points to.
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        System.out.println("Launched " + launch.getComponent().getShortClassName());
        // Two thousand milliseconds is past the splash delay, which SettingsTest places between
        // 1900 and 2100 ms.
        Device.idle(2000);
        SettingActivity settings = Device.next(splash.get(), SettingActivity.class);
        splash.pause().stop();
        System.out.println("Splash closed: " + splash.get().isFinishing());
        System.out.println("SettingActivity opened, listing:");
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            System.out.println("  " + screen.getPreference(i).getTitle());
        }
        // A fresh store holds no PIN, so settings has started the first-PIN form, whose name is
        // printed here.
        System.out.println("No PIN is stored yet, so it opened "
                + shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
    }
}
