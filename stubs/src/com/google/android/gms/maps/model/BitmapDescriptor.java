// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon, here only the hue of a
// default marker (no bitmap is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && Float.compare(hue, ((BitmapDescriptor) o).hue) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(hue);
    }
}
