/*
 * Lets the user send feedback by email, either as an error report about a line or as a question
 * with a priority. onCreate applies the stored theme, inflates the layout and wires three radio
 * groups. Their listeners write the shared fields greskaIliPitanje, obimGreske and prioritet and
 * show or hide the panels and the send area. Intent extras can preset a line number, which opens
 * the error form, and can carry style values that PodesiTemu applies. The send button checks the
 * form, builds the body from those fields and passes subject and body to an email chooser.
 */
package com.zendenor.kadcemibus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zendenor.kadcemibus.v2.update.DataUpdate;

import es.dmoral.toasty.Toasty;

import info.hoang8f.widget.FButton;

public class PosaljiPitanje extends AppCompatActivity {

    /**
     * The type buttons are greska and pitanje, the priority buttons are nizak, srednji and visok,
     * and the error-scope buttons are parcijalno and ceo. All of them are looked up in onCreate
     * and are later reset or styled.
     */
    RadioButton greska, pitanje, nizak, srednji, visok, parcijalno, ceo;

    // 0 znaci da je parcijalno, 1 da je ceo
    int obimGreske = -1;

    // 0 - nizak, 1 - srednji, 2 - visok
    int prioritet = -1;

    /**
     * linija holds the line number, which only error reports require; poruka holds the free-text
     * message that becomes the email body.
     */
    private EditText linija, poruka;

    FButton posalji;

    // 0 - Greska, 1 - Pitanje
    private int greskaIliPitanje = -1;

    /**
     * Kept from onCreate so that PodesiTemu can read the style values later; it is null when the
     * activity was started without extras.
     */
    Bundle extras;

    PomocnaKlasa themeHelper;
    private String grad;


    /**
     * Maps the stored prefTheme1 string to a style. The values 11 to 18 each pick one style, while
     * the default "10" and any other number keep the activity's own theme.
     */
    private void inicThemes() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int chosen_theme = Integer.parseInt(prefs.getString("prefTheme1", "10"));
        switch (chosen_theme) {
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
            default:
                break;
        }
    }

    /**
     * Uses the included toolbar as the action bar and shows the up arrow; onOptionsItemSelected
     * answers a press on it by finishing the activity.
     */
    private void configureToolbar() {
        //inicijalizacija toolbar-a
        Toolbar toolbar = findViewById(R.id.include2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // tema mora da se postavi pre setContentView
        inicThemes();

        setContentView(R.layout.activity_posalji_pitanje);

        configureToolbar();

        greska = findViewById(R.id.rbGreska);
        pitanje = findViewById(R.id.rbPitanje);
        nizak = findViewById(R.id.rbNizak);
        srednji = findViewById(R.id.rbSrednji);
        visok = findViewById(R.id.rbVisok);
        parcijalno = findViewById(R.id.rbParcijalno);
        ceo = findViewById(R.id.rbCeo);
        linija = findViewById(R.id.etLinija);
        poruka = findViewById(R.id.poruka);

        posalji = findViewById(R.id.posalji);

        extras = getIntent().getExtras();
        String busbr = "";
        if (extras != null) {
            // getString can return null for a missing key, so busbr may be null here; the check
            // below allows for that.
            busbr = extras.getString("bus_number");
            grad = extras.getString("grad");
        }

        // ako je prosledjen broj linije, otvara se prijava greske
        if (busbr != null && busbr.length() > 0) {
            // The type group's listener is attached only further down, so checking greska here
            // does not trigger it. The reset and the error panel are therefore set up by direct
            // calls.
            greska.setChecked(true);
            // default je Greska
            Ponisti_sve_RB(0);
            Greska();

            linija.setText(busbr);
        }

        // postavljanje feed-back grupe
        RadioGroup rbgroup = findViewById(R.id.rbgroup);
        rbgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choices are told apart by the button's position in the group, not by its id.
                // Child 0 is the error report and child 1 is the question, so reordering the
                // layout changes their meaning.
                View rb = rbgroup.findViewById(checkedId);
                int index = rbgroup.indexOfChild(rb);

                switch (index) {
                    case 0:
                        Ponisti_sve_RB(0);
                        Greska();
                        break;
                    case 1:
                        Ponisti_sve_RB(1);
                        Pitanje();
                        break;
                    default:
                        break;
                }
            }
        });

        // postavljanje greska grupe
        RadioGroup rbgroup2 = findViewById(R.id.rbgroup2);
        rbgroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View rb = rbgroup2.findViewById(checkedId);
                // Position 0 means partial and 1 means whole; any choice in this group makes the
                // send area visible.
                int index = rbgroup2.indexOfChild(rb);
                switch (index) {
                    case 0:
                        obimGreske = 0;
                        break;
                    case 1:
                        obimGreske = 1;
                        break;
                    default:
                        break;
                }
                findViewById(R.id.Posaljilyt).setVisibility(View.VISIBLE);
            }
        });

        // postavljanje prioritet grupe
        RadioGroup rbgroup3 = findViewById(R.id.rbgroup3);
        rbgroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View rb = rbgroup3.findViewById(checkedId);
                // Positions 0, 1 and 2 become low, medium and high priority, which
                // proveriSveIPosaljiMejl later turns into the subject word.
                int index = rbgroup3.indexOfChild(rb);
                switch (index) {
                    case 0:
                        prioritet = 0;
                        break;
                    case 1:
                        prioritet = 1;
                        break;
                    case 2:
                        prioritet = 2;
                        break;
                    default:
                        break;
                }
                findViewById(R.id.Posaljilyt).setVisibility(View.VISIBLE);
            }
        });

        // slusac za pritisak dugmeta posalj
        posalji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proveriSveIPosaljiMejl();
            }
        });

        // Must run after every view is looked up and extras is read, because it styles those views
        // from the extras.
        PodesiTemu();

    }

    /**
     * Metoda koja proverava koji je radio button kliknut i formira i salje jedan od mejlova.
     */
    private void proveriSveIPosaljiMejl() {
        // treba proveriti da li je upisana linija ili ne
        boolean empty_field = false;
        // Only error reports need a line number, so a question can be sent with the field empty.
        // While no type is chosen (greskaIliPitanje is -1), neither branch below runs and nothing
        // is sent.
        if (linija.getText().length() == 0 && greskaIliPitanje == 0) {
            empty_field = true;

            Toasty.error(PosaljiPitanje.this, "Unesite koja linija ima gre\u0161ku", Toast.LENGTH_LONG, true).show();
        }

        if (!empty_field) {
            // verzija podataka za izabrani grad
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String gradic = prefs.getString("prefGrad", "bg");

            // The data version comes from the city saved in prefGrad, defaulting to "bg", not from
            // the grad extra.
            DataUpdate data = new DataUpdate(getApplicationContext(), gradic);
            long ver = data.getVersion();


            String text = "";
            if (greskaIliPitanje == 0) {
                // Example: line "26", city "bg", partial gives "Linija 26 u BG je parcijalno
                // pogrešna." then "Verzija podataka: <ver>", the separator, then the user's
                // comment. If obimGreske is still -1, no fragment is added after the city.
                text = "Linija " + linija.getText().toString() + " u "+  gradic.toUpperCase() + " ";
                if (obimGreske == 0) {
                    text += "je parcijalno pogre\u0161na.";
                } else {
                    if (obimGreske == 1) {
                        text += "je skroz pogre\u0161na.";
                    }
                }

                text += "\nVerzija podataka: " + ver;

                text += "\n------------------------------\n";
                text += "Komentar korisnika:\n\n";

                String final_msg = text + poruka.getText().toString();
                PosaljiMejl("", final_msg);
            }

            // A question sends the user's message unchanged and puts only the priority word into
            // the subject. With no priority chosen, text stays empty and the subject carries an
            // empty priority.
            if (greskaIliPitanje == 1) {
                switch (prioritet) {
                    case 0:
                        text = "nizak";
                        break;
                    case 1:
                        text = "srednji";
                        break;
                    case 2:
                        text = "visok";
                        break;
                    default:
                        break;
                }

                PosaljiMejl(text, poruka.getText().toString());
            }
        }
    }

	/*
     * Opens an email client chooser with the prepared message
	 * 
	 * */

    private void PosaljiMejl(String priority, String body) {

        // If the package lookup fails, version stays empty and the subject ends in a space.
        String version = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pinfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // primer: Kad će mi bus - visok <verzija aplikacije>
        String subject ="Kad će mi bus - " + priority + " " + version;
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"admin@app.example"});

        i.putExtra(Intent.EXTRA_SUBJECT, subject);

        i.putExtra(Intent.EXTRA_TEXT, body);

        // The message/rfc822 type narrows the chooser to apps that handle email. The chooser asks
        // the user every time instead of using a saved default.
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Izaberite email klijenta:"));

    }

    /*
	 * This function resets radiobuttons
	 * */

    private void Ponisti_sve_RB(int condition) {

        // condition is the type just chosen. Only the other type's button is unchecked, and any
        // value but 0 or 1 unchecks neither. All sub-options are cleared and the send area hidden,
        // so a new sub-choice is needed before sending. obimGreske and prioritet keep their
        // old values.
        if (condition == 1) {
            greska.setChecked(false);
        }

        if (condition == 0) {
            pitanje.setChecked(false);
        }


        nizak.setChecked(false);
        srednji.setChecked(false);
        visok.setChecked(false);

        parcijalno.setChecked(false);
        ceo.setChecked(false);


        findViewById(R.id.Posaljilyt).setVisibility(View.INVISIBLE);

    }

	/*
	 * Provide a priority setting screen
	 * */

    private void Pitanje() {
        // Swaps which panel is shown and records the type that proveriSveIPosaljiMejl branches on.
        // INVISIBLE keeps the hidden panel's space in the layout.
        findViewById(R.id.Greskalyt).setVisibility(View.INVISIBLE);
        findViewById(R.id.Pitanjelyt).setVisibility(View.VISIBLE);
        greskaIliPitanje = 1;
    }


	/*
	 * Shows the error report screen
	 * */

    private void Greska() {
        // Mirror of Pitanje: shows the error panel, hides the question panel and sets
        // greskaIliPitanje to 0.
        findViewById(R.id.Pitanjelyt).setVisibility(View.INVISIBLE);
        findViewById(R.id.Greskalyt).setVisibility(View.VISIBLE);
        greskaIliPitanje = 0;
    }


	/*
	 * Apply previously selected theme
	 * */

    private void PodesiTemu() {
        // A fresh PomocnaKlasa is filled from extras when they exist; without extras it keeps
        // whatever values its constructor gives.
        themeHelper = new PomocnaKlasa();

        TextView linija_feed = findViewById(R.id.tvLinija);
        TextView prioritet_txt = findViewById(R.id.tvPrioritet);

        TextView obrazlozenje1 = findViewById(R.id.tvObrazlozi);
        TextView obrazlozenje2 = findViewById(R.id.tvObrazlozi2);

        if (extras != null) {
            themeHelper.setAction_bar_color(extras.getString("abcolor"));
            themeHelper.setBackground_color(extras.getString("bcolor"));
            themeHelper.setButton_color(extras.getInt("button_color"));
            themeHelper.setButton_corner(extras.getInt("button_corner"));
            themeHelper.setButton_shadow(extras.getInt("button_shadow"));
            themeHelper.setFace(extras.getString("face"));
            themeHelper.setIs_system(extras.getBoolean("issystem"));
        }

        PomocnaKlasa defaultStyle = new PomocnaKlasa();

        // Text color always comes from a new default PomocnaKlasa, never from the extras, so the
        // caller's style does not affect it.
        themeHelper.setText_color(defaultStyle.getText_color());

        int button_shadow = themeHelper.getButton_shadow();
        int button_corner = themeHelper.getButton_corner();
        int button_color = themeHelper.getButton_color();


        greska.setTextColor(themeHelper.getText_color());
        pitanje.setTextColor(themeHelper.getText_color());
        parcijalno.setTextColor(themeHelper.getText_color());
        ceo.setTextColor(themeHelper.getText_color());
        nizak.setTextColor(themeHelper.getText_color());
        srednji.setTextColor(themeHelper.getText_color());
        visok.setTextColor(themeHelper.getText_color());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[]{
                            themeHelper.getText_color(), // disabled
                            themeHelper.getText_color() // enabled
                    }
            );
        }

        linija.setTextColor(themeHelper.getText_color());
        poruka.setTextColor(themeHelper.getText_color());
        int color = themeHelper.getText_color();

        // Keeps the text color's RGB and sets alpha to 0x60 (96 of 255, about 38 percent). For
        // example, 0xFF212121 becomes 0x60212121, a faded hint.
        poruka.setHintTextColor((color & 0x00FFFFFF) | 0x60000000);

        posalji.setButtonColor(button_color);
        posalji.setShadowHeight(button_shadow);
        posalji.setCornerRadius(button_corner);
        // The button text is black whatever button color was passed.
        posalji.setTextColor(Color.BLACK);


        if (themeHelper.isIs_system() == false) {
            // getFace is used as an asset path for the font, which is loaded only when the theme
            // is not marked as a system one. The same typeface then goes to the buttons, fields
            // and labels.
            Typeface type = Typeface.createFromAsset(getAssets(), themeHelper.getFace());
            greska.setTypeface(type);
            pitanje.setTypeface(type);
            nizak.setTypeface(type);
            srednji.setTypeface(type);
            visok.setTypeface(type);

            parcijalno.setTypeface(type);
            ceo.setTypeface(type);
            linija.setTypeface(type);
            poruka.setTypeface(type);

            linija_feed.setTypeface(type);
            prioritet_txt.setTypeface(type);
            obrazlozenje1.setTypeface(type);
            obrazlozenje2.setTypeface(type);

        }
    }


}
