/*
 * Second step of setting a new PIN: an overlay asks the user to retype the PIN passed in by the
 * caller, and only on a match stores it under "KeyPass" in the "PREFS_NAME" preferences. onCreate
 * builds the overlay through windowManager() before looking up its views. The click handler
 * compares the input with the extra. Both the success path and onDestroy detach the overlay so it
 * does not outlive the activity.
 */
package com.example.mamoon.safelocker;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PasswordConfirm extends Activity {
    private Button button;
    private EditText editText;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    LinearLayout ConfirmPassLinear;
    /**
     * PIN typed on the previous screen, read from the "value" extra; the entry here must equal it
     * exactly.
     */
    String myvalue;
    private WindowManager mWindowManager;
    private ViewGroup mTopView;
    WindowManager.LayoutParams mWindowParams;
    WindowManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_password);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before the lookups below, since they search mTopView, the overlay copy of the
        // layout, not the activity's own content view.
        windowManager();
        editText = (EditText)mTopView. findViewById(R.id.editText);
        button = (Button)mTopView.findViewById(R.id.button);
        ConfirmPassLinear= (LinearLayout) mTopView.findViewById(R.id.confirmlayout);
        Bundle extras = getIntent().getExtras();
        myvalue =  extras.getString("value");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string match: "1234" against "1234" succeeds, while "1234 " does not.
                if(myvalue.equals(editText.getText().toString())) {



                    //hiding Key board

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The confirmed PIN becomes the value PasswordOld later checks the user's
                    // entry against.
                    preferences = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("KeyPass", editText.getText().toString());
                    editor.commit();
                    // Detach the overlay before finish(), otherwise it would stay on screen above
                    // other windows after the activity ends.
                    mWindowManager.removeView(mTopView);
                    finish();
                }
                else {
                    Animation translate = AnimationUtils
                            .loadAnimation(PasswordConfirm.this, R.anim.shake);
                    // On a mismatch the layout shakes and the field is cleared for another try;
                    // nothing is saved.
                    ConfirmPassLinear.startAnimation(translate);
                    editText.setText("");
                }

            }
        });
    }
    private void windowManager(){
        // Overlay window that draws translucently above other windows, laid out in screen
        // coordinates.
        mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Service.WINDOW_SERVICE);

        LayoutInflater inflater = getLayoutInflater();
        // Same layout as the activity's content, inflated a second time so it can be shown in its
        // own overlay window.
        mTopView = (ViewGroup)inflater.inflate(R.layout.activity_confirm_password, null);

        mWindowManager.addView(mTopView, mWindowParams );
    }

    @Override
    protected void onDestroy() {
        // The success path may already have removed the overlay; a non-null parent means it is
        // still attached, and removing a view that is not attached throws.
        if (mTopView.getParent() != null) {
            mWindowManager.removeView(mTopView);
        }
        super.onDestroy();
    }

}
