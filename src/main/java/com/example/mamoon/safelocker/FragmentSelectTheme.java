/*
 * Shows the two safe themes side by side and saves the tapped one's index as "posImg" in the
 * PREFS_NAME preferences before closing its activity. Each image's click listener holds the loop
 * index it was built with, so the order of THEME_IMAGES decides which number each theme stores.
 */
package com.example.mamoon.safelocker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the two safe themes. The chosen one's position is stored as "posImg": 0 for the dial safe
 * (SafeScreenOne), 1 for the keypad safe (SafeScreenTwo).
 */
public class FragmentSelectTheme extends Fragment {
    private static final int[] THEME_IMAGES = {R.drawable.door_one1, R.drawable.doortwo0};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built in code with no layout file; a LinearLayout's default horizontal orientation puts
        // the two images side by side.
        LinearLayout themes = new LinearLayout(getActivity());
        for (int i = 0; i < THEME_IMAGES.length; i++) {
            // A final copy of the loop index, so each listener keeps the index of its own image
            // and not the loop variable's final value.
            final int posImg = i;
            ImageView theme = new ImageView(getActivity());
            theme.setImageResource(THEME_IMAGES[i]);
            theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit() writes synchronously, so the new index is saved before finish()
                    // runs and any screen that reads "posImg" afterwards sees it.
                    getActivity().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).edit()
                            .putInt("posImg", posImg).commit();
                    getActivity().finish();
                }
            });
            // Width 0 with weight 1 for each image splits the row's width equally between the two
            // themes.
            themes.addView(theme, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return themes;
    }
}
