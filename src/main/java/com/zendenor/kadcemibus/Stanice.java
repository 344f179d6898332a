/*
 * Holds one station's data as strings: its id, a list of its lines, its name in three forms, and
 * its latitude and longitude. getLatlng turns the two coordinate strings into a LatLng for placing
 * the station on a map. Everything else is plain getters, setters and constructors.
 */
package com.zendenor.kadcemibus;

import com.google.android.gms.maps.model.LatLng;

public class Stanice {

    private String id;
    private String lista_linija;
    private String naziv_stanice_lat;
    private String naziv_stanice_cir;
    private String naziv_stanice_ascii;
    /**
     * Coordinates stay as text and are parsed only in getLatlng, so a bad value shows up there and
     * not when it is set.
     */
    private String latitude;
    private String longtitude;


    /**
     * Create and return LatLng object that is later going to be used to draw stations
     * on map screen.
     */

    public LatLng getLatlng() {
        // Parses on every call and returns a new object. A non-numeric string throws
        // NumberFormatException, and a null one throws NullPointerException.
        return new LatLng(Double.parseDouble(latitude),
                Double.parseDouble(longtitude));
    }

    public Stanice() {
        super();

    }

    /**
     * geo_L goes to latitude and geo_l to longitude. The names differ only in case, so swapping
     * the arguments silently swaps the coordinates.
     */
    public Stanice(

            String id,
            String lista_linija,
            String naziv_stanice_lat,
            String naziv_stanice_cir,
            String naziv_stanice_ascii,
            String geo_L,
            String geo_l) {

        this.id = id;
        this.lista_linija = lista_linija;
        this.naziv_stanice_lat = naziv_stanice_lat;
        this.naziv_stanice_cir = naziv_stanice_cir;
        this.naziv_stanice_ascii = naziv_stanice_ascii;
        this.latitude = geo_L;
        this.longtitude = geo_l;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLista_linija() {
        return lista_linija;
    }

    public void setLista_linija(String lista_linija) {
        this.lista_linija = lista_linija;
    }

    public String getNaziv_stanice_lat() {
        return naziv_stanice_lat;
    }

    public void setNaziv_stanice_lat(String naziv_stanice_lat) {
        this.naziv_stanice_lat = naziv_stanice_lat;
    }

    public String getNaziv_stanice_cir() {
        return naziv_stanice_cir;
    }

    public void setNaziv_stanice_cir(String naziv_stanice_cir) {
        this.naziv_stanice_cir = naziv_stanice_cir;
    }

    public String getNaziv_stanice_ascii() {
        return naziv_stanice_ascii;
    }

    public void setNaziv_stanice_ascii(String naziv_stanice_ascii) {
        this.naziv_stanice_ascii = naziv_stanice_ascii;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Uses the same geo_L naming as the constructor: this sets latitude.
     */
    public void setLatitude(String geo_L) {
        this.latitude = geo_L;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String geo_l) {
        this.longtitude= geo_l;
    }

}
