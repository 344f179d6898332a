/*
 * Shows the preference screen from R.xml.settings and listens to the default SharedPreferences
 * while the activity exists. Any change sets a flag. A change of prefGrad also zeroes data_ver and
 * the version key of the newly chosen city. Pressing back after a change returns to the main
 * activity instead of just closing.
 */
package com.zendenor.kadcemibus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    boolean preferencesChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Registered here and removed in onDestroy, so the listener does not stay attached after
        // the activity is gone.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        preferencesChanged = true;
        KCMBLog.Log("Key: " + key);
        if (key.equals("prefGrad")) {


            // korisnik menja grad, pa se verzije podataka resetuju

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit writes synchronously, so this reset is stored before the city's own version
            // key is cleared.
            editor.putInt("data_ver", 0);
            editor.commit();


            String grad = sharedPreferences.getString("prefGrad", "bg");
            String versionPrefName = "";
            // Only the codes bg, ns, kg and ni, in any letter case, map to a version key; for
            // example, "NS" clears verzija_ns.
            if (grad.equalsIgnoreCase("bg")) {
                versionPrefName = "verzija_bg";
            } else if (grad.equalsIgnoreCase("ns")) {
                versionPrefName = "verzija_ns";
            } else if (grad.equalsIgnoreCase("kg")) {
                versionPrefName = "verzija_kg";
            } else if (grad.equalsIgnoreCase("ni")) {
                versionPrefName = "verzija_ni";
            }
            sharedPreferences.edit().putLong(versionPrefName, 0).commit();


        }
    }

    // ako su podesavanja menjana, vraca se na pocetni ekran
    @Override
    public void onBackPressed() {
        if (preferencesChanged) {
            Intent intent = new Intent(this, com.zendenor.kadcemibus.v2.MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task is brought forward, and the
            // activities above it, this one included, are removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

}
