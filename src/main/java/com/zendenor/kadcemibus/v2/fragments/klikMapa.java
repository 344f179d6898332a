/*
 * Shows bus stations as markers on a Google map in one of two modes chosen by the "status"
 * argument: the stations of one line, or the stations near the device's location. A station picked
 * from the search suggestions replaces them with a single marker. onViewCreated requests the map
 * asynchronously; once it is ready, start() opens the database, draws markers and calls
 * moveCamera(), which fits the camera to the shared static marker list. In nearby mode a fused
 * location client checks settings and permission, and redraws markers on each fix while the
 * fragment is resumed. The map, database and marker list are static, so they hold whatever the
 * most recently started view set.
 */
package com.zendenor.kadcemibus.v2.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Stanice;
import com.zendenor.kadcemibus.dbutils.DBHelper;
import com.zendenor.kadcemibus.lineutils.Linija;
import com.zendenor.kadcemibus.lineutils.StaniceR;
import com.zendenor.kadcemibus.search.SearchAdapter;
import com.zendenor.kadcemibus.v2.MainActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class klikMapa extends Fragment {

    /**
     * Set in onMapReady and null until then; ShowNearbyStations checks it because location fixes
     * can arrive first.
     */
    static GoogleMap map;
    /**
     * Replaced in start() by the "line" argument; Bundle.getString returns null when that key is
     * absent.
     */
    private String bus_number = "0";
    private SearchView search;
    private Linija l;
    /**
     * Picks getStaniceA() when true and getStaniceB() when false in ShowLineStations; without
     * arguments it keeps the field default false.
     */
    private boolean par;
    /**
     * Suggestions cursor for the current query text, replaced on every keystroke and read by row
     * position when a suggestion is clicked.
     */
    private Cursor cursor;
    /**
     * Filled from the database only in start(), and handed to every SearchAdapter.
     */
    private ArrayList<String> items;
    /**
     * Mirrors the preference of the same key, so a grant from an earlier run is seen at startup;
     * it alone decides what InitializeLocation returns.
     */
    private boolean dozvola_za_lokaciju = false;
    /**
     * Matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCES_COARSE_LOCATION = 0;
    /**
     * Passed when the location settings resolution dialog is launched.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    //radijusi (u metrima) za prikaz obliznjih stanica
    private float inner_radius = 600;
    /**
     * Stations at or beyond this distance get no marker, even if the database query returned them.
     */
    private float outer_radius = 1200;
    /**
     * Stays -1 until the "status" argument is read, so neither drawing mode runs; reset to -1 in
     * onDestroyView.
     */
    private int showall = -1;
    /**
     * Kept in step with the map: every map.clear() here is paired with markers.clear(), and
     * moveCamera() reads it to frame the view.
     */
    static ArrayList<Marker> markers = new ArrayList<>();

    /**
     * Created by whichever of start() or loadHistory runs first; start() always builds a fresh
     * one.
     */
    static DBHelper mydb;

    /**
     * Read once at class load from the system display, not from the fragment's view, and used only
     * for camera padding.
     */
    public static final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static final int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private boolean mRequestingLocationUpdates = true;

    Location loc;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the map callback can run start(), so InitializeLocation sees a grant
        // persisted in an earlier session.
        dozvola_za_lokaciju = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dozvola_za_lokaciju", false);

        ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Stored before start() because start() and every drawing method use the
                        // static field.
                        map = googleMap;
                        start();

                    }
                });

        // Needs getView(), which is non-null only from this callback onward.
        setSearchView();

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when "status" is missing but arguments exist.
            showall = args.getInt("status");
        }


        // The location client, request and callback exist only in nearby mode. onResume and
        // onPause check showall == Constants.SHOW_NEARBY for the same reason.
        if (showall == Constants.SHOW_NEARBY) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            // The client, request and callback built here are used by startLocationUpdates,
            // stopLocationUpdates and InitializeLocation, which run only in nearby mode.
            mLocationRequest = new LocationRequest();

            // Interval values are in milliseconds, so updates are requested as often as the
            // provider allows at high accuracy.
            mLocationRequest.setInterval(10);
            mLocationRequest.setFastestInterval(5);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Checks whether the device's location settings can satisfy this exact request.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            SettingsClient client = LocationServices.getSettingsClient(getContext());
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                    try {
                        // getResult rethrows a failed check as ApiException; a successful response
                        // needs no action.
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            // Only this status is handled: the system dialog that lets the user
                            // turn location on is started from the host activity. Other status
                            // codes, and failures to start it, are ignored.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException e) {
                                } catch (ClassCastException e) {
                                }
                        }
                    }
                }
            });


            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    KCMBLog.Log("LocResult: "+locationResult);
                    if (locationResult == null) {
                        return;
                    }
                    // The newest fix in the batch is last; only it is used to redraw.
                    Location location = locationResult.getLocations().get(locationResult.getLocations().size()-1);
                    ShowNearbyStations(location, outer_radius, inner_radius);
                };
            };
        }




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only logs the outcome; no state changes, and updates keep running whichever button the
        // user chose.
        switch(requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        KCMBLog.Log("OK");
                        break;
                    case Activity.RESULT_CANCELED:
                        KCMBLog.Log("NO OK");
                        break;
                }
                break;
        }
    }

    private void start() {

        // Read again here because start() runs later, from the map callback, and may be the first
        // code to need the line and direction.
        Bundle extras = getArguments();
        if (extras != null) {
            bus_number = extras.getString("line");
            par = extras.getBoolean("par", true);
        }
        // Tapping a marker's info window opens that station, using the code in the marker title.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                MarkerKlik(marker);

            }
        });

        // Clearing both keeps the marker list matching the map, which moveCamera() relies on.
        markers.clear();
        map.clear();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(true);


        // Default view before any markers exist; moveCamera() later replaces it once markers are
        // drawn. The zoom animates over 1000 ms.
        final CameraUpdate center =
                CameraUpdateFactory.newLatLng(new LatLng(44.785853, 20.4648911));
        final CameraUpdate zoom = CameraUpdateFactory.zoomTo(11);

        map.moveCamera(center);
        map.animateCamera(zoom, 1000, null);

        // A failure to create the database is only logged; whether anything is drawn depends on
        // openDataBase() alone.
        mydb = new DBHelper(getContext());
        try {
            mydb.createDataBase();
        } catch (Exception e) {
            Log.v("log_tag", "PUCE: " + e);
        }
        if (mydb.openDataBase()) {
            items = mydb.getList();


            // Line mode draws synchronously, so the moveCamera() below already sees its markers.
            if(showall == Constants.SHOW_ALL) ShowLineStations();

            if(showall == Constants.SHOW_NEARBY) {

                // Returns 1 only when the persisted grant flag is set. On a first run it asks for
                // permission and returns -1, so the my-location layer stays off until start() runs
                // again.
                int init = InitializeLocation();

                if (init > 0) {

                    // setMyLocationEnabled needs a granted location permission; returning here
                    // also skips moveCamera().
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }

                    map.setMyLocationEnabled(true);
                }
            }
            // In nearby mode the markers usually arrive later, from the last-location listener,
            // which calls moveCamera() itself.
            moveCamera();
        }

    }

    /**
     * Recovers the station code from the title format used by every marker here. For "#123 - Main
     * St" the split gives "#123 ", and removing "#" and trimming gives "123". A title without "-"
     * is used whole.
     */
    private void MarkerKlik(Marker m) {
        String s = m.getTitle();
        String[] ime_stanice_i_id = s.split("-");
        String sif = ime_stanice_i_id[0];
        sif = sif.replace("#", "");
        sif = sif.trim();
        ((MainActivity) getActivity()).onStanicaClicked(sif);
    }

    private void setSearchView() {
        // Suggestions use the searchable configuration of the host activity's component.
        SearchManager manager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        search = getView().findViewById(R.id.search_view);
        search.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the search field on tap, not only on the icon.
                search.onActionViewExpanded();
            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Re-queries the database on every change, including the empty string after
                // clearing.
                loadHistory(newText);
                return true;
            }
        });

        search.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The click position is the row of the current cursor, whose "_id" column holds
                // the station id passed to showMarker.
                cursor.moveToPosition(position);
                showMarker(cursor.getString(cursor.getColumnIndex("_id")));
                return false;
            }
        });
    }

    private void loadHistory(String query) {
        // Typing can start before the map is ready and start() has opened the database, so the
        // database is opened here on demand. The previous keystroke's cursor is closed first.
        if (cursor != null) cursor.close();
        // Opened here only when start() has not yet created the database; if opening fails, no
        // suggestions are set.
        if (mydb == null) {
            mydb = new DBHelper(getContext());
            try {
                mydb.createDataBase();
            } catch (Exception e) {
                Log.v("log_tag", "PUCE: " + e);
            }
            if (mydb.openDataBase()) {
                cursor = mydb.getData(query);
                if (cursor != null) {
                    search.setSuggestionsAdapter(new SearchAdapter(getContext(), cursor, items));
                }
            }
        } else {

            cursor = mydb.getData(query);
            if (cursor != null) {
                search.setSuggestionsAdapter(new SearchAdapter(getContext(), cursor, items));
            }
        }

    }

    /**
     * On API levels below 23 no runtime check is made, so only the persisted flag matters. With a
     * rationale due, a dialog asks for both permissions, and its negative button finishes the
     * whole activity. Otherwise only coarse location is requested. Exceptions from showing the
     * dialog are ignored.
     */
    private int InitializeLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION) || this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Dozvole");
                    builder.setMessage("Dozvole za pristup lokaciji su potrebne radi pronalaženja najbližih stanica u Vašoj okolini");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCES_COARSE_LOCATION);
                        }
                    });
                    builder.setNegativeButton("Izadji", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                } else {
                    this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCES_COARSE_LOCATION);
                }
            }
        }
        KCMBLog.Log("Dozvola: "+dozvola_za_lokaciju);
        if (dozvola_za_lokaciju) {
            // Asynchronous: the first nearby markers and camera move come from this listener, and
            // only when a last location exists.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            KCMBLog.Log("Last known location: "+location);
                            if (location != null) {
                                ShowNearbyStations(location, outer_radius, inner_radius);

                                moveCamera();
                            }
                        }
                    });
            // Returned as soon as the request is queued, whether or not a location ever arrives.
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates start on every resume in nearby mode, including the resume after the permission
        // dialog closes.
        if (mRequestingLocationUpdates&&showall==Constants.SHOW_NEARBY) {
            startLocationUpdates();
        }
    }

    private void startLocationUpdates() {
        // A null looper delivers callbacks on the calling thread's looper, which here is the main
        // thread. Without either permission the request would throw; the resume after a grant
        // starts the updates.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,mLocationCallback,null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so no fixes arrive while the fragment is not in the foreground.
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        // The client exists only in nearby mode, so the mode check must come first.
        if(showall==Constants.SHOW_NEARBY) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCES_COARSE_LOCATION: {
                // Only the first result is checked. In the two-permission request that is coarse
                // location, which is enough to find nearby stations.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dozvola_za_lokaciju = true;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    editor.putBoolean("dozvola_za_lokaciju",true);
                    // commit() writes synchronously, so the flag is stored before start() could
                    // read it again.
                    editor.commit();
                }
                break;
            }
        }
    }

    /**
     * The query distance picks the candidates, and then each one is kept only within the outer
     * radius. With 600/1200, a station 400 m away is azure, one 900 m away is green, and one 1300
     * m away is not shown. One coordinate that fails to parse stops the loop, and the markers
     * already added stay on the map. A fix that comes before start() has set the map and the
     * database is skipped.
     */
    private void ShowNearbyStations(Location location, float outer, float inner) {
        if (map == null || mydb == null) return;
        markers.clear();
        map.clear();

        try {
            // The database selects candidates by Constants.NEAREST_STATION_DISTANCE; the loop
            // below then filters them by the given radii.
            ArrayList<Stanice> nearby = mydb.getNeerBy(location, Constants.NEAREST_STATION_DISTANCE);
            for (Stanice stanice : nearby) {
                double lat = Double.parseDouble(stanice.getLatitude());
                double lng = Double.parseDouble(stanice.getLongtitude());
                Location stanica = new Location("nearby");
                stanica.setLatitude(lat);
                stanica.setLongitude(lng);
                // distanceTo returns meters, matching the units of the radii.
                if (location.distanceTo(stanica) < outer) {
                    Marker marker=map.addMarker(new MarkerOptions()
                            .position(new LatLng(lat ,lng)).title("#" + stanice.getId() + " - " + stanice.getNaziv_stanice_ascii())
                            .snippet(stanice.getLista_linija())
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                    markers.add(marker);

                    // Checked only for stations already inside the outer radius, so the inner ring
                    // is always within the green area.
                    if(location.distanceTo(stanica) < inner){
                        marker.setIcon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                    }
                }
            }
        }catch (NumberFormatException e){

        }
    }

    /**
     * Marks the first and last stations of the chosen direction azure and all others green. With 5
     * stations, counts 1 and 5 are azure; with one station, its single marker is azure.
     */
    private void ShowLineStations() {
        l = Prikaz.UcitajPodatke(bus_number, getContext());

        ArrayList<StaniceR> stanice;
        if (par) {
            stanice = l.getStaniceA();
        } else {
            stanice = l.getStaniceB();
        }
        int size=stanice.size();
        int count=0;
        for (StaniceR s : stanice) {
            // Coordinates come from the database by station code, not from the line data.
            LatLng loc = mydb.getLocation("" + s.getSifra());
            BitmapDescriptor dsc = BitmapDescriptorFactory
                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
            count++;
            if(count==1 || count == size) dsc=BitmapDescriptorFactory
                    .defaultMarker(BitmapDescriptorFactory.HUE_AZURE);

            // The title follows the "#code - name" format that MarkerKlik parses.
            Marker marker=map.addMarker(new MarkerOptions().position(loc)
                    .title("#" + s.getSifra() + " - " + s.getIme())
                    .snippet(mydb.getLinesOnStations("" + s.getSifra()))
                    .icon(dsc));

            markers.add(marker);
        }
    }

    /**
     * Waits for the map to finish loading, because a bounds update with padding needs the map laid
     * out. Each call replaces the previous load callback. The marker list is read when the
     * callback fires, not when it is set, so a list emptied meanwhile leaves the camera as it is.
     */
    private static void moveCamera() {
        // An empty list sets no load callback, so the camera keeps its previous position.
        if (markers.isEmpty()) return;
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (markers.size() > 1) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Marker marker : markers) {
                        builder.include(marker.getPosition());
                    }
                    LatLngBounds bounds = builder.build();

                    // For a screen 1080 pixels wide this gives 129 pixels of padding.
                    int padding = (int) (width * 0.12); // offset from edges of the map 12% of screen width

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    map.animateCamera(cu);

                } else if (markers.size() == 1) {
                    final CameraUpdate center =
                            CameraUpdateFactory.newLatLng(markers.get(0).getPosition());
                    // A single marker gives no bounds to fit, so the camera centers on it at a
                    // fixed street-level zoom.
                    final CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                    map.moveCamera(center);
                    map.animateCamera(zoom);
                }


            }
        });


    }

    /**
     * Builds four corners offset from loc by the two deltas, with the longitude offset multiplied
     * by Math.cos of the latitude. It lists the first corner again to close the outline, shows two
     * side lengths in meters as toasts, and draws the outline as a 5-pixel polyline.
     */
    private void drawRect() {
        Location dl = new Location("test");
        Location ul = new Location("test");
        Location ur = new Location("test");
        Location dr = new Location("test");
        double deltaX = 0.018087434659142296;
        double deltaY = 0.035932446999640676;
        double x = Math.cos(loc.getLatitude());
        deltaY = deltaY * x;
        dl.setLatitude(loc.getLatitude() - deltaX);
        dl.setLongitude(loc.getLongitude() - deltaY);
        ur.setLatitude(loc.getLatitude() + deltaX);
        ur.setLongitude(loc.getLongitude() + deltaY);
        dr.setLatitude(loc.getLatitude() - deltaX);//DR
        dr.setLongitude(loc.getLongitude() + deltaY);
        ul.setLatitude(loc.getLatitude() + deltaX);//UL
        ul.setLongitude(loc.getLongitude() - deltaY);

        ArrayList<Location> rekt = new ArrayList<>();
        rekt.add(dl);
        rekt.add(ul);
        rekt.add(ur);
        rekt.add(dr);
        rekt.add(dl);

        Toast.makeText(getContext(), "Distance DL-UL: " + dl.distanceTo(ul), Toast.LENGTH_LONG).show();
        Toast.makeText(getContext(), "Distance DL-DR: " + dl.distanceTo(dr), Toast.LENGTH_LONG).show();
        if (map == null) {
            return;
        }
        if (rekt.size() < 2) {
            return;
        }
        PolylineOptions rectOptions = new PolylineOptions();
        rectOptions.color(Color.parseColor("#CC0000FF"));
        rectOptions.width(5);
        rectOptions.visible(true);
        for (Location l : rekt) {
            rectOptions.add(new LatLng(l.getLatitude(), l.getLongitude()));
        }
        map.addPolyline(rectOptions);
    }

    /**
     * Static so the suggestion listener can call it; it needs the static map and database that
     * start() has set. It replaces everything on the map with one green marker, and moveCamera()
     * centers on it at zoom 15.
     */
    public static void showMarker(String station_id) {
        markers.clear();
        map.clear();
        // The id comes from the "_id" column of the suggestions cursor.
        Stanice stanica = mydb.getStation(station_id);
        Marker marker=map.addMarker(new MarkerOptions()
                .position(stanica.getLatlng())
                .title("#" + stanica.getId() + " - " + stanica.getNaziv_stanice_lat())
                .snippet(stanica.getLista_linija())
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

        markers.add(marker);

        moveCamera();
    }

    /**
     * onPause has already run with the old mode, so updates were removed first. After this,
     * onResume starts no updates until onViewCreated reads the arguments again. A stop alone
     * keeps the mode, so the next resume starts the updates again.
     */
    @Override
    public void onDestroyView() {
        //reset value of showall upon unloading fragment
        showall = -1;
        // The map, database and marker list stay in their static fields after the view goes away.
        super.onDestroyView();

    }
}
