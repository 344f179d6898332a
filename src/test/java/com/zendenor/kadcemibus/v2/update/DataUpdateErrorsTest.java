/*
 * Checks the outcome callbacks of DataUpdate. The run helper registers an onUpdateFinished
 * listener, starts the update and waits until a callback has filled in the outcome string.
 * Failures are produced in three ways: a city with no URL, a server that is down, and a local
 * HttpServer that serves a cut-off zip. After all three, no version is stored for bg. A matching
 * version with force off reports that no update is needed.
 */
package com.zendenor.kadcemibus.v2.update;

import static com.zendenor.kadcemibus.Testing.prefs;
import static com.zendenor.kadcemibus.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;
import com.zendenor.kadcemibus.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** DataUpdate's outcomes: each failure reaches onError with its message, an equal version needs nothing. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateErrorsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void failuresReportTheirErrorAndSaveNoVersion() throws Exception {
        // a city with no download URL
        assertEquals("error Greska 2: Greska u URL ", run("xx", true));

        // With the server down, the download fails and the error is Greska 3.
        Testing.serverDown();
        assertEquals("error Greska 3: Proverite Vasu konekciju ", run("bg", true));

        // JDK HttpServer on the loopback address and any free port, answering every path with the
        // broken archive.
        byte[] zip = truncatedZip();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The declared length matches the bytes sent, so the body arrives in full and only the
            // archive itself is broken.
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        try {
            System.setProperty("kadcemibus.server", "http://127.0.0.1:" + server.getAddress().getPort());
            // The archive downloads but cannot be unpacked, which gives error Greska 1.
            assertEquals("error Greska 1: Arhiva se ne moze raspakovati", run("bg", true));
        } finally {
            // Stopped in finally, so the server goes away even when the assertion fails.
            server.stop(0);
        }
        // None of the three failures stored verzija_bg.
        assertFalse(prefs(context).contains("verzija_bg"));
    }

    @Test
    public void equalVersionNeedsNoUpdate() throws Exception {
        Testing.useServer();
        // Fetching remote config first makes the web version, 6 in the test data, known before the
        // update runs.
        Task<Boolean> fetch = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        waitFor(fetch::isComplete);
        prefs(context).edit().putLong("verzija_bg", 6).commit();
        // With force off and both versions at 6, the reason names the local and the web version.
        assertEquals("none Nema potreba za update: 6 web: 6", run("bg", false));
    }

    /** Runs an update and returns the first outcome reported: "success", "error ..." or "none ...". */
    private String run(String grad, boolean force) throws InterruptedException {
        // A one-element array lets the anonymous listener write a result the method can return.
        String[] outcome = new String[1];
        DataUpdate update = new DataUpdate(context, grad);
        update.setOnUpdateFinished(new onUpdateFinished() {
            @Override
            public void onSuccess() {
                outcome[0] = "success";
            }

            @Override
            public void onError(String error) {
                outcome[0] = "error " + error;
            }

            @Override
            public void onNoNeedForUpdate(String reason) {
                outcome[0] = "none " + reason;
            }
        });
        update.update(force);
        // Returns as soon as any callback has set the outcome.
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    /** A zip whose only entry is cut off halfway. */
    private static byte[] truncatedZip() throws Exception {
        // With a fixed seed the bytes are the same on every run, and random bytes barely compress,
        // so the entry stays near 8000 bytes.
        byte[] data = new byte[8000];
        new Random(1).nextBytes(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("list.txt"));
            out.write(data);
        }
        // Cutting at 4000 bytes ends the archive partway through the entry's data.
        return Arrays.copyOf(bytes.toByteArray(), 4000);
    }
}
