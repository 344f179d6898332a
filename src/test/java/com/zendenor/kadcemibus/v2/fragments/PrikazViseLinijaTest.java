package com.zendenor.kadcemibus.v2.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;

import com.zendenor.kadcemibus.PomocnaKlasaTest;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** A station's lines with their next arrivals, the merged list, and liking the station. */
@RunWith(RobolectricTestRunner.class)
public class PrikazViseLinijaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void showsEachLinesArrivalsAndLikesTheStation() throws Exception {
        // Today and tomorrow are Sunday-table holidays, so the table is known whatever the day.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        PomocnaKlasaTest.activateHolidays(PrikazTest.date(Calendar.getInstance()) + " n,"
                + PrikazTest.date(tomorrow) + " n");
        MainActivity activity = Testing.startMain(app, "bg").get();
        // Slavija is on direction A of 2 (4 min from the terminus), 26 (13) and 26A (8).
        Map<String, Integer> offsets = new LinkedHashMap<>();
        offsets.put("2", 4);
        offsets.put("26", 13);
        offsets.put("26A", 8);
        Calendar before = Calendar.getInstance();
        TableLayout table = open(activity, "1106");
        PrikazTest.assertShown(table, before, now -> {
            Map<String, List<Integer>> arrivals = new LinkedHashMap<>();
            for (Map.Entry<String, Integer> line : offsets.entrySet())
                arrivals.put(line.getKey(), PrikazTest.departures(PrikazTest.hours(line.getKey(), 0, 3),
                        now, 8, 0, line.getValue()));
            return station("#1106 Slavija", arrivals);
        });

        View like = activity.findViewById(R.id.dodajuomiljeno2);
        File favourites = new File(app.getFilesDir(), "omiljenobg.txt");
        like.performClick();
        assertEquals("Stanica:1106\n", Files.readString(favourites.toPath()));
        like.performClick();
        assertEquals("", Files.readString(favourites.toPath()));
    }

    @Test
    public void mergedListIsByTimeAndAtMostEight() throws Exception {
        MainActivity activity = Testing.startMain(app, "bg").get();
        // Lines through Slavija that leave every hour of every day: 2 reaches it in 1 minute on
        // direction A, 26 in 2 minutes on direction B only, 26A (one direction) at its terminus.
        write("list.txt", "Broj:2\nOd:A\nDo:B\nFl:3\nBroj:26\nOd:C\nDo:D\nFl:2\nBroj:26A\nOd:E\nDo:F\nFl:9\n");
        write("2.txt", block("00 20 40") + block("00 20 40") + "0#1116 Savski trg\n1#1106 Slavija\n#\n0#1110 Đeram\n");
        write("26.txt", block("15 45") + block("10 30 50") + "0#1108 Dorćol\n#\n0#1112 Braće\n2#1106 Slavija\n");
        write("26A.txt", block("05 25 45") + "0#1106 Slavija\n#\n");
        Calendar before = Calendar.getInstance();
        TableLayout table = open(activity, "1106");
        PrikazTest.assertShown(table, before, now -> {
            Map<String, List<Integer>> arrivals = new LinkedHashMap<>();
            arrivals.put("2", PrikazTest.departures(every(0, 20, 40), now, 8, 0, 1));
            arrivals.put("26", PrikazTest.departures(every(10, 30, 50), now, 8, 0, 2));
            arrivals.put("26A", PrikazTest.departures(every(5, 25, 45), now, 8, 0, 0));
            return station("#1106 Slavija", arrivals);
        });
        // At least 9 arrive in the next hour alone: 8 header and line rows, then 8 merged.
        assertEquals(16, PrikazTest.rows(table).size());
    }

    @Test
    public void leavingBeforeTheArrivalsAreReadyIsSafe() throws Exception {
        MainActivity activity = Testing.startMain(app, "bg").get();
        // The arrivals are worked out on AsyncTask's serial executor, held here until the user left.
        CountDownLatch left = DataUpdateJobTest.holdAsyncTasks();
        activity.onStanicaClicked("1106");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        left.countDown();
        DataUpdateJobTest.awaitAsyncTasks();
        assertEquals(Main.class, activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment).getClass());
    }

    private TableLayout open(MainActivity activity, String station) throws InterruptedException {
        activity.onStanicaClicked(station);
        Testing.idle();
        TableLayout table = activity.findViewById(R.id.table_prikaz_vise_linija);
        Testing.waitFor(() -> table.getChildCount() > 0);
        return table;
    }

    /**
     * The station view's rows: per line its arrivals, then all arrivals by time, at most 8 (the
     * data has no two lines arriving at the same minute).
     */
    private static List<String> station(String name, Map<String, List<Integer>> arrivals) {
        List<String> rows = new ArrayList<>(Arrays.asList("* Ova funkcionalnost je još uvek u fazi izrade!!!",
                name, "Linija|Vreme dolaska (min):"));
        List<int[]> merged = new ArrayList<>();
        List<String> lines = new ArrayList<>(arrivals.keySet());
        for (String line : lines) {
            StringBuilder times = new StringBuilder();
            for (int in : arrivals.get(line)) {
                times.append(times.length() > 0 ? " " : "").append(in);
                merged.add(new int[]{in, lines.indexOf(line)});
            }
            rows.add(line + "|" + times);
        }
        rows.addAll(Arrays.asList("", "Linija|Vreme dolaska (min):"));
        merged.sort((a, b) -> Integer.compare(a[0], b[0]));
        for (int[] arrival : merged.subList(0, Math.min(8, merged.size())))
            rows.add(lines.get(arrival[1]) + "|" + arrival[0]);
        if (merged.isEmpty())
            rows.add("|");
        return rows;
    }

    private static Map<Integer, List<Integer>> every(Integer... minutes) {
        Map<Integer, List<Integer>> hours = new HashMap<>();
        for (int h = 0; h < 24; h++)
            hours.put(h, Arrays.asList(minutes));
        return hours;
    }

    /** A timetable block with the same minutes in every hour and day column. */
    private static String block(String minutes) {
        StringBuilder sb = new StringBuilder("{\n");
        for (int h = 0; h < 24; h++)
            sb.append(h).append('|').append(minutes).append('|').append(minutes).append('|').append(minutes).append('\n');
        return sb.append("}\n").toString();
    }

    private void write(String name, String text) throws IOException {
        Files.writeString(new File(app.getFilesDir(), name).toPath(), text);
    }
}
