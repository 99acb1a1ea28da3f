// Stand-in for the Maps SDK's com.google.android.gms.maps.model.MarkerOptions (icon: only the default is used).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions icon(Object icon) { return this; }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }
}
