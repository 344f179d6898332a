/*
 * Checks the start counters kept in preferences and the two dialogs they trigger. The counters are
 * preset one below their thresholds, so one start of MainActivity crosses both, and a second start
 * must show nothing new. The dialogs are identified by their SweetAlertDialog titles.
 */
package com.zendenor.kadcemibus.v2.fragments;

import static com.zendenor.kadcemibus.Testing.prefs;
import static com.zendenor.kadcemibus.Testing.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;

import com.zendenor.kadcemibus.Testing;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** The 11th start offers removing ads, the 26th asks for a rating, each only once. */
@RunWith(RobolectricTestRunner.class)
public class StartCountersTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void eleventhAndTwentySixthStartsShowTheirDialogsOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 25 and 10 become 26 and 11 after one start, the two thresholds named above.
        prefs(context).edit().putInt("start_count", 25).putInt("start_count2", 10).commit();
        Testing.startMain(context, "bg");
        waitFor(() -> prefs(context).getInt("start_count", 0) == 26);
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        // Compared as a set, so the order in which the two dialogs appear does not matter.
        assertEquals(Set.of("Uklonite reklame?", "Ocena"), titles());
        assertEquals(11, prefs(context).getInt("start_count2", 0));

        Testing.startMain(context, "bg");
        waitFor(() -> prefs(context).getInt("start_count", 0) == 27);
        // Idling lets any pending dialog post run; the shown-dialog count still being 2 means
        // neither dialog came back.
        Testing.idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    private static Set<String> titles() {
        Set<String> titles = new HashSet<>();
        // Every shown dialog has to be a SweetAlertDialog, or the cast fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            titles.add(((SweetAlertDialog) dialog).getTitleText());
        return titles;
    }
}
