package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.idle;
import static com.zendenor.kadcemibus.Testing.prefs;
import static com.zendenor.kadcemibus.Testing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import androidx.viewpager.widget.ViewPager;

import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A newer remote version downloads the city's data; "chek" forces it; a dead server only errs. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateJobTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void newerVersionDownloadsChekForcesAndDeadServerErrs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File line2 = new File(context.getFilesDir(), "2.txt");
        Testing.useServer();
        prefs(context).edit().putBoolean("privacyPolicy", true)
                .putBoolean("welcomeScreenShownPref1", true).putString("prefGrad", "bg").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Main main = (Main) activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);

        // No data yet: remote config's verzija_bg 6 is newer than none, so the data comes and fills the tabs.
        waitFor(() -> prefs(context).getLong("verzija_bg", 0) == 6);
        assertTrue(line2.isFile());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());

        line2.delete();
        main.etBus.setText("chek");
        main.bpretrazi.performClick();
        waitFor(() -> "Forced download success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(line2.isFile());

        line2.delete();
        ShadowToast.reset();
        Testing.serverDown();
        main.bpretrazi.performClick();
        awaitAsyncTasks();
        assertFalse(line2.exists());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(6, prefs(context).getLong("verzija_bg", 0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dataArrivingAfterTheActivityIsRecreatedIsSafe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Testing.useServer();
        prefs(context).edit().putBoolean("privacyPolicy", true)
                .putBoolean("welcomeScreenShownPref1", true).putString("prefGrad", "bg").commit();
        CountDownLatch turned = holdAsyncTasks();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ArrayDeque<?> queued = Testing.field(AsyncTask.SERIAL_EXECUTOR, "mTasks");
        waitFor(() -> !queued.isEmpty());
        // The device is turned while the data downloads; the old main screen is gone when it comes.
        controller.recreate();
        turned.countDown();
        waitFor(() -> prefs(context).getLong("verzija_bg", 0) == 6);
        awaitAsyncTasks();
    }

    /** Holds AsyncTask's serial executor, so the tasks queued next wait until the latch opens (20 s at most). */
    static CountDownLatch holdAsyncTasks() {
        CountDownLatch open = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                open.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return open;
    }

    /** Runs after the AsyncTasks queued so far, then lets their results reach the main thread. */
    static void awaitAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        idle();
    }
}
