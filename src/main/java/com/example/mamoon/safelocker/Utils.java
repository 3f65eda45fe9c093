/*
 * Static helpers for the settings and safe screens: intents that open the app's store page, the
 * publisher's store search or a share chooser, a short vibration for a wrong PIN, and the battery
 * charge read from the sticky battery broadcast.
 */
package com.example.mamoon.safelocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;

public class Utils {
    /**
     * The app's package name is appended to this, giving the store link that both shareApp and
     * rateApp use.
     */
    private static final String STORE_PAGE = "market://details?id=";
    private static final String PUBLISHER_PAGE = "market://search?q=pub:mamoon";

    /**
     * Shares the app's store link as plain text through a chooser with the given title.
     */
    public static void shareApp(Activity activity, String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, title));
    }

    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(STORE_PAGE + activity.getPackageName())));
    }

    public static void moreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PUBLISHER_PAGE)));
    }

    public static void virbrateWrongPassword(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 300 milliseconds.
        vibrator.vibrate(300);
    }

    /**
     * The battery level in percent, from the sticky ACTION_BATTERY_CHANGED broadcast.
     */
    public static float getBatteryLevel(Context context) {
        // Registering a null receiver for a sticky broadcast registers nothing and just returns
        // the last such intent sent.
        Intent battery = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Float arithmetic keeps fractions: level 50 with scale 100 gives 50.0, and level 37 with
        // scale 200 gives 18.5.
        return level * 100f / scale;
    }
}
