/*
 * Lists the horoscope entries loaded from HoroscopeDBManager and returns the sign of the tapped
 * row to the caller. onCreate runs initData before setUpViews because the list adapter is built on
 * horoscopeCollection. A tap puts the sign on the launching intent as MY_FAV_HORO_SIGN, sets
 * RESULT_OK and finishes.
 */
package com.valrorix.android.activities.configuration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrorix.android.activities.adapters.ENDEditMyHororoscopeAdapter;
import com.valrorix.android.businessentities.HoroscopeCollection;
import com.valrorix.android.databasemanagers.HoroscopeDBManager;
import com.facebook.android.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class ENDHoroscopeEditActivity extends Activity {


	private ListView horoscopeList;
	private HoroscopeCollection horoscopeCollection;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.con_horoscope_edit);
		initData();
		setUpViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("Configuración Horóscopo editar");
	}

	private void initData() {
		HoroscopeDBManager dbManager = null;
		try {
			dbManager = new HoroscopeDBManager(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The value returned by getData is cast to HoroscopeCollection, which the adapter and the
		// click handler both read.
		horoscopeCollection = (HoroscopeCollection) dbManager.getData();
	}

	private void setUpViews() {
		horoscopeList  = (ListView) findViewById(R.id.horoscope_editlist);
		horoscopeList.setAdapter(new ENDEditMyHororoscopeAdapter(this, horoscopeCollection));
		horoscopeList.setOnItemClickListener(onItemClickListener);
	}

	public void onClickBackButton(View v) {
		finish();
	}

	/**
	 * This listener is a field initializer, so it already exists when setUpViews attaches it
	 * during onCreate.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			Intent info = getIntent();
			// The tapped position is used as the index into the same collection given to the
			// adapter. For example, a tap on row 3 returns horoscopeCollection.get(3).getSign().
			info.putExtra("MY_FAV_HORO_SIGN", horoscopeCollection.get(position).getSign());
			setResult(Activity.RESULT_OK, info);
			finish();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
