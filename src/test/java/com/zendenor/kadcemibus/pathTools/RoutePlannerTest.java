/*
 * Drives PathFinderActivity as a user would. plan types two station codes, clicks search and waits
 * for the list's adapter to change. showMap clicks the map button, builds showResults from the
 * started Intent and reads its static map. The test checks the listed instructions, then each
 * marker's title and hue in route order. It then plans a second route and checks that the camera
 * bounds fit exactly that route's markers.
 */
package com.zendenor.kadcemibus.pathTools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Two station codes give the route's instructions, then its stops on the map. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void routeIsListedAndThenMappedOneColourPerLine() throws Exception {
        Testing.installCity(RuntimeEnvironment.getApplication(), "bg");
        PathFinderActivity planner = Robolectric.buildActivity(PathFinderActivity.class).setup().get();
        // The search finishes on another thread, so plan waits for the new adapter instead of
        // reading the list at once.
        ListView list = plan(planner, "1108", "1111");

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals(List.of("Prepesacite do stanice #1108 Dorćol", "Udjite u autobus 26",
                "Ostanite u autobusu do stanice #1102 Trg republike", "Udjite u 15N",
                "Ostanite u autobusu do stanice #1111 Karaburma"), rows);

        GoogleMap map = showMap(planner);
        List<Marker> markers = Testing.field(map, "markers");
        // Walk from 1108, bus 26 to 1102, change there, night line 15N to 1111.
        String[] stops = {"1108 - Dorćol", "1108 - Dorćol", "1101 - Studentski trg", "1102 - Trg republike",
                "1102 - Trg republike", "1102 - Trg republike", "1104 - Narodna skupština", "1109 - Tašmajdan",
                "1107 - Vukov spomenik", "1110 - Đeram pijaca", "1111 - Karaburma", "1111 - Karaburma"};
        float[] hues = {BitmapDescriptorFactory.HUE_AZURE, BitmapDescriptorFactory.HUE_ORANGE,
                BitmapDescriptorFactory.HUE_CYAN, BitmapDescriptorFactory.HUE_MAGENTA};
        // Digit i picks hues[digit] for marker i. For example, i = 4 is '1' (orange), the second
        // of the three markers at the change stop 1102, and i = 11 is '3' (magenta), the final
        // 1111.
        String colours = "000012222223";
        assertEquals(stops.length, markers.size());
        for (int i = 0; i < stops.length; i++) {
            assertEquals("#" + stops[i], markers.get(i).getTitle());
            BitmapDescriptor icon = Testing.field(markers.get(i), "icon");
            // The stop name is the failure message, so a mismatch names the marker that failed.
            assertEquals(stops[i], BitmapDescriptorFactory.defaultMarker(hues[colours.charAt(i) - '0']), icon);
        }

        // A second route's map is fitted to its own stops, not to the first route's as well.
        plan(planner, "1101", "1106");
        map = showMap(planner);
        LatLngBounds.Builder own = new LatLngBounds.Builder();
        for (Marker marker : Testing.<List<Marker>>field(map, "markers"))
            own.include(marker.getPosition());
        // If the map had also kept the first route's markers in its bounds, fitted would be wider
        // than expected.
        LatLngBounds expected = own.build(), fitted = Testing.field(map, "cameraBounds");
        assertEquals(expected.southwest, fitted.southwest);
        assertEquals(expected.northeast, fitted.northeast);
    }

    /** Searches a route and waits for its instructions to replace the list's previous ones. */
    private static ListView plan(PathFinderActivity planner, String from, String to) throws InterruptedException {
        ListView list = planner.findViewById(R.id.uputstva);
        // The old adapter, null before any search, is kept so that the wait can tell a fresh
        // result from the previous one.
        Object previous = list.getAdapter();
        ((EditText) planner.findViewById(R.id.od_stanice)).setText(from);
        ((EditText) planner.findViewById(R.id.do_stanice)).setText(to);
        planner.findViewById(R.id.pretrazi_putanju).performClick();
        Testing.waitFor(() -> list.getAdapter() != null && list.getAdapter() != previous);
        return list;
    }

    /** Opens the found route's map, as the map button does, and returns the map it drew on. */
    private static GoogleMap showMap(PathFinderActivity planner) throws Exception {
        planner.findViewById(R.id.prikazi_putanju).performClick();
        Intent next = shadowOf(planner).getNextStartedActivity();
        // getNextStartedActivity also removes the Intent it returns, so each showMap sees only the
        // Intent from its own click.
        assertEquals(showResults.class.getName(), next.getComponent().getClassName());
        // Built from the captured Intent, so the map screen gets whatever the planner put into it.
        Robolectric.buildActivity(showResults.class, next).setup();
        Testing.idle();
        // map is a static field of showResults, so it is read by class name after setup and idle
        // have run.
        return Testing.staticField(showResults.class.getName(), "map");
    }
}
