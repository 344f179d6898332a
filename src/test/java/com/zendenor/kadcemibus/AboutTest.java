/*
 * Opens the About screen with stored preferences and checks its expandable help list, the data
 * version in the details group, and what its two clickable areas start.
 */
package com.zendenor.kadcemibus;

import static com.zendenor.kadcemibus.Testing.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Help groups, app details with the city's data version, rating and the question screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void showsHelpAndDetailsAndStartsRateAndQuestion() {
        // The current city is ns, so the details text must use verzija_ns (2) and not verzija_bg
        // (6).
        prefs(RuntimeEnvironment.getApplication()).edit()
                .putString("prefGrad", "ns").putLong("verzija_ns", 2).putLong("verzija_bg", 6).commit();
        // setup takes the activity through create, start and resume, so its views are filled
        // before the checks.
        About about = Robolectric.buildActivity(About.class).setup().get();

        ExpandableListAdapter adapter = ((ExpandableListView) about.findViewById(R.id.laptop_list)).getExpandableListAdapter();
        assertEquals(9, adapter.getGroupCount());
        // Group texts in list order; the 0 at index 7 marks the details group, which has no fixed
        // string and is checked separately below.
        int[] help = {R.string.kakosekoristi, R.string.azuriranje, R.string.dozvole, R.string.objasnjenjeopcija,
                R.string.objasnjenjeboja, R.string.izjava, R.string.izmene, 0, R.string.saradnici_val};
        for (int i = 0; i < help.length; i++)
            if (help[i] != 0)
                assertEquals(about.getString(help[i]), adapter.getChild(i, 0));
        assertEquals("Detalji o aplikaciji i kontakt", adapter.getGroup(7));
        // The details text is passed as the message, so a failure shows what it actually
        // contained.
        assertTrue((String) adapter.getChild(7, 0), ((String) adapter.getChild(7, 0)).contains("\nVerzija podataka: 2\n"));

        // Nothing handles the market link: the click starts nothing.
        about.findViewById(R.id.about_rel).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());

        // Registering an activity for the store intent lets the same click resolve, and the
        // started intent must carry this exact data URI.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zendenor.kadcemibus"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(market, store);
        about.findViewById(R.id.about_rel).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());

        // The question area opens the question screen, checked by its class name.
        about.findViewById(R.id.posaljipitanje).performClick();
        assertEquals(PosaljiPitanje.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
