package com.zendenor.kadcemibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dataserver.DataServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** Holiday parsing: remote config's "holidays" entries pick the Sunday or Saturday table. */
@RunWith(RobolectricTestRunner.class)
public class PomocnaKlasaTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    /**
     * Serves the given "holidays" from a data server on a temporary folder, fetches and activates
     * it, then unsets the server setting.
     */
    public static void activateHolidays(String holidays) throws Exception {
        File dir = Files.createTempDirectory("holidays").toFile();
        Files.writeString(new File(dir, "remote_config.properties").toPath(), "holidays=" + holidays + "\n");
        DataServer server = DataServer.start(dir, 0);
        try {
            System.setProperty("kadcemibus.server", server.url());
            Task<Boolean> task = FirebaseRemoteConfig.getInstance().fetchAndActivate();
            Testing.waitFor(task::isComplete);
            assertTrue(task.isSuccessful());
        } finally {
            server.stop();
            System.clearProperty("kadcemibus.server");
            new File(dir, "remote_config.properties").delete();
            dir.delete();
        }
    }

    @Test
    public void holidayEntriesOverrideTheWeekday() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        activateHolidays("1.1 n,31.12 s");
        assertEquals(Constants.NEDELJA, PomocnaKlasa.workDay(context, 1, 1, true));
        Testing.idle();
        assertEquals("Praznični red vožnje", ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.SUBOTA, PomocnaKlasa.workDay(context, 31, 12, false));
        // No entry for the date: today's weekday decides.
        assertEquals(weekday(), PomocnaKlasa.workDay(context, 1, 12, false));

        // A malformed entry ends the scan before the matching one.
        activateHolidays("25.12,31.12 s");
        assertEquals(weekday(), PomocnaKlasa.workDay(context, 31, 12, false));
    }

    private static int weekday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY ? Constants.SUBOTA : day == Calendar.SUNDAY ? Constants.NEDELJA
                : Constants.RADNI_DAN;
    }
}
