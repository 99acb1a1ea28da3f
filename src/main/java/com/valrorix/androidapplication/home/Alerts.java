/*
 * Lists notification alerts fetched from the Endi notifications endpoint, with pull-to-refresh and
 * a toolbar overflow that opens notification preferences. Each non-empty response is marked read
 * by storing the MD5 hex digest of every item headline in a comma-separated string in default
 * shared preferences. getUnreadEndiAlerts reads the same string and counts the items whose digest
 * is missing. Read state is keyed by headline text, so both methods must hash headlines in the
 * same way.
 */
package com.valrorix.androidapplication.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.NotificationHelper;
import com.valrorix.androidapplication.helpers.OrientationHelperKt;
import com.valrorix.androidapplication.services.Endi;
import com.valrorix.androidapplication.view.SingleToolbar;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.models.arc.ItemsResponseModel;
import com.ralsabex.nativecore.models.arc.TeaserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import retrofit2.Callback;

public class Alerts extends Main
{

	private static final String PREF_END_ALERTS = "endi_alerts";
	private RecyclerView recycler;
	private SwipeRefreshLayout swipeRefresh;

	@Override
	protected int getContentViewId()
	{
		return R.layout.alerts;
	}

	@Override
	protected boolean hasBottomNavigation()
	{
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		((SingleToolbar) findViewById(R.id.toolbar)).overflow(() -> new NotificationHelper(this).preferences());

		swipeRefresh = findViewById(R.id.swipe_refresh_layout);
		recycler = findViewById(R.id.recycler);

		recycler.setHasFixedSize(true);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		swipeRefresh.setOnRefreshListener(this::refresh);

		refresh();

		Analytics.screen(this, "Notification_Center");
		Analytics.event(
				this,
				"Notification_Center",
				"Orientation",
				OrientationHelperKt.analyticsOrientation(this)
		);
	}

	@Override
	public View getLoadingView()
	{
		return swipeRefresh;
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}

	/**
	 * Clears the list and shows the spinner before the request, so old alerts are not shown while
	 * loading.
	 */
	private void refresh()
	{
		swipeRefresh.setRefreshing(true);
		recycler.setAdapter(null);

		Callback<ItemsResponseModel> callback = Api.callback((m, e) -> {
			// A response that arrives after the activity starts finishing is dropped and leaves
			// the views untouched.
			if(isFinishing()) return;

			if(m != null && m.items != null && m.items.size() >= 1) {
				recycler.setAdapter(new AlertsAdapter(m.items));
				setReadedEndiAlerts(this, m.items);
			} else {
				// A null, item-less or empty response gets an adapter over an empty list, which
				// draws the single empty-state row; nothing is marked read.
				recycler.setAdapter(new AlertsAdapter(null));
			}

			swipeRefresh.setRefreshing(false);
		});

		new Endi()
				.api(this)
				.notifications(Endi.BASE_CONF)
				.enqueue(callback);
	}

	public static void setReadedEndiAlerts(Context ctx, List<TeaserModel> items)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String savedStr = prefs.getString(PREF_END_ALERTS, "");

		// Existing digests are kept, and a new one is added only if it is absent, so this method
		// adds no duplicates.
		List<String> saved = new ArrayList<>(Arrays.asList(savedStr.split(",")));

		for(TeaserModel item : items) {
			String hash = new String(Hex.encodeHex(DigestUtils.md5(item.headline.getBytes())));

			if(!saved.contains(hash)) {
				saved.add(hash);
			}
		}

		savedStr = "";

		for(String hash : saved) {
			if(savedStr.length() > 0) savedStr += ",";

			savedStr += hash;
		}

		prefs.edit().putString(PREF_END_ALERTS, savedStr).apply();
	}

	public static int getUnreadEndiAlerts(Context ctx, List<TeaserModel> items)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String savedStr = prefs.getString(PREF_END_ALERTS, "");
		// Starts from the item count and subtracts one for each item whose digest is stored, so
		// two items with the same headline both count as read. With 5 items and 2 stored matches,
		// the result is 3.
		int count = items.size();
		String[] hashes = savedStr.split(",");

		for(String hash : hashes) {
			if(hash.trim().isEmpty()) continue;

			for(TeaserModel item : items) {
				String itemHash = new String(Hex.encodeHex(DigestUtils.md5(item.headline.getBytes())));

				if(itemHash.equals(hash)) count--;
			}
		}

		return count;
	}
}
