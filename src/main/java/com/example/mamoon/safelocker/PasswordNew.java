/*
 * First step of setting a PIN: an overlay takes a new four-character PIN and a master password,
 * prefilled from the stored "masterpassword". When both pass the length checks, it starts
 * PasswordConfirm with the PIN as the "value" extra, saves the trimmed master password and removes
 * its overlay. The PIN itself is stored only once PasswordConfirm sees it retyped. The views the
 * click handler reads come from the overlay built in windowManager().
 */
package com.example.mamoon.safelocker;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PasswordNew extends Activity {
    /**
     * editText holds the new PIN and et_mater the master password.
     */
    private EditText editText,et_mater;
    SharedPreferences preferences;
    private String newpass,materPass;
    private Button button;
    SharedPreferences.Editor editor;
    LinearLayout newPasslayout;
    private WindowManager mWindowManager;
    private ViewGroup mTopView;
    WindowManager.LayoutParams mWindowParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        windowManager();
        preferences= getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        editor = preferences.edit();
        editText = (EditText)mTopView.findViewById(R.id.editText);
        button = (Button)mTopView.findViewById(R.id.button);
        newPasslayout = (LinearLayout)findViewById(R.id.newPasslayout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        et_mater= (EditText)mTopView.findViewById(R.id.et_mater);
        // Null if no master password was saved yet, which leaves the field empty.
        String master = preferences.getString("masterpassword", null);
        et_mater.setText(master);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newpass= editText.getText().toString();
                materPass = et_mater.getText().toString();
                int lenmaster=materPass.length();
                // The PIN must be exactly 4 characters and the master password at least 4: "1234"
                // with "abcd" passes, while "123", or a 3-character master password, fails. The
                // isEmpty checks are already implied by the lengths.
                if (newpass.length() == 4 && !newpass.isEmpty() && lenmaster>=4 && !materPass.isEmpty()){
//hiding Key board

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    Intent intent = new Intent(PasswordNew.this, PasswordConfirm.class);
                    // Passes the untrimmed PIN, and PasswordConfirm compares the retyped text
                    // against exactly this string.
                    intent.putExtra("value", editText.getText().toString());
                    startActivity(intent);

                    // Length was checked before trimming, so a value like "ab  " passes the check
                    // yet is saved as "ab".
                    String masterPassword = et_mater.getText().toString().trim();
                    editor.putString("masterpassword", masterPassword);
                    editor.commit();
                    // Removed here because finish() alone would leave the overlay window on
                    // screen.
                    mWindowManager.removeView(mTopView);
                    finish();
                }
               else{
                    // The same message appears for both failures, including a master password that
                    // is too short.
                    Toast.makeText(PasswordNew.this,"Length not equal to four" , Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void windowManager(){
        mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Service.WINDOW_SERVICE);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated separately from the content view set in onCreate, so the overlay has its own
        // copy of the views.
        mTopView = (ViewGroup)inflater.inflate(R.layout.activity_new_password, null);

        mWindowManager.addView(mTopView, mWindowParams );
    }

    @Override
    protected void onDestroy() {
        // Skips removal when the success path has already detached the overlay.
        if (mTopView.getParent() != null) {
            mWindowManager.removeView(mTopView);
        }
        super.onDestroy();
    }

}
