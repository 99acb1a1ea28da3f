// Stand-in for the Airship SDK's com.urbanairship.messagecenter.MessageCenter (not served by any registry).
package com.urbanairship.messagecenter;

import com.urbanairship.UAirship;

public class MessageCenter {
    private static MessageCenter instance;
    private final Inbox inbox = new Inbox();

    /** Like the SDK, it needs take-off first. */
    public static synchronized MessageCenter shared() {
        UAirship.shared();
        if (instance == null) {
            instance = new MessageCenter();
            instance.inbox.fetch();
        }
        return instance;
    }

    public Inbox getInbox() {
        return inbox;
    }
}
