package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import com.zendenor.kadcemibus.SomeComparator;
import com.zendenor.kadcemibus.lineutils.LineObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One tab bucket, keyed by flag. The list stays null until the first add.
 */
public class TipLinija {
    private int flag;
    private ArrayList<LineObject> linije;
    private boolean omiljene;


    /**
     * Favourites (10) and stations (-2) are sorted in place on every call. Other buckets keep
     * insertion order.
     */
    public ArrayList<LineObject> getLinije() {
        if (flag == 10) {
            if (linije != null) {
                Collections.sort(linije, new SomeComparator());
                return linije;
            }
        }
        if (flag == -2) {
            if (linije != null) {
                Collections.sort(linije, new SomeComparator());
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

    public TipLinija(int i) {
        this.flag = i;
    }

    /**
     * Flag 9 shares the Autobus title with 2. Any unlisted flag gives a null title.
     */
    public String getName() {
        switch (flag) {
            case 10:
                return "Omiljene";
            case 9:
            case 2:
                return "Autobus";
            case 3:
                return "Tramvaj";
            case 1:
                return "Nocne";
            case 7:
                return "Voz";
            case 4:
                return "Trolejbus";
            case 6:
                return "Eko";
            case 5:
                return "Minibus";
            case -2:
                return "Stanica";
        }
        return null;
    }

    /**
     * Created lazily, so a bucket never added to keeps a null list, which clearedList treats as
     * empty.
     */
    public void addToList(LineObject lineObject) {
        if (linije == null) {
            linije = new ArrayList<>();
        }
        linije.add(lineObject);
    }

    /**
     * Resets to null rather than an empty list.
     */
    public void clear() {
        linije = null;
    }
}
