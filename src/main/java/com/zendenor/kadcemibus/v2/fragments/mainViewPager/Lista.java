/*
 * Groups lines into tabs, one TipLinija per type flag, built in a fixed order with favourites
 * first. Lines enter through addToList, and the pager methods see only tabs that hold lines, so
 * their positions index that filtered order.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.lineutils.LineObject;

import java.util.ArrayList;
import java.util.List;

public class Lista {
    private List<TipLinija> tipLinija = new ArrayList<TipLinija>();

    /**
     * Uses raw index 0, the favourites tab, even while that tab is empty and hidden from the
     * pager.
     */
    public TipLinija getOmiljene() {
        return tipLinija.get(0);
    }

    public int getCount() {
        return clearedList().size();
    }

    public String getPageTitle(int position) {
        return clearedList().get(position).getName();
    }

    /**
     * Rebuilt on each call; with lines only under AUTOBUS and TRAMVAJ, getCount is 2 and position
     * 0 is titled "Autobus".
     */
    private List<TipLinija> clearedList() {
        List<TipLinija> list = new ArrayList<TipLinija>();
        for (TipLinija tip : tipLinija) {
            if (tip.getLinije() != null && tip.getLinije().size() > 0) {
                list.add(tip);
            }
        }
        return list;
    }

    public ArrayList<LineObject> getItem(int position) {
        return clearedList().get(position).getLinije();
    }

    /**
     * Favourites go only to index 0; any other line is added to every tab whose flag matches its
     * own, and is dropped when none does.
     */
    public void addToList(LineObject lineObject) {
        if (lineObject.isOmiljene()) {
            tipLinija.get(0).addToList(lineObject);
            return;
        }
        for (TipLinija tipObject : tipLinija) {
            if (tipObject.getFlag() == lineObject.getFlag()) {
                tipObject.addToList(lineObject);
            }
        }
    }

    public Lista() {
        tipLinija.add(new TipLinija(Constants.OMILJENE));
        tipLinija.add(new TipLinija(Constants.AUTOBUS));
        tipLinija.add(new TipLinija(Constants.TRAMVAJ));
        tipLinija.add(new TipLinija(Constants.TROLEJBUS));
        tipLinija.add(new TipLinija(Constants.MINIBUS));
        tipLinija.add(new TipLinija(Constants.NOCNA));
        tipLinija.add(new TipLinija(Constants.VOZ));
        tipLinija.add(new TipLinija(Constants.STANICA));
        tipLinija.add(new TipLinija(Constants.EKO));
    }

    /**
     * Searches visible tabs in order, favourites first, and returns the first line with an equal
     * number or null; broj must not be null.
     */
    public LineObject findLine(String broj) {
        for (TipLinija tip : clearedList()) {
            for (LineObject lineObject : tip.getLinije()) {
                if (broj.equals(lineObject.getBroj())) {
                    return lineObject;
                }
            }
        }
        return null;
    }
}
