/*
 * Gate before changing the PIN: the user must type the PIN stored under "KeyPass" in "PREFS_NAME"
 * before PasswordNew opens. Unlike the other two screens, it uses the activity's own content view
 * rather than an overlay window.
 */
package com.example.mamoon.safelocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PasswordOld extends Activity {
    private Button button;
    SharedPreferences prefs;
    EditText editText;
    private String key;
    LinearLayout oldPassLinear;
    /**
     * Read once in onCreate, so a PIN saved while this screen is open is not picked up.
     */
    private String restoredText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_password);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        editText = (EditText)findViewById(R.id.editText);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks to show the keyboard for the PIN field; SHOW_IMPLICIT is a request that the system
        // may ignore.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
         button = (Button)findViewById(R.id.button);
        oldPassLinear=(LinearLayout)findViewById(R.id.oldPassLinear);

        prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        // Accessing a preference
        restoredText = prefs.getString("KeyPass", null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               key = editText.getText().toString();
                // If no PIN was ever saved, restoredText is null and equals returns false for
                // every entry, so only the shake branch can run.
                if(key.equals(restoredText)){
                    //hiding key Board
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                  inputManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    Intent newPass = new Intent(PasswordOld.this,PasswordNew.class);
                    startActivity(newPass);

                    // finish() takes this screen off the back stack, so pressing Back in
                    // PasswordNew does not return here.
                    finish();
                }
                else{
                    // On a wrong entry the layout shakes and the field is cleared, with no limit
                    // on attempts.
                    Animation translate = AnimationUtils
                            .loadAnimation(PasswordOld.this.getApplicationContext(),
                                    R.anim.shake);
                    oldPassLinear.startAnimation(translate);
                    editText.setText("");
                }
            }
        });


    }
}
