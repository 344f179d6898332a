/*
 * Shows a found route on a Google map as one marker per station. onCreate takes the route from
 * PathFinderActivity.path, opens the station database and asks for the map asynchronously.
 * onMapReady stores the map in the static map field and calls start. start colours markers by
 * line, calls dodajMarker for each node to read position, title and lines from the database, and
 * then calls moveCamera, which fits the camera to all markers once the map has loaded.
 */
package com.zendenor.kadcemibus.pathTools;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Stanice;
import com.zendenor.kadcemibus.dbutils.DBHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class showResults extends AppCompatActivity implements OnMapReadyCallback {
	/**
	 * Route nodes in order; each value is a station id, optionally followed by "_" and a line.
	 */
	private ArrayList<Node> myList;
	/**
	 * This activity's markers, the route it shows; moveCamera reads it to fit the camera.
	 */
	ArrayList<Marker> markers = new ArrayList<>();
	private ArrayList<String> items;
	private Cursor cursor;
	/**
	 * Static so the database opened in onCreate is the one dodajMarker reads stations and lines
	 * from.
	 */
	static DBHelper mydb;
	// Google API za novu lokaciju
	private FusedLocationProviderClient mFusedLocationClient;

	// Callback za dobijene lokacije
	private LocationCallback mLocationCallback;

	// Za request lokacija
	private LocationRequest mLocationRequest;

	// Flagovi za uključen tracking lokacije u onResume
	private boolean mRequestingLocationUpdates = true;

	/**
	 * Set only in onMapReady; start, dodajMarker and moveCamera all use it, so none of them may
	 * run before the map is ready.
	 */
	static GoogleMap map;
	public static final int width;
	public static final int height;
	ArrayList<LatLng> lista = new ArrayList<>();

	static {
		// Read once when the class loads, from the system display metrics rather than the activity
		// window; width sets the bounds padding in moveCamera.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_results);
		// start calls size() on this list and iterates it, so the static path must be set before
		// the map becomes ready.
		myList = PathFinderActivity.path;

		// Pronađi settings (shared prefs)
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Dohvati fragment karte i učitaj kartu
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// onMapReady is called back later with the map; everything that touches map waits for that
		// call.
		mapFragment.getMapAsync(this);

		// Inicijaliziraj bazu
		mydb = new DBHelper(this.getApplicationContext());
		try {
			mydb.createDataBase();
			mydb.openDataBase();
		} catch (Exception e) {
			// Failures are only logged, so the activity keeps running and the map still loads.
			Log.v("log_tag", "PUCE: " + e);
		}
	}

	/**
	 * Init funkcija
	 */
	private void start() {

		map.setOnInfoWindowClickListener(
				new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						MarkerKlik(marker);
					}
				});

		// Four colours used in turn, one per change of line along the route.
		BitmapDescriptor[] bojaMarkera = {
				BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE),
				BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE),
				BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN),
				BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)
		};
		// Colour for leading nodes without a line: their line "0" equals the initial value, so
		// they pick no new colour.
		BitmapDescriptor bojaTrenutnogMarkera = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);

		KCMBLog.Log(myList.size() + " !");
		int indeksMarkera = 0;
		String linija = "0";

		for (Node node : myList) {
			String naziv = node.value;
			String linija2 = "0";
			if (!naziv.contains("_")) {
				linija2 = "0";
			} else {
				// Only parts[0] and parts[1] are used, so a value like a_b_c gives station a on
				// line b.
				String[] parts = naziv.split("_");
				naziv = parts[0];
				linija2 = parts[1];
			}
			// Nova linija dobija sljedeću boju markera
			if (!linija2.equals(linija)) {
				bojaTrenutnogMarkera = bojaMarkera[(indeksMarkera++) % 4];
			}
			dodajMarker(naziv, bojaTrenutnogMarkera);
			// Only the previous node is compared, so a line that returns later in the route gets a
			// new colour.
			linija = linija2;
		}
		// Only registers a map-loaded callback; the fit to the markers is applied when the map
		// reports it has loaded, not here.
		moveCamera();

		// Enable / Disable zooming controls
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMapToolbarEnabled(true);

		// Postavi kameru na početnu lokaciju
		CameraUpdate center =
				CameraUpdateFactory.newLatLng(new LatLng(44.785853,
						20.4648911));
		// Fixed start view: centre first, then zoom 11, animated over 1000 ms.
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(11);

		map.moveCamera(center);

		map.animateCamera(zoom, 1000, null);

		// Listener za klik na kartu
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
			}
		});
	}
	/**
	 * Dodaje marker na mapu
	 *
	 * @param id ID Stanice
	 */
	public void dodajMarker(String id, BitmapDescriptor boja) {
		// id must name a station the database returns, because its fields are read right away.
		Stanice mojaStanica = mydb.getStation(id);
		// Title is "#", the station id, " - " and the Latin name; the snippet is whatever
		// getLinesOnStations returns for that id.
		Marker mojMarker = map.addMarker(new MarkerOptions().position(mojaStanica.getLatlng())
		                                                    .title("#" + mojaStanica.getId() + " - " + mojaStanica.getNaziv_stanice_lat())
				                                                    .snippet(mydb.getLinesOnStations(mojaStanica.getId() + ""))
		                                                    .icon(boja));
		markers.add(mojMarker);
	}
	private void moveCamera () {
		// With no markers, no callback is set and the camera keeps the start view.
		if (!markers.isEmpty()) {
			map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					if (markers.size() > 1) {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						for (Marker marker : markers) {
							builder.include(marker.getPosition());
						}
						LatLngBounds bounds = builder.build();
						// Padding is 12% of the screen width; for example, 1080 px gives 129.6,
						// truncated to 129 px.
						int padding = (int) (width * 0.12);
						CameraUpdate animModeFind = CameraUpdateFactory.newLatLngBounds(bounds,
								padding);
						map.animateCamera(animModeFind);
					} else {
						// A single marker has zero-size bounds, so it is centred at zoom 15
						// instead.
						CameraUpdate center = CameraUpdateFactory.newLatLng(markers.get(0).getPosition());
						CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
						map.moveCamera(center);

						map.animateCamera(zoom);
					}
				}
			});
		}
	}
	private void MarkerKlik(Marker marker) {

	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override public void onMapReady(GoogleMap googleMap) {
		// Postavi map objekat
		map = googleMap;
		// start needs map set, so the assignment must come first.
		start();
	}
}
