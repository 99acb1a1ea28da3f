/*
 * Shows the text-size settings screen: it uses the text_size layout with the bottom navigation on
 * the preferences item, and on creation puts a new TextSizeFragment in the container view.
 */
package com.valrorix.androidapplication.preferences;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;

public class TextSize extends Main {

    @Override
    protected int getContentViewId() {
        return R.layout.text_size;
    }

    @Override
    protected boolean hasBottomNavigation() {
        return true;
    }

    @Override
    protected int getBottomNavSelectedItemId() {
        return R.id.prefs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, so after re-creation any restored fragment in the container
        // is replaced by a fresh one.
        Fragment fragment = new TextSizeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
