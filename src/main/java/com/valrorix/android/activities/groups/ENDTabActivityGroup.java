/*
 * Builds the app's scrollable tab screen, where each tab pairs a label and a drawable with an
 * Intent for the activity that fills it. Tabs are added in a fixed order, and that order sets each
 * tab's zero-based index. After every tab is added, commit selects the starting tab, which is read
 * from the launching intent. The delegate receives tab change callbacks.
 */
package com.valrorix.android.activities.groups;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valrorix.android.activities.cartelera.ENDCarteleraActivity;
import com.valrorix.android.activities.cazanoticias.ENDCazaNoticiasActivity;
import com.valrorix.android.activities.climate.ENDClimateActivity;
import com.valrorix.android.activities.fotos.ENDGalleryListActivity;
import com.valrorix.android.activities.horoscope.ENDHoroscopeActivity;
import com.valrorix.android.activities.loteria.ENDLoteriaActivity;
import com.valrorix.android.activities.noticias.ENDNewsActivity;
import com.valrorix.android.activities.sal.ENDSalActivity;
import com.valrorix.android.activities.singlesignon.ENDSettingsActivity;
import com.valrorix.android.activities.videos.ENDVideosListActivity;
import com.valrorix.android.app.ValroRixApp;
import com.valrorix.android.customviews.ENDScrollableTabActivity;
import com.facebook.android.R;

public class ENDTabActivityGroup extends ENDScrollableTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delegate is installed before any tab is added, so tab changes reported by the base
		// class reach it, where they are only logged.
		setDelegate(new SliderBarActivityDelegateImpl());
		
		Intent intent = new Intent(this, ENDNewsActivity.class);
		addTab("Noticias", R.drawable.tab_noticias, 0, 1, intent);

		intent = new Intent(this, ENDGalleryListActivity.class);
		addTab("Fotos", R.drawable.tab_photo, 0, 1, intent);
		
		intent = new Intent(this, ENDVideosListActivity.class);
		addTab("Videos", R.drawable.tab_vdo, 0, 1, intent);
		
		intent = new Intent(this, ENDCarteleraActivity.class);
		addTab("Cartelera", R.drawable.tab_cartelera, 0, 1, intent);
		
		intent = new Intent(this, ENDCazaNoticiasActivity.class);
		addTab("Caza Noticias", R.drawable.tab_caza_noticias, 0, 1, intent);
		
		intent = new Intent(this, ENDSalActivity.class);
		addTab("Sal.pr", R.drawable.tab_sal, 0, 1, intent);
		
		intent = new Intent(this, ENDHoroscopeActivity.class);
		addTab("Horóscopo", R.drawable.tab_horoscopo, 0, 1, intent);
		
		intent = new Intent(this, ENDClimateActivity.class);
		addTab("Clima", R.drawable.tab_climate, 0, 1, intent);
		
		intent = new Intent(this, ENDLoteriaActivity.class);
		addTab("Lotería", R.drawable.tabbaricon_suerte, 0, 1, intent);
		
		// The Settings tab is appended last, so whether it exists shifts no earlier tab's index;
		// Clima stays at index 7 either way.
		if(ValroRixApp.isSSOSupported) {
			intent = new Intent(this, ENDSettingsActivity.class);
			addTab("Settings", R.drawable.settings, 0, 1, intent);	
		}
		
		
		int selectedTabIndex = 0;
		//the tab to select may be passed in the "selectedtab" extra
	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	        // Bundle.getInt returns 0 when the key is absent, so an intent that has other extras
	        // but no "selectedtab" still opens index 0, Noticias.
	        selectedTabIndex = bundle.getInt("selectedtab");
	    }

	    // Runs after every addTab call because the selected index refers to tabs already added;
	    // ENDHoroscopeActivity passes 7 here to open Clima.
	    commit(selectedTabIndex);
	}
	
	private class SliderBarActivityDelegateImpl extends SliderBarActivityDelegate{

		@Override
		protected void onTabChanged(int position) {
			Log.d("onTabChanged",position+"");
		}
		
	}
	
}
