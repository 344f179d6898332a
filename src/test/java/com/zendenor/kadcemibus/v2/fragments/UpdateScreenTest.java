/*
 * Checks the update screen of the Belgrade data against the test data server. The screen is opened
 * with onAzurirajclicked, and the tests read the Update fragment's list of changes, its progress
 * dialog, the unpacked files, the stored data version and its toasts. A delayed unpack is stepped
 * through with the main looper's clock. The other tests cover an empty updates list, a server that
 * is down, and calls that arrive after the user has left the screen.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.idle;
import static com.zendenor.kadcemibus.Testing.prefs;
import static com.zendenor.kadcemibus.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.MainActivity;

import dataserver.DataServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;
import java.time.Duration;

/** The update screen lists the latest updates, downloads and unpacks the data, or says why not. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void listsUpdatesDownloadsAndUnpacksOrReportsNoConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the main screen's own update check has nothing to do
        prefs(context).edit().putLong("verzija_bg", 6).commit();
        MainActivity activity = Testing.startMain(context, "bg").get();
        // 2.txt is deleted so that its return proves the downloaded archive was unpacked.
        File line2 = new File(context.getFilesDir(), "2.txt");
        line2.delete();
        Testing.useServer();

        activity.onAzurirajclicked();
        Update update = (Update) activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        // downloadFinished is set by the download; idling afterwards runs the work it posted to
        // the main thread.
        waitFor(() -> update.downloadFinished);
        idle();
        String[] shown = ((TextView) update.getView().findViewById(R.id.tvup1)).getText().toString().split("\n");
        // The changes text has one line per update, five in the test data, newest first going by
        // the two lines checked.
        assertEquals(5, shown.length);
        assertTrue(shown[0].endsWith(" - Nova noćna linija 15N \"Trg republike - Karaburma\"."));
        assertTrue(shown[4].endsWith(" - Praznični red vožnje za Dan državnosti."));
        // The latest dialog is the progress dialog, which ends at 100% and is dismissed once the
        // download is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Ažuriranje", ((TextView) progress.findViewById(R.id.tv1)).getText().toString());
        assertTrue(((TextView) progress.findViewById(R.id.cur_pg_tv)).getText().toString().endsWith("(100%)"));
        assertFalse(progress.isShowing());

        // unpacked 1.4 s after the download
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // At 1.3 s the file is still missing; the next 100 ms crosses the 1.4 s delay and the file
        // appears.
        assertFalse(line2.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(line2.isFile());
        // The unpacked data's version is stored as data_ver.
        assertEquals(6, prefs(context).getInt("data_ver", 0));
        assertEquals("Uspesno ažurirani podaci", ShadowToast.getTextOfLatestToast());

        // With the server down, a second try on the same activity ends in the connection toast.
        Testing.serverDown();
        activity.onAzurirajclicked();
        waitFor(() -> "Proverite konekciju sa internetom".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyUpdatesListMeansTheNewestData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        prefs(context).edit().putLong("verzija_bg", 6).commit();
        MainActivity activity = Testing.startMain(context, "bg").get();
        // An updates directory holding only an empty bg/updates.txt, served by DataServer on any
        // free port.
        File data = Files.createTempDirectory("updates").toFile();
        new File(data, "bg").mkdir();
        new File(data, "bg/updates.txt").createNewFile();
        DataServer server = DataServer.start(data, 0);
        // The system property points the app at this server in place of the default one.
        System.setProperty("kadcemibus.server", server.url());

        activity.onAzurirajclicked();
        waitFor(() -> "Aplikacija koristi najnovije podatke".equals(ShadowToast.getTextOfLatestToast()));
        // The server is stopped only if the toast appeared, since waitFor returns only then.
        server.stop();
    }

    @Test
    public void leavingTheScreenWhileItWorksCrashesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        prefs(context).edit().putLong("verzija_bg", 6).commit();
        MainActivity activity = Testing.startMain(context, "bg").get();
        // With the server down, the check ends early, and the fragment is kept so its methods can
        // be called after it leaves.
        Testing.serverDown();
        activity.onAzurirajclicked();
        Update update = (Update) activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        waitFor(() -> "Proverite konekciju sa internetom".equals(ShadowToast.getTextOfLatestToast()));

        // the user goes back; then the check and the download threads reach their ends
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // Both calls come after the fragment is off screen; an empty list must not throw, and the
        // download returns -1.
        update.Proveri_verzijuAPI(new ArrayList<>());
        assertEquals(-1, update.downloadFile(Constants.server(update.mLink), "assets.zip", false));
    }
}
