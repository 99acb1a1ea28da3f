package com.valrorix.androidapplication.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical panel whose first child is a handle: tapping it shows or hides the other children.
 */
public class ExpandablePanel extends LinearLayout {
	public interface ExpandablePanelListener {
		void onOpen();
		void onClose();
	}

	private boolean open = true;
	private ExpandablePanelListener listener;

	public ExpandablePanel(Context context) { this(context, null); }

	public ExpandablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!open);
				if (listener != null) {
					if (open) listener.onOpen(); else listener.onClose();
				}
			}
		});
		setOpen(open);
	}

	public void setOpen(boolean open) {
		this.open = open;
		for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(open ? VISIBLE : GONE);
	}

	public void setExpanablePanelListener(ExpandablePanelListener listener) { this.listener = listener; }
}
