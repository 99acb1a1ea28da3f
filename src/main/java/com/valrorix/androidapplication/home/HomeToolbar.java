package com.valrorix.androidapplication.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.LoginHelper;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.services.Endi;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.User;
import com.ralsabex.nativecore.models.arc.ItemsResponseModel;

import retrofit2.Callback;

/**
 * Toolbar for the home screen that shows a login button, the user's thumbnail or an alerts icon,
 * depending on connectivity and whether an account is signed in.
 */
public class HomeToolbar extends Toolbar {

    private View login;
    private SimpleDraweeView userThumb;
    private SimpleDraweeView alerts;
    private boolean gettingAlerts = false;

    public HomeToolbar(Context context) {
        super(context);
        init();
    }

    public HomeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void showScreenSet(String screenSet){
        new LoginHelper(getContext(), "Home")
                .show(screenSet);
    }

    /**
     * The layout is inflated without attaching and then added, so its root becomes a child of this
     * toolbar. The findViewById lookups only work after addView.
     */
    private void init() {
        addView(LayoutInflater
                .from(getContext())
                .inflate(R.layout.home_toolbar, this, false));
        login = findViewById(R.id.login);
        login.setOnClickListener(v -> showScreenSet("gigya-login-screen"));
        userThumb = (SimpleDraweeView) findViewById(R.id.thumb);
        userThumb.setOnClickListener(v -> showScreenSet("gigya-update-screen"));
        alerts = (SimpleDraweeView) findViewById(R.id.alerts);
        // Opens Alerts with the bottom nav shared under the transition name "bottom_nav", then
        // clears the unread highlight.
        alerts.setOnClickListener((v) -> {
            Main activity = Main.fromContext(getContext());
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    activity.getBottomNav(), "bottom_nav");
            activity.startActivity(new Intent(activity, Alerts.class), options.toBundle());
            alerts.setSelected(false);
        });
        alerts.setSelected(false);
        // Every account status change re-runs refreshUser.
        User.addStatusListener((account) -> refreshUser());
    }

    public void offline() {
        login.setVisibility(GONE);
        alerts.setVisibility(GONE);
        userThumb.setVisibility(GONE);
    }

    public void online() {
        alerts.setVisibility(VISIBLE);
        refreshUser();
    }

    /**
     * Both views are hidden while User.current resolves so neither shows stale state. The callback
     * hides login again before deciding.
     */
    public void refreshUser(){
        userThumb.setVisibility(GONE);
        login.setVisibility(GONE);
        User.current((account) -> {
            login.setVisibility(GONE);
            if(account == null){
                // The login button appears only when there is internet access.
                if(Networking.internet_access)
                    login.setVisibility(VISIBLE);
                userThumb.setVisibility(GONE);
            } else {
                String thumbUrl = account.getProfile() != null ? account.getProfile().getThumbnailURL() : null;
                // A missing or empty thumbnail URL keeps the previous image, but the thumbnail is
                // still shown.
                if(thumbUrl != null && !thumbUrl.isEmpty())
                    userThumb.setImageURI(Uri.parse(thumbUrl));
                userThumb.setVisibility(VISIBLE);
            }
            return null;
        });
    }

    /**
     * gettingAlerts drops calls while a request is in flight. It is cleared first in the callback
     * so every exit path allows the next call.
     */
    public void getAlerts(){
        if(gettingAlerts)
            return;
        gettingAlerts = true;
        Callback<ItemsResponseModel> callback = Api.callback((resp, e) -> {
            gettingAlerts = false;
            // Requires the toolbar's context to be an Activity, or this cast throws.
            Activity activity = (Activity)getContext();
            if(activity == null || activity.isFinishing()) {
                return;
            }
            // A failed or empty response is treated as having no unread alerts.
            if(resp == null || resp.items == null || resp.items.size() < 1){
                //error
                alerts.setSelected(false);
                return;
            }
            int unread = Alerts.getUnreadEndiAlerts(getContext(), resp.items);
            alerts.setSelected(unread > 0);
        });
        new Endi().api(getContext()).notifications(Endi.BASE_CONF).enqueue(callback);
    }
}
