/*
 * Writes a Belgrade favourites file, starts MainActivity, and checks the tab titles of Main's
 * ViewPager, the numbers on two tabs, and where tapping an item leads. page selects a tab and
 * finds the child fragment whose someInt argument equals the position. It then measures and lays
 * out that fragment's RecyclerView so view holders exist; numbers and tap both work on those
 * holders. A line item opens Prikaz with the number in ucitaj_iz_liste, and a station item opens
 * PrikazViseLinija with the code in station.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.like.LikeButton;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Tabs from the list file by type, favourites first; a tap opens the line or the station. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void tabsByTypeAndTapsOpenLineAndStation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file holds one line entry, for 41, and one station entry, for 1106; the favourites
        // tab shows them as 41 and #1106.
        Files.writeString(new File(context.getFilesDir(), "omiljenobg.txt").toPath(), "Linija:41|t|1101\nStanica:1106\n");
        MainActivity activity = Testing.startMain(context, "bg").get();

        ViewPager pager = activity.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(adapter.getPageTitle(i).toString());
        // Omiljene comes first, ahead of the tabs for each vehicle type.
        assertEquals(List.of("Omiljene", "Autobus", "Tramvaj", "Trolejbus", "Minibus", "Nocne"), titles);

        // A station favourite is listed with a # before its code.
        assertEquals(List.of("41", "#1106"), numbers(activity, 0));
        assertEquals(List.of("26", "26A"), numbers(activity, 1));

        tap(activity, 1, 0);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        assertTrue(shown instanceof Prikaz);
        assertEquals("26", shown.getArguments().getString("ucitaj_iz_liste"));

        // Popping the back stack returns to Main, so the next tap finds the pager again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // Item 1 of tab 0 is the station favourite 1106.
        tap(activity, 0, 1);
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        assertTrue(shown instanceof PrikazViseLinija);
        assertEquals("1106", shown.getArguments().getString("station"));
        // the station view knows it is a favourite
        assertEquals("\u2665", ((LikeButton) shown.getView().findViewById(R.id.dodajuomiljeno2)).getText().toString());
    }

    private static RecyclerView page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Passing false switches the page without animation, so one idle is enough before the
        // fragments are searched.
        pager.setCurrentItem(position, false);
        idle();
        Main main = (Main) activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            Bundle arguments = page.getArguments();
            if (arguments.getInt("someInt") == position) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                // An explicit measure and a 1000 by 1000 layout make the RecyclerView bind
                // holders, which findViewHolderForAdapterPosition needs.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 1000);
                return list;
            }
        }
        // Reaching this point means no child fragment carried that position.
        throw new AssertionError("no page " + position);
    }

    private static List<String> numbers(MainActivity activity, int position) {
        RecyclerView list = page(activity, position);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            numbers.add(((android.widget.TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.broj)).getText().toString());
        }
        return numbers;
    }

    private static void tap(MainActivity activity, int position, int item) {
        page(activity, position).findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
    }
}
