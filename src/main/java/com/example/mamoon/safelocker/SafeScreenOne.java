/*
 * Shows a safe-style lock screen. A full-screen overlay is added through the window manager above
 * other apps, and the user enters digits by turning a dial wheel, one finger release at a time.
 * Drags rotate a shared matrix, and a fling keeps spinning it with decaying speed. On each release
 * the wheel's angle is snapped to one of ten digits and appended to a text view. Once four digits
 * match the stored pass code, or a master password typed after four wrong tries matches, the
 * overlay is removed, gear and door animations play and the activity finishes. A background thread
 * refreshes the clock, date, signal and battery indicators every five seconds until onDestroy
 * interrupts it.
 */
package com.example.mamoon.safelocker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The layout safe_screen is inflated twice: once as the activity's content and once as mTopView,
 * the overlay. Views found with plain findViewById belong to the activity copy beneath, and those
 * found through mTopView belong to the overlay on top.
 */
public class SafeScreenOne extends Activity {
    private ViewGroup mTopView;
    private LinearLayout linearLayouttime, linearlayout;
    private ImageView img, gear, dialer, imgSignal, img_battery, doorfront;
    private AnimationDrawable frameAnimation;
    private Animation animrotate;
    private boolean isVibrationOn, isSoundOn, allowRotating;
    private MediaPlayer mp2, mp3, mpDoorSound;
    private String key;
    /**
     * Indexed by getQuadrant results 1 to 4, so touches never set index 0. ACTION_DOWN clears
     * every entry, and each touch event then marks the quadrant under the finger.
     */
    private boolean[] quadrantTouched;
    private LinearLayout bottomContainer;
    EditText etmaster;
    Button btnSubmit;
    private GestureDetector detector;
    private TextView txtDate, txtClock, AMPM, text;
    private WindowManager mWindowManager;
    /**
     * counter counts wrong four-digit entries and failed master-password tries for the life of the
     * activity. signal holds the last GSM strength written by the listener, and stays 0 until its
     * first callback.
     */
    private int i = 1, counter = 0, dialerHeight, dialerWidth, signal;
    SharedPreferences prefs, preferences;
    private TextView mastermind;
    Activity context;
    private TelephonyManager tel;
    private final GsmSignalStrengthListener myPhoneStateListener = new GsmSignalStrengthListener();
    private Thread t;
    WindowManager.LayoutParams mWindowParams;
    /**
     * Static, so the decoded wheel bitmap and the rotation matrix outlive this activity instance.
     * dailerMain resets the matrix so each new instance starts unrotated.
     */
    private static Bitmap imageOriginal, imageScaled;
    private static Matrix matrix;
    /**
     * Set on each finger release to the wheel's total turn, read back from the matrix and rounded
     * to whole degrees.
     */
    private float wheelAngle;
    private String alertValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_screen);
        // Must be assigned before init, which reads preferences and strings through context.
        context = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before init and dailerMain, since both look up views inside the mTopView that
        // this call inflates and attaches.
        windowManager();
        prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        init();
        animrotate = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);
        dailerMain();

        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        etmaster = (EditText) mTopView.findViewById(R.id.etmaster);
        btnSubmit = (Button) mTopView.findViewById(R.id.submit);
        // The master-password field, its button and its container stay hidden until checkkey has
        // counted four wrong entries.
        btnSubmit.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        etmaster.setVisibility(View.INVISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped before the text is compared with the stored
                // master password.
                String master = etmaster.getText().toString().trim();
                checkkey2(master);
            }
        });

        // The pass code comes from KeyPass in PREFS_NAME, and falls back to 1234 when nothing is
        // stored.
        key = prefs.getString("KeyPass", null);
        if (key == null) {
            key = prefs.getString("KeyPass", "1234");
        } else {
            key = prefs.getString("KeyPass", null);
        }

    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the refresh thread from its sleep, and the resulting
        // InterruptedException ends its loop.
        t.interrupt();
        tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // After an unlock the overlay has already been removed, so the parent check keeps it from
        // being removed a second time.
        if (mTopView.getParent() != null) {
            mWindowManager.removeView(mTopView);
        }
        super.onDestroy();
    }

    private void dailerMain() {

        // Decoded once per process because the field is static; later instances reuse the same
        // bitmap.
        if (imageOriginal == null) {
            imageOriginal = BitmapFactory
                    .decodeResource(getResources(), R.drawable.wheel5);
        }

        // Create a matrix for the manipulation
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            // Reinitialize the matrix
            matrix.reset();
        }

        // Detector of finger inputs
        detector = new GestureDetector(this, new MyGestureDetector());

        // Initialization of the quadrants
        quadrantTouched = new boolean[] { false, false, false, false, false };
        allowRotating = true;

        // Finding the image view from the layout
        dialer = (ImageView) mTopView.findViewById(R.id.imageView_ring);

        // Creation of an onTouchListener to manage the rotations caused by the
        // finger
        dialer.setOnTouchListener(new MyOnTouchListener());

        // Getting the dimensions of the picture
        ViewTreeObserver vto = dialer.getViewTreeObserver();
        // View sizes are only known after layout. The scaled bitmap and the centring translation
        // are therefore built in the first layout pass that reports a nonzero width and height,
        // and later passes skip because both fields are then set.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (dialerHeight == 0 || dialerWidth == 0) {
                    dialerHeight = dialer.getHeight();
                    dialerWidth = dialer.getWidth();

                    // Resizing the dialer
                    Matrix resize = new Matrix();
                    // Both axes are scaled to the dialer's shorter side, so the wheel becomes a
                    // square that fits. Example: a 600 by 400 view and an 800 by 800 bitmap give a
                    // scale of 0.5 and a 400 by 400 wheel.
                    resize.postScale((float) Math.min(dialerWidth, dialerHeight)
                                    / (float) imageOriginal.getWidth(),
                            (float) Math.min(dialerWidth, dialerHeight)
                                    / (float) imageOriginal.getHeight());
                    imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0,
                            imageOriginal.getWidth(), imageOriginal.getHeight(),
                            resize, false);

                    // Translating the dialer to the center of the view
                    float translateX = dialerWidth / 2 - imageScaled.getWidth()
                            / 2;
                    float translateY = dialerHeight / 2 - imageScaled.getHeight()
                            / 2;
                    matrix.postTranslate(translateX, translateY);
                    dialer.setImageBitmap(imageScaled);
                    dialer.setImageMatrix(matrix);
                }
            }
        });

    }

    private void rotateDialer(float degrees) {
        // postRotate composes onto the existing matrix, so rotations accumulate about the view
        // centre. Positive degrees turn clockwise on screen.
        matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);
        dialer.setImageMatrix(matrix);
    }

    /**
     * Getting the angle relative to the center of the wheel
     */

    private double getAngle(double xTouch, double yTouch) {
        // Moves the origin to the view centre and flips y to point up, giving a counterclockwise
        // angle from 0 up to 360 degrees.
        double x = xTouch - (dialerWidth / 2d);
        double y = dialerHeight - yTouch - (dialerHeight / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                // Example for a 400 by 400 dialer: a touch at (300, 100) gives x 100 and y 100,
                // which is 45 degrees.
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            // angle in second and third quadrants
            case 2:
            case 3:
                // asin only covers -90 to 90, so the left half mirrors it. A touch at (100, 100)
                // gives x -100 and y 100, which is 135 degrees.
                return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            // angle in fourth quadrant
            case 4:
                // A touch at (300, 300) gives x 100 and y -100; asin yields -45, so the result is
                // 315 degrees.
                return 360d + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                // ignore, does not happen
                return 0;
        }
    }

    /**
     * Get quadrant of a point relative to the origin
     */
    private static int getQuadrant(double x, double y) {
        // Points on an axis go to the quadrant on its positive side, so the centre itself counts
        // as quadrant 1.
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        private double startAngle;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Setting the value of the startAngle to the
                // corresponding angle on the screen
                case MotionEvent.ACTION_DOWN:
                    for (int i = 0; i < quadrantTouched.length; i++)
                        quadrantTouched[i] = false;
                    // Clearing allowRotating stops any FlingRunnable still spinning the wheel, so
                    // the finger takes over.
                    allowRotating = false;
                    startAngle = getAngle(event.getX(), event.getY());
                    break;

                // Rotating the dialer
                case MotionEvent.ACTION_MOVE:
                    double currentAngle = getAngle(event.getX(), event.getY());
                    // Counterclockwise finger motion raises the angle and gives a negative delta,
                    // which turns the wheel counterclockwise on screen, so the wheel follows the
                    // finger. Crossing the 0/360 line gives a delta near 360: for example, 359 to
                    // 1 turns 358 degrees, which looks the same as -2.
                    rotateDialer((float) (startAngle - currentAngle));
                    startAngle = currentAngle;
                    break;

                // Setting the dialer free of touch
                case MotionEvent.ACTION_UP:
                    // Set before the gesture detector sees this release, so a fling the detector
                    // posts is allowed to spin.
                    allowRotating = true;
                    float[] values = new float[9];
                    matrix.getValues(values);
                    // With only rotations and translations in the matrix, MSCALE_X holds the
                    // cosine and MSKEW_X the negated sine of the total turn. This therefore yields
                    // the turn in degrees, negated, between -180 and 180. Example: a total of 90
                    // degrees clockwise gives -90.
                    wheelAngle = Math.round(Math.atan2(values[Matrix.MSKEW_X],
                            values[Matrix.MSCALE_X]) * (180 / Math.PI));

                    Log.i("angle", " "+wheelAngle);
                    // Each digit owns a window of about five degrees, and the window centres lie
                    // roughly 36 degrees apart around the wheel. An angle between windows appends
                    // nothing and plays no tick. Example: -107 appends 7, while -100 appends
                    // nothing.
                    switch ((int) wheelAngle) {

                        case -180:
                        case -178:
                        case -179:
                        case -177:
                        case 180:
                            text.append("5");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case -143:
                        case -144:
                        case -142:
                        case -141:
                        case -140:
                            text.append("6");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case -108:
                        case -106:
                        case -107:
                        case -109:
                        case -105:
                            text.append("7");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case -71:
                        case -70:
                        case -73:
                        case -69:
                        case -72:
                            text.append("8");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case -36:
                        case -34:
                        case -33:
                        case -37:
                        case -35:
                            text.append("9");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case 1:
                        case 2:
                        case -2:
                        case -1:
                        case 0:
                            text.append("0");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case 37:
                        case 39:
                        case 38:
                        case 36:
                        case 35:
                            text.append("1");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case 72:
                        case 74:
                        case 75:
                        case 73:
                        case 71:
                            text.append("2");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case 109:
                        case 108:
                        case 107:
                        case 110:
                        case 106:
                            text.append("3");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                        case 143:
                        case 144:
                        case 145:
                        case 146:
                        case 147:
                            text.append("4");
                            if (isSoundOn) {
                                mp2.start();
                            }
                            break;
                    }

                    // Runs after every release, even when no digit was added.
                    checkkey();
                    break;
            }

            // Set the touched quadrant to true
            quadrantTouched[getQuadrant(event.getX() - (dialerWidth / 2),
                    dialerHeight - event.getY() - (dialerHeight / 2))] = true;

            // The detector sees the event after the switch. On release the digit is therefore read
            // before any fling is posted, and the fling's later spin moves the wheel without
            // adding a digit.
            detector.onTouchEvent(event);

            return true;
        }
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // Get the quadrant of the start and the end of the fling
            int q1 = getQuadrant(e1.getX() - (dialerWidth / 2), dialerHeight
                    - e1.getY() - (dialerHeight / 2));
            int q2 = getQuadrant(e2.getX() - (dialerWidth / 2), dialerHeight
                    - e2.getY() - (dialerHeight / 2));

            // Flings matching these quadrant combinations rotate the opposite way
            if ((q1 == 2 && q2 == 2 && Math.abs(velocityX) < Math
                    .abs(velocityY))
                    || (q1 == 3 && q2 == 3)
                    || (q1 == 1 && q2 == 3)
                    || (q1 == 4 && q2 == 4 && Math.abs(velocityX) > Math
                    .abs(velocityY))
                    || ((q1 == 2 && q2 == 3) || (q1 == 3 && q2 == 2))
                    || ((q1 == 3 && q2 == 4) || (q1 == 4 && q2 == 3))
                    || (q1 == 2 && q2 == 4 && quadrantTouched[3])
                    || (q1 == 4 && q2 == 2) && quadrantTouched[3]) {

                // velocityX plus velocityY serves as one signed speed. quadrantTouched[3] tells
                // whether the finger passed through quadrant 3 on the way, which decides the
                // 2-to-4 and 4-to-2 cases.
                dialer.post(new FlingRunnable(-1 * (velocityX + velocityY)));
            } else {
                dialer.post(new FlingRunnable(velocityX + velocityY));
            }

            return true;
        }
    }

    private class FlingRunnable implements Runnable {
        private float velocity;

        public FlingRunnable(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void run() {
            // Each step turns velocity/200 degrees and divides the speed by 8. It stops once the
            // speed is 5 or less, or once a new touch clears allowRotating. Example: 4000 turns
            // 20, then 2.5, 0.3125 and about 0.04 degrees, about 22.9 in all, before 0.98 stops
            // it.
            if (Math.abs(velocity) > 5 && allowRotating) {
                rotateDialer(velocity / 200);
                velocity /= 8;
                // Post this instance again
                dialer.post(this);
            }
        }
    }

    private void checkkey() {
        // Nothing happens until four digits are present, so shorter input is left to grow.
        String val = String.valueOf(text.getText());
        // Success needs exactly four entered digits equal to the key.
        if (key.equals(val) && val.length() == 4) {
            etmaster.setVisibility(View.INVISIBLE);
            // Removing the overlay at once exposes the activity's own copy of the layout, where
            // the gear and door animations run.
            mWindowManager.removeView(mTopView);
            doorfront.setVisibility(View.GONE);

            gear.startAnimation(animrotate);

            animrotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {

                    bottomContainer.setVisibility(View.GONE);


                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    linearLayouttime.setVisibility(View.INVISIBLE);
                    gear.setVisibility(View.INVISIBLE);

                    if (isSoundOn) {
                        mpDoorSound.start();
                    }

                    // Total door time counts every frame at the first frame's duration: 10 frames
                    // of 100 ms give 1000 ms.
                    long animationDuration = frameAnimation
                            .getNumberOfFrames()
                            * frameAnimation.getDuration(0);

                    linearlayout.setVisibility(View.INVISIBLE);
                    frameAnimation.start();

                    // finish once the door animation has played through

                    new CountDownTimer(animationDuration,animationDuration) {

                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            finish();
                        }
                    }.start();

                }
            });

        } else if (val.length() >= 4 && !key.equals(val)) {
            // A wrong entry clears the digits, so the next attempt starts empty.
            text.setText("");
            counter++;
            // From the fourth wrong attempt on, the master-password field, button and container
            // become visible and are not hidden again by this method.
            if (counter >= 4) {
                btnSubmit.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                etmaster.setVisibility(View.VISIBLE);
            }
            if (isSoundOn) {
                mp3.start();
            }
            if (isVibrationOn){
                Utils.virbrateWrongPassword(this);
            }
            i = 0;
        }

    }

    private void checkkey2(String master) {

        // When no master password is stored this is null, and String.equals returns false for
        // null, so every attempt then takes the failure branch.
        String masterPassword = prefs.getString("masterpassword", null);
        if (master.equals(masterPassword)) {
            etmaster.setVisibility(View.INVISIBLE);
            // Same unlock sequence as checkkey, except that it also hides the master-password
            // controls as the gear animation starts.
            mWindowManager.removeView(mTopView);
            doorfront.setVisibility(View.GONE);

            gear.startAnimation(animrotate);
            btnSubmit.setVisibility(View.INVISIBLE);
            bottomContainer.setVisibility(View.INVISIBLE);
            etmaster.setVisibility(View.INVISIBLE);

            animrotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    linearLayouttime.setVisibility(View.INVISIBLE);
                    gear.setVisibility(View.INVISIBLE);

                    if (isSoundOn) {
                        mpDoorSound.start();
                    }

                    long animationDuration = frameAnimation
                            .getNumberOfFrames()
                            * frameAnimation.getDuration(0);

                    linearlayout.setVisibility(View.INVISIBLE);

                    frameAnimation.start();

                    // finish once the door animation has played through

                    new CountDownTimer(animationDuration,animationDuration) {

                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            finish();
                        }
                    }.start();

                }
            });
        } else if (!master.equals(masterPassword)) {
            text.setText("");
            etmaster.setText("");
            // Failed master tries also add to counter.
            counter++;

            if (isSoundOn) {
                mp3.start();
            }
            if (isVibrationOn){
                Utils.virbrateWrongPassword(this);
            }
            i = 0;

        }
    }

    @SuppressWarnings("deprecation")
    private void windowManager() {
        // TYPE_SYSTEM_ALERT places the view above other apps' windows, which requires the overlay
        // permission. FLAG_LAYOUT_IN_SCREEN lets it span the whole screen, and without
        // FLAG_NOT_FOCUSABLE it receives both dial touches and text input.
        mWindowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        // A second inflation of safe_screen, separate from the one setContentView made. The added
        // view is removed by checkkey, checkkey2 or onDestroy.
        mTopView = (ViewGroup) getLayoutInflater().inflate(R.layout.safe_screen, null);
        mWindowManager.addView(mTopView, mWindowParams);

    }

    /**
     * init method is used for initializing all the ui views.
     */

    private void init() {
        prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both toggles default to off when the user never set them.
        isSoundOn = preferences.getBoolean(context.getString(R.string.key_Sound), false);
        isVibrationOn = preferences.getBoolean(context.getString(R.string.key_Vibration), false);
        // Tick, error and door-open sounds, used for digit entry, wrong entry and unlock.
        mp2 = MediaPlayer.create(this, R.raw.tick);
        mp3 = MediaPlayer.create(this, R.raw.error);
        mpDoorSound = MediaPlayer.create(this, R.raw.metal_door_open);

        // The door frame animation, the layouts and the gear live in the activity's content, not
        // the overlay, so they only show once the overlay is removed.
        img = (ImageView) findViewById(R.id.door);
        img.setBackgroundResource(R.drawable.door_animation_one);
        frameAnimation = (AnimationDrawable) img.getBackground();

        linearLayouttime = (LinearLayout) findViewById(R.id.linearLayouttime);
        linearlayout = (LinearLayout) findViewById(R.id.relativeLayout);
        gear = (ImageView) findViewById(R.id.gear);
        text = (TextView) findViewById(R.id.textCounts);

        // The door front, clock, date and indicators belong to the overlay.
        doorfront = (ImageView) mTopView.findViewById(R.id.doorfront);
        doorfront.setBackgroundResource(R.drawable.door_one1);

        img_battery = (ImageView) mTopView.findViewById(R.id.imagebattery);
        imgSignal = (ImageView) mTopView.findViewById(R.id.textViewSignal);
        txtDate = (TextView) mTopView.findViewById(R.id.date);
        txtClock = (TextView) mTopView.findViewById(R.id.Clock);
        AMPM = (TextView) mTopView.findViewById(R.id.AMPM);

        Typeface type = Typeface.createFromAsset(getAssets(),
                "Roboto-Thin.ttf");
        Typeface type2 = Typeface.createFromAsset(getAssets(),
                "roboto.light.ttf");
        txtClock.setTypeface(type);
        AMPM.setTypeface(type2);
        txtDate.setTypeface(type2);

        // Filled once immediately, so the indicators are not blank for the first five seconds.
        updateDateTimeBattery();

        t = new Thread() {
            @Override
            public void run() {
                try {
                    // Sleeps first and then posts the refresh to the UI thread, since the views
                    // may only be changed there.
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
     * Updates the clock, date, signal and battery indicators.
     */
    private void updateDateTimeBattery() {
        String date, time, amPm;
        // hh gives a 12-hour clock, with the AM or PM marker shown in its own view; the formats
        // use the default locale.
        Calendar cal = Calendar.getInstance();
        date = new SimpleDateFormat("EEEE, d MMMM").format(cal.getTime());
        time = new SimpleDateFormat("hh:mm").format(cal.getTime());
        SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
        amPm = amPmFormat.format(cal.getTime());

        float level = Utils.getBatteryLevel(this);


        txtClock.setText(time);
        AMPM.setText(amPm);
        txtDate.setText(date);

        // Registers the listener on every refresh. A value it stores in signal only shows on the
        // next refresh, five seconds later.
        tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tel.listen(myPhoneStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        imgSignal.setImageResource(R.drawable.signal4);
        // Readings run from 0 to 31, and 99 means unknown; 0 and unknown keep the full icon.
        // Example: 3 shows signal2, 9 shows signal3 and 13 shows signal4.
        if (signal != 0 && signal != GsmSignalStrengthListener.UNKNOW_CODE) {
            if (signal < 5) {
                imgSignal.setImageResource(R.drawable.signal2);
            } else if ((signal >= 5) && (signal < 8)) {
                imgSignal.setImageResource(R.drawable.signal3);
            } else if ((signal >= 8) && (signal < 12)) {
                imgSignal.setImageResource(R.drawable.signal3);
            } else if ((signal >= 12) && (signal < 14)) {
                imgSignal.setImageResource(R.drawable.signal4);
            } else if (signal >= 14) {
                imgSignal.setImageResource(R.drawable.signal4);
            }
        }


        // Above 90 shows battery5, above 70 battery4, above 50 battery3, above 35 battery2, above
        // 20 battery1, and anything else battery0. A level of 65 gives battery3.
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
     * Writes each new GSM strength into the activity's signal field, which updateDateTimeBattery
     * reads on its next run.
     */
    public class GsmSignalStrengthListener extends PhoneStateListener {
        /**
         * getGsmSignalStrength reports 99 when the strength is unknown.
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
