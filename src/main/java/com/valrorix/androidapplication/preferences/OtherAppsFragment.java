/*
 * Lists three related apps and, when one is tapped, logs an analytics event and opens that app, or
 * its store page when it is not installed. onCreateView registers this fragment as click listener
 * on each of the three entries found in the layout. onClick maps the clicked view id to a package
 * name and label and builds the intent to start.
 */
package com.valrorix.androidapplication.preferences;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valrorix.androidapplication.R;
import com.ralsabex.nativecore.Analytics;

public class OtherAppsFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preferences_other_apps, container, false);
        // Listeners
        int[] ids = {R.id.ph, R.id.sal, R.id.epaper};
        for (int i=0; i<ids.length; i++) {
            View v = view.findViewById(ids[i]);
            // A layout that lacks one of the ids just leaves that entry without a listener instead
            // of failing.
            if (v != null) v.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        String pkg = null, app = null;
        switch (view.getId()) {
            case R.id.ph:
                pkg = "com.primera.android";
                app = "Primera Hora";
                break;
            case R.id.sal:
                pkg = "com.ralsabex.salandroid";
                app = "Sal!";
                break;
            case R.id.epaper:
                pkg = "com.newspaperdirect.elnuevodiaandroid";
                app = "ePaper";
                break;
            default:
                // Clicks from any other view are ignored: no event is logged and nothing is
                // started.
                return;
        }
        Analytics.event(getContext(), "Other_Apps", "App", app);
        // Create intent
        PackageManager manager = getContext().getPackageManager();
        // A launch intent is only returned for an installed package with a launchable activity;
        // null means the store is opened instead.
        Intent intent = manager.getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            // If no installed app handles the market: scheme, the Google Play web page for the
            // package is opened instead.
            if (manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() < 1) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            }
        }
        // Start activity
        getActivity().startActivity(intent);
    }
}
