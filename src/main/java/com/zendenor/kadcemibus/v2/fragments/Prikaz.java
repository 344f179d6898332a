/*
 * Shows one transit line's timetable in a fragment. On view creation it reads preferences to
 * choose city-specific file names, then checks the favourites file, which can set the direction
 * and the preselected stop. It then loads the line's header from a list file and its schedules and
 * stops from a file named after the line, and draws a table with the previous, current and next
 * hour's minutes plus countdowns to the next departures. Direction toggling, the stop spinner and
 * onResume all redraw through Table and refill the spinner through DodajStanice, both driven by
 * the shared par flag and the static line.
 */
package com.zendenor.kadcemibus.v2.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.PomocnaKlasa;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.lineutils.Linija;
import com.zendenor.kadcemibus.lineutils.Minuti;
import com.zendenor.kadcemibus.lineutils.Smer;
import com.zendenor.kadcemibus.lineutils.StaniceR;
import com.zendenor.kadcemibus.v2.MainActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.like.LikeButton;
import com.like.OnLikeListener;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Prikaz extends Fragment {

    /**
     * Static, so it is shared by every instance and by the static loaders; assigned in
     * onViewCreated and null when the list file has no entry for the requested number, which each
     * click handler and Table check before use.
     */
    private static Linija line = null;
    /**
     * Rebuilt on every onViewCreated with the system flag set, so the custom typeface branches
     * below are skipped while that flag stays true.
     */
    public static PomocnaKlasa tema;
    /**
     * Holds the context of the most recently created view; getContextOfApplication hands it out,
     * so it is null until some instance reaches onViewCreated.
     */
    public static Context contextOfApplication;
    SharedPreferences sharedPreferences;

    private boolean stats;
    private float velicinaFonta;

    private TextView txCeoDan, txOmiljeno, txSmer, txMapa;
    private Spinner dropdown;

    Bundle extras;
    private String grad;
    /**
     * Line number taken from the "ucitaj_iz_liste" argument; it is the base of the schedule file
     * name and the key matched in both the list file and the favourites file.
     */
    static String ucitaj;
    private String bus_number;
    /**
     * Stops of the direction currently shown, filled by DodajStanice; spinner positions and
     * bivsaPozicija index into it.
     */
    private ArrayList<StaniceR> st;

    /**
     * Last spinner position; the spinner listener uses it to spot a return to the first stop, and
     * UpisiUfajl uses it to pick the stop code it saves.
     */
    private int bivsaPozicija = 0;
    /**
     * Stop code text from the third field of a favourite record; it stays null unless such a field
     * exists, and DodajStanice parses it to preselect the spinner.
     */
    private String stanica = null;
    private Button mapa;

    private String omiljeno;
    /**
     * Static because the static UcitajIzListe reads it; onViewCreated switches it per city, and an
     * unknown city leaves the previous value in place.
     */
    private static String list = "list.txt";

    /**
     * Both come from preferences and are passed straight to getNextDeparture together with the
     * direction and the stop offset.
     */
    int krenuli;
    int br;

    /**
     * True shows terminus A to terminus B and uses the A stops and schedule; false reverses all
     * three.
     */
    boolean par = true;
    /**
     * Unpadded "H:M" of the last table build, written by SetDanSat; onResume compares against it
     * so the table is only redrawn when the minute has changed.
     */
    String satmin = "";
    int br_prikazanih_buseva = 3;
    int t = 0;

    /**
     * Written by UcitajIzListe as a side effect of finding a line, then copied into the returned
     * Linija.
     */
    static String terminusA, terminusB;
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Cache filled lazily by getTracker, with at most one tracker per TrackerName key.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.prikaz, container, false);
    }

    /**
     * Creates a tracker only on the first request for a key and returns the cached one afterwards;
     * synchronized so two callers cannot both create one for the same key. APP_TRACKER is built
     * from an ID string, GLOBAL_TRACKER from its XML resource, and any other key from the
     * ecommerce XML resource.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(Prikaz.this.getContext());
            Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker("UA-00000000-0")
                    : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
                    : analytics.newTracker(R.xml.ecomarce_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order below matters: file names and theme must exist before any drawing. The
        // favourites check must run before the line is loaded, because it sets par and stanica,
        // which the first Table and DodajStanice calls read.
        super.onViewCreated(view, savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The size preference is stored as text; half of it becomes the text size, so the default
        // 36.0 gives 18.
        velicinaFonta = Float.parseFloat(sharedPreferences.getString("prefSize", "36.0"));

        contextOfApplication = getContext();
        stats = sharedPreferences.getBoolean("prefStats", true);

        grad = sharedPreferences.getString("prefGrad", "bg");
        // Only these four city codes set file names; any other code leaves omiljeno null and list
        // unchanged.
        if(grad.equalsIgnoreCase("bg")){
            omiljeno = "omiljenobg.txt";
            list = "list.txt";
        } else if(grad.equalsIgnoreCase("ns")){
            omiljeno = "omiljenons.txt";
            list = "listns.txt";
        } else if(grad.equalsIgnoreCase("kg")){
            omiljeno = "omiljenokg.txt";
            list = "listkg.txt";
        } else if(grad.equalsIgnoreCase("ni")){
            omiljeno = "omiljenoni.txt";
            list = "listni.txt";
        }

        tema = new PomocnaKlasa();
        tema.setIs_system(true);
        tema.setButton_color(getResources().getColor(R.color.button_color));
        tema.setButton_shadow(5);
        tema.setButton_corner(15);

        Button drugi_smer = view.findViewById(R.id.buttonOk);
        LikeButton dodajOmiljeno = view.findViewById(R.id.dodajuomiljeno);
        Button ceoDan = view.findViewById(R.id.ceodan);

        // Font size halved, as for every themed text in this fragment.
        ceoDan.setTextSize(velicinaFonta / 2);

        drugi_smer.setBackgroundResource(R.drawable.arrow);
        ceoDan.setBackgroundResource(R.drawable.red);

        dropdown = view.findViewById(R.id.spinner1);
        // Selecting a stop redraws the table with that stop's travel time as the offset.
        // DodajStanice's setSelection also fires this listener.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Redraws when the stop has a positive time, or when the user goes back to the
                // first entry from another one. For example, moving from position 3 to 0 redraws
                // with offset 0, while the initial selection of a zero-time first stop does not
                // redraw a table that was just built.
                if(st.get(position).getVreme() > 0 || (bivsaPozicija != 0 && position == 0)) {
                    Table(getView(), line, st.get(position).getVreme());
                }
                bivsaPozicija = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mapa = view.findViewById(R.id.klikmapa);
        mapa.setBackgroundResource(R.drawable.maps);
        mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded line, an error toast naming ucitaj is shown instead of opening
                // the stop map.
                if(line == null) {
                    Toasty.error(getContext(), "Doslo je do greske na liniji "+ucitaj+". Molimo Vas prijavite ovaj problem").show();
                    return;
                }
                ((MainActivity) getActivity()).
                        onStaniceLinijeClicked(grad, line.getBroj(), par, 1);
            }
        });

        // Both preferences are stored as strings and parsed here; a non-numeric stored value would
        // throw NumberFormatException.
        br = Integer.parseInt(sharedPreferences.getString("prefBrbus", "8"));
        br_prikazanih_buseva = br;
        krenuli = Integer.parseInt(sharedPreferences.getString("prefKrenuli", "10"));
        sharedPreferences.getBoolean("azurirao", false);

        txCeoDan = view.findViewById(R.id.txceodan);
        txOmiljeno = view.findViewById(R.id.txomilojen);
        txSmer = view.findViewById(R.id.txsmer);
        txMapa = view.findViewById(R.id.txcmapa);

        extras = getArguments();
        // With no arguments, ucitaj keeps whatever static value an earlier instance left.
        if (extras != null) {
            ucitaj = extras.getString("ucitaj_iz_liste");
        }

        PodesiTemu();

        // Analytics runs only when prefStats is on (default true), and the screen name is the line
        // number.
        if (stats) {
            Tracker t = getTracker(TrackerName.APP_TRACKER);

            t.enableAdvertisingIdCollection(true);

// Set screen name.
            t.setScreenName(ucitaj);

// Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
        ceoDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(line == null) {
                    Toasty.error(getContext(), "Doslo je do greske na liniji "+ucitaj+". Molimo Vas prijavite ovaj problem").show();
                    return;
                }
                ((MainActivity) getActivity()).onCeoDanClicked(line.getBroj());
            }
        });
        // Each branch flips par, swaps the arrow drawable, resets t and the displayed bus count to
        // br, redraws from offset 0, and only then swaps the spinner to the other direction's
        // stops.
        drugi_smer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (par) { // Prelazi sa ako je u gornjem smeru na donji
                    par = false;
                    t = 0;
                    br_prikazanih_buseva = br;
                    drugi_smer.setBackgroundResource(R.drawable.arrow2);
                    Table(getView(), line, 0);
                    DodajStanice(line);
                } else { // Prelazi sa ako je u donjem smeru na gornji
                    par = true;
                    t = 0;
                    br_prikazanih_buseva = br;
                    drugi_smer.setBackgroundResource(R.drawable.arrow);
                    Table(getView(), line, 0);
                    DodajStanice(line);
                }
            }
        });

        // Provjera za izgled dugmeta dodaj u omiljene i strelice
        if(DaLiSeNalaziUOmiljenima()) {
            // The check above has already set par from the stored record, so the arrow chosen here
            // reflects the saved direction.
            dodajOmiljeno.setLiked(true);
            if(par){
                drugi_smer.setBackgroundResource(R.drawable.arrow);
            } else {
                drugi_smer.setBackgroundResource(R.drawable.arrow2);
            }
        }

        // Loaded after the favourites check so that the first Table and DodajStanice calls use the
        // saved direction and stop.
        line = UcitajPodatke(ucitaj, getContext());
        Table(getView(), line, 0);
        DodajStanice(line);

        // Liking appends a record with the current direction and selected stop; unliking rewrites
        // the file without any record for this line.
        dodajOmiljeno.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                UpisiUfajl();
                ((MainActivity) getActivity()).onLikedClicked(true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                IzbaciIzOmiljenih();
                ((MainActivity) getActivity()).onLikedClicked(false);
            }
        });
    }

    /**
     * Sets the colour of all four labels, but swaps the typeface only for three of them, txMapa
     * excluded, and only when the theme is not the system one.
     */
    private void PodesiTemu(){
        txCeoDan.setTextColor(tema.getText_color());
        txOmiljeno.setTextColor(tema.getText_color());
        txSmer.setTextColor(tema.getText_color());
        txMapa.setTextColor(tema.getText_color());
        if(!tema.isIs_system()){
            Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), tema.getFace());
            txCeoDan.setTypeface(fontFace);
            txOmiljeno.setTypeface(fontFace);
            txSmer.setTypeface(fontFace);
        }
    }

    /**
     * Works in two passes. It copies every line of the favourites file into a buffer, skipping
     * "Linija:" records whose first |-separated field equals ucitaj exactly, then writes the
     * buffer back over the file. For example, with ucitaj 26, "Linija:26|t|1234" is dropped and
     * "Linija:26A|f" is kept.
     */
    private void IzbaciIzOmiljenih() {
        StringBuilder izmijenjeni = new StringBuilder(); // Novi sadrzaj fajla
        try {
            FileInputStream in = this.getContext().openFileInput(omiljeno);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = br.readLine();
            while (line != null) {
                if (line.startsWith("Linija:")) {
                    // Seven characters is the length of the "Linija:" prefix, so only the record
                    // body remains.
                    String linija_u_omiljenima = line.substring(7);
                    if (linija_u_omiljenima.split("\\|")[0].equals(ucitaj)) {
                        line = br.readLine();
                        continue;
                    }
                } // Ukloni liniju za koje je postavljen parametar
                izmijenjeni.append(line);
                izmijenjeni.append("\n");
                line = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // MODE_PRIVATE truncates the file, so the buffer replaces its whole content.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.getContext().openFileOutput(omiljeno,Context.MODE_PRIVATE));
            outputStreamWriter.append(izmijenjeni.toString());
            outputStreamWriter.close();
        } catch (IOException e) {
            PomocnaKlasa.out("File write failed: " + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An unpadded "H:M" is built the same way SetDanSat builds satmin; for example, satmin
        // "9:5" at 9:05 matches, so no redraw happens.
        Calendar calendar = Calendar.getInstance();
        int trenutniSat = calendar.get(Calendar.HOUR_OF_DAY);
        int trenutniMinut = calendar.get(Calendar.MINUTE);
        if (!satmin.equals(trenutniSat + ":" + trenutniMinut)) {
            Table(getView(), line, 0);
            DodajStanice(line);
        }
    }

    /**
     * Looks up the line's header in the list file and returns null if it is absent. Otherwise it
     * reads "<ucitaj>.txt": a braced block of direction A schedule rows, a braced block for
     * direction B, then direction A stop rows up to a line starting with "#", then direction B
     * stop rows to the end. Any exception during reading is logged, and whatever was parsed so far
     * is still attached.
     */
    public static Linija UcitajPodatke(String ucitaj, Context context) {
        KCMBLog.Log("Otvaram fajl: " + ucitaj + ".txt");
        Smer smerA = new Smer();
        Smer smerB = new Smer();
        ArrayList<StaniceR> staniceA = new ArrayList<>();
        ArrayList<StaniceR> staniceB = new ArrayList<>();
        Linija pomocna = UcitajIzListe(ucitaj, context);
        if (pomocna == null) {
            KCMBLog.Log("Nepostojeca linija: ");
            return null;
        } else {
            KCMBLog.Log("Linija postoji jeeeej: " + pomocna.getBroj());
        }

        // try-with-resources closes the stream even when parsing throws.
        try (FileInputStream in = context.openFileInput(ucitaj + ".txt")) {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String file_row = br.readLine();

            if (file_row.equals("{")) {
                file_row = br.readLine();
                while (!file_row.equals("}")) {
                    // A row has the form "hour|weekday|saturday|sunday"; for example, "7|05
                    // 25|10|15" gives hour 7, and each minute field is handed as text to its own
                    // Minuti before the four are added to direction A.
                    String[] dijeljeno = file_row.split("\\|");
                    try {
                        int sat = Integer.parseInt(dijeljeno[0].trim());
                        Minuti radniDan = new Minuti();
                        radniDan.ubaciUMinute(dijeljeno[1].trim());
                        Minuti subota = new Minuti();
                        subota.ubaciUMinute(dijeljeno[2].trim());
                        Minuti nedelja = new Minuti();
                        nedelja.ubaciUMinute(dijeljeno[3].trim());

                        smerA.ubaciUSmer(sat, radniDan, subota, nedelja);
                    } catch (NumberFormatException w) {
                        KCMBLog.Log(w + "#");
                        w.printStackTrace();
                    }
                    file_row = br.readLine();
                }
            }

            // Reads the line after the first block's closing brace, where the direction B block is
            // expected to open.
            file_row = br.readLine();
            if (file_row.equals("{")) {
                file_row = br.readLine();

                while (!file_row.equals("}")) {

                    String[] dijeljeno = file_row.split("\\|");
                    try {
                        int sat = Integer.parseInt(dijeljeno[0].trim());
                        Minuti radniDan = new Minuti();
                        radniDan.ubaciUMinute(dijeljeno[1].trim());
                        Minuti subota = new Minuti();
                        subota.ubaciUMinute(dijeljeno[2].trim());
                        Minuti nedelja = new Minuti();
                        nedelja.ubaciUMinute(dijeljeno[3].trim());

                        smerB.ubaciUSmer(sat, radniDan, subota, nedelja);
                    } catch (NumberFormatException w) {
                        KCMBLog.Log(w + "2");
                        w.printStackTrace();
                    }
                    file_row = br.readLine();
                }
            }

            // Only non-circular lines consume one more line here; circular lines enter the stop
            // loop with file_row still holding the second block's closing brace.
            if (pomocna.getFlag() != Constants.KRUZNA_LINIJA) {
                file_row = br.readLine(); // Znak #
            }

            while (!file_row.startsWith("#")) {

                // A stop row looks like "3#1234 Trg": all non-digits are stripped from the first
                // part to give the travel time 3, the digits of the first word give the code 1234,
                // and the name is what remains after every occurrence of "1234" is removed, here
                // "Trg".
                String[] dijeljeno = file_row.split("#");
                try {
                    StaniceR staniceR = new StaniceR();
                    staniceR.setVreme(Integer.parseInt(dijeljeno[0].replaceAll("[\\D]", "")));
                    int sifraStanice = Integer.parseInt(dijeljeno[1].split(" ")[0].replaceAll("[\\D]", ""));
                    staniceR.setSifra(sifraStanice);
                    staniceR.setIme(dijeljeno[1].replace("" + sifraStanice, "").trim());
                    staniceA.add(staniceR);
                } catch (Exception e) {
                    KCMBLog.Log(e + "3");
                    e.printStackTrace();
                }
                file_row = br.readLine();
            }

            file_row = br.readLine();
            while (file_row != null) {

                String[] dijeljeno = file_row.split("#");
                try {
                    StaniceR staniceR = new StaniceR();
                    staniceR.setVreme(Integer.parseInt(dijeljeno[0].replaceAll("[\\D]", "")));
                    int sifraStanice = Integer.parseInt(dijeljeno[1].split(" ")[0].replaceAll("[\\D]", ""));
                    staniceR.setSifra(sifraStanice);
                    staniceR.setIme(dijeljeno[1].replace("" + sifraStanice, "")
                            .trim());
                    staniceB.add(staniceR);
                } catch (NumberFormatException e) {
                    KCMBLog.Log(e + "5");
                    e.printStackTrace();
                }

                file_row = br.readLine();
            }
        } catch (Exception e) {
            KCMBLog.Log(e + "6");
            e.printStackTrace();
        }
        pomocna.setSmerA(smerA);
        pomocna.setStaniceA(staniceA);
        // A circular line uses the same schedule and stop objects for both directions.
        if(pomocna.getFlag() == Constants.KRUZNA_LINIJA) {
            pomocna.setSmerB(smerA);
            pomocna.setStaniceB(staniceA);
        } else {
            pomocna.setSmerB(smerB);
            pomocna.setStaniceB(staniceB);
        }

        return pomocna;
    }

    /**
     * Scans the list file for the exact line "Broj:<ucitaj>". The next two lines give the terminus
     * names after a three-character prefix, and an optional line containing "Fl:" gives the flag,
     * with -1 for a non-numeric flag. It returns null when no match is found or the file cannot be
     * opened; a missing flag line leaves Linija's default flag.
     */
    public static Linija UcitajIzListe(String ucitaj, Context context) {
        boolean postoji = false;
        Linija pomocna = new Linija();

        try {
            FileInputStream in = context.openFileInput(list);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = br.readLine();
            while (line != null) {
                if (("Broj:" + ucitaj).equals(line)) {
                    postoji = true;
                    terminusA = br.readLine().substring(3);
                    terminusB = br.readLine().substring(3);
                    String testLine = br.readLine();
                    if(testLine != null && testLine.contains("Fl:"))
                        try {
                            pomocna.setFlag(Integer.parseInt(testLine.substring(3)));
                        } catch (NumberFormatException e){
                            pomocna.setFlag(-1);
                        }
                    break;
                }
                line = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!postoji) {
            return null;
        } else {
            pomocna.setTerminusA(terminusA);
            pomocna.setTerminusB(terminusB);
            pomocna.setBroj(ucitaj);

            return pomocna;
        }
    }

    /**
     * Clears and rebuilds the table with these rows: a title ordered by direction, the day and
     * time, a Sat/Min header, three hour rows, a label, and one row per upcoming departure.
     * stanica_polazna is the selected stop's travel-time offset; zero gives the "kreće" (departs)
     * label and anything else gives "stiže" (arrives). It stops with a toast if the line is
     * missing or flagged NE_SAOBRACA.
     */
    private void Table(View view, Linija line, int stanica_polazna) {
        if(line == null){
            Toasty.error(getContext(), "Linija nije pronadjena", Toast.LENGTH_LONG, true).show();
            return;
        }
        if(line.getFlag() == Constants.NE_SAOBRACA){
            Toasty.error(getContext(), "Linija trenutno ne saobraća", Toast.LENGTH_LONG, true).show();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int trenutniSat = calendar.get(Calendar.HOUR_OF_DAY);
        int trenutniMinut = calendar.get(Calendar.MINUTE);
        // Besides building the heading, this call updates satmin, which onResume relies on.
        String dan_sat_naslov = SetDanSat(trenutniSat, trenutniMinut);


        String naslov;
        if (par) {
            naslov = line.getBroj() + " " + line.getTerminusA() + " - " + line.getTerminusB();
        } else {
            naslov = line.getBroj() + " " + line.getTerminusB() + " - " + line.getTerminusA();
        }

        TableLayout.LayoutParams rows = new TableLayout.LayoutParams();
        TableLayout table = view.findViewById(R.id.prikaz_table);
        table.removeAllViews();
        table.setBackgroundColor(Color.BLACK);

        TableRow.LayoutParams col = new TableRow.LayoutParams();
        col.setMargins(1, 1, 1, 1);
        col.weight = 1;

        TableRow row = new TableRow(getContext());
        row.setBackgroundColor(Color.BLACK);
        TextView naslovCelija = new TextView(getContext());
        naslovCelija.setBackgroundColor(Color.parseColor(tema.getBackground_color()));
        naslovCelija.setTextColor(tema.getText_color());
        naslovCelija.setGravity(Gravity.CENTER);
        naslovCelija.setTextSize(18);
        naslovCelija.setText(naslov);

        row.addView(naslovCelija, col);
        table.addView(row, rows);

        // Red sa trenutnim danom i vremenom
        TableRow redDan = new TableRow(getContext());
        redDan.setBackgroundColor(Color.BLACK);
        TextView danSat = new TextView(getContext());
        danSat.setBackgroundColor(Color.WHITE);
        danSat.setGravity(Gravity.CENTER);
        danSat.setText(dan_sat_naslov);
        danSat.setTextColor(Color.BLACK);
        redDan.addView(danSat, col);
        table.addView(redDan, rows);

        TextView sat = new TextView(getContext());
        TextView min = new TextView(getContext());
        row = new TableRow(getContext());
        row.setBackgroundColor(Color.BLACK);
        sat.setBackgroundColor(Color.WHITE);
        sat.setGravity(Gravity.CENTER);
        sat.setText("Sat");
        sat.setTextColor(Color.BLACK);
        min.setBackgroundColor(Color.WHITE);
        min.setGravity(Gravity.CENTER);
        min.setText("Min");
        min.setTextColor(Color.BLACK);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The hour and minute cells get a ninth of the screen width; for example, 1080 px gives
        // 120 px.
        col.width = displayMetrics.widthPixels / 9;
        row.addView(sat, col);
        row.addView(min, col);
        table.addView(row, rows);

        table.setColumnShrinkable(0, true);

        KCMBLog.Log("----- Sat: " + trenutniSat);

        // Covers the previous, current and next hour; at 9 this gives "08h:", "09h:" and "10h:".
        // At hour 0 the first label reads "23h:" while -1 is still what goes to getRedVoznje, and
        // at 23 the last label reads "24h:".
        for (int i = trenutniSat - 1; i <= trenutniSat + 1; i++) {
            row = new TableRow(getContext());
            row.setBackgroundColor(Color.BLACK);
            TextView vremenska = new TextView(getContext());
            vremenska.setBackgroundColor(Color.WHITE);
            vremenska.setTextColor(Color.BLACK);
            if(!tema.isIs_system()){
                vremenska.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), tema.getFace()));
                vremenska.setTextSize(velicinaFonta / 2);
            }
            vremenska.setGravity(Gravity.LEFT);
            if (i >= 0 && i < 10) {
                vremenska.setText("0" + i + "h:");
            } else if (i == -1) {
                vremenska.setText("23h:");
            } else {
                vremenska.setText(i + "h:");
            }

            row.addView(vremenska, col);

            TextView red_minuta = new TextView(getContext());
            red_minuta.setBackgroundColor(Color.WHITE);
            red_minuta.setTextColor(Color.BLACK);
            if(!tema.isIs_system()){
                red_minuta.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), tema.getFace()));
                red_minuta.setTextSize(velicinaFonta / 2);
            }
            red_minuta.setGravity(Gravity.LEFT);
            red_minuta.setText(formatRedVoznje(line.getRedVoznje(getContext(), par, i)));
            row.addView(red_minuta, col);

            table.addView(row, rows);
        }

        row = new TableRow(getContext());
        row.setBackgroundColor(Color.BLACK);
        TextView kreci = new TextView(getContext());
        kreci.setBackgroundColor(Color.WHITE);
        kreci.setGravity(Gravity.CENTER);
        if (stanica_polazna == 0) {
            kreci.setText("Prevoz kreće za:");
        } else {
            kreci.setText("Prevoz stiže za:");
        }
        row.addView(kreci, col);

        table.addView(row, rows);
        // The departure list's text form is stripped of brackets and split on commas; for example,
        // "[5, 17, 32]" becomes "5", " 17" and " 32". An empty list gives a single empty entry,
        // which becomes one "Nema polazaka" row.
        String kako_prevoz_kaze = line.getNextDeparture(getContext(), par, br, krenuli, stanica_polazna).toString().
                replace("[", "").replace("]", "");
        String niz_polazaka[] = {""};

        try {
            niz_polazaka = kako_prevoz_kaze.split(",");
        } catch (NullPointerException e) {
            KCMBLog.Log("Prevoz krece: NullPointerException");
        }

        for (String kursni : niz_polazaka) {
            if(kursni.equals(""))
                kursni = "Nema polazaka";

            row = new TableRow(getContext());
            row.setBackgroundColor(Color.BLACK);
            TextView autobus = new TextView(getContext());
            autobus.setBackgroundColor(Color.WHITE);
            autobus.setGravity(Gravity.CENTER);
            // setRed removes the spaces left after the commas before parsing.
            autobus.setText(setRed(kursni));
            if(!tema.isIs_system()){
                autobus.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), tema.getFace()));
                autobus.setTextSize(velicinaFonta / 2);
            }

            row.addView(autobus, col);

            table.addView(row, rows);
        }

        if(!tema.isIs_system()){
            Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), tema.getFace());
            naslovCelija.setTypeface(fontFace);
            danSat.setTypeface(fontFace);
            danSat.setTextSize(velicinaFonta / 2);
            sat.setTypeface(fontFace);
            min.setTypeface(fontFace);
            kreci.setTypeface(fontFace);
        }
    }

    /**
     * Picks the stop list that matches par, labels each stop "#code - name", and preselects the
     * stop whose code equals stanica. With zero or one stop, the spinner is hidden, disabled and
     * shrunk to 0×0. The null check reads the static field, not the parameter.
     */
    private void DodajStanice(Linija line) {
        if(Prikaz.line == null)
            return;
        if (par) {
            st = line.getStaniceA();
        } else {
            st = line.getStaniceB();
        }

        ArrayList<String> list = new ArrayList<String>();
        int pos = 0;

        int br;
        try {
            // A null or non-numeric stanica becomes -1, which matches no code, so position 0 stays
            // selected.
            br = Integer.parseInt(stanica);
        } catch (NumberFormatException e){
            br = -1;
            e.printStackTrace();
        }
        int k = 0;
        for (StaniceR staniceR : st) {
            list.add("#" + staniceR.getSifra() + " - " + staniceR.getIme());
            if (staniceR.getSifra() == br) {
                KCMBLog.Log("Selection: " + k);
                pos = k;
            }
            k++;
        }
        if(list.size() > 1) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_spinner_dropdown_item, list);
            dropdown.setAdapter(adapter);
            dropdown.setSelection(pos);
        } else {
            dropdown.setVisibility(View.INVISIBLE);
            dropdown.setEnabled(false);
            dropdown.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
    }

    /**
     * Pads single-digit minutes to two digits and follows each with a space; for example, [5, 25]
     * gives "05 25 ".
     */
    private String formatRedVoznje(ArrayList<Integer> stampanje) {
        StringBuilder minute = new StringBuilder();
        for (int j : stampanje) {
            if (j >= 0 && j < 10) {
                minute.append("0");
                minute.append(j);
            } else {
                minute.append(j);
            }
            minute.append(" ");
        }
        return minute.toString();
    }

    /**
     * Saves the unpadded "H:M" into satmin and returns the Serbian day name with the padded time,
     * for example "Ponedeljak: 09:05" for Monday 9:05. The day comes from a fresh Calendar, not
     * from the arguments.
     */
    private String SetDanSat(int sat, int minute) {
        String dan = "";
        Calendar calendar = Calendar.getInstance();
        satmin = sat + ":" + minute;
        String min;

        if (minute >= 0 && minute < 10) {
            min = "0" + minute;
        } else {
            min = "" + minute;
        }

        String cas;

        if (sat >= 0 && sat < 10) {
            cas = "0" + sat;
        } else {
            cas = "" + sat;
        }

        switch (calendar.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                dan = "Nedelja";
                break;
            case Calendar.MONDAY:
                dan = "Ponedeljak";
                break;
            case Calendar.TUESDAY:
                dan = "Utorak";
                break;
            case Calendar.WEDNESDAY:
                dan = "Sreda";
                break;
            case Calendar.THURSDAY:
                dan = "Četvrtak";
                break;
            case Calendar.FRIDAY:
                dan = "Petak";
                break;
            case Calendar.SATURDAY:
                dan = "Subota";
                break;
        }

        return (dan + ": " + cas + ":" + min);
    }

    /**
     * Parses a minute count after removing spaces. Non-numeric input gives a red "Nema polazaka",
     * and zero or negative values give a red "<n>min". Values above 60 are split into hours and
     * minutes, so 135 gives "2h 15min", while exactly 60 stays "60min" in black.
     */
    private Spannable setRed(String minuti){
        int br;
        try {
            br = Integer.parseInt(minuti.replace(" ", ""));
        } catch (NumberFormatException e){
            Spannable myS = new SpannableString("Nema polazaka");
            myS.setSpan(new ForegroundColorSpan(Color.RED), 0, myS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return myS;
        }
        if(br <= 0){
            Spannable myS = new SpannableString(br +"min");
            myS.setSpan(new ForegroundColorSpan(Color.RED), 0, myS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return myS;
        }
        String red = "";
        if(br > 60){
            red += br/60 + "h ";
            red += br%60;
        } else
            red += br;
        Spannable myS = new SpannableString(red +"min");
        myS.setSpan(new ForegroundColorSpan(Color.BLACK), 0, myS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return myS;
    }

    /**
     * Shows an error dialog whose message comes from a string resource; its Ok button only
     * dismisses it.
     */
    public static void openHintAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Greska");
        builder.setMessage(R.string.nepostoji);
        builder.setNegativeButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert = builder.create();
        // Any exception from show is swallowed, so callers never see a failure from this method.
        try {
            alert.show();
        } catch (Exception e) {

        }
    }

    public static Context getContextOfApplication()
    {
        return contextOfApplication;
    }

    /**
     * Returns true at the first "Linija:" record whose first field equals ucitaj. As it does so,
     * it sets par from the second field (true for "t", false for anything else, true if the field
     * is absent) and sets stanica from the third field when exactly three fields exist. For
     * example, "Linija:26|f|1234" gives par false and stanica "1234". A missing file is caught and
     * gives false.
     */
    public boolean DaLiSeNalaziUOmiljenima() {
        try (FileInputStream in = this.getContext().openFileInput(omiljeno)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = br.readLine();
            while (line != null) {
                if (line.startsWith("Linija:")) {
                    String linija_u_omiljenima = line.substring(7);
                    if (linija_u_omiljenima.split("\\|")[0].equals(ucitaj)) {
                        if (linija_u_omiljenima.split("\\|").length == 1){ // zapis bez smera
                            par = true;
                        } else { // zapis sa smerom (t ili f)
                            par = linija_u_omiljenima.split("\\|")[1].equals("t");
                        }
                        if(linija_u_omiljenima.split("\\|").length == 3){
                            stanica = linija_u_omiljenima.split("\\|")[2];
                        }
                        return true;
                    }
                }
                line = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends "Linija:<ucitaj>|t or f|<stop code>", taking the code of the stop at bivsaPozicija.
     * If st is missing or the index is invalid, the code is omitted. It writes nothing and returns
     * false when the line is not in the list file. Earlier records are kept, and
     * DaLiSeNalaziUOmiljenima uses the first match.
     */
    public boolean UpisiUfajl() {

        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.getContext().openFileOutput(omiljeno, Context.MODE_APPEND));
            String upisi = "";
            String kod;
            if (par)
                kod = "t";
            else
                kod = "f";
            String sifra = null;
            // Any exception while reading the stop code is caught here, so the record is written
            // without the third field instead of failing.
            try {
                sifra = st.get(bivsaPozicija).getSifra()+"";
            } catch (Exception e){
                e.printStackTrace();
            }
            Linija pomocna = UcitajIzListe(ucitaj, getContext());
            if (pomocna == null) {
                outputStreamWriter.close();
                return false;
            } else {
                if(sifra != null)
                    upisi = "Linija:" + ucitaj + "|" + kod + "|" + sifra + '\n';
                else
                    upisi = "Linija:" + ucitaj + "|" + kod + '\n';
                KCMBLog.Log("Stanica: " + sifra);

                outputStreamWriter.append(upisi);
                outputStreamWriter.close();
                return true;
            }
        } catch (IOException e) {
            PomocnaKlasa.out("File write failed: " + e.toString());
        }
        return false;
    }
}
