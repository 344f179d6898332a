/*
 * Shows an about and help screen. onCreate applies the saved theme, inflates the layout and sets
 * up the toolbar. It then styles two buttons from a PomocnaKlasa filled from the launching
 * Intent's extras, and shows titled help texts in an expandable list. Order matters there:
 * inicThemes must run before setContentView, and createGroupList must run before the adapter is
 * built. One button opens this package's store page when some activity can handle it. The other
 * starts PosaljiPitanje and forwards the same eight styling extras that About read.
 */
package com.zendenor.kadcemibus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zendenor.kadcemibus.v2.update.DataUpdate;

import info.hoang8f.widget.FButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class About extends AppCompatActivity {
    FButton oceni, posaljiPitanje;
    Bundle extras;
    PomocnaKlasa pomocnaKlasa;
    Map<String, String> odgovori;
    List<String> naslovi;
    ExpandableListView expListView;
    List<String> podnaslov;

    /**
     * Reads the "prefTheme1" preference as a string (default "10") and parses it as an int. Values
     * 11 to 18 select a style; 10 or any other number leaves the theme from the manifest. A
     * non-numeric stored value makes parseInt throw NumberFormatException. setTheme only affects
     * views inflated afterwards, which is why onCreate calls this before setContentView.
     */
    private void inicThemes() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        switch (Integer.parseInt(sharedPreferences.getString("prefTheme1", "10"))) {

            case 10:
                break;

            case 11:
                setTheme(R.style.blue);
                break;

            case 12:
                setTheme(R.style.lgreen);
                break;

            case 13:
                setTheme(R.style.pink);
                break;

            case 14:
                setTheme(R.style.green);
                break;

            case 15:
                setTheme(R.style.orange);
                break;

            case 16:
                setTheme(R.style.yellow);
                break;

            case 17:
                setTheme(R.style.black);
                break;

            case 18:
                setTheme(R.style.red);
                break;
        }
    }

    /**
     * Needs a Toolbar with id include1 in the current layout, so it can only run after
     * setContentView. Once the toolbar is installed as the action bar, getSupportActionBar returns
     * it, and the Up arrow it enables is handled in onOptionsItemSelected.
     */
    private void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.include1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the action bar carries only the Up button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up simply closes this activity and returns to whatever screen is beneath it on
                // the back stack.
                finish();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicThemes();
        setContentView(R.layout.about_expand);
        configureToolbar();

        oceni = findViewById(R.id.about_rel);
        posaljiPitanje = findViewById(R.id.posaljipitanje);

        // Null when the activity was started without extras; that case keeps every PomocnaKlasa
        // default.
        extras = getIntent().getExtras();

        pomocnaKlasa = new PomocnaKlasa();

        // Without extras, pomocnaKlasa keeps the PomocnaKlasa defaults. With extras, a missing key still
        // overwrites its field with the Bundle default (0, null or false), so a missing
        // "button_corner" gives 0, not 15.
        if (extras != null) {
            pomocnaKlasa.setAction_bar_color(extras.getString("abcolor"));
            pomocnaKlasa.setBackground_color(extras.getString("bcolor"));
            pomocnaKlasa.setButton_color(extras.getInt("button_color"));
            pomocnaKlasa.setButton_corner(extras.getInt("button_corner"));
            pomocnaKlasa.setButton_shadow(extras.getInt("button_shadow"));
            pomocnaKlasa.setFace(extras.getString("face"));
            pomocnaKlasa.setIs_system(extras.getBoolean("issystem"));
            pomocnaKlasa.setText_color(extras.getInt("tcolor"));

        }

        // Both buttons get identical styling from pomocnaKlasa. With no extras that means button
        // color 0, shadow 5 and corner 15.
        oceni.setButtonColor(pomocnaKlasa.getButton_color());
        oceni.setShadowEnabled(true);
        oceni.setShadowHeight(pomocnaKlasa.getButton_shadow());
        oceni.setCornerRadius(pomocnaKlasa.getButton_corner());


        posaljiPitanje.setButtonColor(pomocnaKlasa.getButton_color());
        posaljiPitanje.setShadowEnabled(true);
        posaljiPitanje.setShadowHeight(pomocnaKlasa.getButton_shadow());
        posaljiPitanje.setCornerRadius(pomocnaKlasa.getButton_corner());

        oceni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store URI is built from this app's own package name. Checking
                // queryIntentActivities first avoids the ActivityNotFoundException startActivity
                // would throw when no store app is installed; in that case the click does nothing.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    startActivity(goToMarket);
                }
            }
        });


        posaljiPitanje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myint = new Intent(About.this, PosaljiPitanje.class);

                // Uses the same keys About reads in onCreate, so PosaljiPitanje receives either
                // what About received or About's defaults.
                myint.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
                myint.putExtra("bcolor", pomocnaKlasa.getBackground_color());
                myint.putExtra("tcolor", pomocnaKlasa.getText_color());
                myint.putExtra("face", pomocnaKlasa.getFace());
                myint.putExtra("issystem", pomocnaKlasa.isIs_system());
                myint.putExtra("button_color", pomocnaKlasa.getButton_color());
                myint.putExtra("button_corner", pomocnaKlasa.getButton_corner());
                myint.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());

                startActivity(myint);

            }
        });


        // Fills naslovi and odgovori, so it has to run before the adapter below is built
        // from them.
        createGroupList();

        // Black text is set on both buttons regardless of the text color passed in the extras.
        oceni.setTextColor(Color.BLACK);
        posaljiPitanje.setTextColor(Color.BLACK);

        expListView = findViewById(R.id.laptop_list);
        // The adapter keeps references to naslovi and odgovori, so both must already be filled.
        ExpandableListAdapter expListAdapter
                = new ExpandableListAdapter(this,
                naslovi, odgovori, Color.WHITE);
        expListView.setAdapter(expListAdapter);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Returning true consumes child clicks, so tapping an answer text triggers no
                // further handling.
                return true;
            }
        });


    }


    /**
     * Group order comes from naslovi. odgovori is looked up by the exact same title strings, so a
     * title added to one collection needs an identical key in the other, or its child shows no
     * answer. The details entry combines PackageInfo fields with the data version from DataUpdate.
     */
    private void createGroupList() {

        String app_details;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Formats the install and update timestamps (epoch milliseconds) in the device's
            // default time zone, hour and minute first, then day/month/year.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm: dd/MM/yyyy");
            String dateInstalled = sdf.format(pInfo.firstInstallTime);
            String dateUpdated = sdf.format(pInfo.lastUpdateTime);

            app_details = "Verzija: " + pInfo.versionName +

                    "\nKodna verzija: " + pInfo.versionCode +

                    "\nVerzija podataka: " + new DataUpdate(getApplicationContext()).getVersion() +

                    "\nPrva instalacija: " + dateInstalled +

                    "\nPoslednje ažuriranje: " + dateUpdated +

                    "\n\nDeveloper: Petar Jovanović " +
                    "\nKontakt email: kontakt@busapp.example" +
                    "\nWeb site: www.busapp.example";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the details group still appears but its answer text is
            // empty.
            app_details = "";
        }


        odgovori = new LinkedHashMap<String, String>();

        naslovi = new ArrayList<String>();

        naslovi.add("Kako se aplikacija koristi?");
        naslovi.add("Ažuriranje podataka");
        naslovi.add("Dozvole pisanja i čitanja memorije telefona/SD kartice");
        naslovi.add("Opcije u podešavanjima");
        naslovi.add("Objašnjenje boja");
        naslovi.add("Izjava o odricanju odgovornosti");
        naslovi.add("Izmene u aplikaciji");
        naslovi.add("Detalji o aplikaciji i kontakt");
        naslovi.add("Saradnici");

        odgovori.put("Kako se aplikacija koristi?", getResources().getString(R.string.kakosekoristi));
        odgovori.put("Ažuriranje podataka", getResources().getString(R.string.azuriranje));
        odgovori.put("Dozvole pisanja i čitanja memorije telefona/SD kartice", getResources().getString(R.string.dozvole));
        odgovori.put("Opcije u podešavanjima", getResources().getString(R.string.objasnjenjeopcija));

        odgovori.put("Objašnjenje boja", getResources().getString(R.string.objasnjenjeboja));
        odgovori.put("Izjava o odricanju odgovornosti", getResources().getString(R.string.izjava));
        odgovori.put("Izmene u aplikaciji", getResources().getString(R.string.izmene));
        odgovori.put("Detalji o aplikaciji i kontakt", app_details);
        odgovori.put("Saradnici", getResources().getString(R.string.saradnici_val));

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

}
