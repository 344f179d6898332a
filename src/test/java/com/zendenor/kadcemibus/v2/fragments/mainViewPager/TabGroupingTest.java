/*
 * Checks how ListaHelper groups the lines from list.txt and the favourites from omiljenobg.txt
 * into the main screen's tabs. Each test writes both files, builds the Lista and compares the page
 * titles and each tab's line numbers. Type tabs are built only for types that have lines, and a
 * favourites tab comes first.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.lineutils.LineObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Tabs: one per non-empty type in tab order, favourites first; flag 8 left out, flag 9 with the buses. */
@RunWith(RobolectricTestRunner.class)
public class TabGroupingTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void linesGoToTheirTypeTabAndFavouritesFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Flags 2, 3 and x end in the Autobus, Tramvaj and Nocne tabs; the line with flag 8 and
        // the one with flag 12 appear in no tab.
        write(context, "list.txt", "Broj:7\nOd:A\nDo:B\nFl:2\n", "Broj:7A\nOd:A\nDo:C\nFl:9\n",
                "Broj:8\nOd:A\nDo:B\nFl:8\n", "Broj:3\nOd:A\nDo:B\nFl:3\n", "Broj:X1\nOd:A\nDo:B\nFl:x\n",
                "Broj:99\nOd:A\nDo:B\nFl:12\n");
        // 404 is not in list.txt, so the favourites tab drops it; the station favourite follows
        // the lines.
        write(context, "omiljenobg.txt", "Stanica:1106\n", "Linija:7A|t|1101\n", "Linija:404|t|1\n", "Linija:3|t|1101\n");

        Lista lista = ListaHelper.getInstance(context).getLista();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++)
            titles.add(lista.getPageTitle(i));
        assertEquals(List.of("Omiljene", "Autobus", "Tramvaj", "Nocne"), titles);
        assertEquals(List.of("3", "7A", "#1106"), numbers(lista.getItem(0)));
        // The station favourite gets its name from the station data, here Slavija for 1106.
        assertEquals("Slavija", lista.getItem(0).get(2).getName_stanice());
        assertEquals(List.of("7", "7A"), numbers(lista.getItem(1)));
        // 7A, listed with flag 9, shows in the bus tab with flag 2.
        assertEquals(2, lista.getItem(1).get(1).getFlag());
        assertEquals(List.of("3"), numbers(lista.getItem(2)));
        assertEquals(List.of("X1"), numbers(lista.getItem(3)));
    }

    @Test
    public void theListFilesLastLineMayLackItsFlagLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The second record stops after its Do line, with no Fl line before the end of the file.
        write(context, "list.txt", "Broj:7\nOd:A\nDo:B\nFl:2\n", "Broj:5\nOd:A\nDo:B\n");
        write(context, "omiljenobg.txt", "Linija:5|t\n");

        Lista lista = ListaHelper.getInstance(context).getLista();

        // 5 is still read and shows as a favourite, even though its favourite record has no
        // station part.
        assertEquals(List.of("5"), numbers(lista.getItem(0)));
        // The type tab holds only 7.
        assertEquals(List.of("7"), numbers(lista.getItem(1)));
    }

    private static void write(Context context, String name, String... records) throws Exception {
        // Records are joined without separators, since each one already ends in a newline.
        Files.writeString(new File(context.getFilesDir(), name).toPath(), String.join("", records));
    }

    private static List<String> numbers(List<LineObject> lines) {
        List<String> numbers = new ArrayList<>();
        for (LineObject line : lines)
            numbers.add(line.getBroj());
        return numbers;
    }
}
