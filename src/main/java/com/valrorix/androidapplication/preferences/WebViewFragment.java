/*
 * Shows a WebView with JavaScript and DOM storage turned on and fills it either from an HTML
 * string or from a URL, both taken from the fragment's arguments, which must be set before the
 * activity is created.
 */
package com.valrorix.androidapplication.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrorix.androidapplication.R;

public class WebViewFragment extends Fragment {
    public static final String ARG_DATA = "data";
    public static final String ARG_URL = "url";
    WebView view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.preferences_webview, container, false);
        this.view = root.findViewById(R.id.webview);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        String data = getArguments().getString(ARG_DATA);
        // A non-empty HTML string takes priority, and ARG_URL is loaded only when the string is
        // null or empty.
        if( data != null && !data.isEmpty() ){
            // Relative links and resources in the HTML resolve against this fixed base URL.
            view.loadDataWithBaseURL("https://www.news-site.example", data, "text/html", "utf-8", null);
        }else {
            view.loadUrl(getArguments().getString(ARG_URL));
        }
    }
}
