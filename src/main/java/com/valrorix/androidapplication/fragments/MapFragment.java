/*
 * Shows a single named location on a Google map, with a title line and a close button. The
 * constructor that takes coordinates and a name stores them in the arguments bundle, and onCreate
 * reads them back into fields. onCreateView nests the map view inside its own layout with a styled
 * title. onActivityCreated then adds a marker and animates the camera. Closing, by the button or
 * by back handling through goBack, asks the activity to return to the entry tagged "CINE".
 */
package com.valrorix.androidapplication.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.app.ValroRixActivity;
import com.valrorix.androidapplication.utils.BackableFragment;
import com.valrorix.androidapplication.utils.ENDFragment;
import com.valrorix.androidapplication.utils.TypefaceUtils;
import com.valrorix.androidapplication.widgets.CustomTypefaceSpan;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapFragment extends SupportMapFragment implements ENDFragment, View.OnClickListener, BackableFragment {
	public static final String MAP_LAT = "theaterLatitude";
	public static final String MAP_LON = "theaterLongitude";
	public static final String MAP_MARKER_NAME = "theaterName";

	private String mTheaterName;
	private LatLng mCoordinates;

	private GoogleMap mMap;
	private ImageView closeBtn;

	public MapFragment() {
	}

	/**
	 * Keeping the values in the arguments bundle lets the framework restore them when it recreates
	 * the fragment through the empty constructor.
	 */
	public MapFragment(LatLng pCoordinates, String pTheaterName) {
		Bundle args = new Bundle();
		args.putDouble(MAP_LAT, pCoordinates.latitude);
		args.putDouble(MAP_LON, pCoordinates.longitude);
		args.putString(MAP_MARKER_NAME, pTheaterName);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are required: a fragment made with the empty constructor and no setArguments
		// call has null arguments and fails here.
		mTheaterName = getArguments().getString(MAP_MARKER_NAME);
		mCoordinates = new LatLng(getArguments().getDouble(MAP_LAT), getArguments().getDouble(MAP_LON));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.theater_map_fragment, container, false);

		ViewGroup vMapContainer = (ViewGroup) root.findViewById(R.id.theater_map_container);
		// The map view is created against the container and then added to it manually
		View v = super.onCreateView(inflater, vMapContainer, savedInstanceState);

		TextView lblTheaterMapTitle = (TextView) root.findViewById(R.id.theater_map_title);
		SpannableString titleContent = new SpannableString("Localización: " + mTheaterName);
		// "Localización: " is 14 characters long, so 0 to 13 styles the label and colon and 14
		// onward covers exactly the name; a null name would fail at length().
		titleContent.setSpan(new CustomTypefaceSpan("Arial", TypefaceUtils.arialRegular(getActivity())), 0, 13, 0);
		titleContent.setSpan(new CustomTypefaceSpan("ArialBold", TypefaceUtils.arialBold(getActivity())), 14, 14+mTheaterName.length(), 0);
		lblTheaterMapTitle.setText(titleContent, TextView.BufferType.SPANNABLE);

		closeBtn = (ImageView) root.findViewById(R.id.theater_map_close_btn);
		closeBtn.setOnClickListener(this);

		vMapContainer.addView(v);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpMapIfNeeded();
	}

	@Override
	public void customOnResume() {

	}

	@Override
	public void customOnPause() {

	}

	private void setUpMapIfNeeded() {
		// getMap can return null before the map is ready, leaving mMap null so a later call
		// retries; once mMap is cached, the marker is not added a second time.
		if (mMap == null) {
			mMap = getMap();

			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		if (mMap != null) {
			mMap.addMarker(new MarkerOptions().position(mCoordinates).title(mTheaterName).icon(null));
			// Jumps straight to zoom 20 on the point, then animates out to zoom 15 over 2000 ms.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCoordinates, 20));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.theater_map_close_btn:
				getValroRixActivity().backToTag("CINE");
				break;
		}
	}

	private ValroRixActivity getValroRixActivity() {
		return (ValroRixActivity) getActivity();
	}

	@Override
	public boolean goBack() {
		// Routes back handling through the close button so both paths behave alike; it always
		// returns true, and it needs closeBtn, which is only set in onCreateView.
		closeBtn.performClick();
		return true;
	}
}
