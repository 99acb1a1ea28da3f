// Stand-in for the Airship SDK's com.urbanairship.UAirship (not served by any registry). Take-off makes one
// in-memory instance (channel, named user, push manager, action registry); ready callbacks run on the main thread.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class UAirship {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<OnReadyCallback> pending = new ArrayList<>();
    private static UAirship sharedAirship;
    private static Application application;

    private final AirshipConfigOptions configOptions;
    private final AirshipChannel channel = new AirshipChannel();
    private final NamedUser namedUser = new NamedUser();
    private final PushManager pushManager = new PushManager();
    private final ActionRegistry actionRegistry = new ActionRegistry();

    private UAirship(AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static synchronized void takeOff(Application app, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        if (sharedAirship != null) return;
        application = app;
        sharedAirship = new UAirship(options);
        if (readyCallback != null) pending.add(0, readyCallback);
        for (OnReadyCallback callback : pending) MAIN.post(() -> callback.onAirshipReady(sharedAirship));
        pending.clear();
    }

    public static synchronized UAirship shared() {
        if (sharedAirship == null) throw new IllegalStateException("Take off must be called before shared()");
        return sharedAirship;
    }

    /** Runs the callback once take-off has happened. */
    public static synchronized void shared(OnReadyCallback callback) {
        if (sharedAirship == null) pending.add(callback);
        else MAIN.post(() -> callback.onAirshipReady(sharedAirship));
    }

    public static Context getApplicationContext() {
        return application;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }
}
