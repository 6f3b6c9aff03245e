/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which can't be had on the support
 * library: only the members MapsActivity calls. The map is not drawn; its view shows as plain text
 * the camera's position and zoom and a line per marker.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A move of the camera: to a target, to a zoom, or by a step of zoom.
 */
public final class CameraUpdate {

    final LatLng target;
    final Float zoom;
    final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
