package com.zendenor.kadcemibus.pathTools;

import android.location.Location;

/**
 * A station id (or "stationId_line" for a line node) with its latitude and longitude.
 */
public class StaniceLatLon {
    private String id;
    private double lat;
    private double lon;

    /**
     * Coordinates stay 0 until setLat and setLon.
     */
    public StaniceLatLon(String id) {
        this.id = id;
    }

    public StaniceLatLon(String id, double lat, double lon) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Distance in metres along the earth's surface.
     */
    public float distanceTo(StaniceLatLon other) {
        float[] results = new float[1];
        Location.distanceBetween(lat, lon, other.lat, other.lon, results);
        return results[0];
    }
}
