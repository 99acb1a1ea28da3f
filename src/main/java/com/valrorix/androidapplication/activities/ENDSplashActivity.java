package com.valrorix.androidapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.interfaces.DataFetcherListener;
import com.valrorix.androidapplication.model.SectionNews;
import com.valrorix.androidapplication.services.core.FetchService;
import com.valrorix.androidapplication.utils.AlertUtils;
import com.valrorix.androidapplication.utils.GsonUtils;
import com.valrorix.androidapplication.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Version B's launcher: loads the front page ("news/list/portada/") and starts ValroRixActivity
 * with it as HOME_NEWS, passing on a push message's extras.
 */
public class ENDSplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		Preferences.init(this);
		final FetchService fetcher = new FetchService(new FetchService.Callback() {
			@Override
			public void onTimeOut() { AlertUtils.showErrorAlert(ENDSplashActivity.this, "No fue posible obtener las noticias, por favor intente nuevamente en unos minutos."); }
		});
		fetcher.setListener(new DataFetcherListener() {
			@Override
			public void onFetchCompleted(String message) {
				List<SectionNews> news = GsonUtils.getSectionNews(message);
				if (news == null) { onError(); return; }
				Intent intent = new Intent(ENDSplashActivity.this, ValroRixActivity.class);
				if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
				intent.putExtra("HOME_NEWS", new ArrayList<SectionNews>(news));
				startActivity(intent);
				finish();
			}
			@Override
			public void onError() { AlertUtils.showErrorAlert(ENDSplashActivity.this, "No fue posible obtener las noticias, por favor intente nuevamente en unos minutos."); }
			@Override
			public void onProxy() { AlertUtils.showNetworkAlert(ENDSplashActivity.this); }
		});
		fetcher.setMethod("news/list/portada/");
		fetcher.fetchData();
	}
}
