// Stand-in for the Maps v1 add-on (not on any registry): moves the stand-in map's center and zoom.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = zoomLevel;
        mapView.invalidate();
        return zoomLevel;
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }
}
