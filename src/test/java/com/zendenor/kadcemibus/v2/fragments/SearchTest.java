/*
 * Checks the search on the main screen of the Belgrade data, driving the real Main fragment
 * through its text field and search button inside a Robolectric activity. The search helper types
 * a term, clicks, idles the main looper and reads the rows of the latest AlertDialog's list
 * adapter. Picking a row is then checked by the fragment that replaces Main in the bigFragment
 * container and the argument it was given. The test expects lines listed before stations.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The search lists matching lines and Belgrade stations; a pick opens the station or the line. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the state that Testing.reset sets up, so favourites and
        // preferences from another test do not leak in.
        Testing.reset();
    }

    @Test
    public void searchListsLinesAndStationsAndPickOpensThem() throws Exception {
        MainActivity activity = Testing.startMain(RuntimeEnvironment.getApplication(), "bg").get();
        Main main = main(activity);
        // An empty field shows an error on the field itself; no dialog is expected here.
        main.bpretrazi.performClick();
        assertEquals("Ukucajte pojam za pretragu", main.etBus.getError().toString());

        // The lowercase term without diacritics still matches "Čukarička", and the line row comes
        // before the station row.
        assertEquals(List.of("96 Čukarička padina - Savski trg", "#1115 Čukarička padina"), search(main, "cukaricka"));
        // Item 1 is the station row, so the pick opens the station view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        assertTrue(shown instanceof PrikazViseLinija);
        // The station argument holds the bare number, without the leading '#' shown in the list.
        assertEquals("1115", shown.getArguments().getString("station"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // Main is read from the container again after popping the back stack instead of reusing
        // the earlier reference.
        main = main(activity);
        assertEquals(List.of("2 Savski trg - Đeram pijaca", "15N Trg republike - Karaburma",
                "41 Studentski trg - Banjica", "96 Čukarička padina - Savski trg",
                "#1101 Studentski trg", "#1102 Trg republike", "#1116 Savski trg"), search(main, "trg"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
        assertTrue(shown instanceof Prikaz);
        assertEquals("15N", shown.getArguments().getString("ucitaj_iz_liste"));
    }

    private static Main main(MainActivity activity) {
        return (Main) activity.getSupportFragmentManager().findFragmentById(R.id.bigFragment);
    }

    /**
     * Returns each adapter item's text in order and fails if the dialog is not showing after the
     * click.
     */
    private static List<String> search(Main main, String text) {
        main.etBus.setText(text);
        main.bpretrazi.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i).toString());
        return rows;
    }
}
