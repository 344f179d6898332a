/*
 * Searches a text file in the app's private storage for line records that match a query. Each
 * record is a line containing "Broj:" followed by three field lines, and the first three
 * characters of each field line are dropped. A record matches when its number, start location or
 * end location contains the upper-cased query, and the locations are also tried with their accents
 * stripped. Any read or parse failure ends the scan, and the records collected up to that point
 * are returned.
 */
package com.zendenor.kadcemibus.v2.Utils;

import android.content.Context;

import com.zendenor.kadcemibus.lineutils.LineObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;

public class FileSystem {

    Context context;

    public FileSystem(Context context) {
        this.context = context;
    }

    /**
     * The query must not be null, because upper-casing it happens before the try block, so that
     * exception is not caught here.
     */
    public ArrayList<LineObject> pretraziListu(String query, String filename) {
        String q = query.toUpperCase();
        ArrayList<LineObject> result = new ArrayList<>();
        try (FileInputStream in = context.openFileInput(filename)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;

            while ((line = reader.readLine()) != null) {
                // A line containing "Broj:" starts a line object; the next three lines hold its fields
                if(line.contains("Broj:")) {
                    // Only the marker text is removed, so "Broj: 12" leaves " 12", with its
                    // leading space, as the line number.
                    line = line.replace("Broj:", "");
                    // If the file ends early, readLine gives null; if a field line is shorter than
                    // three characters, substring throws. Either way the runtime exception stops
                    // the whole scan and is caught below.
                    String startLocation = reader.readLine().substring(3);
                    String endLocation = reader.readLine().substring(3);
                    String flag = reader.readLine().substring(3);

                    // If the flag field is not a number, the entry is still added, with a flag of
                    // 0.
                    int flagInt = 0;
                    try {
                        flagInt = Integer.parseInt(flag);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // NFD splits each accented letter into a base letter and a mark, and removing
                    // the marks turns "Čačak" into "Cacak", so the query "cacak" still matches.
                    String plainStartLocation = Normalizer
                            .normalize(startLocation, Normalizer.Form.NFD)
                            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                    String plainEndLocation = Normalizer
                            .normalize(endLocation, Normalizer.Form.NFD)
                            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

                    // Check contains line, start destination and end destination with raw and plain text
                    if (line.toUpperCase().contains(q) ||
                            startLocation.toUpperCase().contains(q) ||
                            endLocation.toUpperCase().contains(q) ||
                            plainStartLocation.toUpperCase().contains(q) ||
                            plainEndLocation.toUpperCase().contains(q)) {
                        // Create a LineObject
                        result.add(new LineObject(line, startLocation, endLocation, flagInt));
                    }
                }
            }
            reader.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }

        // The list is empty when the file cannot be opened or when no record matches.
        return result;
    }

}
