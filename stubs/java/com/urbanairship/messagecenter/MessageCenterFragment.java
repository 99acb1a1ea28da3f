// Stand-in for the Airship SDK's com.urbanairship.messagecenter.MessageCenterFragment (not served by any
// registry): refreshes the inbox and lists it, newest first; tapping a message marks it read.
package com.urbanairship.messagecenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MessageCenterFragment extends Fragment {
    private LinearLayout list;
    private final Inbox.InboxListener listener = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        MessageCenter.shared().getInbox().addListener(listener);
        MessageCenter.shared().getInbox().fetch();
        refresh();
        return scroll;
    }

    private void refresh() {
        if (list == null || getContext() == null) return;
        list.removeAllViews();
        Inbox inbox = MessageCenter.shared().getInbox();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (Message message : inbox.getMessages()) {
            TextView row = new TextView(getContext());
            row.setText(message.getTitle());
            row.setPadding(pad, pad, pad, pad);
            row.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            row.setOnClickListener(v -> inbox.markRead(message));
            list.addView(row);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageCenter.shared().getInbox().removeListener(listener);
        list = null;
    }
}
