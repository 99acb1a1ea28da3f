/*
 * Shows a sorted list of theaters taken from a static map that newInstance fills, once the
 * activity exists. The parent TheatersFragment sorts the theaters and tells which tab is selected,
 * and that tab chooses the adapter variant and the fast-scroll setting. Row actions come back
 * through mTheatersCallback: opening a detail screen goes to the parent, calls go to CineUtils,
 * and favorite toggles are written to the default SharedPreferences before the list is refreshed.
 */
package com.valrorix.androidapplication.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.adapters.TheaterListItemAdapter;
import com.valrorix.androidapplication.ads.MadsAd;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.model.Theater;
import com.valrorix.androidapplication.utils.AnalyticsManager;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.CineUtils;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.ENDLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheatersListFragment extends Fragment implements ENDFragment, BackableFragment, View.OnClickListener {
	
	
	
	// Class Private Properties
	private ListView lvLocationsList;
	/**
	 * Static, so every instance shares the map last passed to newInstance; bind runs only when it
	 * has been set.
	 */
	private static HashMap<String, Theater> theaters;
	private TheaterListItemAdapter mTheatersAdapter;
	// ---------------------------------
	// Constructor and Initializer
	// ---------------------------------
	public TheatersListFragment() { 
    }

    /**
     * The Bundle is left empty and the map goes into the static field instead; the argument must
     * be a HashMap, since it is cast to one.
     */
    public static Fragment newInstance(Map<String, Theater> results) {
    	TheatersListFragment f = new TheatersListFragment();
        
        Bundle args = new Bundle();
        f.setArguments(args);
        
        theaters = (HashMap<String, Theater>)results;
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    } 
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here (false), because the fragment manager adds the returned
		// view to the container itself.
		View v = inflater.inflate(R.layout.cinecartelera_theaters_list_view, container, false);
		new MadsAd(getValroRixActivity(), v, "entretenimiento");
		lvLocationsList = (ListView) v.findViewById(R.id.lvLocationsList);
		return v;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(theaters != null) {
        	bind();
        }
    }

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void customOnResume() { }

	@Override
	public void customOnPause() { }

	@Override
	public boolean goBack() {
		return false;
	}
	
	// ---------------------------------
	// Bind
	// ---------------------------------
	private void bind() {
		// This fragment's parent must be set; the grandparent, when it is a CineFragment, has its
		// back button and zoom text hidden while the list shows.
		Fragment grandpa = getParentFragment().getParentFragment();
		if( grandpa != null && CineFragment.class.isInstance(grandpa) )
		{
			((CineFragment)grandpa).backBtn.setVisibility(View.GONE);
			((CineFragment)grandpa).zoomText.setVisibility(View.INVISIBLE);
		}
		loadAndBindTheaters(false);
	}
		
	// ---------------------------------
	// Theaters list sorting
	// ---------------------------------
		
	public void loadAndBindTheaters(final boolean keepPosition) {
		// The parent is cast to TheatersFragment, so this fragment must be hosted by one; the map
		// values are copied into a list that the parent sorts for the selected tab.
		TheatersFragment parent = (TheatersFragment)getParentFragment();
		List<Theater> cines = new ArrayList<Theater>(theaters.values());
		List<Theater> lSortedList = parent.sortTheatersBySelectedTab( cines );
		
		// set adapter for list
		if (parent.getSelectedTheaterTab() == TheatersFragment.SelectedTheaterTab.BY_TOWN_NAME) {
			// Show town names only if the sorting is done by town
			mTheatersAdapter = new TheaterListItemAdapter(getActivity(), lSortedList, true, mTheatersCallback);
		} else if (parent.getSelectedTheaterTab() == TheatersFragment.SelectedTheaterTab.CLOSE_BY && !ENDLocationManager.getInstance(getValroRixActivity()).getIsValidLocation()) {
			// Also show town names on the close-by tab when there is no valid location
			mTheatersAdapter = new TheaterListItemAdapter(getActivity(), lSortedList, true, mTheatersCallback);
		} else {
			// Town names are passed as true for the by-town tab, and for the close-by tab when
			// there is no valid location; every other case uses this constructor without that
			// flag.
			mTheatersAdapter = new TheaterListItemAdapter(getActivity(), lSortedList, mTheatersCallback);
		}
		
		// Cache position in case we need to save it
		int index = lvLocationsList.getFirstVisiblePosition();
		View v = lvLocationsList.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		// Hide fast scroll for closest location tab
		if (parent.getSelectedTheaterTab() == TheatersFragment.SelectedTheaterTab.CLOSE_BY) {
			lvLocationsList.setFastScrollEnabled(false);
		} else {
			lvLocationsList.setFastScrollEnabled(true);
		}
        lvLocationsList.setAdapter(mTheatersAdapter);
		
        mTheatersAdapter.notifyDataSetChanged();   
        // With keepPosition false, no saved position is applied after the new adapter is set.
        if (keepPosition) {
        	lvLocationsList.setSelectionFromTop(index, top);
        }
	}
	
	//------------------------------------------------
	// Callback
	//------------------------------------------------
	
	private CineFragment.TheaterCallback mTheatersCallback = new CineFragment.TheaterCallback(){
		@Override
		public void onPressed(Theater theater) {
			TheatersFragment cFragment = (TheatersFragment) getParentFragment();
			cFragment.goToTheatherDetail(theater);
		}

		@Override
		public void onCall(Theater theater) {
			AnalyticsManager.logCinemaEvent("Llamar cine desde listado de cines \u2013 " + theater.name);
			CineUtils.callPhone(getActivity(), theater);
		}
		
		@SuppressLint("CommitPrefEdits")
		@Override
		public void setFavForTheaterList(Theater theater, boolean isFav) {
			
			// isFav is the state before the tap, so the flag is flipped to its opposite.
			theater.fav = !isFav;
			
			// persist to shared preferences
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getValroRixActivity());
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (isFav) {
				AnalyticsManager.logCinemaEvent("Remover cine como favorito \u2013 " + theater.name);
				// Putting a null string removes the key, so an unfavorited theater leaves no
				// entry; the list is then rebuilt because the parent's sort may depend on
				// favorites.
				prefsEditor.putString( theater.id, null );
				prefsEditor.commit();	
				loadAndBindTheaters(false);
			} else  {
				AnalyticsManager.logCinemaEvent("Marcar cine como favorito \u2013 " + theater.name);
				// A favorite is stored as theater id mapped to theater name; this branch only
				// refreshes rows and does not rebuild or re-sort the list.
				prefsEditor.putString( theater.id, theater.name );
				prefsEditor.commit();
			}
			
			
						
			mTheatersAdapter.notifyDataSetChanged();
		}
	};
	
	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) getActivity();
	}

}
