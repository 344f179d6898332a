/*
 * Orders LineObject values by the number inside their line label. Every non-digit character is
 * removed and the rest is parsed as an int, with the label "9A1" read as 9. When either label
 * yields no parseable number, the error is logged and both full labels are compared as plain
 * strings.
 */
package com.zendenor.kadcemibus;

import com.zendenor.kadcemibus.lineutils.LineObject;

import java.util.Comparator;

/**
 * Poredi linije po brojcanom delu broja linije; ako on ne postoji,
 * poredi brojeve linija kao stringove.
 */

public class KomparatorLinija implements Comparator<LineObject> {
    @Override
    public int compare(LineObject objFirst, LineObject objSecond) {
        try {

            String first = null;
            String second = null;

            // Example: "26A" gives 26 and "3" gives 3, so 26A sorts after 3; "12" and "12A" both
            // give 12 and compare as equal.
            if (objFirst.getBroj().equals("9A1")) {
                first = "9";
            } else {
                first = objFirst.getBroj().replaceAll("[^\\d]", "");
            }

            if (objSecond.getBroj().equals("9A1")) {
                second = "9";
            } else {
                second = objSecond.getBroj().replaceAll("[^\\d]", "");
            }

            // A label with no digits leaves an empty string, which fails to parse here and sends
            // the pair to the string branch.
            int firstLineValue = Integer.parseInt(first);
            int secondLineValue = Integer.parseInt(second);

            if (firstLineValue < secondLineValue) {
                return -1;
            } else if (secondLineValue < firstLineValue) {
                return 1;
            } else {
                return 0;
            }

        } catch (NumberFormatException nfe) {
            // poredi linije kao string
            KCMBLog.Log("Greska: " + nfe);
            String first = objFirst.getBroj();
            String second = objSecond.getBroj();
            
            if (first.compareTo(second) == 0) {
				return 0;
			} else
			{
				if (first.compareTo(second) < 0) {
					return -1;
				}
				else
				{
					return 1;
				}
			}
            
            
        }

    }
}
