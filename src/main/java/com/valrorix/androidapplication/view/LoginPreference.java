/*
 * Shows the login row of the settings screen: the title shows the user's name or a login prompt,
 * and a logout link asks for confirmation before logging out. Tapping the title opens the update
 * or login screen set through LoginHelper, but only once a fragment manager has been set. While
 * attached, the preference listens for account changes; each change stores the account and
 * refreshes the row. On tablets, a login started from this row sends the user to Home.
 */
package com.valrorix.androidapplication.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.LoginHelper;
import com.valrorix.androidapplication.home.Home;
import com.ralsabex.nativecore.User;

public class LoginPreference extends Preference implements User.StatusListener {
    /**
     * Last account reported by User; null means signed out.
     */
    private User.Account user;
    /**
     * Only gates title clicks: showScreenSet does nothing while it is null, and removal clears it.
     */
    private FragmentManager fm;
    /**
     * Set when the title opened a screen set, so onChange can tell a login started here from one
     * started elsewhere. Every refresh clears it.
     */
    private boolean internalClick = false;
    private TextView title, logout;

    public LoginPreference(Context context) {
        super(context);
        init();
    }

    public LoginPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoginPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preferences_item_login);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        User.addStatusListener(this);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        User.removeStatusListener(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        title = (TextView) holder.findViewById(R.id.title);
        logout = (TextView) holder.findViewById(R.id.logout);
        logout.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder
                    .setIcon(R.drawable.logo_error)
                    .setTitle(R.string.prefs_logout)
                    .setMessage(R.string.prefs_logout_prompt)
                    .setPositiveButton(R.string.prefs_logout_yes, (dialog, which) -> {
                        // The link is hidden and the title shows a placeholder before logout runs.
                        logout.setVisibility(View.GONE);
                        title.setText("...");
                        new User(getContext()).logout();
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.prefs_logout_no, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        });
        // The link stays hidden until User.current reports an account and refresh fills the row.
        logout.setVisibility(View.GONE);
        User.current(account -> {
            user = account;
            refresh();
            return null;
        });
    }

    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        fm = null;
        User.removeStatusListener(this);
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    /**
     * Returns early until the views are bound. When the account has no profile, the title keeps
     * its previous text. Both branches reinstall the title click listener.
     */
    private void refresh() {
        if (title == null) {
            return;
        }

        int color = getContext().getResources().getColor(R.color.primary);
        if (user != null) {
            logout.setVisibility(View.VISIBLE);
            title.setTextColor(color);
            if (user.getProfile() != null) {
                String firstname = user.getProfile().getFirstName();
                String lastname = user.getProfile().getLastName();
                title.setText(firstname + " " + lastname);
            }
        } else {
            logout.setVisibility(View.GONE);
            title.setText(R.string.prefs_login);
            title.setTextColor(color);
        }

        internalClick = false;
        title.setOnClickListener(v -> showScreenSet());
    }

    private void showScreenSet() {
        if (fm == null) {
            return;
        }

        boolean loggedIn = user != null;

        // On phones, a login attempt shows a placeholder title while the screen set is open.
        if (!loggedIn && !App.isTablet) {
            title.setText("...");
        }

        String screenset = loggedIn ? "gigya-update-screen" : "gigya-login-screen";
        new LoginHelper(getContext(), "Preferences")
                .show(screenset, "main-header-menu-register-login", "default-gigya-native");

        internalClick = true;
    }

    /**
     * Refreshes only when the context resolves to Main. On a tablet, an account appearing after a
     * click on this row opens Home and clears the flag.
     */
    @Override
    public void onChange(User.Account account) {
        user = account;
        Main main = Main.fromContext(getContext());
        if (main == null){
            return;
        }
        if (user != null && App.isTablet && internalClick) {

            main.goToIntent(new Intent(main, Home.class));
            internalClick = false;
        }
        refresh();
    }
}
