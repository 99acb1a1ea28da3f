// Stand-in for the Maps SDK's com.google.android.gms.maps.GoogleMapOptions: keeps the options it is given.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private boolean zoomControls;
    private boolean zoomGestures;

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) { zoomControls = enabled; return this; }

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; return this; }
}
