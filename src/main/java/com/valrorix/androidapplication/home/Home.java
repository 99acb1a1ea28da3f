/*
 * Loads the home feed from the Endi home endpoint and shows it in a two-column grid, using a
 * tablet or phone adapter. On success, refreshWithData swaps in a new adapter. When online, it
 * then fetches videos into that adapter and sets up a scroll-to-reveal ad. On failure, apiError
 * shows the network error view. onResume reloads when the data is at least five minutes old, and
 * intent extras can open a link or a login or register screen at start.
 */
package com.valrorix.androidapplication.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.BuildConfig;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.AdPreloaderHelper;
import com.valrorix.androidapplication.helpers.AdScrollerHelper;
import com.valrorix.androidapplication.helpers.AdUnitHelper;
import com.valrorix.androidapplication.helpers.ArticleHelper;
import com.valrorix.androidapplication.helpers.LoginHelper;
import com.valrorix.androidapplication.helpers.Networking;
import com.valrorix.androidapplication.helpers.SwipeRefreshHelper;
import com.valrorix.androidapplication.services.Endi;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.Mvp;
import com.ralsabex.nativecore.helpers.ParselyHelper;
import com.ralsabex.nativecore.models.mvp.MvpListModel;
import com.ralsabex.nativecore.models.mvp.VideoModel;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Callback;

public class Home extends Main
{
	public static final String EXTRA_SHOW_LOGIN = "show_login";
	public static final String EXTRA_SHOW_REGISTER = "show_register";
	public static final String EXTRA_LINK = "link";

	private RecyclerView recycler;
	private HomeAdapterBase adapter;
	private SimpleDraweeView adScrollToReveal;
	private SwipeRefreshLayout swipeRefresh;
	private HomeToolbar homeToolbar;
	/**
	 * Time the last data was applied. It stays zero until the first success, so a resume after a
	 * pause reloads if no data has arrived yet.
	 */
	private long refreshedTs = 0;

	@Override
	protected int getContentViewId()
	{
		return R.layout.home;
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

		recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setHasFixedSize(true);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// Pull-to-refresh also reloads the toolbar's user state, which refresh alone does not.
		swipeRefresh.setOnRefreshListener(() -> {
			refresh();
			if(homeToolbar != null) homeToolbar.refreshUser();
		});

		homeToolbar = findViewById(R.id.toolbar);
		adScrollToReveal = findViewById(R.id.ad_scroll_to_reveal);
		((AppBarLayout) findViewById(R.id.appbar)).setExpanded(true);

		refresh();

		String link = getIntent().getStringExtra(EXTRA_LINK);

		if(link != null) App.openUrl(this, Uri.parse(link));

		boolean login = getIntent().getBooleanExtra(EXTRA_SHOW_LOGIN, false);
		boolean register = getIntent().getBooleanExtra(EXTRA_SHOW_REGISTER, false);

		// Login wins when both extras are set.
		if(login) new LoginHelper(this).show("gigya-login-screen");
		else if(register) new LoginHelper(this).show("gigya-register-screen");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public View getLoadingView()
	{
		return swipeRefresh;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads only when online and returning from a pause. A resume 3 minutes after the last
		// load keeps the data; one after 7 minutes reloads.
		if(Networking.internet_access && paused) {
			long diff = System.currentTimeMillis() - refreshedTs;
			long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

			if(minutes >= 5) refresh();
		}

		if(homeToolbar != null) {
			homeToolbar.getAlerts();
			homeToolbar.refreshUser();
		}

		Analytics.screen(this, "Home");
		new ParselyHelper().track("/");
	}

	@Override
	public int getRecyclerViewId()
	{
		return R.id.recycler;
	}

	@Override
	public int getErrorContainerId()
	{
		return R.id.content_container;
	}

	private void apiError(int error)
	{
		// Posted to the UI thread, passing refresh and finish as the two actions of the error
		// view.
		runOnUiThread(() -> errorNetwork(error, this::refresh, () -> finish()));
	}

	private void refreshWithData(HomeModel data)
	{
		refreshedTs = System.currentTimeMillis();

		if(adapter != null) {
			// Preloaded ads are keyed by the outgoing adapter's hashCode and are cleared before
			// that adapter is replaced.
			AdPreloaderHelper.clear(adapter.hashCode());
		}

		if(App.isTablet)
			adapter = new HomeAdapterTablet(this, data);
		else
			adapter = new HomeAdapter(this, data);

		final GridLayoutManager manager = new GridLayoutManager(this, 2);

		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// Reads the adapter field at call time, so it always follows the current adapter;
				// listed positions span both columns.
				return adapter.getFullspanPositions().contains(position) ? 2 : 1;
			}
		});
		recycler.setLayoutManager(manager);
		// Drops scroll listeners attached for earlier data before the new adapter is set, so
		// repeated refreshes do not stack them.
		recycler.clearOnScrollListeners();
		recycler.setAdapter(adapter);

		if(Networking.internet_access) {
			videos();
			// The reveal ad is set up only when there is at least one row.
			if(adapter.getItemCount() > 0) scrollToReveal();

			findViewById(R.id.nav).setVisibility(View.VISIBLE);

			recycler.setPadding(0, 0, 0, 0);
		}

		// On tablets, pull-to-refresh is disabled here and handed to SwipeRefreshHelper, which
		// receives the layout manager and the refresh layout.
		if(App.isTablet) {
			swipeRefresh.setEnabled(false);
			recycler.addOnScrollListener(new SwipeRefreshHelper(
					manager,
					swipeRefresh
			));
		}
	}

	private void scrollToReveal()
	{
		// Only adapters that implement AdScrollerHelper.Adapter support the reveal ad; others skip
		// it.
		if(!(adapter instanceof AdScrollerHelper.Adapter)) return;

		AdScrollerHelper.Adapter a = (AdScrollerHelper.Adapter) adapter;

		adScrollToReveal.setVisibility(View.GONE);

		AdScrollerHelper sh = new AdScrollerHelper(getApplicationContext(), adScrollToReveal, a, recycler);
		sh.setAdapterAdPos(a.getAdRevealPos());
		sh.setSection("home");
		sh.setContentType("news");
		sh.setPageType("trunk");
		sh.setPosition("scroller");

		// Test builds use the test unit id; otherwise the id is resolved for the home section and
		// the scroll position.
		if(BuildConfig.DFP_TEST)
			sh.setAdUnitId(getString(R.string.key_dfp_scroller_test));
		else
			sh.setAdUnitId(AdUnitHelper.id(this, "home", getString(R.string.key_dfp_unit_position_scroll)));

		sh.load();
	}

	private void refresh()
	{
		loading(true);

		Callback<HomeModel> callback = Api.callback((m, e) -> {
			// A response without sections counts as an error; loading and navigation are reset
			// after either branch.
			if(m != null && m.sections != null) refreshWithData(m);
			else apiError(e);

			loading(false);
			refreshNav();
		});

		new Endi()
				.api(this)
				.home(Endi.BASE_CONF)
				.enqueue(callback);
	}

	private void videos()
	{
		final HomeAdapterBase target = adapter;

		Callback<MvpListModel<VideoModel>> callback = Api.callback((m, e) -> {
			// Skips an empty video response and any response arriving after the activity is
			// finishing or after the adapter has been replaced.
			if(isFinishing() || target != adapter || m == null || m.items == null || m.items.size() < 1) return;

			ArrayList items = new ArrayList<>();

			ArticleHelper ah = new ArticleHelper();

			// Each video is converted to a teaser before the list is inserted at the adapter's
			// videosPosition.
			for(Object video : m.items) items.add(ah.teaserFromMvpVideo((VideoModel) video));

			// The videos go only into the adapter that was current when they were requested.
			target.addNews(items, target.videosPosition);
		});

		new Mvp()
				.api(this)
				.videos("valrorix", 5, "categories", new ArrayList<>())
				.enqueue(callback);
	}
}
