/*
 * Hosts the theme-selection fragment in a full-screen activity and shows an interstitial ad. One
 * ad is requested on creation; two seconds later it is shown if it has loaded, and a new one is
 * requested.
 */
package com.example.mamoon.safelocker;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SelectTheme extends FragmentActivity  {

    InterstitialAd interstitial;
    private AdView adView;

    /* Your ad unit id. Replace with your actual ad unit id. */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_theme);
        ads();
        // The delay gives the first request time to load. If it has not loaded, nothing is shown,
        // and ads() still replaces the instance with a fresh request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayInterstitial();
                ads();
            }
        }, 2000);
        FragmentSelectTheme f1 = new FragmentSelectTheme();

        FragmentManager FM = getSupportFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        // With the fragment on the back stack, super.onBackPressed pops it first, and finish then
        // closes the activity on the same press.
        FT.addToBackStack(null);
        FT.add(R.id.container, f1);
        FT.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the current interstitial only when it has loaded; otherwise it does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void ads() {
        // Create an interstitial ad.
        interstitial = new InterstitialAd(this);

        // Insert the Ad Unit ID.
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

        // Request an ad.
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
