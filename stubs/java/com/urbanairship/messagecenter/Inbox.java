// Stand-in for the Airship SDK's com.urbanairship.messagecenter.Inbox (not served by any registry):
// the messages are kept in memory; listeners hear of every change on the main thread.
package com.urbanairship.messagecenter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Inbox {
    private final List<Message> messages = new ArrayList<>();
    private final List<InboxListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface InboxListener {
        void onInboxUpdated();
    }

    public synchronized void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(InboxListener listener) {
        listeners.remove(listener);
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnreadCount() {
        int unread = 0;
        for (Message message : messages) if (!message.isRead()) unread++;
        return unread;
    }

    /** Adds a delivered message, as a push would. */
    public synchronized void add(Message message) {
        messages.add(0, message);
        notifyListeners();
    }

    synchronized void markRead(Message message) {
        message.markRead();
        notifyListeners();
    }

    private void notifyListeners() {
        for (InboxListener listener : new ArrayList<>(listeners)) main.post(listener::onInboxUpdated);
    }
}
