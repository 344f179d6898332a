/*
 * Checks Linija's departure lists against a small hand-built table while the default time zone is
 * shifted so the local clock reads a chosen hour and minute. Each test builds its table with smer,
 * sets the clock with clockAt, then compares getNextDeparture's minutes-from-now values (negative
 * ones already gone) and getRedVoznje's minutes for one hour. The default zone is shared by the
 * whole JVM, so tearDown puts the saved zone back.
 */
package com.zendenor.kadcemibus.lineutils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zendenor.kadcemibus.Testing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Departure windows and the hour wrap. The default time zone is set so that the local time is a
 * chosen hour and minute; every day type gets the same table.
 */
@RunWith(RobolectricTestRunner.class)
public class LinijaTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void nextDeparturesKeepTheWindowCountAndOffset() {
        Linija line = new Linija(smer(new int[]{9, 40, 53}, new int[]{10, 0, 3, 45}, new int[]{11, 2},
                new int[]{12, 0}), smer(new int[]{10, 30}), null, null);
        clockAt(10, 3);
        // At 10:03 the table gives 9:53 → -10, 10:00 → -3, 10:03 → 0, 10:45 → 42 and 11:02 → 59.
        // 9:40 (-23) lies before -10 and 12:00 (117) is not returned, so five values come back
        // although 8 are allowed.
        assertEquals(Arrays.asList(-10, -3, 0, 42, 59), line.getNextDeparture(context, true, 8, 10, 0));
        assertEquals(Arrays.asList(-10, -3, 0), line.getNextDeparture(context, true, 3, 10, 0));
        assertEquals(Arrays.asList(0, 42, 59), line.getNextDeparture(context, true, 8, 0, 0));
        // With 20 added to every value, 9:40 comes in as -23 + 20 = -3, and 10:03 becomes 20.
        assertEquals(Arrays.asList(-3, 10, 17, 20, 62, 79), line.getNextDeparture(context, true, 8, 10, 20));
        assertEquals(Arrays.asList(27), line.getNextDeparture(context, false, 8, 10, 0));
    }

    @Test
    public void hoursWrapAroundMidnight() {
        Linija line = new Linija(smer(new int[]{22, 55}, new int[]{23, 45, 58}, new int[]{0, 0, 30},
                new int[]{1, 2}), null, null, null);
        clockAt(23, 50);
        // At 23:50 the following hour is 0: 23:45 → -5, 23:58 → 8, 0:00 → 10 and 0:30 → 40.
        assertEquals(Arrays.asList(-5, 8, 10, 40), line.getNextDeparture(context, true, 8, 10, 0));
        clockAt(0, 5);
        assertEquals(Arrays.asList(-7, -5, 25, 57), line.getNextDeparture(context, true, 8, 10, 0));
        // Hour 24 reads hour 0 and -1 reads hour 23, the same wrap applied to a lookup by hour.
        assertEquals(Arrays.asList(0, 30), line.getRedVoznje(context, true, 24));
        assertEquals(Arrays.asList(45, 58), line.getRedVoznje(context, true, -1));
    }

    /** Each array is an hour followed by its minutes; all three day types get them. */
    private static Smer smer(int[]... hours) {
        Smer smer = new Smer();
        for (int[] hour : hours) {
            ArrayList<Integer> minutes = new ArrayList<>();
            for (int i = 1; i < hour.length; i++)
                minutes.add(hour[i]);
            Minuti minuti = new Minuti(minutes);
            smer.ubaciUSmer(hour[0], minuti, minuti, minuti);
        }
        return smer;
    }

    /** Makes the local time now hour:minute:00 by the default time zone's offset. */
    private static void clockAt(int hour, int minute) {
        long day = 24 * 3600000L;
        // Java's % keeps the sign, so the difference between the target and the current UTC time
        // of day lands in (-day, day). For example, at 01:00 UTC a target of 23:50 gives +22 h 50
        // min.
        long offset = ((hour * 60L + minute) * 60000 - System.currentTimeMillis() % day) % day;
        // Folding into (-12 h, +12 h] keeps the offset a usable zone offset. The +22 h 50 min
        // above becomes -1 h 10 min, which gives the same local time of day.
        if (offset > day / 2)
            offset -= day;
        else if (offset <= -day / 2)
            offset += day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }
}
