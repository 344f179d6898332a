/*
 * Holds the lines of one tab, keyed by a type flag. Lines are appended with addToList, read with
 * getLinije and labelled by getName.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KomparatorLinija;
import com.zendenor.kadcemibus.lineutils.LineObject;

import java.util.ArrayList;
import java.util.Collections;

public class TipLinija {
    private int flag;
    /**
     * Null until the first addToList and again after clear, so callers check for null.
     */
    private ArrayList<LineObject> linije;
    private boolean omiljene;


    /**
     * Favourites and station tabs are sorted in place with KomparatorLinija on each read; other
     * tabs keep insertion order. The returned list is the field itself.
     */
    public ArrayList<LineObject> getLinije() {
        if (flag == Constants.OMILJENE) {
            if (linije != null) {
                Collections.sort(linije, new KomparatorLinija());
                return linije;
            }
        }
        if (flag == Constants.STANICA) {
            if (linije != null) {
                Collections.sort(linije, new KomparatorLinija());
                return linije;
            }
        }
        return linije;
    }

    public boolean isOmiljene() {
        return omiljene;
    }

    public void setOmiljene(boolean omiljene) {
        this.omiljene = omiljene;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public TipLinija(int flag) {
        this.flag = flag;
    }

    /**
     * KRUZNA_LINIJA shares the "Autobus" label; a flag without a case returns null.
     */
    public String getName() {
        switch (flag) {
            case Constants.OMILJENE:
                return "Omiljene";
            case Constants.KRUZNA_LINIJA:
            case Constants.AUTOBUS:
                return "Autobus";
            case Constants.TRAMVAJ:
                return "Tramvaj";
            case Constants.NOCNA:
                return "Nocne";
            case Constants.VOZ:
                return "Voz";
            case Constants.TROLEJBUS:
                return "Trolejbus";
            case Constants.EKO:
                return "Eko";
            case Constants.MINIBUS:
                return "Minibus";
            case Constants.STANICA:
                return "Stanica";
        }
        return null;
    }

    /**
     * Creates the list lazily, so a tab that is never filled stays null and Lista hides it.
     */
    public void addToList(LineObject lineObject) {
        if (linije == null) {
            linije = new ArrayList<>();
        }
        linije.add(lineObject);
    }

    public void clear() {
        linije = null;
    }
}
