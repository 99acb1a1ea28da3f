/*
 * Shows a settings row that reflects the signed-in user's subscription and offers a matching
 * action. Binding looks up the row's views and calls refresh. refresh asks User for the current
 * account, fills subscriptionType, subscriptionTerm and subscriptionDeprecated through checkSubs
 * (and checkAccess when nothing was found), then lets preUiParse pick the UI. The preference
 * listens for account changes while attached, and each change runs refresh again. A purchase flow
 * started from the row is kept in pianoEndiHelper, so the host must forward activity results
 * through onActivityResult.
 */
package com.valrorix.androidapplication.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.PianoEndiHelper;
import com.valrorix.androidapplication.model.PianoConfigModel;
import com.valrorix.androidapplication.preferences.Preferences;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.User;
import com.ralsabex.nativecore.helpers.PianoHelper;

import io.piano.android.api.anon.model.UserSubscription;

import java.util.Map;

public class IapPreference extends Preference implements User.StatusListener {
    public static final String TAG = "IapPreference";

    private static final String IOS_STORE = "https://buy.itunes.apple.com/WebObjects/MZFinance.woa/wa/DirectAction/manageSubscriptions";
    private static final String ANDROID_STORE = "https://play.google.com/store/account/subscriptions";

    /**
     * Platform codes for subscriptionType; checkSubs and checkAccess set them and preUiParse
     * switches on them.
     */
    private static final int SUBS_NONE = 0;
    private static final int SUBS_ANDROID = 1;
    private static final int SUBS_IOS = 2;
    private static final int SUBS_OTHER = 3;

    private PianoEndiHelper pianoEndiHelper;

    private View root;
    private TextView manageTitle, manageSummary;
    private View manage;

    private boolean settingUpHelper = false;
    private int subscriptionType = SUBS_NONE;
    /**
     * Reset to true before each lookup; it becomes false only when an active subscription's term
     * is itself active.
     */
    private boolean subscriptionDeprecated = true;
    private String subscriptionTerm = null;

    public IapPreference(Context context) {
        super(context);
        init();
    }

    public IapPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IapPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IapPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.preferences_item_iap);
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
    public void onPrepareForRemoval() {
        User.removeStatusListener(this);
    }

    @Override
    public void onChange(User.Account account) {
        refresh();
    }

    /**
     * Returns the keys of PianoHelper's SKU map in the map's iteration order; an empty map gives
     * an empty array.
     */
    private String[] getSkus() {
        // collects the SKU keys known to PianoHelper

        int i = 0;
        String[] skus = new String[PianoHelper.getInstance().skuMap.size()];
        for(Map.Entry<String, String> entry : PianoHelper.getInstance().skuMap.entrySet()) {
            skus[i++] = entry.getKey();
        }
        return skus;
    }

    private void uiWithPurchase(int labelStore, View.OnClickListener store) {
        uiWithPurchase(labelStore, store, -1, null);
    }

    /**
     * The summary line is shown as a discount link only when both a real label (not the -1
     * sentinel) and a listener are given; otherwise it is collapsed.
     */
    private void uiWithPurchase(int labelStore, View.OnClickListener store, int labelDiscount, View.OnClickListener discount) {
        show(manage);
        manageTitle.setText(labelStore);
        manage.setOnClickListener(store);
        if (labelDiscount != -1 && discount != null) {
            show(manageSummary);
            manageSummary.setText(labelDiscount);
            manageSummary.setOnClickListener(discount);
        } else {
            hide(manageSummary);
        }
    }

    /**
     * Tapping shows Main's loading state and opens the purchase composer. On success or error
     * alike, Main restarts the Preferences activity and finishes, so the screen is rebuilt from
     * the new account state.
     */
    private void uiWithoutPurchase() {
        show(manage, manageSummary);
        manage.setContentDescription(getContext().getString(R.string.prefs_subscribe_cp));
        manageTitle.setText(R.string.prefs_subscribe);
        manageSummary.setText(R.string.prefs_subscribe_sum);
        manage.setOnClickListener(v -> {
            Main main = Main.fromContext(v.getContext());
            main.loading(true);
            Runnable onFinish = () -> {
                main.startActivity(new Intent(main, Preferences.class));
                main.finish();
            };
            // Kept in the field so onActivityResult can route results to this flow.
            pianoEndiHelper = PianoEndiHelper.with(main).setOrigin("preferences").error(onFinish).success(onFinish).composer();
        });
    }

    /**
     * Collapses views by making them invisible with a 1-pixel height rather than GONE, then
     * re-lays out root. root must already be bound, so this only works after onBindViewHolder.
     */
    private void hide(View... views) {
        if (views == null || views.length < 1)
            return;
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.INVISIBLE);
            views[i].getLayoutParams().height = 1;
        }
        root.requestLayout();
    }

    /**
     * Reverses hide by restoring visibility and a wrap-content height.
     */
    private void show(View... views) {
        if (views == null || views.length < 1)
            return;
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.VISIBLE);
            views[i].getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        root.requestLayout();
    }

    private void uiFail() {
        hide(manage);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // These lookups must happen before refresh, which returns early while manage is still
        // null.
        root = holder.findViewById(R.id.root);

        manageTitle = (TextView) holder.findViewById(R.id.manage_title);
        manageSummary = (TextView) holder.findViewById(R.id.manage_summary);
        manage = holder.findViewById(R.id.manage);
        refresh();
    }

    /**
     * Resets the subscription fields, asks PianoHelper for the user's subscriptions and runs
     * callback once they are parsed. Inactive entries are skipped, and each active one overwrites
     * the term, flag and platform. Only an Android subscription on an active term stops the scan.
     * For example, [active iOS, active Android on an active term] ends as Android and not
     * deprecated, while [active Android on an inactive term, active iOS] ends as iOS. A failure on
     * one entry is logged and the scan moves on.
     */
    private void checkSubs(Runnable callback) {
        subscriptionType = SUBS_NONE;
        subscriptionDeprecated = true;
        subscriptionTerm = null;

        PianoHelper.getInstance().userSubs(subscriptions -> {
            if (subscriptions != null && subscriptions.size() > 0) {
                subsLoop:
                for (UserSubscription subscription : subscriptions) {
                    try {
                        if (!"active".equals(subscription.getStatus().toLowerCase())) {
                            continue;
                        }
                        subscriptionTerm = subscription.getTerm().getTermId();
                        PianoConfigModel.PianoTermContainer term = PianoEndiHelper.terms.get(subscriptionTerm);
                        subscriptionDeprecated = !term.isActive;
                        switch (term.platform) {
                            case "android":
                                subscriptionType = SUBS_ANDROID;
                                // an active Android term ends the search
                                if (term.isActive) {
                                    break subsLoop;
                                }
                                break;
                            case "ios":
                                subscriptionType = SUBS_IOS;
                                break;
                            default:
                                subscriptionType = SUBS_OTHER;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, String.format("platform: %d, term: %s, deprecated: %b", subscriptionType, subscriptionTerm, subscriptionDeprecated));
            callback.run();
            return null;
        });
    }

    /**
     * Called only when no subscription matched: generic access maps to SUBS_OTHER, whose action
     * opens the account URL.
     */
    private void checkAccess(Runnable callback) {
        PianoHelper.getInstance().userHasGenericAccess(hasAccess -> {
            if (hasAccess) {
                subscriptionType = SUBS_OTHER;
            }
            callback.run();
            return null;
        });
    }

    /**
     * Every purchased case shows the same label with a platform-specific action; SUBS_NONE falls
     * back to the subscribe prompt.
     */
    private void preUiParse() {
        Log.d(TAG, String.format("preUiParse(), type: %s", subscriptionType));
        switch (subscriptionType) {
            case SUBS_ANDROID:
                View.OnClickListener storeAndroid = (v) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ANDROID_STORE));
                    v.getContext().startActivity(Intent.createChooser(intent, null));
                    Analytics.event(v.getContext(), "Manage_Subscription", "os_user", "android");
                };
                // A subscription on an inactive term also gets a discount link that opens the
                // composer for that same term.
                if (subscriptionDeprecated) {
                    uiWithPurchase(R.string.prefs_iap_already, storeAndroid, R.string.prefs_iap_discount, v -> {
                        Main main = Main.fromContext(v.getContext());
                        main.loading(true);
                        Runnable onFinish = () -> {
                            main.startActivity(new Intent(main, Preferences.class));
                            main.finish();
                        };
                        pianoEndiHelper = PianoEndiHelper.with(main).setOrigin("preferences").setTerm(subscriptionTerm).error(onFinish).success(onFinish).composer();
                    });
                } else {
                    uiWithPurchase(R.string.prefs_iap_already, storeAndroid);
                }
                break;
            case SUBS_IOS:
                // Shows a warning dialog first; only its positive button opens the iOS
                // subscription page.
                View.OnClickListener storeiOS = (v) -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder
                            .setIcon(R.drawable.logo_error)
                            .setMessage(R.string.iap_mismatched_account_ios)
                            .setPositiveButton(R.string.iap_mismatched_account_ok, (dialog, which) -> {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IOS_STORE));
                                v.getContext().startActivity(Intent.createChooser(intent, null));
                            })
                            .setNegativeButton(R.string.iap_mismatched_account_cancel, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();

                    // Logged when the dialog opens, whichever button the user then picks.
                    Analytics.event(v.getContext(), "Manage_Subscription", "os_user", "ios");
                };
                uiWithPurchase(R.string.prefs_iap_already, storeiOS);
                break;
            case SUBS_OTHER:
                uiWithPurchase(R.string.prefs_iap_already, v -> App.openUrl(getContext(), "https://account.publisher.example"));
                break;
            case SUBS_NONE:
                uiWithoutPurchase();
                break;
        }
    }

    /**
     * Does nothing until the views are bound, and hides the manage row when Piano is disabled.
     * With no account, the subscribe prompt shows at once. With an account, the row stays hidden
     * while the asynchronous lookups run, and preUiParse then shows it.
     */
    public void refresh() {
        if (manage == null) {
            return;
        }
        if (!App.isPianoEnabled()) {
            uiFail();
            return;
        }

        User.current(account -> {
            if (account == null){
                uiWithoutPurchase();
            } else {
                hide(manage);
                checkSubs(() -> {
                    if (subscriptionType == SUBS_NONE) {
                        // Access is checked only when no subscription matched, so a found platform
                        // is never overwritten.
                        checkAccess(() -> preUiParse());
                    } else {
                        preUiParse();
                    }
                });
            }
            // The callback type expects a return value, so null is returned.
            return null;
        });
    }

    /**
     * Forwards results to the last purchase flow started from this row, if any.
     */
    public void onActivityResult(int request, int result, Intent data) {
        if (pianoEndiHelper != null) {
            pianoEndiHelper.onActivityResult(request, result, data);
        }
    }
}
