/*
 * Shows a full-screen lock screen by inflating one layout twice: as the activity content, which
 * holds the door animation and some containers, and as a system-alert overlay that holds the
 * keypad, digit masks, clock, signal and battery icons and the master password field. After each
 * key press the entered digits are compared with the stored PIN. A match removes the overlay,
 * plays the door animation and finishes the activity when the animation ends. Four wrong PINs
 * reveal a master password entry that unlocks the same way. A background thread refreshes the
 * clock, battery and signal icons every five seconds, using the signal value a telephony listener
 * stores in a field.
 */
package com.example.mamoon.safelocker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as the click listener for all eleven keypad views; the master password submit button uses
 * its own anonymous listener instead.
 */
public class SafeScreenTwo extends Activity implements View.OnClickListener {

    private WindowManager mWindowManager;
    /**
     * Root of the overlay window added in windowManager(); it stays attached until a correct PIN
     * or master password removes it.
     */
    private ViewGroup mTopView;
    ImageView key_nine, key_zero, key_clear, key_one, key_two, key_three, key_four, key_five, key_six, key_seven, key_eight;
    WindowManager.LayoutParams mWindowParams;
    private ImageView img;
    ImageView doorfront2;
    private ImageView oneimg;
    private ImageView twoimg;
    private ImageView threeimg;
    private ImageView fourimg;
    private ImageView imgSignal;
    private ImageView img_battery;
    private TextView txtClock;
    private TextView txtDate;
    private TextView AMPM;
    private LinearLayout linearLayout2, linearLayouttime2,bottomContainertwo;
    SharedPreferences prefs;
    private TelephonyManager tel;
    private final GsmSignalStrengthListener myPhoneStateListener = new GsmSignalStrengthListener();
    private Thread t;
    /**
     * Last GSM signal value written by the listener callback and read by updateDateTimeBattery; it
     * stays 0 until the first callback arrives, which leaves the default icon in place.
     */
    private int signal;
    String key,value;
    private MediaPlayer mp2;
    private MediaPlayer mpDoorSound;
    private MediaPlayer mp3;

    private AnimationDrawable frameAnimation;
    /**
     * Digits entered in the current attempt; values 1 to 4 choose which mask image gets filled.
     * Clear, a wrong PIN and a wrong master password reset it to 0.
     */
    int digitCount = 0;
    EditText et_password;

    private EditText etmastertwo;
    private Button btnSubmittwo;
    /**
     * Wrong four-digit attempts in this activity instance; at 4 the master password entry appears,
     * and nothing in this class lowers it again.
     */
    private int counter = 0;
    /**
     * Sound and vibration flags are read once in init, so changed settings take effect only when
     * the activity is created again.
     */
    private boolean isSoundOn;
    SharedPreferences preferences;
    private boolean isVibrationOn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_screen_two);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before init, because init looks up most views through mTopView, which stays
        // null until the overlay is inflated here.
        windowManager();
    init();
    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the refresh thread from its sleep; the resulting InterruptedException
        // ends its run loop.
        t.interrupt();
        // Unregisters the listener so the telephony service stops calling back into this destroyed
        // activity.
        tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // A successful unlock has already removed the overlay, and removing a view that is not
        // attached throws, so removal happens only while the overlay still has a parent.
        if (mTopView.getParent() != null) {
            mWindowManager.removeView(mTopView);
        }
        super.onDestroy();
    }

    private void windowManager() {
        // A TYPE_SYSTEM_ALERT window is drawn above other application windows and needs the
        // overlay permission granted to the app; FLAG_LAYOUT_IN_SCREEN lays it out over the whole
        // screen.
        mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // A separate inflation with no parent, so its views are distinct from those set by
        // setContentView: lookups through mTopView reach the overlay, while plain findViewById
        // reaches the activity content underneath.
        mTopView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_safe_screen_two, null);
        mWindowManager.addView(mTopView, mWindowParams);
    }

    private void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isSoundOn = preferences.getBoolean(getString(R.string.key_Sound), false);
        isVibrationOn = preferences.getBoolean(getApplicationContext().getString(R.string.key_Vibration), false);

        mp2 = MediaPlayer.create(this, R.raw.tick);
        mp3 = MediaPlayer.create(this, R.raw.error);
        mpDoorSound = MediaPlayer.create(this, R.raw.metal_door_open);
        linearLayout2 = (LinearLayout) findViewById(R.id.pnlButtonsPass);
        linearLayouttime2 = (LinearLayout) findViewById(R.id.linearLayouttime2);
        // The private "PREFS_NAME" file holds the PIN under "KeyPass" and the master password
        // under "masterpassword". It is separate from the default preferences read above for sound
        // and vibration.
        prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        key_one = (ImageView) mTopView.findViewById(R.id.keyOne);
        key_two = (ImageView) mTopView.findViewById(R.id.keyTwo);
        key_three = (ImageView) mTopView.findViewById(R.id.keyThree);
        key_four = (ImageView) mTopView.findViewById(R.id.keyFour);
        key_five = (ImageView) mTopView.findViewById(R.id.keyFive);
        key_six = (ImageView) mTopView.findViewById(R.id.keySix);
        key_seven = (ImageView) mTopView.findViewById(R.id.keySeven);
        key_eight = (ImageView) mTopView.findViewById(R.id.keyEight);
        key_nine = (ImageView) mTopView.findViewById(R.id.keyNine);
        key_zero = (ImageView) mTopView.findViewById(R.id.keyZero);
        key_clear = (ImageView) mTopView.findViewById(R.id.keyClear);
        et_password = (EditText) mTopView.findViewById(R.id.et_password);
        // The door image belongs to the activity content. Its background animation list is cast to
        // AnimationDrawable so it can be started on unlock.
        img = (ImageView) findViewById(R.id.door2);
        img.setBackgroundResource(R.drawable.door_animation_two);
        frameAnimation = (AnimationDrawable) img.getBackground();
        oneimg = (ImageView) mTopView.findViewById(R.id.oneimg);
        twoimg = (ImageView) mTopView.findViewById(R.id.twoimg);
        threeimg = (ImageView) mTopView.findViewById(R.id.threeimg);
        fourimg = (ImageView) mTopView.findViewById(R.id.fourimg);
        doorfront2 = (ImageView) mTopView.findViewById(R.id.doorfront2);
        // The closed-door picture stays on the overlay until an unlock hides it.
        doorfront2.setImageResource(R.drawable.doortwo0);
        img_battery = (ImageView) mTopView.findViewById(R.id.imagebattery);
        imgSignal = (ImageView) mTopView.findViewById(R.id.textViewSignal);
        txtDate = (TextView) mTopView.findViewById(R.id.date);
        txtClock = (TextView) mTopView.findViewById(R.id.Clock);
        AMPM = (TextView) mTopView.findViewById(R.id.AMPM);
        Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        Typeface type2 = Typeface.createFromAsset(getAssets(), "roboto.light.ttf");
        txtClock.setTypeface(type);
        AMPM.setTypeface(type2);
        txtDate.setTypeface(type2);
        bottomContainertwo = (LinearLayout) findViewById(R.id.bottomContainertwo);
        etmastertwo = (EditText) mTopView.findViewById(R.id.etmastertwo);
        btnSubmittwo = (Button) mTopView.findViewById(R.id.btnSubmittwo);
        // The master password controls stay hidden until the fourth wrong PIN.
        btnSubmittwo.setVisibility(View.INVISIBLE);
        bottomContainertwo.setVisibility(View.INVISIBLE);
        etmastertwo.setVisibility(View.INVISIBLE);
        btnSubmittwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String master = etmastertwo.getText().toString().trim();
                CheckkeyTwo(master);

            }
        });
        key_one.setOnClickListener(this);
        key_two.setOnClickListener(this);
        key_three.setOnClickListener(this);
        key_four.setOnClickListener(this);
        key_five.setOnClickListener(this);
        key_six.setOnClickListener(this);
        key_seven.setOnClickListener(this);
        key_eight.setOnClickListener(this);
        key_nine.setOnClickListener(this);
        key_zero.setOnClickListener(this);
        key_clear.setOnClickListener(this);
        // Fills in the clock and icons at once, so they are not blank for the first five seconds.
        updateDateTimeBattery();
        t = new Thread() {

            @Override
            public void run() {
                try {
                    // Loops every five seconds until interrupted. View updates must run on the
                    // main thread, so each refresh is posted through runOnUiThread.
                    while (!isInterrupted()) {
                        Thread.sleep(5000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDateTimeBattery();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();

    }

    /**
     * Unlocks only when the entry is longer than four characters and equals the stored master
     * password. With no master password stored, equals gets null and returns false, so the
     * wrong-entry path runs. A matching entry of four characters or fewer takes neither action.
     */
    private void CheckkeyTwo(String master) {
        String masterPassword = prefs.getString("masterpassword", null);
        if (master.length() > 4 && master.equals(masterPassword)){
            linearLayout2.setVisibility(View.INVISIBLE);
            // Taking the overlay down uncovers the activity content, where the door animation
            // plays.
            mWindowManager.removeView(mTopView);
            doorfront2.setVisibility(View.GONE);
            bottomContainertwo.setVisibility(View.GONE);
            if(isSoundOn){
                mpDoorSound.start();
            }
            // Estimates the total length by assuming every frame lasts as long as the first: 8
            // frames at 100 ms give 800 ms.
            long animationDuration = frameAnimation.getNumberOfFrames() * frameAnimation.getDuration(0);
            linearLayouttime2.setVisibility(View.INVISIBLE);
            frameAnimation.start();
            // The tick interval equals the total length, so only onFinish matters; it closes the
            // activity once the door animation has had time to play.
            new CountDownTimer(animationDuration, animationDuration) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    finish();


                }

            }.start();


        } else {
            // A wrong master password resets the digit count, gives the error cues and empties the
            // field; the wrong-attempt counter and the digit masks are left unchanged.
            if (!master.equals(masterPassword)) {
                digitCount = 0;
                if(isSoundOn) {
                    mp3.start();
                }
                if(isVibrationOn){
                    Utils.virbrateWrongPassword(this);
                }
                etmastertwo.setText("");

            }
        }
    }


    /**
     * Set to true before every mask check; no path in this class sets it back to false.
     */
    boolean image = false;

    /**
     * Each digit key plays the tick sound when enabled, appends its digit to the hidden field,
     * increments digitCount and fills the matching mask slot. After the switch, every press, Clear
     * included, runs the PIN comparison.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyOne:
                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("1");
                digitCount++;
                image = true;
                // Maps the count to a slot: 1 fills oneimg, 2 twoimg, 3 threeimg, 4 fourimg;
                // higher counts match no slot.
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }

                if (image && digitCount == 2) {
                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }
                break;
            case R.id.keyFour:
                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("4");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {
                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keySeven:
                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("7");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }

                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {
                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keyTwo:
                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("2");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keyFive:

                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("5");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keyEight:

                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("8");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keyZero:

                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("0");
                digitCount++;

                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keyThree:
                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("3");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keySix:

                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("6");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keyNine:

                if(isSoundOn) {
                    mp2.start();
                }
                et_password.append("9");
                digitCount++;
                image = true;
                if (image && digitCount == 1) {
                    oneimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 2) {

                    twoimg.setImageResource(R.drawable.digit_hide);

                }
                if (image && digitCount == 3) {

                    threeimg.setImageResource(R.drawable.digit_hide);
                }
                if (image && digitCount == 4) {
                    fourimg.setImageResource(R.drawable.digit_hide);
                }

                break;
            case R.id.keyClear:
                // Clear empties the field, plays the error cues and clears all four masks by
                // setting resource 0, which removes their drawables.
                et_password.setText("");
                if(isSoundOn) {
                    mp3.start();
                }
                if(isVibrationOn){
                    Utils.virbrateWrongPassword(this);
                }
                oneimg.setImageResource(0);
                twoimg.setImageResource(0);
                threeimg.setImageResource(0);
                fourimg.setImageResource(0);
                digitCount = 0;
                break;
        }
        // Reads the stored PIN. When no "KeyPass" entry exists, the first read returns null and
        // the second falls back to "1234".
        key = prefs.getString("KeyPass", null);
        if (key == null) {
            key = prefs.getString("KeyPass", "1234");
        } else {
            key = prefs.getString("KeyPass", null);
        }
        value = String.valueOf(et_password.getText());
        // Unlocks only on exactly four characters equal to the PIN. With stored "1234", pressing
        // 1, 2, 3, 4 gives value "1234" of length 4, so the overlay is removed and the door opens.
        if (value.length() == 4 && value.equals(key)) {
            linearLayout2.setVisibility(View.INVISIBLE);
            mWindowManager.removeView(mTopView);
            doorfront2.setVisibility(View.GONE);
            if(isSoundOn) {
                mpDoorSound.start();
            }
            bottomContainertwo.setVisibility(View.GONE);
            long animationDuration = frameAnimation.getNumberOfFrames() * frameAnimation.getDuration(0);
            linearLayouttime2.setVisibility(View.INVISIBLE);
            frameAnimation.start();
            new CountDownTimer(animationDuration, animationDuration) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    finish();

                }

            }.start();

        } else {
            // Any entry of four or more characters that does not match, such as "1235" against
            // "1234", is wiped: the count resets, the error cues play, the masks clear, the field
            // empties and counter grows by one.
            if (value.length() >= 4) {
                if (!value.equals(key)) {
                    digitCount = 0;
                    if(isSoundOn) {
                        mp3.start();
                    }
                    if(isVibrationOn) {
                        Utils.virbrateWrongPassword(this);
                    }

                    oneimg.setImageResource(0);
                    twoimg.setImageResource(0);
                    threeimg.setImageResource(0);
                    fourimg.setImageResource(0);
                    et_password.setText("");
                    counter++;
                    // From the fourth wrong attempt on, the master submit button, its field and
                    // the bottom container are shown. Because counter keeps growing, they stay
                    // visible for the rest of this activity.
                    if (counter >= 4) {
                        btnSubmittwo.setVisibility(View.VISIBLE);
                        bottomContainertwo.setVisibility(View.VISIBLE);
                        etmastertwo.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

    }

    /**
     * Formats with the default locale. "hh" is a 12-hour clock, so 14:05 is shown as "02:05" with
     * "PM" in the separate AM/PM view.
     */
    private void updateDateTimeBattery() {
        Calendar cal = Calendar.getInstance();
        String date = new SimpleDateFormat("EEEE, d MMMM").format(cal.getTime());
        String time = new SimpleDateFormat("hh:mm").format(cal.getTime());
        SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
        String amPm = amPmFormat.format(cal.getTime());

        float level = Utils.getBatteryLevel(this);
        txtClock.setText(time);
        AMPM.setText(amPm);
        txtDate.setText(date);

        // Gets the telephony service and registers the listener on every refresh. onDestroy
        // unregisters it through the last manager fetched here.
        tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Full bars is the default. It stays when signal is still 0 or holds the unknown code.
        imgSignal.setImageResource(R.drawable.signal4);

        // ICON SIGNAL

        if (signal != 0 && signal != GsmSignalStrengthListener.UNKNOW_CODE)
        {
            // Buckets the GSM 0 to 31 scale: 3 shows signal2, 10 shows signal3, 20 shows signal4.
            if (signal < 5) {
                imgSignal.setImageResource(R.drawable.signal2);
            } else if (signal >= 5 && signal < 8) {
                imgSignal.setImageResource(R.drawable.signal3);
            } else if (signal >= 8 && signal < 12) {
                imgSignal.setImageResource(R.drawable.signal3);
            } else if (signal >= 12 && signal < 14) {
                imgSignal.setImageResource(R.drawable.signal4);
            } else if (signal >= 14) {
                imgSignal.setImageResource(R.drawable.signal4);
            }
        }
        //Icon battery
        if (level > 90) {
            img_battery.setImageResource(R.drawable.battery5);
        } else if (level > 80) {
            img_battery.setImageResource(R.drawable.battery4);
        } else if (level > 70) {
            img_battery.setImageResource(R.drawable.battery4);
        } else if (level > 60) {
            img_battery.setImageResource(R.drawable.battery3);
        } else if (level > 50) {
            img_battery.setImageResource(R.drawable.battery3);
        } else if (level > 35) {
            img_battery.setImageResource(R.drawable.battery2);
        } else if (level > 20) {
            img_battery.setImageResource(R.drawable.battery1);
        } else if (level > 5) {
            img_battery.setImageResource(R.drawable.battery0);
        } else if (level > 2) {
            img_battery.setImageResource(R.drawable.battery0);
        } else {
            img_battery.setImageResource(R.drawable.battery0);
        }

    }

     /**
      * An inner class, so its callback writes straight into the enclosing activity's signal field.
      */
     public class GsmSignalStrengthListener extends PhoneStateListener {
        /**
         * getGsmSignalStrength reports 99 when the strength is unknown; updateDateTimeBattery
         * skips the icon buckets for that value.
         */
        public static final int UNKNOW_CODE = 99;
        int MAX_SIGNAL_DBM_VALUE = 31;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            signal = signalStrength.getGsmSignalStrength();
        }
    }


}
