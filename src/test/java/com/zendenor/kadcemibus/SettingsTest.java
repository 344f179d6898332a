/*
 * Opens Settings through Robolectric and checks which preference values it stores by default and
 * how a city change clears stored data versions. Changing prefGrad zeroes data_ver and the version
 * key of the new city only, whether the change comes through the ListPreference or a plain editor
 * commit. Leaving the screen restarts the v2 main screen only after such a change.
 */
package com.zendenor.kadcemibus;

import static com.zendenor.kadcemibus.Testing.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings screen, its defaults, the city change and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void cityChangeResetsVersionsAndBackRestartsMain() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        SharedPreferences sp = prefs(settings);

        // Every preference the code reads, with the default the code falls back to.
        Map<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("prefGrad", "bg");
        defaults.put("prefSize", "36.0");
        defaults.put("prefBrbus", "8");
        defaults.put("prefKrenuli", "10");
        defaults.put("prefMatrix", "250");
        defaults.put("prefTheme1", "10");
        defaults.put("prefFont", "coolvetica rg");
        defaults.put("prefStats", true);
        defaults.put("prefTastatura", false);
        defaults.put("prefLista", true);
        // Values are read from the stored map, so opening the screen must have written each one,
        // with the exact type shown.
        for (Map.Entry<String, Object> entry : defaults.entrySet())
            assertEquals(entry.getKey(), entry.getValue(), sp.getAll().get(entry.getKey()));

        sp.edit().putInt("data_ver", 4).putLong("verzija_ns", 2).putLong("verzija_bg", 6).commit();
        ((ListPreference) settings.findPreference("prefGrad")).setValue("ns");

        // The city moved to ns: data_ver and verzija_ns drop to 0 while bg keeps 6.
        assertEquals(0, sp.getInt("data_ver", -1));
        assertEquals(0, sp.getLong("verzija_ns", -1));
        assertEquals(6, sp.getLong("verzija_bg", -1));

        settings.onBackPressed();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(com.zendenor.kadcemibus.v2.MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings an existing main screen to the top instead of stacking a new one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Settings unchanged = Robolectric.buildActivity(Settings.class).setup().get();
        unchanged.onBackPressed();
        // With no city change, back only finishes the screen.
        assertTrue(unchanged.isFinishing());
        assertNull(shadowOf(unchanged).getNextStartedActivity());
    }

    /** Each city code, in any case, zeroes its own version key; other keys leave the versions. */
    @Test
    public void versionResetFollowsTheCityCode() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        SharedPreferences sp = prefs(settings);
        String[] cities = {"ns", "bg", "KG", "Ni"};
        for (String city : cities) {
            // Each round first sets data_ver to 3 and every version to 5, so only the reset can
            // produce the 0s checked below; KG maps to verzija_kg.
            SharedPreferences.Editor editor = sp.edit().putInt("data_ver", 3);
            for (String other : cities)
                editor.putLong("verzija_" + other.toLowerCase(), 5);
            editor.commit();

            // A plain commit, not the ListPreference, must still trigger the reset.
            sp.edit().putString("prefGrad", city).commit();

            assertEquals(city, 0, sp.getInt("data_ver", -1));
            for (String other : cities)
                assertEquals(city + "/" + other, other.equals(city) ? 0 : 5,
                        sp.getLong("verzija_" + other.toLowerCase(), -1));
        }

        // data_ver is set to 3 again because the last city change zeroed it.
        sp.edit().putInt("data_ver", 3).commit();
        sp.edit().putString("prefSize", "44.0").commit();
        assertEquals(3, sp.getInt("data_ver", -1));
        assertEquals(5, sp.getLong("verzija_bg", -1));
    }
}
