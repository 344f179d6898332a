/*
 * Draws a full day's departure table for one bus line and one day type inside a TableLayout.
 * newInstance stores the day, title and bus number as fragment arguments, and onCreate reads them
 * back and loads the line data. onViewCreated then builds the theme helper and calls stampaj_min.
 * stampaj_min runs prikaziSmer twice: the first call clears the table and draws direction A, and
 * the second appends direction B below it. Each direction adds a name row, a day-title row, a
 * Sat/Min header, and then one row per hour that has departures.
 */
package com.zendenor.kadcemibus.v2.ceodanViewPager;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.PomocnaKlasa;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.lineutils.Linija;
import com.zendenor.kadcemibus.lineutils.Smer;
import com.zendenor.kadcemibus.v2.fragments.Prikaz;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class DanFragment extends Fragment {
    private int day;
    private String title;
    private String bus_number;
    SharedPreferences sharedPreferences;
    Linija line;
    /**
     * The argument keys used here must match the ones onCreate reads. Keeping the values in the
     * arguments bundle lets them survive when the system re-creates the fragment.
     */
    public static DanFragment newInstance(int day, String title, String bus_number) {
        DanFragment danFragment = new DanFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", day);
        args.putString("someTitle", title);
        args.putString("bus_number", bus_number);
        danFragment.setArguments(args);
        return danFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is missing, the day defaults to 0. The day is later passed to getTimeForDay
        // to select the hour-to-minutes map that is printed.
        day = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
        bus_number = getArguments().getString("bus_number");
        // The result can be null; prikaziSmer checks for that before drawing anything.
        line =Prikaz.UcitajPodatke(bus_number,getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This must run before stampaj_min, because prikaziSmer reads themeHelper for colours and fonts.
        PodesiTemu();
        stampaj_min();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // инициализация нашего файла
        View view = inflater.inflate(R.layout.viewpager_ceodan_fragment, container, false);

        return view;
    }


    /**
     * This field stays null until PodesiTemu runs in onViewCreated, and prikaziSmer dereferences
     * it without a check.
     */
    public PomocnaKlasa themeHelper;
    /**
     * SmerA chooses which direction of the line to print. ocistiTabelu decides whether the table's
     * existing rows are removed first or the new rows are appended after them.
     */
    private void prikaziSmer(boolean SmerA, boolean ocistiTabelu)
    {

        if(line==null)
        {
            // The check repeats in each call, so a missing line shows this toast once for
            // direction A and once for direction B.
            Toasty.error(getContext(),"Linija nije pronadjena",Toast.LENGTH_LONG,true).show();
            return;
        }


        TextView naziv = new TextView(getContext());
        TextView title_txt = new TextView(getContext());
        TextView satProzor = new TextView(getContext());
        TextView minProzor = new TextView(getContext());
        Smer smer;
        if (SmerA){smer=line.getSmerA();}else{smer=line.getSmerB();}
        naziv.setTypeface(null, Typeface.BOLD);
        // One params object and one cellparams object are reused for every row and cell added in
        // this call.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams();
        TableLayout tableLayout = getView().findViewById(R.id.table);
        if(ocistiTabelu){tableLayout.removeAllViews();}
        tableLayout.setBackgroundColor(Color.BLACK);
        TableRow.LayoutParams cellparams = new TableRow.LayoutParams();
        // The 1 px margins let the black table and row backgrounds show between the white cells as
        // grid lines.
        cellparams.setMargins(1,1,1,1);
        cellparams.weight = 1;
        TableRow tableRow = new TableRow(getContext());
        tableRow.setBackgroundColor(Color.BLACK);
        // Color.parseColor throws IllegalArgumentException if the helper's background string is
        // not a colour it recognises.
        naziv.setBackgroundColor(Color.parseColor(themeHelper.getBackground_color()));
        naziv.setTextColor(themeHelper.getText_color());
        naziv.setGravity(Gravity.CENTER);
        naziv.setTextSize(18);
        naziv.setText(line.getLineName(SmerA));
        tableRow.addView(naziv, cellparams);
        tableLayout.addView(tableRow, params);

        TableRow tableRow1 = new TableRow(getContext());
        tableRow1.setBackgroundColor(Color.BLACK);
        title_txt.setBackgroundColor(Color.WHITE);
        title_txt.setGravity(Gravity.CENTER);
        title_txt.setText(title);
        title_txt.setTextColor(Color.BLACK);

        tableRow1.addView(title_txt, cellparams);
        tableLayout.addView(tableRow1, params);

        TableRow tableRow2 = new TableRow(getContext());
        tableRow2.setBackgroundColor(Color.BLACK);
        satProzor.setBackgroundColor(Color.WHITE);
        satProzor.setGravity(Gravity.CENTER);
        satProzor.setText("Sat");
        satProzor.setTextColor(Color.BLACK);
        minProzor.setBackgroundColor(Color.WHITE);
        minProzor.setGravity(Gravity.CENTER);
        minProzor.setText("Min");

        minProzor.setTextColor(Color.BLACK);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Cells added from here on are one ninth of the screen width, for example 120 px on a
        // display 1080 px wide.
        cellparams.width=width/9;

        tableRow2.addView(satProzor, cellparams);
        tableRow2.addView(minProzor, cellparams);
        tableLayout.addView(tableRow2, params);
        // Making column 0 shrinkable lets the hour column give up width when a long minutes string
        // needs more room.
        tableLayout.setColumnShrinkable(0,true);

        // hour 24 is shown as 0 when the line runs past midnight
        int prviSat;
        // For a NOCNA line the loop covers hours 0 to 23 in order. Other lines cover 1 to 24, so
        // hour 0 is printed last, after 23.
        if(line.getFlag()==Constants.NOCNA)prviSat=0;else prviSat=1;
        for (int prolaz = prviSat; prolaz < (line.getFlag()==Constants.NOCNA?24:25); prolaz++)
        {

            int br=prolaz;
            if (prolaz==24)br=0;
                // Hours with no entry in the day's map are skipped, so no empty rows appear.
                if(smer.getTimeForDay(day).containsKey(br))
                {
                    String min_ispis=formatRed(smer.getTimeForDay(day).get(br).getMinuti()); //prolisti

                    TableRow row =new TableRow(getContext());
                    row.setBackgroundColor(Color.BLACK);

                    // The preference is parsed for every printed hour. A value that is not a
                    // number makes Float.parseFloat throw NumberFormatException.
                    float textSize=Float.parseFloat(sharedPreferences.getString("prefSize","36.0"));


                    for (int celija = 0; celija < 2; celija++)
                    {
                        TextView txt = new TextView(getContext());
                        txt.setBackgroundColor(Color.WHITE);
                        txt.setTextColor(Color.BLACK);
                        // PodesiTemu sets is_system to true, so the custom font and the scaled
                        // size (for example 36 / 2.4 = 15) apply only when that setting changes.
                        if(!themeHelper.isIs_system()) {
                            txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), themeHelper.getFace()));
                            txt.setTextSize((float)(textSize/2.4));
                        }
                        txt.setGravity(Gravity.LEFT);
                        if(celija==0)
                        {
                            // Single-digit hours are zero-padded, so 7 prints as "07h:" and 15
                            // prints as "15h:".
                            if (br>=0 && br <10)
                            {
                                txt.setText("0"+br+"h:");
                            }
                            else
                                txt.setText(br+"h:");
                        }
                        else
                            txt.setText(""+min_ispis);
                        row.addView(txt,cellparams);
                    }
                    tableLayout.addView(row,params);

                }
        }



        // The header and title cells get the custom typeface only after all the hour rows have
        // been built, using a single Typeface instance.
        if(!themeHelper.isIs_system()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), themeHelper.getFace());
            naziv.setTypeface(tf);
            title_txt.setTypeface(tf);
            satProzor.setTypeface(tf);
            minProzor.setTypeface(tf);
        }

    }
    /**
     * Each minute is padded to two digits and followed by a space, so [5, 20] gives "05 20 " and
     * an empty list gives "".
     */
    private String formatRed(ArrayList<Integer> minute)
    {
        StringBuilder red=new StringBuilder();
        for (int i:minute)
        {
            if (i>=0 && i<10){red.append("0"+i);}else{red.append(i);}
            red.append(" ");
        }
        return red.toString();
    }
    /**
     * The order matters: the first call clears the table, and the second call keeps direction A's
     * rows while adding direction B's rows below them.
     */
    private void stampaj_min(){

        prikaziSmer(true,true);
        prikaziSmer(false,false);
    }
    /**
     * A new helper is built on every onViewCreated. Its button colour, shadow and corner are not
     * read anywhere in this fragment.
     */
    private void PodesiTemu()
    {
        themeHelper=new PomocnaKlasa();
        themeHelper.setIs_system(true);
        themeHelper.setButton_color(getResources().getColor(R.color.button_color));
        themeHelper.setButton_shadow(5);
        themeHelper.setButton_corner(15);
    }
}
