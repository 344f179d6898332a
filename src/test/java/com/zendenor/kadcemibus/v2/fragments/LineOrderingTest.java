/*
 * Sorts LineObject lists with the two comparators and compares the resulting numbers. sorted wraps
 * each number in a LineObject with flag 2, sorts them, and maps them back through getBroj, so
 * every expected list reads as plain numbers.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zendenor.kadcemibus.KomparatorLinija;
import com.zendenor.kadcemibus.lineutils.LineObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Ordering of lines: favourites and stations (KomparatorLinija) and search results (KomparatorPretrage). */
@RunWith(RobolectricTestRunner.class)
public class LineOrderingTest {

    @Test
    public void favouritesSortByTheDigitsOfTheNumber() {
        KomparatorLinija comparator = new KomparatorLinija();
        // In this order, 26A sorts before 26 and #1106 after 41, so the comparator does more than
        // compare the strings.
        assertEquals(List.of("2", "9A1", "15N", "26A", "26", "41", "#1106"),
                sorted(comparator, "#1106", "26A", "41", "15N", "2", "26", "9A1"));
        // numbers without digits fall back to comparing the strings, consistently both ways
        assertEquals(0, comparator.compare(line("EKO"), line("EKO")));
        // The test only requires ab to be non-zero, and requires the swapped pair to give exactly
        // -ab, which keeps the sort consistent.
        int ab = comparator.compare(line("ADA"), line("BUS"));
        assertNotEquals(0, ab);
        assertEquals(-ab, comparator.compare(line("BUS"), line("ADA")));
        assertEquals(List.of("ADA", "BUS"), sorted(comparator, "BUS", "ADA"));
    }

    @Test
    public void searchResultsSortByNumberIgnoringALetterSuffix() {
        // KomparatorPretrage is an inner class of Main, so a Main instance is needed to create it.
        Main.KomparatorPretrage comparator = new Main().new KomparatorPretrage();
        // Again 26A precedes 26, and 1101 and 1116 come after 96, ordered by value rather than as
        // text, where "1101" would precede "2".
        assertEquals(List.of("2", "15N", "26A", "26", "96", "1101", "1116"),
                sorted(comparator, "96", "1116", "26A", "15N", "2", "1101", "26"));
    }

    private static LineObject line(String number) {
        return new LineObject(number, 2);
    }

    private static List<String> sorted(Comparator<LineObject> comparator, String... numbers) {
        List<LineObject> lines = new ArrayList<>();
        for (String number : numbers)
            lines.add(line(number));
        lines.sort(comparator);
        List<String> result = new ArrayList<>();
        for (LineObject line : lines)
            result.add(line.getBroj());
        return result;
    }
}
