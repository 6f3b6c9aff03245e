/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which can't be had on the support
 * library: only the members MapsActivity calls. The map is not drawn; its view shows as plain text
 * the camera's position and zoom and a line per marker.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;
    private boolean zoomControlsEnabled;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.show();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
