/*
 * Reacts to boot and screen on/off broadcasts by putting the app's own lock screen in place of the
 * system keyguard, when the swipe-lock setting is on. The on/off flag is read from default shared
 * preferences; when off, StaticData re-enables the keyguard. When on, "posImg" from the private
 * "PREFS_NAME" store selects SafeScreenOne (0) or SafeScreenTwo (1). The chosen screen opens on
 * boot, and on screen-on only after a screen-off was seen, which the static wasScreenOn tracks
 * between broadcasts.
 */
package com.example.mamoon.safelocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class lockScreenReeiver extends BroadcastReceiver {
    /**
     * Static so the value outlives each receiver instance within the process; starting at true
     * means a screen-on with no earlier screen-off launches nothing.
     */
    public static boolean wasScreenOn = true;
    int theme;
    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the lock stays inactive until the setting has been stored as true.
        boolean isActivated = preferences.getBoolean(context.getResources().getString(R.string.key_activeSwipe), false);
        if (!isActivated) {
            // enableKeyGuard uses the stored lock, which is null if no disable happened in this
            // process, so the resulting exception is caught and only printed.
            try {
                StaticData.enableKeyGuard();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            prefs = context.getSharedPreferences(
                    "PREFS_NAME", Context.MODE_PRIVATE);
            theme = prefs.getInt("posImg", 0);

            switch (theme) {
                case 0:


                    if (intent.getAction().equals(
                            Intent.ACTION_BOOT_COMPLETED)) {

                        // Only the boot path starts MyService; screen on/off events do not.
                        context.startService(new Intent(context, MyService.class));
                        // The system keyguard is disabled first, then the app screen is launched.
                        StaticData.disableKeyGuard(context);

                        Intent safeIntent = new Intent(context,
                                SafeScreenOne.class);
                        // Required because the start comes from a receiver's context rather than
                        // an activity.
                        safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(safeIntent);

                    } else if (intent.getAction().equals(
                            Intent.ACTION_SCREEN_OFF)) {
                        wasScreenOn = false;
                    } else if ((!wasScreenOn) && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // Reset so a second screen-on with no screen-off in between does nothing;
                        // for example, off then on launches once, and a further on launches
                        // nothing.
                        wasScreenOn = true;
                        StaticData.disableKeyGuard(context);

                        Intent safeIntent = new Intent(context,
                                SafeScreenOne.class);
                        safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(safeIntent);

                    }


                    break;
                // Mirrors case 0 with SafeScreenTwo; any other theme value matches no case, so the
                // broadcast is ignored and wasScreenOn is not updated.
                case 1:
                    if (intent.getAction().equals(
                            Intent.ACTION_BOOT_COMPLETED)) {
                        context.startService(new Intent(context, MyService.class));
                        StaticData.disableKeyGuard(context);

                        Intent safeIntent = new Intent(context,
                                SafeScreenTwo.class);
                        safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(safeIntent);

                    } else if (intent.getAction().equals(
                            Intent.ACTION_SCREEN_OFF)) {
                        wasScreenOn = false;
                    } else if ((!wasScreenOn) && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        wasScreenOn = true;
                        StaticData.disableKeyGuard(context);

                        Intent safeIntent = new Intent(context,
                                SafeScreenTwo.class);
                        safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(safeIntent);

                    }
                    break;
            }
        }
    }
}
