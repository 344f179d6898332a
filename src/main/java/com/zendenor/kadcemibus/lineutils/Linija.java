/*
 * Models one line with two directions, each a Smer holding per-hour timetables for work days,
 * Saturdays and Sundays, together with the stop lists for each direction. Both public lookups
 * first pick the direction from a boolean. They then ask PomocnaKlasa.workDay for today's day type
 * to choose the Saturday, Sunday or work-day map, and pass that map to a private helper.
 * getNextDeparture turns the entries around the current hour into minutes relative to now, while
 * getRedVoznje returns the raw minutes of a single hour.
 */
package com.zendenor.kadcemibus.lineutils;

import android.content.Context;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.PomocnaKlasa;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Linija {
    int flag;
    String broj, terminusA, terminusB;
    Smer smerA;
    Smer smerB;
    ArrayList<StaniceR> staniceA;
    ArrayList<StaniceR> staniceB;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Linija() {
    }

    public String getBroj() {
        return broj;
    }

    public void setBroj(String broj) {
        this.broj = broj;
    }

    public String getTerminusA() {
        return terminusA;
    }

    public void setTerminusA(String terminusA) {
        this.terminusA = terminusA;
    }

    public String getTerminusB() {
        return terminusB;
    }

    public void setTerminusB(String terminusB) {
        this.terminusB = terminusB;
    }

    public Linija(Smer A, Smer B, ArrayList<StaniceR> sA, ArrayList<StaniceR> sB) {
        smerA = A;
        smerB = B;
        staniceA = sA;
        staniceB = sB;
    }

    public Smer getSmerA() {
        return smerA;
    }

    public void setSmerA(Smer smerA) {
        this.smerA = smerA;
    }

    public Smer getSmerB() {
        return smerB;
    }

    public void setSmerB(Smer smerB) {
        this.smerB = smerB;
    }

    public ArrayList<StaniceR> getStaniceA() {
        return staniceA;
    }

    public void setStaniceA(ArrayList<StaniceR> staniceA) {
        this.staniceA = staniceA;
    }

    public ArrayList<StaniceR> getStaniceB() {
        return staniceB;
    }

    public void setStaniceB(ArrayList<StaniceR> staniceB) {
        this.staniceB = staniceB;
    }

    /**
     * Any day type other than SUBOTA or NEDELJA falls through to the work-day timetable. The
     * chosen map and the three numeric arguments go to Departure unchanged.
     */
    public ArrayList<Integer> getNextDeparture(Context context, boolean smerA, int numberOfEntries, int WINDOW, int minutaDoStanice) {
        Smer smer;
        if (smerA)
            smer = this.smerA;
        else smer = this.smerB;
        Calendar calendar = Calendar.getInstance();
        int tipDana = (PomocnaKlasa.workDay(context, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, true));
        if (tipDana == Constants.SUBOTA) {

            KCMBLog.Log("workday: SUBOTA");
            return Departure(smer.subota, numberOfEntries, WINDOW, minutaDoStanice);

        } else if (tipDana == Constants.NEDELJA) {

            KCMBLog.Log("workday: NEDELJA");
            return Departure(smer.nedelja, numberOfEntries, WINDOW, minutaDoStanice);

        } else
            KCMBLog.Log("workday: RADNI DAN");
        return Departure(smer.radni_dan, numberOfEntries, WINDOW, minutaDoStanice);
    }

    /**
     * Returns minutes relative to now, where negative means already departed. At 14:10, minute 55
     * of hour 13 gives -15, minute 20 of hour 14 gives 10, and minute 5 of hour 15 gives 55.
     * minutaDoStanice is added to each value.
     */
    private ArrayList<Integer> Departure(HashMap<Integer, Minuti> voznja, int numberOfEntries, int WINDOW, int minutaDoStanice) {
        Calendar now = Calendar.getInstance();

        int sat = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        ArrayList<Integer> polasci = new ArrayList<Integer>();

        ArrayList<Integer> tekuci_sat = new ArrayList<Integer>();
        ArrayList<Integer> protekli_sat = new ArrayList<Integer>();
        ArrayList<Integer> sljedeci_sat = new ArrayList<Integer>();

        // At hour 0 the previous hour wraps to key 23.
        int prosli = sat == 0 ? 23 : sat - 1;
        if (voznja.containsKey(prosli))
            protekli_sat = voznja.get(prosli).getMinuti();
        if (voznja.containsKey(sat))
            tekuci_sat = voznja.get(sat).getMinuti();
        // At 23:xx the hour becomes -1 so that sat + 1 looks up key 0, which takes the next-hour
        // departures from just after midnight.
        if (sat == 23) sat = -1;
        if (voznja.containsKey(sat + 1))
            sljedeci_sat = voznja.get(sat + 1).getMinuti();


        for (int i = 0; i < protekli_sat.size(); i++)
            polasci.add( (60 - protekli_sat.get(i) + minute)*-1 +minutaDoStanice);

        for (int i = 0; i < tekuci_sat.size(); i++)
            polasci.add(tekuci_sat.get(i) - minute + minutaDoStanice);

        // A next-hour minute m lies 60 - minute + m minutes ahead. With minutaDoStanice 3 at
        // 14:50, minute 10 of hour 15 gives 60 - 50 + 10 + 3 = 23.
        for (int i = 0; i < sljedeci_sat.size(); i++)
            polasci.add(60 - minute + sljedeci_sat.get(i) + minutaDoStanice);
        ArrayList<Integer> do_sljedeci_sat = new ArrayList<Integer>();
        int j = 0;


        // Keeps values no more than WINDOW minutes in the past and stops once numberOfEntries are
        // kept. The order is previous hour, then current hour, then next hour, and within each
        // hour the stored order. With WINDOW 5 at 14:10, the -15 from hour 13 is dropped and the
        // 10 from hour 14 is kept. Because minutaDoStanice was already added, it also shifts which
        // past departures pass the window.
        for (int i = 0; i < polasci.size(); i++) {
            if (polasci.get(i) >= -WINDOW) { // tolerancija
                do_sljedeci_sat.add(polasci.get(i));
                j++;
            }
            if (j >= numberOfEntries) break;
        }

        return do_sljedeci_sat;

    }

    public ArrayList<Integer> getRedVoznje(Context context, boolean smerA, int sat) {
        Smer smer;
        if (smerA)
            smer = this.smerA;
        else smer = this.smerB;
        Calendar calendar = Calendar.getInstance();
        int tipDana = (PomocnaKlasa.workDay(context, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, false));
        if (tipDana == Constants.SUBOTA) {

            return RedVoznje(smer.subota, sat);
        } else if (tipDana == Constants.NEDELJA) {
            return RedVoznje(smer.nedelja, sat);
        }

        return RedVoznje(smer.radni_dan, sat);
    }

    /**
     * Returns the stored Minuti list for that hour itself, so any change a caller makes to it
     * alters the timetable. An hour missing from the map gives a new empty list.
     */
    private ArrayList<Integer> RedVoznje(HashMap<Integer, Minuti> voznja, int sat) {
        ArrayList<Integer> voznja_int = new ArrayList<Integer>();
        // Hour 24 is read as 0 and hour -1 as 23.
        if (sat == 24) sat = 0;
        if (sat == -1) sat = 23;
        if (voznja.containsKey(sat))
            voznja_int = voznja.get(sat).getMinuti();
        return voznja_int;

    }

    /**
     * Direction A reads from terminusA to terminusB and direction B the reverse, so the same line
     * gives "5 X - Y" for one direction and "5 Y - X" for the other.
     */
    public String getLineName(boolean smerA) {
        if (smerA)
            return broj + " " + terminusA + " - " + terminusB;   // smerA
        else
            return broj + " " + terminusB + " - " + terminusA;
    }
}
