/*
 * Launches MainActivity with no stored privacy flag and answers the privacy dialog. Accepting
 * stores privacyPolicy and puts the Main fragment into bigFragment; declining finishes the
 * activity and leaves the flag unset.
 */
package com.zendenor.kadcemibus.v2;

import static com.zendenor.kadcemibus.Testing.idle;
import static com.zendenor.kadcemibus.Testing.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;
import com.zendenor.kadcemibus.v2.fragments.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first launch shows the privacy dialog; accepting it opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void acceptingStoresTheFlagAndOpensMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog is shown during setup, so the latest dialog Robolectric recorded is the
        // privacy dialog, as the title check confirms.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Politika zaštite privatnosti", shadowOf(dialog).getTitle().toString());
        // No fragment is added while the policy is unanswered.
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.bigFragment));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets work posted by the click run before the checks.
        idle();

        assertTrue(prefs(controller.get()).getBoolean("privacyPolicy", false));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.bigFragment) instanceof Main);
    }

    @Test
    public void decliningFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // isFinishing confirms that finish was called on the activity after declining.
        assertTrue(controller.get().isFinishing());
        assertFalse(prefs(controller.get()).getBoolean("privacyPolicy", false));
    }
}
