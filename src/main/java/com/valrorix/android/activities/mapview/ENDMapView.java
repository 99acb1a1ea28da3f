/*
 * Shows a single pinned location on a Google map. onCreate reads a latitude, a longitude and two
 * labels from the launching intent's extras. init then binds the map view, its controller and
 * overlay list, and a pin-based ENDMapOverlay. overlayMap centres and zooms on the point and adds
 * the pin, so it must run after init, which fills the fields it uses.
 */
package com.valrorix.android.activities.mapview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.facebook.android.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class ENDMapView extends MapActivity {

    private List<Overlay> mapOverlays;
    private MapView mapview;
    private MapController mapController;
    private Drawable drawable;
    private double latitude, longitude;
    private String name, chainName;
    private ENDMapOverlay itemizedOverlay;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview);
        Bundle bundle = getIntent().getExtras();
        // Without extras, neither step runs and the map stays at its default view with no pin.
        if (bundle != null) {
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
            name = bundle.getString("theaterName");
            chainName = bundle.getString("chainName");
            init();
            overlayMap();
        }
    }

    private void init() {
        mapview = (MapView) findViewById(R.id.mapview);
        mapview.setBuiltInZoomControls(true);
        mapController = mapview.getController();
        mapOverlays = mapview.getOverlays();
        drawable = this.getResources().getDrawable(R.drawable.pin);
        itemizedOverlay = new ENDMapOverlay(drawable, this);
    }

    private void overlayMap() {
        // GeoPoint takes integer microdegrees; for example, a latitude of 40.4168 becomes
        // 40416800.0, and intValue() truncates any fraction toward zero.
        Double geolatitude = latitude * 1E6;
        Double geolongitude = longitude * 1E6;
        GeoPoint point = new GeoPoint(geolatitude.intValue(), geolongitude.intValue());
        mapController.setZoom(16);
        mapController.animateTo(point);

        // The chain name becomes the item's title and the theater name its snippet.
        OverlayItem overlayitem = new OverlayItem(point, chainName, name);
        addOverLays(overlayitem);
    }

    private void addOverLays(OverlayItem overlayitem) {
        itemizedOverlay.addOverlay(overlayitem);
        // The item only appears once the itemized overlay that holds it is in the map's overlay
        // list.
        mapOverlays.add(itemizedOverlay);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
}
