/*
 * Starts MainActivity with the privacy policy accepted and no city stored, then answers the city
 * dialog it shows. Choosing the second item stores "ns" in prefGrad. waitFor then holds the test
 * until verzija_ns reaches 2, and only after that are the downloaded list file and the pager tabs
 * checked.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.prefs;
import static com.zendenor.kadcemibus.Testing.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The first main screen asks for the city; the choice is stored and its data downloaded. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void choosingNoviSadStoresItAndDownloadsItsData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Testing.useServer();
        // With privacyPolicy already true, the latest dialog after setup is the city choice, as
        // the title assertion confirms.
        prefs(context).edit().putBoolean("privacyPolicy", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Izbor grada", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"Beograd", "Novi Sad", "Kragujevac", "Niš"},
                shadowOf(dialog).getItems());
        // The welcome flag is already set once the dialog is showing, before any item is clicked.
        assertTrue(prefs(context).getBoolean("welcomeScreenShownPref1", false));

        // Index 1 is Novi Sad in the item order asserted above.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("ns", prefs(context).getString("prefGrad", null));
        waitFor(() -> prefs(context).getLong("verzija_ns", 0) == 2);

        assertTrue(new File(context.getFilesDir(), "listns.txt").isFile());
        ViewPager pager = activity.findViewById(R.id.pager);
        // With Novi Sad's data in place, the pager holds a single tab, Autobus.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Autobus", pager.getAdapter().getPageTitle(0));
    }
}
