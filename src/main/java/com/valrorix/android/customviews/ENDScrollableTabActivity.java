package com.valrorix.android.customviews;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A tab host whose tab bar scrolls sideways at the bottom. Each tab's screen runs as a child
 * activity of this group (so the children reach the group through getParent()) and is shown above
 * the bar. addTab() lists the tabs; commit() builds the bar and opens the given tab.
 */
public class ENDScrollableTabActivity extends ActivityGroup {

	/** Told when the user picks another tab. */
	public static abstract class SliderBarActivityDelegate {
		protected void onTabChanged(int position) {
		}
	}

	private static final int BAR_COLOR = Color.rgb(20, 20, 20);
	private static final int SELECTED_COLOR = Color.rgb(70, 70, 70);

	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<Integer> icons = new ArrayList<Integer>();
	private final ArrayList<Intent> intents = new ArrayList<Intent>();
	private final ArrayList<TextView> buttons = new ArrayList<TextView>();
	private SliderBarActivityDelegate delegate;
	private FrameLayout content;
	private LinearLayout bar;
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		content = new FrameLayout(this);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		HorizontalScrollView scroll = new HorizontalScrollView(this);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setBackgroundColor(BAR_COLOR);
		bar = new LinearLayout(this);
		scroll.addView(bar);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Lists a tab: its title, its icon and the screen it opens. The two numbers the callers pass
	 * (0 and 1) are not used by this bar.
	 */
	public void addTab(String title, int icon, int unused1, int unused2, Intent intent) {
		titles.add(title);
		icons.add(icon);
		intents.add(intent);
	}

	/** Builds the bar from the listed tabs and opens the one at index (the first if out of range). */
	public void commit(int index) {
		bar.removeAllViews();
		buttons.clear();
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView button = new TextView(this);
			button.setText(titles.get(i));
			button.setTextColor(Color.WHITE);
			button.setTextSize(11);
			button.setGravity(Gravity.CENTER);
			button.setPadding(pad * 2, pad, pad * 2, pad);
			if (icons.get(i) != 0) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(i), 0, 0);
			}
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(position);
				}
			});
			bar.addView(button);
			buttons.add(button);
		}
		selectTab(index >= 0 && index < titles.size() ? index : 0);
	}

	private void selectTab(int position) {
		if (position == currentTab) {
			return;
		}
		currentTab = position;
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setBackgroundColor(i == position ? SELECTED_COLOR : BAR_COLOR);
		}
		Intent intent = new Intent(intents.get(position)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity("tab" + position, intent);
		content.removeAllViews();
		if (window != null) {
			View view = window.getDecorView();
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (delegate != null) {
			delegate.onTabChanged(position);
		}
	}

}
