// Stand-in for the Airship SDK's com.urbanairship.messagecenter.Inbox (not served by any registry):
// the messages are kept in memory; listeners hear of every change on the main thread. The inbox is read at the first
// use and each time the message center opens, from the stand-in server (placeholder host inbox.airship.example, a format of this stand-in's own, README "Stand-ins"):
//   GET https://inbox.airship.example/messages -> {"messages":[{"title":"...","read":false}]}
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

    /** Reads the messages delivered to this device from the stand-in server. */
    void fetch() {
        new Thread(() -> {
            try (java.io.InputStream in = new java.net.URL(MESSAGES).openStream()) {
                org.json.JSONArray items = new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                        .getJSONArray("messages");
                main.post(() -> {
                    synchronized (this) {
                        // The server's list replaces the inbox; a message read here stays read.
                        List<String> read = new ArrayList<>();
                        for (Message m : messages) if (m.isRead()) read.add(m.getTitle());
                        messages.clear();
                        for (int i = 0; i < items.length(); i++) {
                            org.json.JSONObject item = items.optJSONObject(i);
                            Message message = new Message(item.optString("title"));
                            if (item.optBoolean("read") || read.contains(message.getTitle())) message.markRead();
                            messages.add(message);
                        }
                    }
                    notifyListeners();
                });
            } catch (Exception e) {
                android.util.Log.e("Inbox(stand-in)", "can't read the inbox: " + e);
            }
        }).start();
    }

    private static final String MESSAGES = "https://inbox.airship.example/messages";

    synchronized void markRead(Message message) {
        message.markRead();
        notifyListeners();
    }

    private void notifyListeners() {
        for (InboxListener listener : new ArrayList<>(listeners)) main.post(listener::onInboxUpdated);
    }
}
