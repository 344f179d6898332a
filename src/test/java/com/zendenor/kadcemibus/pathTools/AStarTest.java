/*
 * Runs AStar's searches on the installed Belgrade sample and compares the instruction rows they
 * build, each written by rows as its kind number and its text. Searches share AStar's static
 * state: pretraziAStar fills what getLVInfo returns and the path list, and a later search must not
 * carry over the earlier route. The second test shows that start returns false when the database
 * cannot be copied, and true on the next start with working assets.
 */
package com.zendenor.kadcemibus.pathTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** AStar's instructions on the Belgrade sample: walk, board, stay on, a transfer; its database copy. */
@RunWith(RobolectricTestRunner.class)
public class AStarTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void instructionsForADirectRideATransferAWayBackAndAWalk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Testing.installCity(context, "bg");
        // start has to return true before any of the static searches below.
        assertTrue(new AStar().start(context));

        AStar.pretraziAStar("1108", "1104");
        // In these rows kind 0 is walking to a stop, 1 boarding, 3 riding on to a stop and 4
        // leaving at the last stop.
        assertEquals(List.of(
                "0 Prepesacite do stanice #1108 Dorćol",
                "1 Udjite u autobus 26",
                "3 Ostanite u autobusu do stanice #1103 Terazije",
                "0 Prepesacite do stanice #1104 Narodna skupština"), rows(AStar.getLVInfo()));

        AStar.pretraziAStar("1108", "1111");
        ArrayList<BusModel> transfer = AStar.getLVInfo();
        assertEquals(List.of(
                "0 Prepesacite do stanice #1108 Dorćol",
                "1 Udjite u autobus 26",
                "3 Ostanite u autobusu do stanice #1102 Trg republike",
                "1 Udjite u 15N",
                "3 Ostanite u autobusu do stanice #1111 Karaburma"), rows(transfer));
        // Boarding rows show the line type's tile (bus yellow, night green), the others the arrow.
        assertEquals(R.drawable.arrow, transfer.get(0).getImage_drawable());
        assertEquals(R.drawable.grid_yellow, transfer.get(1).getImage_drawable());
        assertEquals(R.drawable.button_grin, transfer.get(3).getImage_drawable());
        // The last node of the path is this search's goal, the stop the way back then starts from.
        assertEquals("1111", AStar.path.get(AStar.path.size() - 1).value);

        // the way back starts at the last goal and does not follow the route that reached it
        AStar.pretraziAStar("1111", "1108");
        // Unlike the way there, the change at 1102 has a kind 4 row before boarding 26.
        assertEquals(List.of(
                "0 Prepesacite do stanice #1111 Karaburma",
                "1 Udjite u 15N",
                "3 Ostanite u autobusu do stanice #1102 Trg republike",
                "4 Izadjite iz autobusa, poslednja stanica ",
                "1 Udjite u autobus 26",
                "3 Ostanite u autobusu do stanice #1108 Dorćol"), rows(AStar.getLVInfo()));

        // two stops 290 apart: walking is cheaper than boarding
        AStar.pretraziAStar("1102", "1103");
        assertEquals(List.of("0 Prepesacite do stanice #1103 Terazije"), rows(AStar.getLVInfo()));
    }

    @Test
    public void aFailedCopyOfTheDatabaseIsRetriedOnTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Testing.installCity(context, "bg");
        Context noAssets = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // The system assets lack the app's database, so the copy fails and start returns false.
        assertFalse(new AStar().start(noAssets));
        // A new AStar with the real context succeeds, so the earlier failure does not block the
        // copy.
        assertTrue(new AStar().start(context));
    }

    private static List<String> rows(List<BusModel> models) throws Exception {
        // kind is read by reflection, through the class chain, by Testing.field.
        List<String> rows = new ArrayList<>();
        for (BusModel model : models)
            rows.add(Testing.field(model, "kind") + " " + model.getName());
        return rows;
    }
}
