// Stand-in for the Maps SDK's com.google.android.gms.maps.GoogleMap: writes its markers and camera into a text view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    private final TextView view;
    private final StringBuilder markers = new StringBuilder();
    private LatLng target;
    private float zoom;

    GoogleMap(TextView view) { this.view = view; }

    public Object addMarker(MarkerOptions options) {
        markers.append(options.getTitle()).append(" (").append(options.getPosition()).append(")\n");
        show();
        return null;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom >= 0) zoom = update.zoom;
        show();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    private void show() { view.setText(markers + "centro " + target + " zoom " + zoom); }
}
