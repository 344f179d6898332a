/*
 * Shows the next departures of every line that the station database lists for one stop, and lets
 * the user mark that stop as a favourite. The stop code comes from the fragment arguments.
 * Favourites live in a per-city text file in app-private storage, one Stanica:<code> line each;
 * the like button appends to or filters this file, and the file is read once on view creation to
 * set the button. onViewCreated then starts IzracunajSve, which on a background thread loads each
 * line, builds one 'number: minutes' row per line through prikaziPolaske and merges all times with
 * SortirajPolaske. On the main thread, Prikazi turns both texts into two table sections.
 */
package com.zendenor.kadcemibus.v2.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.MainActivity;
import com.zendenor.kadcemibus.PomocnaKlasa;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.dbutils.DBHelper;
import com.zendenor.kadcemibus.lineutils.Linija;
import com.zendenor.kadcemibus.lineutils.StaniceR;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrikazViseLinija extends Fragment {

        /**
         * omiljeno is the favourites file name chosen from the city preference; sifra is the stop
         * code, compared after trim() with favourite entries and with each line's stop codes.
         */
        private String omiljeno,sifra;
        private String grad;
        private Bundle extras;
        PomocnaKlasa style;
        /**
         * Result of the latest nadjiDodatak call: {1 or 0 for which stop list matched, that stop's
         * time value}. prikaziPolaske writes it on the background thread.
         */
        private int[] dodatak;
        private SharedPreferences sharedPreferences;
        private boolean adloaded;
        /** The background task's context; it outlives the fragment if the user leaves first. */
        private Context context;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                return inflater.inflate(R.layout.activity_prikaz_vise_linija, container, false);
        }
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                context = getContext();
                extras = getArguments();
                if (extras != null) {
                                // A missing "station" key gives an empty code.
                                sifra=extras.getString("station", "");

                }
                // Display style read by Prikazi, which applies custom typefaces only when
                // style.isIs_system() is false.
                style=new PomocnaKlasa();
                style.setIs_system(true);
                style.setButton_color(getResources().getColor(R.color.button_color));
                style.setButton_shadow(5);
                style.setButton_corner(15);

                com.like.LikeButton bOmiljeno=view.findViewById(R.id.dodajuomiljeno2);
                bOmiljeno.setOnLikeListener(new OnLikeListener(){

                        @Override
                        public void liked(LikeButton likeButton) {

                                // The file is changed first, then the main activity, when its
                                // static field is set, is told to refresh through dodajOmiljeno;
                                // like and unlike both make the same call.
                                UbaciUOmiljene();
                                if(MainActivity.activityMain!=null)
                                        MainActivity.activityMain.dodajOmiljeno();
                        }@Override
                        public void unLiked(LikeButton likeButton) {
                                IzbaciIzOmiljenih();
                                if(MainActivity.activityMain!=null)
                                        MainActivity.activityMain.dodajOmiljeno();
                        }});
                ImageButton bMapa=view.findViewById(R.id.klikmapa2);
                bMapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });


                // The city code, default bg, picks the favourites file case-insensitively, e.g. NS
                // gives omiljenons.txt.
                grad=sharedPreferences.getString("prefGrad","bg");
                sharedPreferences.getBoolean("azurirao",false);

                if(grad.equalsIgnoreCase("bg")){
                        omiljeno="omiljenobg.txt";
                }else if(grad.equalsIgnoreCase("ns")){
                        omiljeno="omiljenons.txt";
                }else if(grad.equalsIgnoreCase("kg")){
                        omiljeno="omiljenokg.txt";
                }else if(grad.equalsIgnoreCase("ni")){
                        omiljeno="omiljenoni.txt";
                }


                // Runs after omiljeno is chosen, because the check reads that file; it can only
                // turn the button on, never off.
                if(DaLiSeNalaziUOmiljenima()){
                        bOmiljeno.setLiked(true);}

                // Loading starts last, once sifra and the file name are set; results reach the
                // view in onPostExecute.
                new IzracunajSve().execute();



        }

        /**
         * Appends one Stanica:<trimmed code> line in MODE_APPEND; on an IOException it logs
         * through PomocnaKlasa.out and returns false. Repeated calls add repeated lines.
         */
        private boolean UbaciUOmiljene() {
                try {
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput(omiljeno, Context.MODE_APPEND));
                        outputStreamWriter.append("Stanica:"+sifra.trim()+"\n");
                        outputStreamWriter.close();
                        return true;
                }
                catch (IOException e) {
                        PomocnaKlasa.out("File write failed: " + e.toString());
                }
                return false;

        }

        /**
         * Removes every Stanica: line whose code equals the trimmed stop code. It reads the whole
         * file into sb, then rewrites it with MODE_PRIVATE, which replaces the contents; other
         * lines keep their order. If the read fails, for example because the file does not exist,
         * sb stays empty and the rewrite leaves an empty file.
         */
        private void IzbaciIzOmiljenih(){
                StringBuilder sb = new StringBuilder();
                try {
                        FileInputStream inputStream = getContext().openFileInput(omiljeno);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                        String receiveString = "";

                        while ( (receiveString = bufferedReader.readLine()) != null ) {
                                // substring(8) skips the 8-character Stanica: prefix, so
                                // Stanica:123 compares 123 with the code.
                                if(!(receiveString.startsWith("Stanica:") && receiveString.substring(8).equals(sifra.trim()))){
                                        sb.append(receiveString);
                                        sb.append("\n");
                                }
                        }

                        bufferedReader.close();
                }
                catch (IOException e) {
                        e.printStackTrace();
                }


                try {
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput(omiljeno, Context.MODE_PRIVATE ));
                        outputStreamWriter.append(sb.toString());
                        outputStreamWriter.close();
                }
                catch (IOException e) {
                        PomocnaKlasa.out("File write failed: " + e.toString());
                }
        }

        /**
         * Returns true at the first Stanica: line that matches the trimmed code; a missing or
         * unreadable file logs the exception and yields false. try-with-resources closes the
         * stream even on the early return.
         */
        private boolean DaLiSeNalaziUOmiljenima(){

                try (FileInputStream inputStream = getContext().openFileInput(omiljeno)) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                        String receiveString = "";

                        while ( (receiveString = bufferedReader.readLine()) != null ) {
                                if((receiveString.startsWith("Stanica:") && receiveString.substring(8).equals(sifra.trim())))
                                        return true;
                        }
                        bufferedReader.close();
                }
                catch (IOException e) {
                        e.printStackTrace();
                }

                return false;
        }
        /**
         * Merges the per-line departure lists into at most 8 rows of 'line: minutes', earliest
         * first. Each pass picks the entry whose first element is smallest, appends it and removes
         * that head, so the input lists are consumed. The output is in time order only if each
         * list is ascending. Example: {7=[3, 12], 26=[5]} gives 7: 3, 26: 5, 7: 12, then stops.
         */
        private String SortirajPolaske(HashMap<String, ArrayList<Integer>> polasci){
                StringBuilder sb = new StringBuilder();

                for(int i=0;i<8;i++){
                        // Starting bound: an entry is picked only when its head is at or below
                        // this value.
                        int najmanji=64536;
                        String linija="";
                        for (Map.Entry<String, ArrayList<Integer>> entry : polasci.entrySet()) {
                                if(entry.getValue().size()==0){
                                        continue;
                                }
                                int min=entry.getValue().get(0);
                                // With >=, a later entry wins a tie. Between equal heads, the one
                                // seen last in HashMap iteration order is output first, and that
                                // order is unspecified.
                                if(najmanji>=min) {
                                        najmanji = min;
                                        linija = entry.getKey();
                                }
                        }
                        // When every list is empty, no entry was picked and linija is still "", so
                        // the loop ends early unless some line is keyed by the empty string.
                        if(polasci.containsKey(linija)){
                                polasci.get(linija).remove(0);
                                sb.append(linija).append(": ").append(najmanji).append("\n");}else break;
                }
                return sb.toString();
        }

        /**
         * Builds one row such as '7: 3 12\n': the line number, then the string form of
         * getNextDeparture with every [, ] and comma removed. The departure count comes from
         * prefBrbus, default 8. The flag is true when the stop was found among the line's A stops,
         * and the stop's time value from nadjiDodatak is passed as the last argument.
         */
        private String prikaziPolaske(Linija linija){


                dodatak=nadjiDodatak(linija);
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                int broj_polazaka_korisnika = Integer.parseInt(sharedPrefs.getString("prefBrbus","8"));
                Integer.parseInt(sharedPrefs.getString("prefKrenuli","10"));
                boolean uzmiuobzir30=false;
                if(dodatak[0]!=0){
                        uzmiuobzir30=true;
                }
                int sifra_stanice1=0;
                return linija.getBroj() + ": " + linija.getNextDeparture(context,uzmiuobzir30,broj_polazaka_korisnika,sifra_stanice1,dodatak[1]).toString().replace("[","").replace("]","").replace(",","") + "\n";
        }

        /**
         * Looks for the stop code in the line's A stops, then in its B stops, comparing it with
         * each stop code turned into a string. It returns {1, time} for A, {0, time} for B, and
         * {0, 0} with a log entry when neither list has the code. A stop on both sides gets the A
         * result.
         */
        private int[] nadjiDodatak(Linija linija){
                ArrayList<StaniceR> stanice_a=linija.getStaniceA();
                ArrayList<StaniceR> stanice_b=linija.getStaniceB();
                for (StaniceR staniceS : stanice_a) {
                        if (sifra.trim().equals(staniceS.getSifra() + "")) {
                                return new int[]{1, staniceS.getVreme()};
                        }
                }
                for (StaniceR staniceS : stanice_b) {
                        if (sifra.trim().equals(staniceS.getSifra() + "")) {
                                return new int[]{0, staniceS.getVreme()};
                        }
                }
                KCMBLog.Log("Vreme je 0 !!!!");
                return new int[]{0,0};
        }

        /**
         * Rebuilds the table; removeAllViews comes first, so a second call does not stack rows.
         * The rows are a notice, a '#code name' header, a column header, one row per line of
         * gornji_deo, a blank spacer, a second header and one row per line of donji_deo. Each text
         * line is split on ':' into the line number and the times.
         */
        private void Prikazi(View view,String gornji_deo,String donji_deo){
                TableLayout.LayoutParams rowParam=new TableLayout.LayoutParams();
                TableLayout tl=view.findViewById(R.id.table_prikaz_vise_linija);
                tl.removeAllViews();



                // One LayoutParams object, with margin 1 and weight 1, is shared by every cell;
                // the 1-pixel margins over the black row backgrounds show as grid lines.
                TableRow.LayoutParams lpName=new TableRow.LayoutParams();
                tl.setBackgroundColor(Color.BLACK);
                lpName.setMargins(1,1,1,1);
                lpName.weight=1;


                TableRow tr2=new TableRow(getContext());
                tr2.setBackgroundColor(Color.BLACK);
                TextView tv9=new TextView(getContext());
                tv9.setBackgroundColor(Color.parseColor(style.getBackground_color()));
                tv9.setTextColor(style.getText_color());
                tv9.setGravity(Gravity.CENTER);
                tv9.setTextSize(20);
                tv9.setText("* Ova funkcionalnost je još uvek u fazi izrade!!!");
                tv9.setTextColor(Color.BLACK);
                tr2.addView(tv9,lpName);


                tl.addView(tr2, rowParam);
                TableRow tr3=new TableRow(getContext());
                tr3.setBackgroundColor(Color.BLACK);



                // pronadjiImeStanice can return null, and string concatenation then shows the word
                // null after the code.
                TextView tv10=new TextView(getContext());tv10.setBackgroundColor(Color.WHITE);tv10.setGravity(Gravity.CENTER);tv10.setText("#"+sifra+" "+pronadjiImeStanice(sifra));tv10.setTextColor(Color.BLACK);
                tr3.addView(tv10,lpName);
                tl.addView(tr3, rowParam);



                TextView tv7=new TextView(getContext());
                TextView tv8=new TextView(getContext());
                TableRow tr=new TableRow(getContext());
                tr.setBackgroundColor(Color.BLACK);


                // centre the text in the textview
                tv7.setBackgroundColor(Color.WHITE);tv7.setGravity(Gravity.CENTER);tv7.setText("Linija");tv7.setTextColor(Color.BLACK);
                tv8.setBackgroundColor(Color.WHITE);tv8.setGravity(Gravity.CENTER);tv8.setText("Vreme dolaska (min):");tv8.setTextColor(Color.BLACK);

                // assign the view to the row
                // row is horizontal linearlayout
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // A ninth of the screen width in pixels, e.g. 120 on a 1080-pixel-wide screen.
                lpName.width=displaymetrics.widthPixels/9;
                tr.addView(tv7,lpName);
                tr.addView(tv8,lpName);
                // finally add this to the table view
                tl.addView(tr, rowParam);
                tl.setColumnShrinkable(0,true);
                // An empty gornji_deo still splits into one empty string, which gives one row with
                // empty cells.
                String[] redovi=gornji_deo.split("\n");

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // The font size preference, default 36.0, is halved for custom-typeface cells,
                // e.g. 36 gives 18.
                float font_size = Float.parseFloat(sharedPrefs.getString("prefSize","36.0"));

                for(int i=0;i<redovi.length;i++){
                         TableRow tr1=new TableRow(getContext());
                         tr1.setBackgroundColor(Color.BLACK);
                        TextView tv1=new TextView(getContext());
                        tv1.setBackgroundColor(Color.WHITE);


                        if(!style.isIs_system()){
                                Typeface c =Typeface.createFromAsset(getActivity().getAssets(),style.getFace());
                                tv1.setTypeface(c);
                                tv1.setTextSize(font_size/2);
                        }

                        tv1.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv1.setText(redovi[i].split(":")[0]);tv1.setTextColor(Color.BLACK);
                        tr1.addView(tv1,lpName);

                        TextView tv4=new TextView(getContext());
                        tv4.setBackgroundColor(Color.WHITE);
                        if(!style.isIs_system()){
                                Typeface c =Typeface.createFromAsset(getActivity().getAssets(),style.getFace());
                                tv4.setTypeface(c);
                                tv4.setTextSize(font_size/2);
                        }

                        tv4.setGravity(Gravity.LEFT);
                        // A line without ':' has no index 1; the exception is caught and the times
                        // cell stays empty.
                        try{
                                tv4.setText(redovi[i].split(":")[1].trim());
                        }catch(Exception e){e.printStackTrace();}


                        tr1.addView(tv4,lpName);



                        tl.addView(tr1, rowParam);
                }

                TableRow tr10=new TableRow(getContext());
                tr10.setBackgroundColor(Color.BLACK);



                TextView tv11=new TextView(getContext());tv11.setBackgroundColor(Color.WHITE);tv11.setGravity(Gravity.CENTER);tv11.setText("");
                tr10.addView(tv11,lpName);
                tl.addView(tr10, rowParam);

                TextView tv5=new TextView(getContext());
                TextView tv6=new TextView(getContext());
                TableRow tr9=new TableRow(getContext());
                tr9.setBackgroundColor(Color.BLACK);


                // centre the text in the textview
                tv5.setBackgroundColor(Color.WHITE);tv5.setGravity(Gravity.CENTER);tv5.setText("Linija");tv5.setTextColor(Color.BLACK);
                tv6.setBackgroundColor(Color.WHITE);tv6.setGravity(Gravity.CENTER);tv6.setText("Vreme dolaska (min):");tv6.setTextColor(Color.BLACK);

                // assign the view to the row
                // row is horizontal linearlayout
                lpName.width=displaymetrics.widthPixels/9;
                tr9.addView(tv5,lpName);
                tr9.addView(tv6,lpName);
                // finally add this to the table view
                tl.addView(tr9, rowParam);

                // These rows come from SortirajPolaske, one departure each, e.g. '26: 5'.
                for(String s : donji_deo.split("\n")){
                        TableRow tr1=new TableRow(getContext());
                        tr1.setBackgroundColor(Color.BLACK);
                        TextView tv1=new TextView(getContext());
                        tv1.setBackgroundColor(Color.WHITE);


                        if(!style.isIs_system()){
                                Typeface c =Typeface.createFromAsset(getActivity().getAssets(),style.getFace());
                                tv1.setTypeface(c);
                                tv1.setTextSize(font_size/2);
                        }

                        tv1.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv1.setText(s.split(":")[0]);
                        tr1.addView(tv1,lpName);

                        TextView tv4=new TextView(getContext());
                        tv4.setBackgroundColor(Color.WHITE);

                        tv4.setTextColor(Color.BLACK);
                        if(!style.isIs_system()){
                                Typeface c =Typeface.createFromAsset(getActivity().getAssets(),style.getFace());
                                tv4.setTypeface(c);
                                tv4.setTextSize(font_size/2);
                        }
                        tv4.setGravity(Gravity.LEFT);
                        try{
                                tv4.setText(s.split(":")[1].trim());
                        }catch(Exception e){e.printStackTrace();}

                        tr1.addView(tv4,lpName);

                        tl.addView(tr1, rowParam);
                }
                // The notice and header views get the custom typeface only after all rows are
                // built; of these, only tv10 also gets the halved size.
                if(!style.isIs_system()){
                        Typeface c =Typeface.createFromAsset(getActivity().getAssets(),style.getFace());
                        tv9.setTypeface(c);
                        tv10.setTypeface(c);
                        tv10.setTextSize(font_size/2);
                        tv7.setTypeface(c);
                        tv8.setTypeface(c);
                        tv6.setTypeface(c);
                        tv5.setTypeface(c);
                }

        }

    /**
     * Looks up the station name through a new DBHelper stored in klikMapa.mydb. A createDataBase
     * failure is only logged; the name is returned only if openDataBase succeeds, and null
     * otherwise.
     */
    private String pronadjiImeStanice(String sifra) {
        klikMapa.mydb = new DBHelper(getContext());

        try {
            klikMapa.mydb.createDataBase();
        } catch(Exception e) {
            Log.v("log_tag", "PUCE: " + e);
        }
        if (klikMapa.mydb.openDataBase()){
            return klikMapa.mydb.getStationName(sifra);
        }
        else{
            return null;
        }
    }



    /**
     * Raw AsyncTask: doInBackground returns the merged departures as a String, and onPostExecute
     * casts it back. gornji_deo collects each line's unmerged row on the background thread for the
     * top section.
     */
    private class IzracunajSve extends AsyncTask {
        StringBuilder gornji_deo = new StringBuilder();
        String donji_deo = "";

        @Override
        protected String doInBackground(Object... objects) {
            DBHelper mydb = new DBHelper(context);

            try {
                mydb.createDataBase();
            } catch (Exception e) {
                Log.v("log_tag", "PUCE: " + e);
            }
            // If the database does not open, linije stays empty and splits into a single empty
            // line number.
            String linije="";
            if (mydb.openDataBase()) {
                // The result is split on commas into line numbers.
                linije = mydb.getLinesOnStations(sifra);
            }
            String[] brojevi_linija = linije.split(",");
            HashMap<String, ArrayList<Integer>> polasci=new HashMap<String, ArrayList<Integer>>();
            for (String brl : brojevi_linija) {
                Linija linija = Prikaz.UcitajPodatke(brl, context);
                // Lines that load as null are skipped and appear in neither section.
                if (linija != null) {
                    String relacija=prikaziPolaske(linija);
                    // Takes the text after 'number: ' and drops the newline, e.g. '7: 3 12\n'
                    // gives '3 12' and the list [3, 12]. A line with no departures gives '', whose
                    // parse fails and leaves the list empty; other non-numeric tokens are also
                    // logged and skipped.
                    String minutiTekst=relacija.split(": ")[1].replace("\n","");
                    String[] minuti = minutiTekst.split(" ");
                    ArrayList<Integer> lista=new ArrayList<Integer>(8);
                    for(String minut:minuti){
                        try {
                            lista.add(Integer.parseInt(minut));
                        }catch(NumberFormatException e){
                            KCMBLog.Log(e+"");
                            e.printStackTrace();
                        } }
                    // Keyed by line number: a repeated number replaces the earlier list, while
                    // gornji_deo keeps both rows.
                    polasci.put(linija.getBroj(),lista);


                    gornji_deo.append(relacija);
                }

            }
            KCMBLog.Log("DoInBackground");
            // SortirajPolaske removes heads from these lists; polasci is not used afterwards.
            return SortirajPolaske(polasci);

        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String pregrupisani_polasci = (String) o;
            KCMBLog.Log("OnPostExecute");
            // Runs on the main thread after doInBackground, so gornji_deo is complete here. A
            // screen left meanwhile has no view to fill.
            if (PrikazViseLinija.this.getView() == null) return;
            Prikazi(PrikazViseLinija.this.getView(), gornji_deo.toString(), pregrupisani_polasci);
        }
    }
}
