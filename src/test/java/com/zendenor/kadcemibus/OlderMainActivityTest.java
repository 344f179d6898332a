/*
 * Drives the deprecated MainActivity in this package, not the v2 one, through Robolectric.
 * Preferences marking the privacy policy, welcome screen and update notice as done keep startup
 * dialogs away, and files written into the app's files folder give it a line list and favourites.
 * The texts helper reads each grid cell by asking the adapter for a new view.
 */
package com.zendenor.kadcemibus;

import static com.zendenor.kadcemibus.Testing.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The deprecated main screen with its own layout, its grids and its privacy dialog. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class OlderMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Testing.reset();
        // Its daily version check runs on a thread; let it fail fast.
        Testing.serverDown();
    }

    @Test
    public void showsAllLinesAndFavouritesInItsGrids() throws Exception {
        prefs(app).edit().putBoolean("privacyPolicy", true).putBoolean("welcomeScreenShownPref1", true)
                .putBoolean("update_info", true).putString("prefGrad", "bg").commit();
        Testing.installCity(app, "bg");
        // One favourite station and one favourite line with extra fields after pipes; only the
        // line number shows for the line.
        Files.write(new File(app.getFilesDir(), "omiljenobg.txt").toPath(),
                "Stanica:1101\nLinija:26|t|1103\n".getBytes("UTF-8"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Testing.idle();
        MainActivity main = controller.get();

        // 15N sorts as 15, between 2 and 26, rather than as text, where it would come before 2.
        assertEquals(List.of("2", "15N", "26", "26A", "34", "41", "96"), texts(main.findViewById(R.id.gridView1)));
        // Favourite lines come before favourite stations although the file lists the station
        // first; stations get a # prefix.
        assertEquals(List.of("26", "#1101"), texts(main.findViewById(R.id.gridView2)));

        // App indexing ends in onStop.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutThePolicyShowsItsDialog() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Politika zaštite privatnosti", shadowOf(dialog).getTitle().toString());
        // Without the accepted policy the grids are not filled.
        assertNull(((GridView) controller.get().findViewById(R.id.gridView1)).getAdapter());
    }

    @Test
    public void aListEndingRightAfterARecordHeaderStillShows() throws Exception {
        prefs(app).edit().putBoolean("privacyPolicy", true).putBoolean("welcomeScreenShownPref1", true)
                .putBoolean("update_info", true).putString("prefGrad", "bg").commit();
        Files.write(new File(app.getFilesDir(), "list.txt").toPath(),
                "Broj:2\nOd:A\nDo:B\nFl:3\nBroj:26\n".getBytes("UTF-8"));
        Files.write(new File(app.getFilesDir(), "omiljenobg.txt").toPath(), "Linija:26\n".getBytes("UTF-8"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("2", "26"), texts(main.findViewById(R.id.gridView1)));
        assertEquals(List.of("26"), texts(main.findViewById(R.id.gridView2)));
    }

    @Test
    public void aFailedDownloadKeepsTheOldFile() throws Exception {
        // downloadFile is called directly, so the policy dialog this setup shows does not matter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(app.getFilesDir(), "assets.zip");
        Files.write(file.toPath(), "old".getBytes("UTF-8"));
        // a city the server has no data for answers 404
        String server = Testing.useServer();
        // A 404 must give IO_ERROR without touching the existing file, whose old bytes are read
        // back below.
        assertEquals(Constants.IO_ERROR, main.downloadFile(server + "/app/kg/assets.zip", "assets.zip", false));
        assertEquals("old", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    private static List<String> texts(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            texts.add(((TextView) adapter.getView(i, null, grid)).getText().toString());
        return texts;
    }
}
