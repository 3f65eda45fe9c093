/*
 * Shows the app's settings screen, sends each preference tap to a screen or action, and shows
 * interstitial ads along the way. onPostCreate loads an interstitial and, two seconds later, shows
 * it if ready and loads a new one. It also starts MyService, inflates the preferences and
 * registers this activity as click listener on each top-level preference. The private "PREFS_NAME"
 * store supplies "posImg", the theme index that picks SafeScreenOne or SafeScreenTwo, and
 * "KeyPass", whose absence sends the user to PasswordNew. The back key asks for confirmation
 * before finishing, and onDestroy clears the handler so the delayed ad step cannot run afterwards.
 */
package com.example.mamoon.safelocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener {
    /**
     * Replaced by every ads() call; displayInterstitial dereferences it, so ads() must have run at
     * least once before any display.
     */
    InterstitialAd interstitial;
    String key;
    int theme;
    SharedPreferences prefs;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AdView adView;
    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads first so the interstitial is non-null and has two seconds to load before the
        // delayed display.
        ads();
        handler.postDelayed(new Runnable() {
            public void run() {
                displayInterstitial();
                // Replaces the ad just shown with a fresh request for the next display call.
                ads();

            }
        }, 2000);
        startService(new Intent(this, MyService.class));
        // Must run before the loop, since the preference screen is only populated by
        // addPreferencesFromResource.
        setupSimplePreferencesScreen();

        // Only direct children of the screen get the listener; preferences nested inside a
        // category would not be reached by this loop.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference pref = getPreferenceScreen().getPreference(i);
            pref.setOnPreferenceClickListener(this);
        }
    }

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.preference_screen);
        // "PREFS_NAME" in private mode is the store the receiver and this screen both read for
        // "posImg" and "KeyPass".
        prefs = getApplicationContext().getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        // Defaults to 0, which the preview switch maps to SafeScreenOne.
        theme = prefs.getInt("posImg", 0);
        key = prefs.getString("KeyPass", null);

        // With no stored password, PasswordNew opens on top of this screen, which stays beneath it
        // in the stack.
        if (key == null) {
            Intent passIntent = new Intent(this, PasswordNew.class);
            startActivity(passIntent);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Re-read on every click so the switch and checks use the current stored values rather
        // than those read in onPostCreate.
        prefs = getApplicationContext().getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        theme = prefs.getInt("posImg", 0);

        key = prefs.getString("KeyPass", null);

        if (preference.getKey().equals(getString(R.string.key_preview))) {
            // Only 0 and 1 open a screen; any other stored theme index makes the preview tap do
            // nothing.
            switch (theme) {
                case 0:
                    Intent intentSafeOne = new Intent(this,
                            SafeScreenOne.class);
                    startActivity(intentSafeOne);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_in);

                    break;
                case 1:
                    Intent intentSafeTwo = new Intent(this,
                            SafeScreenTwo.class);
                    startActivity(intentSafeTwo);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
                    break;
            }
        } else if (preference.getKey().equals(getString(R.string.key_password))) {
            // Shows the ad loaded earlier, if ready, then starts loading a replacement before
            // opening PasswordOld.
            displayInterstitial();
            ads();
            Intent passIntent = new Intent(this, PasswordOld.class);
            startActivity(passIntent);
        } else if (preference.getKey().equals(getString(R.string.key_safetheme))) {

            Intent themeIntent = new Intent(this, SelectTheme.class);
            startActivity(themeIntent);

        } else if (preference.getKey().equals(getString(R.string.key_Share))) {
            Utils.shareApp(this, "Share With Your Friends");
        } else if (preference.getKey().equals(getString(R.string.key_Rate))) {
            Utils.rateApp(this);
        } else if (preference.getKey().equals(
                getString(R.string.key_MoreApps))) {
            Utils.moreApps(this);
        }

        // Returns true for every preference, including keys that match no branch, so the click
        // always counts as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; the activity only finishes through the dialog's Yes button, while
        // all other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            displayInterstitial();
            ads();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to exit now?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    SettingActivity.this
                                            .finish();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
            builder.show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, including the two-second runnable, so it cannot
        // touch the ad after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void displayInterstitial() {
        // isLoaded is false while the request is still loading or after it failed, and then
        // nothing is shown.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    public void ads() {
        // Each call builds a new ad object, dropping the previous one together with any ad it had
        // already loaded.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();


        // Load ads into Interstitial Ads
        interstitial.loadAd(interstitialRequest);


    }

}
