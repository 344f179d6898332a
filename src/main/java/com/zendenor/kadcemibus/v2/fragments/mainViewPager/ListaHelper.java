/*
 * Loads the line list and favourites from app-private text files chosen by the city preference and
 * builds a Lista from them. getLista first fills the favourites tab through dodajOmiljeno, which
 * looks each favourite number up in the list file with pronadjiLiniju, then parses every list
 * record and sorts it into a tab through dodajLiniju. The built Lista is cached per helper
 * instance.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.dbutils.DBHelper;
import com.zendenor.kadcemibus.lineutils.LineObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ListaHelper {
    private static ListaHelper listaHelper;
    Context context;
    private String omiljeno;
    private String list;
    private Lista lista;

    /**
     * Every call builds a new helper and overwrites the static field, so each caller starts with
     * no cached Lista and rereads the files.
     */
    public static ListaHelper getInstance(Context context) {
        listaHelper = new ListaHelper(context);
        return listaHelper;
    }

    /**
     * Maps the "prefGrad" preference, default "bg", to a favourites file and a list file; any
     * other value leaves both names null.
     */
    private ListaHelper(Context context) {
        this.context = context;
        String grad = PreferenceManager.getDefaultSharedPreferences(context).getString("prefGrad",
                "bg");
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
    }

    /**
     * The cache is reused only when it has a visible tab; an empty result is rebuilt on the next
     * call.
     */
    public Lista getLista() {
        ArrayList<LineObject> lines = new ArrayList<LineObject>();
        if (lista != null && lista.getCount() > 0) {
            return lista;
        }
        lista = new Lista();

        // Must run after lista is assigned, since dodajOmiljeno adds favourites straight into it.
        dodajOmiljeno();
        try {
            FileInputStream fis = context.openFileInput(list);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String strLine = reader.readLine();
            while (strLine != null) {
                LineObject line = new LineObject();
                // A record starts at a line containing "Broj:", and the number is read from
                // character 5 on, so "Broj:26" gives "26"; lines before a marker are skipped.
                if (strLine.contains("Broj:")) {
                    String broj = strLine.substring(5);
                    line.setBroj(broj);
                } else {
                    strLine = reader.readLine();
                    continue;
                }
                // The two name lines lose a three-character prefix, and the next line is always
                // consumed as the flag line, even when it lacks "Fl:".
                String name1 = reader.readLine();
                name1 = name1.substring(3);
                String name2 = reader.readLine();
                name2 = name2.substring(3);
                String flag = reader.readLine();
                line.setName1(name1);
                line.setName2(name2);
                if (flag != null && flag.contains("Fl:")) {
                    // An unparsable "Fl:" value gives flag 1. If the line lacks "Fl:", or the file
                    // ends before it, setFlag is never called.
                    int flagI = 1;
                    try {
                        flag = flag.substring(3);
                        flagI = Integer.parseInt(flag);
                    } catch (NumberFormatException e) {

                    }
                    line.setFlag(flagI);
                }
                dodajLiniju(line);
                lines.add(line);
                strLine = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lista;
    }

    /**
     * Lines flagged NE_SAOBRACA are dropped and KRUZNA_LINIJA lines are moved into the AUTOBUS
     * tab; favourites added by dodajOmiljeno skip both rules.
     */
    private void dodajLiniju(LineObject lineObject) {
        KCMBLog.Log("dodaj liniju: " + lineObject.toDebugString());
        if (lineObject.getFlag() == Constants.NE_SAOBRACA) {
            return;
        }
        if (lineObject.getFlag() == Constants.KRUZNA_LINIJA) {
            lineObject.setFlag(Constants.AUTOBUS);
        }
        lista.addToList(lineObject);
    }

    /**
     * Reads "Linija:" and "Stanica:" lines from the favourites file, and lista must already exist.
     * A missing file throws FileNotFoundException, caught below, which leaves the favourites tab
     * empty.
     */
    public void dodajOmiljeno() {

        try {
            FileInputStream fis = context.openFileInput(omiljeno);
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(fis));
            String strLine = reader.readLine();
            while (strLine != null) {
                if (strLine.startsWith("Linija:")) {
                    // Drops the prefix, trims, and keeps the text before the first '|', so
                    // "Linija: 26|x" gives "26"; numbers not found in the list file are skipped.
                    String broj = strLine.substring(7).trim().split("\\|")[0];
                    LineObject linija = pronadjiLiniju(broj, list);
                    if (linija != null) {
                        linija.setOmiljene(true);
                        lista.addToList(linija);
                    }
                }
                if (strLine.startsWith("Stanica:")) {
                    String stanica = strLine.substring(8);
                    // The '#' prefix marks a station entry; the tab click handler strips it again.
                    LineObject linija = new LineObject("#" + stanica, Constants.STANICA);
                    // A new DBHelper is made for each station line; a failed create is only
                    // logged, and the station name stays unset when the database does not open.
                    DBHelper db = new DBHelper(context);
                    try {
                        db.createDataBase();
                    } catch (Exception e) {
                        Log.v("log_tag", "PUCE: " + e);
                    }

                    if (db.openDataBase()) {
                        linija.setName_stanice(db.getStation(stanica).getNaziv_stanice_lat());
                    }
                    linija.setOmiljene(true);
                    lista.addToList(linija);
                }
                strLine = reader.readLine();
            }
            reader.close();
        } catch (IOException e) {
            KCMBLog.Log("Error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Rescans the file from the start on every call and returns the first record whose number
     * equals broj exactly. An unparsable flag becomes -1, a flag line without "Fl:" leaves the
     * flag unset, and any exception, such as a record cut short, ends in null.
     */
    private LineObject pronadjiLiniju(String broj, String file) {
        try (FileInputStream fis = context.openFileInput(file)) {
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(fis));
            String strLine = reader.readLine();
            while (strLine != null) {
                LineObject line = new LineObject();
                if (strLine.contains("Broj:")) {
                    String brojNew = strLine.substring(5);
                    if (brojNew.equals(broj)) {
                        line.setBroj(brojNew);
                    } else {
                        strLine = reader.readLine();
                        continue;
                    }
                } else {
                    strLine = reader.readLine();
                    continue;
                }
                String name1 = reader.readLine();
                name1 = name1.substring(3);
                String name2 = reader.readLine();
                name2 = name2.substring(3);
                String flag = reader.readLine();
                line.setName1(name1);
                line.setName2(name2);
                if (flag != null && flag.contains("Fl:")) {
                    int flagI = -1;
                    try {
                        flag = flag.substring(3);
                        flagI = Integer.parseInt(flag);
                    } catch (NumberFormatException e) {
                        KCMBLog.Log("Error " + e);
                    }
                    line.setFlag(flagI);
                }
                return line;
            }
            reader.close();
        } catch (Exception e) {
            KCMBLog.Log("Error: " + e);
        }
        KCMBLog.Log("Pronadjena linija je null ");
        return null;
    }
}
