/*
 * Fills the question screen, presses send and reads the chooser intent it starts to check the
 * mail's type, recipient, subject and body. An error report for the whole line with no line number
 * shows a toast and starts nothing.
 */
package com.zendenor.kadcemibus;

import static com.zendenor.kadcemibus.Testing.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An error report needs a line; reports and questions go to an e-mail chooser. */
@RunWith(RobolectricTestRunner.class)
public class PosaljiPitanjeTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void errorReportAndQuestionReachTheMailChooser() {
        // City bg with data version 6, which the error report body quotes.
        prefs(RuntimeEnvironment.getApplication()).edit().putString("prefGrad", "bg").putLong("verzija_bg", 6).commit();
        PosaljiPitanje screen = Robolectric.buildActivity(PosaljiPitanje.class).setup().get();

        screen.findViewById(R.id.rbGreska).performClick();
        screen.findViewById(R.id.rbCeo).performClick();
        screen.findViewById(R.id.posalji).performClick();
        assertEquals("Unesite koja linija ima grešku", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.etLinija)).setText("26");
        ((EditText) screen.findViewById(R.id.poruka)).setText("Kasni.");
        screen.findViewById(R.id.posalji).performClick();
        // The subject has two spaces where the priority word of a question goes, and the body
        // names the city code in upper case.
        assertMail(screen, "Kad će mi bus -  1.0", "Linija 26 u BG je skroz pogrešna.\nVerzija podataka: 6\n"
                + "------------------------------\nKomentar korisnika:\n\nKasni.");

        screen.findViewById(R.id.rbPitanje).performClick();
        screen.findViewById(R.id.rbVisok).performClick();
        ((EditText) screen.findViewById(R.id.poruka)).setText("Ima li noćnih linija?");
        screen.findViewById(R.id.posalji).performClick();
        // A question's body is the message alone, without line, city or data version.
        assertMail(screen, "Kad će mi bus - visok 1.0", "Ima li noćnih linija?");
    }

    private static void assertMail(PosaljiPitanje screen, String subject, String body) {
        // Each send must start one chooser, which is taken off the started queue here, so the
        // checks run in send order.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The recipient is compared as a one-element array.
        assertArrayEquals(new String[]{"admin@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(body, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
