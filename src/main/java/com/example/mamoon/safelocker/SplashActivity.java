/*
 * Shows a full-screen splash layout for two seconds and then opens SettingActivity. The timer's
 * only job is the delay, so onTick does nothing. onStop finishes the activity, which keeps the
 * splash out of the back stack once settings cover it. onDestroy cancels the timer so a splash
 * left early does not open settings.
 */
package com.example.mamoon.safelocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

public class SplashActivity extends Activity {
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The interval equals the total duration, so onFinish fires after 2000 ms with at most one
        // tick.
        timer = new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // don't care because of no purpose
            }

            @Override
            public void onFinish() {
                // start Home Activity
                Intent settingIntent = new Intent(
                        SplashActivity.this, SettingActivity.class);

                startActivity(settingIntent);

            }
        }.start();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Going back from SettingActivity therefore does not return here; leaving within two
        // seconds also finishes the splash before the timer ends.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending onFinish from starting SettingActivity after the splash has gone.
        timer.cancel();
        super.onDestroy();
    }
}
