/*
 * Describes one transit line or stop for display: a number string, two names, a stop name, a
 * favourite flag and an integer flag that is matched against Constants values. The flag drives
 * most output. toString and getOpis choose a stop format or a two-name format, getColor picks a
 * background drawable and a text colour, and the two underline methods resolve colour resources
 * through a Context. getBrojInt turns the number string into an int for numeric use.
 */
package com.zendenor.kadcemibus.lineutils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.R;

public class LineObject {
    String broj, name1, name2;
    boolean omiljene;

    public String getName_stanice() {
        return name_stanice;
    }

    public void setName_stanice(String name_stanice) {
        this.name_stanice = name_stanice;
    }

    /**
     * Read only by getOpis, and only when flag is Constants.STANICA; toString ignores it and shows
     * name1 for stops instead.
     */
    String name_stanice;
    int flag;

    public boolean isOmiljene() {
        return omiljene;
    }

    public void setOmiljene(boolean omiljene) {
        this.omiljene = omiljene;
    }

    public LineObject() {
    }

    public LineObject(String broj, int flag) {
        this.broj=broj;
        this.flag = flag;
    }

    public LineObject(String broj, String name1, String name2, int flag) {
        this.broj = broj;
        this.name1 = name1;
        this.name2 = name2;
        this.flag = flag;
    }


    public String getBroj() {
        return broj;
    }

    /**
     * Drops at most one trailing letter before parsing, so "12a" gives 12 and "7" gives 7.
     * Anything else that does not parse ends with -1 after the stack trace is printed, so callers
     * must treat -1 as no number. For example, "N12" fails as it stands, and "1ab" becomes "1a"
     * and also fails.
     */
    public int getBrojInt() {
        String broj2=this.broj;   // potencijalno ce imati slovo
        if(Character.isLetter(broj2.charAt(broj2.length() - 1))) {
            broj2 = broj.substring(0, broj.length() - 1);
        }
        try {
            return Integer.parseInt(broj2);
        } catch (NumberFormatException e) {       //if might input invalid line numbers here
            e.printStackTrace();
            return -1;
        }
    }

    public void setBroj(String broj) {
        this.broj = broj;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String toDebugString() {
        return "LineObject{" +
                "broj='" + broj + '\'' +
                ", name1='" + name1 + '\'' +
                ", name2='" + name2 + '\'' +
                ", flag=" + flag +
                ", omiljene=" + omiljene +
                '}';
    }

    /**
     * Stops render as "#" plus the number and name1; every other flag renders as "number name1 -
     * name2", and unset names appear as "null".
     */
    @Override
    public String toString() {
        if (flag == Constants.STANICA) return "#" + broj + " " + name1;
        else return "" + broj + " " + name1 + " - " + name2;
    }

    public String getOpis() {
        if (flag == Constants.STANICA) {
            return name_stanice;
        }
        return name1 + " - " + name2;
    }


    /**
     * Returns two values: index 0 is a drawable resource id for the background and index 1 is an
     * ARGB text colour. The text is black on the yellow and white drawables and white on all
     * others. Unknown flags fall back to the black drawable with white text.
     */
    public int[] getColor() {
        int[] boje = new int[2];

        switch (flag) {
            case Constants.VOZ:
            case Constants.EKO:
            case Constants.KRUZNA_LINIJA:
            case Constants.AUTOBUS:
                boje[0] = R.drawable.grid_yellow;
                boje[1] = Color.BLACK;
                break;
            case Constants.NOCNA:
                boje[0] = R.drawable.button_grin;
                boje[1] = Color.WHITE;
                break;
            case Constants.TRAMVAJ:
                boje[0] = R.drawable.grid_red;
                boje[1] = Color.WHITE;
                break;
            case Constants.TROLEJBUS:
                boje[0] = R.drawable.grid_orange;
                boje[1] = Color.WHITE;
                break;
            case Constants.MINIBUS:
                boje[0] = R.drawable.grid_white;
                boje[1] = Color.BLACK;
                break;
            case Constants.STANICA:
                boje[0] = R.drawable.grid_blue;
                boje[1] = Color.WHITE;
                break;
            default:
                boje[0] = R.drawable.grid_black;
                boje[1] = Color.WHITE;
        }

        return boje;
    }

    /**
     * A favourite takes precedence over the line type, so any line with omiljene set gets the
     * wisteria colour whatever its flag. Otherwise each flag maps to the same colours as in
     * getUnderlineColorForBus, and unmatched flags give plain white rather than a resource colour.
     */
    public int getUnderlineColorForTabs(Context context) {
        if (omiljene)
            return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_wisteria, null);

        switch (flag) {
            case Constants.VOZ:
            case Constants.EKO:
            case Constants.KRUZNA_LINIJA:
            case Constants.AUTOBUS:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_sun_flower, null);
            case Constants.NOCNA:
                return ResourcesCompat.getColor(context.getResources(), R.color.greenEnd, null);
            case Constants.TRAMVAJ:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_pomegranate, null);
            case Constants.TROLEJBUS:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_carrot, null);
            case Constants.MINIBUS:
                return ResourcesCompat.getColor(context.getResources(), R.color.button_color, null);
            case Constants.STANICA:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_peter_river, null);
        }
        return Color.WHITE;
    }

    /**
     * Uses the same flag-to-colour mapping as the tab version but never reads omiljene, so a
     * favourite line keeps its type colour here.
     */
    public int getUnderlineColorForBus(Context context) {
        switch (flag) {
            case Constants.NOCNA:
                return ResourcesCompat.getColor(context.getResources(), R.color.greenEnd, null);
            case Constants.VOZ:
            case Constants.EKO:
            case Constants.KRUZNA_LINIJA:
            case Constants.AUTOBUS:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_sun_flower, null);
            case Constants.TRAMVAJ:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_pomegranate, null);
            case Constants.TROLEJBUS:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_carrot, null);
            case Constants.MINIBUS:
                return ResourcesCompat.getColor(context.getResources(), R.color.button_color, null);
            case Constants.STANICA:
                return ResourcesCompat.getColor(context.getResources(), R.color.fbutton_color_peter_river, null);
            default:
                return Color.WHITE;
        }

    }

}
