/*
 * Drives the home screen: it maps the city code stored in preferences to that city's list and
 * favourites file names, fills a tabbed pager of transport lines, and searches lines from a search
 * box. Search results come from the list file, and for "bg" also from a database, and are shown in
 * a picker dialog. The city comes from the shared "prefGrad" preference, which the first-run city
 * chooser writes and which CheckForUpdate reads again before starting a DataUpdate. A successful
 * Firebase Remote Config fetch starts that update, and when the update succeeds the pager is
 * rebuilt. Launch counters kept in preferences trigger one-time rating and ad-removal prompts.
 */
package com.zendenor.kadcemibus.v2.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.PomocnaKlasa;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.dbutils.DBHelper;
import com.zendenor.kadcemibus.lineutils.LineObject;
import com.zendenor.kadcemibus.v2.MainActivity;
import com.zendenor.kadcemibus.v2.Utils.FileSystem;
import com.zendenor.kadcemibus.v2.fragments.mainViewPager.Lista;
import com.zendenor.kadcemibus.v2.fragments.mainViewPager.ListaHelper;
import com.zendenor.kadcemibus.v2.fragments.mainViewPager.PrevozPageAdapter;
import com.zendenor.kadcemibus.v2.update.DataUpdate;
import com.zendenor.kadcemibus.v2.update.onUpdateFinished;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Main extends Fragment {

    ImageButton bpretrazi;
    EditText etBus;

    private FragmentManager childFragmentManager;
    private SharedPreferences sharedPreferences;
    /**
     * tastatura mirrors "prefTastatura", chek mirrors "chekPref", and privacy_policy mirrors
     * "privacyPolicy". When privacy_policy is false, onViewCreated leaves the pager empty and
     * gives the search button no listener.
     */
    private boolean tastatura, welcomeScreenShown, chek, privacy_policy;
    private int start_count;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * grad holds the city code ("bg", "ns", "kg" or "ni"), and list and omiljeno hold that city's
     * file names. onCreateView and CheckForUpdate set them, and the search reads list, so a
     * changed city takes effect after either of them runs again.
     */
    private String grad, list, omiljeno;

    private PomocnaKlasa pomocnaKlasa;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * popuniViewPager replaces this adapter each time it runs, and the update callback notifies
     * whichever instance is current.
     */
    private PrevozPageAdapter prevozPageAdapter;

    TextView txPretraga, txNajbliza;

    public Main() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because popuniViewPager hands it to the page adapter, which hosts the pages as
        // fragments nested inside this one.
        childFragmentManager = getChildFragmentManager();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // With no stored city the code falls back to "bg". For example, "ns" gives list
        // "listns.txt" and omiljeno "omiljenons.txt". Any value outside the four codes leaves both
        // file names as they were.
        grad = sharedPreferences.getString("prefGrad", "bg");
        if (grad.equalsIgnoreCase("bg")) {
            omiljeno = "omiljenobg.txt";
            list = "list.txt";
        } else if (grad.equalsIgnoreCase("ns")) {
            omiljeno = "omiljenons.txt";
            list = "listns.txt";
        } else if (grad.equalsIgnoreCase("kg")) {
            omiljeno = "omiljenokg.txt";
            list = "listkg.txt";
        } else if (grad.equalsIgnoreCase("ni")) {
            omiljeno = "omiljenoni.txt";
            list = "listni.txt";
        }

        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    private void recreate() {
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Integer.parseInt(sharedPreferences.getString("prefMatrix", "250"));
        tastatura = sharedPreferences.getBoolean("prefTastatura", false);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        txPretraga = view.findViewById(R.id.txpretraga);
        txNajbliza = view.findViewById(R.id.txnajbliza);
        etBus = view.findViewById(R.id.editText1);
        ImageButton bNajblizeStanice = view.findViewById(R.id.najbliza_stanica);
        // Passes the current city code and Constants.SHOW_NEARBY to the host. The cast requires
        // the host activity to be com.zendenor.kadcemibus.v2.MainActivity.
        bNajblizeStanice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onNajblizeStaniceClicked(grad, Constants.SHOW_NEARBY);
            }
        });
        // is_system is set to true, so podesiTemu keeps the system font and only applies text
        // colours from this object.
        pomocnaKlasa = new PomocnaKlasa();
        pomocnaKlasa.setIs_system(true);
        pomocnaKlasa.setButton_color(getResources().getColor(R.color.button_color));
        pomocnaKlasa.setButton_shadow(5);
        pomocnaKlasa.setButton_corner(15);
        viewPager = view.findViewById(R.id.pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // The tabs are linked to the pager before it has an adapter. Tab entries appear once
        // popuniViewPager sets one.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The indicator takes its colour from the first line on the selected tab, so every
                // tab's list must hold at least one line or get(0) throws.
                ArrayList<LineObject> linijeNaTabu = ListaHelper.getInstance(getActivity()).getLista().getItem(tab.getPosition());
                int boja_tipa = linijeNaTabu.get(0).getUnderlineColorForTabs(getContext());
                tabLayout.setSelectedTabIndicatorColor(boja_tipa);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must run after pomocnaKlasa is built above, because it reads colours from that object.
        podesiTemu();
        // The soft-input mode is changed only when the keyboard preference is off. Otherwise the
        // window keeps its mode.
        if (!tastatura)
            getActivity().getWindow().setSoftInputMode(6);
        chek = sharedPreferences.getBoolean("chekPref", false);
        privacy_policy = sharedPreferences.getBoolean("privacyPolicy", false);
        bpretrazi = view.findViewById(R.id.button10);
        bpretrazi.setBackgroundResource(R.drawable.loupe);
        if (privacy_policy) {
            popuniViewPager();
            bpretrazi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pojamZaPretragu;
                    pojamZaPretragu = etBus.getText().toString();
                    // An empty box shows an error on the field. The exact text "chek" runs a
                    // forced data update instead of a search. Any other text is upper-cased before
                    // searching, so "26a" is searched as "26A".
                    if (TextUtils.isEmpty(pojamZaPretragu)) {
                        etBus.setError("Ukucajte pojam za pretragu");
                    } else if (pojamZaPretragu.equals("chek")) {
                        CheckForUpdate(true);
                    } else {
                        pojamZaPretragu = pojamZaPretragu.toUpperCase();
                        PretraziLinijeIStanice(pojamZaPretragu);
                    }
                }
            });
            welcomeScreenShown = sharedPreferences.getBoolean("welcomeScreenShownPref1", false);
            sharedPreferences.getBoolean("update_info", false);
            // First run only: the city chooser opens, and its selection later starts the remote
            // config load. The counters in start() are not touched on this run.
            if (!welcomeScreenShown) {
                openCityChooser(getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("welcomeScreenShownPref1", true);
                // commit() writes synchronously, so the flag is already stored before the user
                // picks a city.
                editor.commit();
            } else {
                // On later runs the launch counters are updated on a background thread while the
                // remote config fetch proceeds on its own.
                start();
                loadRemoteConfig();

            }
        }
    }

    private void podesiTemu() {
        txPretraga.setTextColor(pomocnaKlasa.getText_color());
        txNajbliza.setTextColor(pomocnaKlasa.getText_color());
        etBus.setTextColor(pomocnaKlasa.getText_color());
        // Keeps the colour's RGB and sets its alpha to 0x60. For example, 0xFF112233 becomes
        // 0x60112233, a faded version of the text colour for the hint.
        etBus.setHintTextColor(pomocnaKlasa.getText_color() & 0xffffff | 0x60000000);
        // Only a non-system theme loads a font. The asset path comes from the static pomocnaKlasa
        // of com.zendenor.kadcemibus.MainActivity, not from this fragment's instance.
        if (!pomocnaKlasa.isIs_system()) {
            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                    com.zendenor.kadcemibus.MainActivity.pomocnaKlasa.getFace());
            txPretraga.setTypeface(myTypeface);
            txNajbliza.setTypeface(myTypeface);
            etBus.setTypeface(myTypeface);
        }
    }

    private void loadRemoteConfig() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

// 3 hours in seconds
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10800)
                .build();
        // Fetches are limited to at most one every 10800 seconds, and the bundled XML supplies
        // defaults until a fetch activates.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // An update check runs only when the fetch-and-activate task succeeds. A failure
                // is just logged, and no data update is attempted.
                if (task.isSuccessful()) {
                    KCMBLog.Log("Azurirano: Osvezio sam se");
                    CheckForUpdate(false);
                } else {
                    KCMBLog.Log("Azurirano: Nisam se osvezio");
                }
            }
        });
    }

    /**
     * force is passed straight to DataUpdate.update. When it is true, a successful update also
     * shows a toast; the "chek" search uses this path.
     */
    private void CheckForUpdate(boolean force) {
        // The city is read again here because the first-run chooser may have changed "prefGrad"
        // after onCreateView derived the file names.
        grad = sharedPreferences.getString("prefGrad", "bg");
        if (grad.equalsIgnoreCase("bg")) {
            omiljeno = "omiljenobg.txt";
            list = "list.txt";
        } else if (grad.equalsIgnoreCase("ns")) {
            omiljeno = "omiljenons.txt";
            list = "listns.txt";
        } else if (grad.equalsIgnoreCase("kg")) {
            omiljeno = "omiljenokg.txt";
            list = "listkg.txt";
        } else if (grad.equalsIgnoreCase("ni")) {
            omiljeno = "omiljenoni.txt";
            list = "listni.txt";
        }

        DataUpdate update = new DataUpdate(getContext(), grad);

        update.setOnUpdateFinished(new onUpdateFinished() {
            @Override
            public void onSuccess() {
                KCMBLog.Log("Azurirano: ");
                // A screen gone meanwhile reads the new data when it is built again.
                if (getActivity() == null) return;
                // Builds a fresh adapter over the data ListaHelper now returns, so the tabs show
                // the updated lines.
                popuniViewPager();
                prevozPageAdapter.notifyDataSetChanged();
                if (force) {
                    Toasty.success(getActivity(), "Forced download success").show();
                }
            }

            @Override
            public void onError(String error) {
                KCMBLog.Log("Azurirano nije: " + error);
            }

            @Override
            public void onNoNeedForUpdate(String reason) {
                KCMBLog.Log("Azurirano nije jer potrebe nema: " + reason);
            }
        });
        update.update(force);
    }

    /**
     * Shows a warning dialog titled "Ažuriranje podataka" with the given string resource as its
     * body. Confirming only dismisses the dialog.
     */
    @Deprecated
    public void openUpdateHint(Context context, int changelog_string_resources) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Ažuriranje podataka")
                .setContentText(getString(changelog_string_resources))
                .setConfirmText("U redu")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    private void openCityChooser(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CharSequence[] items = {"Beograd", "Novi Sad", "Kragujevac", "Niš"};
        builder.setTitle("Izbor grada");
        // The dialog cannot be cancelled, so the user must pick one of the four cities before
        // continuing.
        builder.setCancelable(false);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Creating and Adding the Values into the Dialog's builder
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items, so Beograd maps to "bg", Novi Sad to "ns",
                // Kragujevac to "kg" and Niš to "ni".
                switch (which) {
                    case 0:
                        editor.putString("prefGrad", "bg");
                        break;
                    case 1:
                        editor.putString("prefGrad", "ns");
                        break;
                    case 2:
                        editor.putString("prefGrad", "kg");
                        break;
                    case 3:
                        editor.putString("prefGrad", "ni");
                        break;
                }
                // The city is committed before loadRemoteConfig, so the CheckForUpdate it triggers
                // reads the new city.
                editor.commit();
                loadRemoteConfig();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void start() {
        // Preferences are read and written off the UI thread, and any prompt is posted back to the
        // UI thread with runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                start_count = sharedPreferences.getInt("start_count", 0);
                int start_count_reklame = sharedPreferences.getInt("start_count2", 0);
                // The counters are read before they are incremented, so a stored value of 10 shows
                // the prompt and stores 11. Because the counter only grows, it never equals 10
                // again and the prompt shows once.
                if (start_count_reklame == 10) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            DidYouKnowApplication();
                        }
                    });
                }
                // Same pattern as above: the rating prompt appears on the start where the stored
                // count is exactly 25.
                if (start_count == 25) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            RateApplication();
                        }
                    });
                }
                // Both counters are incremented and saved on every start. The checks above run
                // against the values read before this increment.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                start_count++;
                start_count_reklame++;
                editor.putInt("start_count", start_count);
                editor.putInt("start_count2", start_count_reklame);
                editor.commit();
            }
        });
        thread.start();

    }

    /**
     * Asks for a rating. "Da" opens the store page for this package, and "Ne" only closes the
     * dialog.
     */
    private void RateApplication() {
        SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        sDialog.setTitleText("Ocena");
        sDialog.setContentText(getString(R.string.rate_app))
                .setConfirmText("Da")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // The store intent is started only if some installed activity can handle
                        // the market URI. Otherwise the dialog just closes.
                        if (getActivity().getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                            startActivity(goToMarket);
                        }
                        sDialog.dismissWithAnimation();
                    }
                })
                .setCancelText("Ne")
                .show();
    }

    /**
     * Offers ad removal. Confirming calls onYesClicked on the host activity and then dismisses the
     * dialog.
     */
    private void DidYouKnowApplication() {
        SweetAlertDialog sDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        sDialog.setTitleText("Uklonite reklame?");
        sDialog.setContentText(getString(R.string.ukloni_reklame))
                .setConfirmText("Da")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        ((MainActivity) getActivity()).onYesClicked();
                        sDialog.dismissWithAnimation();
                    }
                })
                .setCancelText("Ne")
                .show();
    }


    /**
     * Gets the current line data from the ListaHelper singleton and sets a new page adapter on the
     * pager. It needs viewPager, so it can only run after onViewCreated has found it.
     */
    public void popuniViewPager() {
        Lista lista = ListaHelper.getInstance(getActivity()).getLista();
        prevozPageAdapter = new PrevozPageAdapter(childFragmentManager, lista);
        viewPager.setAdapter(prevozPageAdapter);
    }

    private LineObject pronadjiLiniju(String broj) {
        try {
            FileInputStream fis = getContext().openFileInput(list);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String sBroj, sFlag;
            int flag;
            String line = br.readLine();
            while (line != null) {
                LineObject linija = new LineObject();
                if (line.contains("Broj:")) {
                    sBroj = line.substring(5);
                    if (sBroj.equals(broj)) {
                        linija.setBroj(sBroj);
                        // the two lines after the number are skipped
                        br.readLine();
                        br.readLine();
                        sFlag = br.readLine();

                        if (sFlag.contains("Fl:")) {
                            sFlag = sFlag.substring(3);

                            flag = -1;
                            try {
                                flag = Integer.parseInt(sFlag);
                            } catch (NumberFormatException nfe) {
                                KCMBLog.Log("Error " + nfe);
                            }
                            linija.setFlag(flag);
                        }

                        return linija;
                    }
                }

                line = br.readLine();
            }
            br.close();
        } catch (Exception e) {
            KCMBLog.Log("Error: " + e);
        }
        KCMBLog.Log("Pronadjena linija je null ");
        return null;
    }

    /**
     * Shows a help dialog with the given text resource. Confirming turns the dialog into the
     * success type, dismisses it, and asks the host activity to update data. Any exception while
     * building the dialog is only printed.
     */
    public void openHintAlert(Context context, int tekstId) {

        try {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("Pomoć")
                    .setContentText(getString(tekstId))
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.dismissWithAnimation();
                            ((MainActivity) getActivity()).onAzurirajclicked();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers matching lines from the current city's list file through FileSystem and, for "bg"
     * only, from the database. It sorts the combined results and shows them in a picker dialog
     * whose rows the user can select.
     */
    private void PretraziLinijeIStanice(String tekstZaPretragu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Dialog_Alert);
        builder.setTitle("Izaberite:");
        FileSystem fileSystem = new FileSystem(getContext());
        ArrayList<LineObject> rezultatPretrageIzListe = fileSystem.pretraziListu(tekstZaPretragu, list);
        ArrayList<LineObject> listaLineObjects = new ArrayList<>();
        if (rezultatPretrageIzListe.size() > 0) {
            listaLineObjects.addAll(rezultatPretrageIzListe);
        }

        // Pretraga begunacke liste u bazi
        // The database is searched only when the list file is "list.txt", which is the "bg" city.
        // If creating it fails, the failure is logged and the search continues. If it cannot be
        // opened, only the file results are used.
        if (list.equals("list.txt")) {
            DBHelper myDbHelper = new DBHelper(getContext());
            try {
                myDbHelper.createDataBase();
            } catch (Exception ioe) {

                Log.v("log_tag", "PUCE: " + ioe);


            }
            boolean database_opened = myDbHelper.openDataBase();
            if (database_opened) {
                ArrayList<LineObject> rezultatPretrageIzBazeBeguna = myDbHelper.getDataInStr(tekstZaPretragu);
                if (rezultatPretrageIzBazeBeguna.size() > 0) {
                    listaLineObjects.addAll(rezultatPretrageIzBazeBeguna);
                }
            }
            // The helper is closed whether or not the database opened.
            myDbHelper.close();
        }

        // Collections.sort is stable, so lines with equal numbers keep their order: list-file
        // results stay ahead of database results.
        Collections.sort(listaLineObjects, new KomparatorPretrage());
        // The adapter is built from the sorted list, so a row's position matches the same index in
        // listaLineObjects, which the click handler relies on.
        ArrayAdapter<LineObject> adapter = new ArrayAdapter<LineObject>(getContext(), R.layout.list_item, listaLineObjects.toArray(new LineObject[0])) {


            class ViewHolder {
                ImageView icon;
                TextView title;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Rows are inflated once and then reused through the ViewHolder stored in the
                // view's tag. Only the text and colours are updated for each position.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item, null);
                    holder = new ViewHolder();
                    holder.title = convertView.findViewById(R.id.title);
                    holder.title.setTextColor(Color.BLACK);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(listaLineObjects.get(position).toString());
                // getColor returns a pair in which index 0 is a background drawable resource and
                // index 1 is a text colour.
                int[] boje = listaLineObjects.get(position).getColor();
                holder.title.setBackgroundResource(boje[0]);
                holder.title.setTextColor(boje[1]);


                return convertView;
            }
        };

        // The selected line's flag and number are passed to the host activity, which opens the
        // line.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).onPretragaclicked(listaLineObjects.get(which).getFlag(), listaLineObjects.get(which).getBroj());
            }
        });

        AlertDialog dialog = builder.create();
        // The dialog is not shown if the activity is finishing, since there would be no live
        // window to attach it to.
        if (!getActivity().isFinishing()) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.fbutton_color_midnight_blue);
            dialog.show();
        }

    }

    /**
     * Orders search results by each line's integer number from getBrojInt, ascending.
     */
    class KomparatorPretrage implements Comparator<LineObject> {
        int t = 0;

        @Override
        public int compare(LineObject o1, LineObject o2) {
            String broj1 = o1.getBroj();
            String broj2 = o2.getBroj();
            int br1 = o1.getBrojInt();
            int br2 = o2.getBrojInt();
            if (Character.isLetter(broj1.charAt(broj1.length() - 1))) {
                broj1 = broj1.substring(0, broj1.length() - 1);
                t = 1;
            }
            if (Character.isLetter(broj2.charAt(broj2.length() - 1))) {
                broj2 = broj2.substring(0, broj2.length() - 1);
                t = 2;
            }
            KCMBLog.Log("Poredjenje: " + broj1 + " - " + broj2);
            // Returns -1, 1 or 0 by comparing the two integers, so "7" sorts before "26", and
            // lines with the same number compare as equal.
            if (br1 < br2) {
                return -1;
            } else if (br1 > br2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
