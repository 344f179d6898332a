/*
 * Covers the ad-free sheet's nastavi button and the ad banner, as decided by purchases. The first
 * test takes an unpaid user from before billing connects, through the -1 purchase value and the
 * visible ad, to a redeem link for a typed code and a purchase flow for an empty one. The second
 * puts an owned adfree purchase into BillingClient's static list before startup and expects a
 * stored time and no ad.
 */
package com.zendenor.kadcemibus.v2;

import static com.zendenor.kadcemibus.Testing.idle;
import static com.zendenor.kadcemibus.Testing.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The ad-free sheet (promo code or purchase) and the ads decided by the purchase history. */
@RunWith(RobolectricTestRunner.class)
public class AdFreeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void unpaidUserGetsAdsAndTheSheetRedeemsOrBuys() throws Exception {
        prefs(app).edit().putBoolean("privacyPolicy", true).putBoolean("welcomeScreenShownPref1", true)
                .putString("prefGrad", "bg").commit();
        Testing.installCity(app, "bg");
        // Only create() runs here, so the billing connection, which is set up on the main looper,
        // has not happened when nastavi is first clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        View nastavi = main.findViewById(R.id.nastavi);
        EditText code = main.findViewById(R.id.input);

        // Billing connects on the main looper; before that the purchase cannot start.
        nastavi.performClick();
        assertEquals("Naplata trenutno ne funkcionise!", ShadowToast.getTextOfLatestToast());

        controller.start().resume().visible();
        idle();
        // The default 0 differs from -1, so this shows that -1 was actually stored once billing
        // reported no purchase.
        assertEquals(-1, prefs(app).getLong("purchase", 0));
        TextView ad = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ad.getText().toString());

        // The space becomes + and the & becomes %26 in the redeem URL's query.
        code.setText("AB 12&x");
        nastavi.performClick();
        Intent redeem = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redeem.getAction());
        assertEquals(Uri.parse("https://play.google.com/redeem?code=AB+12%26x"), redeem.getData());

        // An empty code buys "adfree"; the stand-in's flow ends without a purchase.
        code.setText("");
        // Cleared so that a toast from the next click would show up.
        ShadowToast.reset();
        nastavi.performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(-1, prefs(app).getLong("purchase", 0));
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void paidUserGetsNoAds() throws Exception {
        // setUp's reset clears this list, so the purchase does not reach other tests.
        List<Purchase> owned = Testing.staticField("com.android.billingclient.api.BillingClient", "ownedPurchases");
        owned.add(new Purchase("{\"productId\":\"adfree\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"t\"}", ""));
        long before = System.currentTimeMillis();

        MainActivity main = Testing.startMain(app, "bg").get();

        long purchase = prefs(app).getLong("purchase", 0);
        // Bounding the stored value between the time before startup and now shows that it is a
        // time taken during startup, not -1.
        assertTrue(purchase >= before && purchase <= System.currentTimeMillis());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
