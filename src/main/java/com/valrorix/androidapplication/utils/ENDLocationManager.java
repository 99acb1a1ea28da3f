/*
 * Process-wide singleton that caches the device's last known coordinates, measures great-circle
 * distance from them in miles, and prompts the user to turn on location when neither GPS nor
 * network positioning is enabled. getInstance builds the object with the first context given and
 * reads a location at once. getLastLocation refreshes the cached array and the isValidLocation
 * flag that measureDistance checks. The settings prompt reports the user's choice through
 * ENDLocationListener.
 */
package com.valrorix.androidapplication.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.valrorix.androidapplication.R;

import java.util.List;

public class ENDLocationManager {

	private static ENDLocationManager mInstance = null;
	private Context mContext;
	private boolean isValidLocation;
	/**
	 * Two entries, latitude then longitude; both stay 0 when no provider has a fix, so check
	 * getIsValidLocation before using them.
	 */
	private double[] mCurrentLocation;
	private AlertDialog.Builder mDialog;

	public AlertDialog.Builder getDialog() {
		return mDialog;
	}

	public double[] getCurrentLocation() {
		// The constructor always assigns this array, so after getInstance this returns the cached
		// value; call getLastLocation to refresh it.
		if (mCurrentLocation == null) {
			getLastLocation();
		}
		return mCurrentLocation;
	}

	/**
	 * Returns the shared instance, creating it on first use.
	 * @param pContext - The base's context
	 */
	public static ENDLocationManager getInstance(Context pContext) {
		if (mInstance == null) {
			mInstance = new ENDLocationManager(pContext);
		}
		return mInstance;
	}

	private ENDLocationManager(Context pContext) {
		mContext = pContext;
		getLastLocation();
	}

	public boolean getIsValidLocation() {
		return isValidLocation;
	}

	public double[] getLastLocation() {

		// Getting LocationManager object from System Service LOCATION_SERVICE
		final LocationManager lLocManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		Location lastLoc = null;
		// getProviders(true) lists enabled providers only; the loop below walks that list from the
		// end and stops at the first provider with a cached fix, and an empty list leaves lastLoc
		// null.
		final List<String> providers = lLocManager.getProviders(true);

		// Take the first known location, starting from the last enabled provider
		for (int i=providers.size()-1; i>=0; i--) {
			lastLoc = lLocManager.getLastKnownLocation(providers.get(i));
			if (lastLoc != null) break;
		}

		mCurrentLocation = new double[2];

		if (lastLoc != null) {
			mCurrentLocation[0] = lastLoc.getLatitude();
			mCurrentLocation[1] = lastLoc.getLongitude();
			isValidLocation = true;
		} else {
			isValidLocation = false;
		}
		return mCurrentLocation;
	}

	public double measureDistance(double pDestinationLat, double pDestinationLon) {
		double lDistance = -1;

		// Returns -1 when no fix is cached; the distance uses the stored coordinates without
		// refreshing them.
		if (isValidLocation) {

			final double lCurrentLat = mCurrentLocation[0];
			final double lCurrentLon = mCurrentLocation[1];

			final double earthRadius = 3958.75; // in miles

			final double dLat = Math.toRadians(pDestinationLat-lCurrentLat);
			final double dLng = Math.toRadians(pDestinationLon-lCurrentLon);

			// Haversine formula. Example: one degree of latitude apart on the same meridian gives
			// dLat ≈ 0.017453 rad, c ≈ 0.017453 and a distance of about 3958.75 × 0.017453 ≈ 69.1
			// miles.
			final double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
					Math.cos(Math.toRadians(lCurrentLat)) * 
					Math.cos(Math.toRadians(pDestinationLat)) * 
					Math.sin(dLng/2) * Math.sin(dLng/2);

			final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

			lDistance = earthRadius * c;
		}

		return lDistance;

	}

	public interface ENDLocationListener {
		public void onDialogResult(boolean pAccepted);
	}

	public void checkForLocationService(final ENDLocationListener pListener) {

		LocationManager lLocManager = null;

		final Context lCaller = mContext;

		lLocManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

		boolean gps_enabled = false;
		boolean network_enabled = false;

		try {
			gps_enabled = lLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
		}
		try {
			network_enabled = lLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}

		// A provider whose check threw counts as disabled; if either provider is enabled, nothing
		// is shown and the listener is never called.
		if(!gps_enabled && !network_enabled) {

			mDialog = new AlertDialog.Builder(mContext);
			mDialog.setMessage(mContext.getResources().getString(R.string.gps_network_not_enabled));
			mDialog.setPositiveButton(mContext.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					final Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					lCaller.startActivity(myIntent);
					// Called right after the settings screen is launched, so true means the user
					// chose to open settings, not that location is now on.
					pListener.onDialogResult(true);
				}
			});
			mDialog.setNegativeButton(lCaller.getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					pListener.onDialogResult(false);
				}
			});

			mDialog.show();

		}
	}

}
