/*
 * Tests the single-line timetable screen Prikaz: what its table shows at the current time,
 * switching direction, station offsets, liking a line into favourites, surviving recreation, and
 * the static parser UcitajPodatke on the sample Belgrade files. Expected tables are computed
 * independently. hours reads one direction block and day column of a sample file, departures turns
 * those into minutes from now, and timetable lays out the rows Prikaz should show. assertShown
 * checks against the present minute and otherwise against the minute captured before the click.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zendenor.kadcemibus.PomocnaKlasaTest;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.lineutils.Linija;
import com.zendenor.kadcemibus.lineutils.StaniceR;
import com.zendenor.kadcemibus.v2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A line's timetable and liking it; then the timetable file parser. Shared helpers
 * read the sample line files and compute what a timetable shows at a given time.
 */
@RunWith(RobolectricTestRunner.class)
public class PrikazTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 there.
     */
    static final String[] DAYS = {"Nedelja", "Ponedeljak", "Utorak", "Sreda", "Četvrtak", "Petak", "Subota"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void showsDeparturesDirectionsAndStationArrivals() throws Exception {
        // Today and tomorrow are Saturday-table holidays, so the table is known whatever the day.
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        PomocnaKlasaTest.activateHolidays(date(today) + " s," + date(tomorrow) + " s");
        MainActivity activity = Testing.startMain(app, "bg").get();

        // before is taken just ahead of the click so assertShown can fall back to that minute if
        // the clock turns.
        Calendar before = Calendar.getInstance();
        activity.onLinijaClicked("26");
        idle();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment).requireView();
        TableLayout table = view.findViewById(R.id.prikaz_table);
        // Block 0 is direction A and column 2 the Saturday column; offset 0 because the first
        // station is selected.
        assertShown(table, before, now -> timetable("26 Dorćol - Braće Jerković", "26", 0, 2, now, 0));
        // Running on the holiday table is announced with a toast.
        assertTrue(ShadowToast.showedToast("Praznični red vožnje"));

        before = Calendar.getInstance();
        // buttonOk switches direction, so block 1 is expected from now on.
        view.findViewById(R.id.buttonOk).performClick();
        idle();
        assertShown(table, before, now -> timetable("26 Braće Jerković - Dorćol", "26", 1, 2, now, 0));

        Spinner stations = view.findViewById(R.id.spinner1);
        // Terazije is 17 minutes along direction B according to the parsed stops, so after it is
        // selected the times shift by 17 and the heading becomes the arrival one.
        assertEquals("#1103 - Terazije", stations.getItemAtPosition(2));
        before = Calendar.getInstance();
        stations.setSelection(2);
        idle();
        assertShown(table, before, now -> timetable("26 Braće Jerković - Dorćol", "26", 1, 2, now, 17));

        // An unknown number and a line that is not running each leave only a toast.
        activity.onLinijaClicked("999");
        idle();
        assertEquals("Linija nije pronadjena", ShadowToast.getTextOfLatestToast());
        activity.onLinijaClicked("34");
        idle();
        assertEquals("Linija trenutno ne saobraća", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAddsTheLineToFavouritesAndUnlikeRemovesIt() throws Exception {
        MainActivity activity = Testing.startMain(app, "bg").get();
        activity.onLinijaClicked("26");
        idle();
        // Liking writes a single favourites line holding 26, t and 1108, where 1108 is the first
        // stop of direction A in the parser test.
        activity.findViewById(R.id.dodajuomiljeno).performClick();
        idle();
        File favourites = new File(app.getFilesDir(), "omiljenobg.txt");
        assertEquals("Linija:26|t|1108\n", Files.readString(favourites.toPath()));

        activity.onBackPressed();
        idle();
        Main main = (Main) activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        ViewPager pager = main.requireView().findViewById(R.id.pager);
        assertEquals("Omiljene", pager.getAdapter().getPageTitle(0));
        RecyclerView first = null;
        for (Fragment page : main.getChildFragmentManager().getFragments())
            if (page.requireArguments().getInt("someInt") == 0)
                first = page.requireView().findViewById(R.id.recycler_view);
        assertEquals(1, first.getChildCount());
        assertEquals("26", ((TextView) first.getChildAt(0).findViewById(R.id.broj)).getText().toString());

        activity.onLinijaClicked("26");
        idle();
        activity.findViewById(R.id.dodajuomiljeno).performClick();
        idle();
        // A second click removes the entry and leaves the file empty; readString would throw if
        // the file had been deleted.
        assertEquals("", Files.readString(favourites.toPath()));
    }

    @Test
    public void keepsTheOpenLineWhenTheActivityIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Testing.startMain(app, "bg");
        controller.get().onLinijaClicked("26");
        idle();
        // After recreation the restored fragment must be Prikaz with the same line, and back must
        // still lead to Main.
        controller.recreate();
        idle();
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        assertEquals(Prikaz.class, shown.getClass());
        assertEquals("26 Dorćol - Braće Jerković", rows(shown.requireView().findViewById(R.id.prikaz_table)).get(0));
        controller.get().onBackPressed();
        idle();
        assertEquals(Main.class, controller.get().getSupportFragmentManager().findFragmentById(R.id.bigFragment).getClass());
    }

    @Test
    public void parsesBothDirectionsAndTheSingleDirectionLine() throws Exception {
        Testing.installCity(app, "bg");
        // The list file name is static and follows the last opened timetable's city.
        Field list = Prikaz.class.getDeclaredField("list");
        list.setAccessible(true);
        // With the static name set here, UcitajPodatke reads list.txt without a timetable having
        // been opened first.
        list.set(null, "list.txt");

        Linija line = Prikaz.UcitajPodatke("26", app);
        assertEquals("Dorćol", line.getTerminusA());
        assertEquals("Braće Jerković", line.getTerminusB());
        assertEquals(2, line.getFlag());
        assertEquals(Arrays.asList(0, 15, 30, 45), line.getSmerA().getRadni_dan().get(9).getMinuti());
        assertEquals(Arrays.asList(0, 20, 40), line.getSmerA().getSubota().get(9).getMinuti());
        assertEquals(Arrays.asList(20), line.getSmerA().getNedelja().get(0).getMinuti());
        assertEquals(Arrays.asList(5, 35), line.getSmerB().getRadni_dan().get(23).getMinuti());
        // The day tables are keyed by hour, not by position: direction B has 21 entries, yet
        // get(23) above returns the minutes for hour 23.
        assertEquals(21, line.getSmerB().getRadni_dan().size());
        // Each stop prints as minutes from the first stop, #, code and name; direction B lists the
        // same stops in reverse with its own times.
        assertEquals("[0#1108 Dorćol, 4#1101 Studentski trg, 6#1102 Trg republike, 8#1103 Terazije, "
                + "13#1106 Slavija, 25#1112 Braće Jerković]", stops(line.getStaniceA()));
        assertEquals("[0#1112 Braće Jerković, 12#1106 Slavija, 17#1103 Terazije, 19#1102 Trg republike, "
                + "21#1101 Studentski trg, 25#1108 Dorćol]", stops(line.getStaniceB()));

        Linija single = Prikaz.UcitajPodatke("26A", app);
        assertEquals(Arrays.asList(2, 17, 32, 47), single.getSmerA().getRadni_dan().get(9).getMinuti());
        assertEquals("[0#1105 Zeleni venac, 3#1103 Terazije, 8#1106 Slavija, 12#1109 Tašmajdan]",
                stops(single.getStaniceA()));
        // 26A has one direction, so the parser hands back the very same objects for both sides.
        assertSame(single.getSmerA(), single.getSmerB());
        assertSame(single.getStaniceA(), single.getStaniceB());

        // Number 27 yields null rather than a Linija.
        assertNull(Prikaz.UcitajPodatke("27", app));

        // The list file's last line, 96, without its optional flag line.
        File listFile = new File(app.getFilesDir(), "list.txt");
        // The replace also drops the preceding newline, so no blank line is left where the flag
        // line was.
        Files.writeString(listFile.toPath(), Files.readString(listFile.toPath()).replace("\nFl:5", ""));
        assertEquals("[0#1116 Savski trg, 12#1115 Čukarička padina]", stops(Prikaz.UcitajPodatke("96", app).getStaniceB()));
    }

    private static String stops(List<StaniceR> stations) {
        List<String> stops = new ArrayList<>();
        for (StaniceR s : stations)
            stops.add(s.getVreme() + "#" + s.getSifra() + " " + s.getIme());
        return stops.toString();
    }

    /** A holiday entry's date, "day.month". */
    static String date(Calendar c) {
        // Calendar months are zero-based, hence the + 1; 5 March prints as 5.3.
        return c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1);
    }

    /** The rows Prikaz shows for a direction block (0 A, 1 B) and column (1 weekday, 2 Sat, 3 Sun). */
    private static List<String> timetable(String title, String line, int block, int column, Calendar now,
                                          int offset) throws IOException {
        Map<Integer, List<Integer>> hours = hours(line, block, column);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The second row is the day name and current time, for example "Subota: 09:05".
        List<String> rows = new ArrayList<>(Arrays.asList(title, String.format("%s: %02d:%02d",
                DAYS[now.get(Calendar.DAY_OF_WEEK) - 1], hour, now.get(Calendar.MINUTE)), "Sat|Min"));
        // Three hour rows around now; at hour 0 the previous row prints as 23h, and (h + 24) % 24
        // turns h = -1 into key 23 for its minutes.
        for (int h = hour - 1; h <= hour + 1; h++)
            rows.add(String.format("%02dh:|", h < 0 ? 23 : h) + minutes(hours.get((h + 24) % 24)));
        // Offset 0 means the first stop, which shows departures; any other offset shows arrivals
        // at the chosen stop.
        rows.add(offset == 0 ? "Prevoz kreće za:" : "Prevoz stiže za:");
        // At most 8 times are kept, and none more than 10 minutes in the past.
        List<Integer> next = departures(hours, now, 8, 10, offset);
        if (next.isEmpty())
            rows.add("Nema polazaka");
        // Above 60 minutes the time is split, so 75 prints as "1h 15min", while exactly 60 stays
        // "60min".
        for (int in : next)
            rows.add(in > 60 ? in / 60 + "h " + in % 60 + "min" : in + "min");
        return rows;
    }

    /** Minutes as a timetable row shows them: two digits, each followed by a space. */
    static String minutes(List<Integer> minutes) {
        StringBuilder sb = new StringBuilder();
        // A null list, for an hour the file has no row for, leaves the cell empty.
        if (minutes != null)
            for (int m : minutes)
                sb.append(String.format("%02d ", m));
        return sb.toString();
    }

    /** One day column of a sample line file's direction block, hour to minutes, in file order. */
    static Map<Integer, List<Integer>> hours(String line, int block, int column) throws IOException {
        Map<Integer, List<Integer>> hours = new LinkedHashMap<>();
        int blocks = -1;
        // blocks counts opening braces, so the first { sets it to 0 and the rows after it belong
        // to direction A until the next {; rows without | are skipped.
        for (String row : Files.readAllLines(new File(Testing.DATA, "bg/files/" + line + ".txt").toPath())) {
            if (row.equals("{"))
                blocks++;
            else if (blocks == block && row.contains("|")) {
                List<Integer> minutes = new ArrayList<>();
                // Column 0 holds the hour; the chosen column is trimmed and split on runs of
                // spaces, so a cell " 0 15 30 45" gives [0, 15, 30, 45].
                for (String m : row.split("\\|")[column].trim().split(" +"))
                    minutes.add(Integer.parseInt(m));
                hours.put(Integer.parseInt(row.split("\\|")[0]), minutes);
            }
        }
        return hours;
    }

    /**
     * Minutes from now (plus offset) to the departures of the previous, current and next hour, in
     * that order, keeping those not more than window minutes gone, at most count.
     */
    static List<Integer> departures(Map<Integer, List<Integer>> hours, Calendar now, int count, int window,
                                    int offset) {
        List<Integer> result = new ArrayList<>();
        for (int d = -1; d <= 1; d++) {
            // Adding 24 keeps the key non-negative at midnight: hour 0 with d = -1 reads key 23.
            List<Integer> minutes = hours.get((now.get(Calendar.HOUR_OF_DAY) + d + 24) % 24);
            if (minutes == null)
                continue;
            for (int m : minutes) {
                // At 09:05 with offset 0, minute 0 of hour 8 gives -65 and is dropped by a
                // 10-minute window, minute 15 of hour 9 gives 10, and minute 0 of hour 10 gives
                // 55.
                int in = d * 60 + m - now.get(Calendar.MINUTE) + offset;
                // The count is checked for each departure, so results keep hour-then-file order
                // and later ones are cut once count is reached.
                if (in >= -window && result.size() < count)
                    result.add(in);
            }
        }
        return result;
    }

    /** The rows of a table, each row's cells joined by "|". */
    static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++)
                sb.append(j > 0 ? "|" : "").append(((TextView) row.getChildAt(j)).getText());
            rows.add(sb.toString());
        }
        return rows;
    }

    /**
     * Expected rows as a function of the time used, so one expectation can be evaluated at two
     * instants.
     */
    interface Expected {
        List<String> at(Calendar now) throws IOException;
    }

    /** The table was drawn after before; if the minute turned meanwhile, either minute may show. */
    static void assertShown(TableLayout table, Calendar before, Expected expected) throws IOException {
        List<String> shown = rows(table);
        // The present time is tried first; only on a mismatch is the earlier minute used, and that
        // assertEquals then reports the difference.
        if (!shown.equals(expected.at(Calendar.getInstance())))
            assertEquals(expected.at(before), shown);
    }
}
