/*
 * Exercises the nearby-stations map screen that MainActivity opens for Belgrade, with location
 * permission granted and a last known GPS fix at 44.8125, 20.4620. The map's state is read through
 * klikMapa's static map and markers fields. markers turns each marker into its title and a colour
 * name, found by comparing its icon with the azure and green default markers. The tests cover the
 * first draw, station search suggestions, an info window click, a line's stops, another city, a
 * fix that arrives while map is null, and a fix far away followed by a stop and restart of the
 * activity.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The stations map near the device, a line's stops, station search, and other cities. */
@RunWith(RobolectricTestRunner.class)
public class KlikMapaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    /**
     * The sorted title-and-colour list expected around the starting fix; the second and third
     * tests compare against it again after a fix arrives.
     */
    private static final List<String> NEARBY = Arrays.asList("#1101 - Studentski trg green",
            "#1102 - Trg republike azure", "#1103 - Terazije azure", "#1104 - Narodna skupstina azure",
            "#1105 - Zeleni venac azure", "#1106 - Slavija green", "#1109 - Tasmajdan green", "#1116 - Savski trg green");

    @Test
    public void showsNearbyStationsLineStopsAndSearchedStation() throws Exception {
        ActivityController<MainActivity> controller = openNearby();
        MainActivity activity = controller.get();
        idle();
        idle();
        assertEquals(NEARBY, markers());

        SearchView search = activity.findViewById(R.id.search_view);
        // With submit false, only the suggestions change; "trg" matches three stations regardless
        // of case, each shown as code then name.
        search.setQuery("trg", false);
        List<String> suggestions = new ArrayList<>();
        for (int i = 0; i < search.getSuggestionsAdapter().getCount(); i++)
            suggestions.add(((TextView) search.getSuggestionsAdapter().getView(i, null, search)
                    .findViewById(R.id.item_text)).getText().toString());
        assertEquals(Arrays.asList("1101 Studentski trg", "1102 Trg republike", "1116 Savski trg"), suggestions);
        ((SearchView.OnSuggestionListener) Testing.field(search, "mOnSuggestionListener")).onSuggestionClick(1);
        idle();
        // After a suggestion is picked, the map holds only that station, marked green.
        assertEquals(Collections.singletonList("#1102 - Trg republike green"), markers());

        ((GoogleMap.OnInfoWindowClickListener) Testing.field(klikMapa.map, "infoWindowClickListener"))
                .onInfoWindowClick(klikMapa.markers.get(0));
        idle();
        // Clicking the info window of the first marker replaces the screen with PrikazViseLinija,
        // whose station argument is that marker's code.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        assertEquals(PrikazViseLinija.class, shown.getClass());
        assertEquals("1102", shown.requireArguments().getString("station"));

        activity.onLinijaClicked("26");
        idle();
        activity.findViewById(R.id.klikmapa).performClick();
        idle();
        assertEquals(Arrays.asList("#1101 - Studentski trg green", "#1102 - Trg republike green",
                "#1103 - Terazije green", "#1106 - Slavija green", "#1108 - Dorćol azure",
                "#1112 - Braće Jerković azure"), markers());

        // Another city's code only produces a toast, and the screen offers this feature for
        // Belgrade alone.
        activity.onNajblizeStaniceClicked("ns", 0);
        idle();
        assertEquals("Ova opcija je trenutno dostupna samo za Beograd", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFixBeforeTheMapIsReadyIsSkipped() throws Exception {
        // map and mydb are static, so clearing them here means the fix delivered below reaches the
        // callback before a map exists; the screen must still end with the usual markers.
        klikMapa.map = null;
        klikMapa.mydb = null;
        ActivityController<MainActivity> controller = openNearby();
        callback(controller).onLocationResult(LocationResult.create(Collections.singletonList(at(44.8125, 20.4620))));
        idle();
        assertEquals(NEARBY, markers());
    }

    @Test
    public void updatesGoOnAfterLeavingAndReturningAndMayEmptyTheMap() throws Exception {
        ActivityController<MainActivity> controller = openNearby();
        idle();
        // The map is first narrowed to station 1102; the far fix below then replaces those markers
        // with none.
        klikMapa.showMarker("1102");
        // a fix far north of the city (latitude 45.6) finds no station near it
        callback(controller).onLocationResult(LocationResult.create(Collections.singletonList(at(45.6, 20.0))));
        idle();
        assertEquals(Collections.emptyList(), markers());
        // After a full pause-stop-restart-resume cycle, a fix simulated through the
        // LocationManager shadow must still reach the screen and bring back the nearby markers.
        controller.pause().stop().restart().start().resume();
        idle();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(44.8125, 20.4620));
        idle();
        assertEquals(NEARBY, markers());
    }

    /** The nearby stations screen of a user at Trg republike who granted location. */
    private ActivityController<MainActivity> openNearby() throws Exception {
        // Both permissions, the stored dozvola_za_lokaciju consent and a last known fix are all in
        // place before MainActivity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Testing.prefs(app).edit().putBoolean("dozvola_za_lokaciju", true).commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, at(44.8125, 20.4620));
        ActivityController<MainActivity> controller = Testing.startMain(app, "bg");
        controller.get().onNajblizeStaniceClicked("bg", 0);
        return controller;
    }

    private static LocationCallback callback(ActivityController<MainActivity> controller) throws Exception {
        // mLocationCallback is read by reflection from the fragment in bigFragment, which after
        // openNearby is the map screen.
        return Testing.field(controller.get().getSupportFragmentManager().findFragmentById(R.id.bigFragment),
                "mLocationCallback");
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The map's markers as "title colour", sorted. */
    private static List<String> markers() throws Exception {
        List<String> markers = new ArrayList<>();
        for (Marker marker : klikMapa.markers) {
            Object icon = Testing.field(marker, "icon");
            // An icon that equals neither default marker is reported as "other".
            String colour = icon.equals(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    ? "azure" : icon.equals(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                    ? "green" : "other";
            markers.add(marker.getTitle() + " " + colour);
        }
        // Sorting makes the comparison independent of the order in which markers were added.
        Collections.sort(markers);
        return markers;
    }
}
