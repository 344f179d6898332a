/*
 * Checks that FileSystem.pretraziListu, run over the list file installed for the "bg" city, finds
 * lines by number or by terminus name regardless of letter case and diacritics; the numbers helper
 * reduces each result to its line number so the assertions compare plain strings.
 */
package com.zendenor.kadcemibus.v2.Utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.lineutils.LineObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The list search: number or termini, any case, with or without diacritics. */
@RunWith(RobolectricTestRunner.class)
public class FileSystemSearchTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void matchesNumberAndTerminiWithOrWithoutDiacritics() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Testing.installCity(context, "bg");
        FileSystem files = new FileSystem(context);

        // The query "26" returns both 26 and 26A in that order, so a number query here also
        // matches a longer number that begins with it.
        assertEquals(List.of("26", "26A"), numbers(files.pretraziListu("26", "list.txt")));
        assertEquals(List.of("34"), numbers(files.pretraziListu("žarkovo", "list.txt")));
        assertEquals(List.of("34"), numbers(files.pretraziListu("ZARKOVO", "list.txt")));
        // "brace jerk" finds 26 through its terminus Braće Jerković, which is lowercase, has no
        // diacritics and is only part of the name.
        assertEquals(List.of("26"), numbers(files.pretraziListu("brace jerk", "list.txt")));
        assertEquals(List.of(), numbers(files.pretraziListu("Ada", "list.txt")));

        LineObject found = files.pretraziListu("96", "list.txt").get(0);
        assertEquals("96 Čukarička padina - Savski trg", found.toString());
        assertEquals(5, found.getFlag());
        // The same query that matched in list.txt yields nothing when run against the file name
        // listni.txt.
        assertEquals(List.of(), numbers(files.pretraziListu("26", "listni.txt")));
    }

    private static List<String> numbers(List<LineObject> lines) {
        List<String> numbers = new ArrayList<>();
        for (LineObject line : lines)
            numbers.add(line.getBroj());
        return numbers;
    }
}
