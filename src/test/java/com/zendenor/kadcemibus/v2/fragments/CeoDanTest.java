/*
 * Opens the whole-day timetable CeoDan from MainActivity for a line, then checks its three tabs,
 * the selected day type and the table rows against values computed from the sample line files with
 * PrikazTest's helpers. type maps a Calendar to 0, 1 or 2. That index picks the title from TITLES,
 * selects the page whose someInt argument matches, and, plus one, names the file's day column.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The whole-day timetable opens on today's day type and lists both directions. */
@RunWith(RobolectricTestRunner.class)
public class CeoDanTest {

    /**
     * Tab titles indexed by day type, in the order the tabs must appear.
     */
    private static final String[] TITLES = {"Radni dan", "Subota", "Nedelja"};

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void opensOnTodaysTypeWithBothDirections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Testing.startMain(app, "bg").get();
        assertWholeDay(activity, "2", "Savski trg - Đeram pijaca", "Đeram pijaca - Savski trg");
        // Line 34 (flag 8) is left out of the tabs; its whole day opens all the same.
        assertWholeDay(activity, "34", "Železnička stanica - Žarkovo", "Žarkovo - Železnička stanica");
    }

    private static void assertWholeDay(MainActivity activity, String line, String a, String b) throws Exception {
        // The day type is read both before and after the click, so the check still passes if
        // midnight falls while the fragment opens.
        int before = type(Calendar.getInstance());
        activity.onCeoDanClicked(line);
        Testing.idle();
        int after = type(Calendar.getInstance());

        CeoDan ceoDan = (CeoDan) activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        TabLayout tabs = ceoDan.requireView().findViewById(R.id.tab_layout);
        // There are always three tabs, whichever day is selected.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++)
            assertEquals(TITLES[i], tabs.getTabAt(i).getText().toString());
        int type = ((ViewPager) ceoDan.requireView().findViewById(R.id.pager)).getCurrentItem();
        assertTrue(type == before || type == after);
        assertEquals(type, tabs.getSelectedTabPosition());

        TableLayout table = null;
        // Pages are child fragments of CeoDan; the page whose someInt argument equals the selected
        // type holds the visible table.
        for (Fragment page : ceoDan.getChildFragmentManager().getFragments())
            if (page.requireArguments().getInt("someInt") == type)
                table = page.requireView().findViewById(R.id.table);
        List<String> expected = new ArrayList<>();
        // type + 1 turns the day type into the file column: weekday 0 reads column 1, Saturday 1
        // reads column 2, Sunday 2 reads column 3.
        direction(expected, line + " " + a, TITLES[type], PrikazTest.hours(line, 0, type + 1));
        direction(expected, line + " " + b, TITLES[type], PrikazTest.hours(line, 1, type + 1));
        // One table holds both directions, with direction A first and then direction B.
        assertEquals(expected, PrikazTest.rows(table));
    }

    /** The day type workDay gives with no holiday: 0 weekday, 1 Saturday, 2 Sunday. */
    private static int type(Calendar c) {
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY ? 1 : day == Calendar.SUNDAY ? 2 : 0;
    }

    /** A direction's rows: name, day title, header, then each hour in the file's order (0 last). */
    private static void direction(List<String> rows, String name, String title, Map<Integer, List<Integer>> hours) {
        rows.addAll(Arrays.asList(name, title, "Sat|Min"));
        // Each hour row is the zero-padded hour followed by its minutes; for example, key 5 with
        // minutes 0 and 30 gives "05h:|00 30 ".
        for (Map.Entry<Integer, List<Integer>> hour : hours.entrySet())
            rows.add(String.format("%02dh:|", hour.getKey()) + PrikazTest.minutes(hour.getValue()));
    }
}
