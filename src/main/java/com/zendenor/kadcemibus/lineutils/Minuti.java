/*
 * Holds the departure minutes of one hour as a list of integers, filled from a space-separated
 * string and written back in the same format by toString.
 */
package com.zendenor.kadcemibus.lineutils;

import com.zendenor.kadcemibus.KCMBLog;

import java.util.ArrayList;

public class Minuti {
    ArrayList<Integer> minuti = new ArrayList<Integer>();
    public Minuti() {
    }

    public Minuti(ArrayList<Integer> minuti) {
        this.minuti = minuti;
    }

    public ArrayList<Integer> getMinuti() {
        return minuti;
    }

    public void setMinuti(ArrayList<Integer> minuti) {
        this.minuti = minuti;
    }

    /**
     * Appends to any minutes already held. Tokens that fail to parse, including empty ones
     * produced by doubled spaces, are skipped. For example, "5 20 " adds 5 and 20.
     */
    public void ubaciUMinute(String n) {
        KCMBLog.Log("n: " + n);
        String[] splited = n.split(" ");

        for (int i = 0; i < splited.length; i++) {
            try {
                int x = Integer.parseInt(splited[i]); // mala zaštita
                minuti.add(x);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Integer minuta : minuti) {
            sb.append(minuta.intValue());
            sb.append(" "); // razmak izmedu
        }
        return sb.toString();
    }

}
