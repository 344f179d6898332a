/*
 * Keeps one direction's timetable as three maps from hour to Minuti, one per day type. The maps
 * are filled hour by hour through ubaciUSmer and read through getTimeForDay, or directly through
 * the fields by Linija.
 */
package com.zendenor.kadcemibus.lineutils;

import com.zendenor.kadcemibus.Constants;

import java.util.HashMap;

public class Smer {
    HashMap<Integer, Minuti> radni_dan = new HashMap<Integer, Minuti>();
    HashMap<Integer, Minuti> subota = new HashMap<Integer, Minuti>();
    HashMap<Integer, Minuti> nedelja = new HashMap<Integer, Minuti>();

    public HashMap<Integer, Minuti> getRadni_dan() {
        return radni_dan;
    }

    public void setRadni_dan(HashMap<Integer, Minuti> radni_dan) {
        this.radni_dan = radni_dan;
    }

    public HashMap<Integer, Minuti> getSubota() {
        return subota;
    }

    public void setSubota(HashMap<Integer, Minuti> subota) {
        this.subota = subota;
    }

    public HashMap<Integer, Minuti> getNedelja() {
        return nedelja;
    }

    public void setNedelja(HashMap<Integer, Minuti> nedelja) {
        this.nedelja = nedelja;
    }

    /**
     * Writes the same hour key into all three maps, replacing any earlier entry for that hour in
     * each one.
     */
    public void ubaciUSmer(int sat, Minuti radni_dan, Minuti subota, Minuti nedelja) {
        this.radni_dan.put(sat, radni_dan);
        this.subota.put(sat, subota);
        this.nedelja.put(sat, nedelja);
    }

    // 1 = subota, 2 = nedelja, ostalo = radni dan
    public HashMap<Integer, Minuti> getTimeForDay(int tipDana){
        // Any value other than SUBOTA or NEDELJA returns the work-day map, as Linija does.
        if(tipDana == Constants.SUBOTA)
            return subota;
        else if(tipDana == Constants.NEDELJA)
            return nedelja;
        else return radni_dan;
    }
}
