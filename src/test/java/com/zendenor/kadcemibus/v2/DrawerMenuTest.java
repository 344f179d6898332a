/*
 * Opens the main screen for a returning Belgrade user and fires each navigation drawer item
 * through the menu. After each item it checks the bottom sheet state or the Intent the item
 * started. The next helper takes the most recent started Intent, so each check reads the Intent of
 * the item just fired.
 */
package com.zendenor.kadcemibus.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.zendenor.kadcemibus.About;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Settings;
import com.zendenor.kadcemibus.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each drawer item's action. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void drawerItemsOpenTheirTargets() throws Exception {
        MainActivity main = Testing.startMain(RuntimeEnvironment.getApplication(), "bg").get();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation)).getMenu();

        // The sheet is hidden after startup. The adfree item expands it once idle has run the
        // change.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, main.sheetBehavior.getState());
        assertTrue(menu.performIdentifierAction(R.id.adfree, 0));
        Testing.idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.sheetBehavior.getState());

        menu.performIdentifierAction(R.id.podesavanja, 0);
        assertEquals(Settings.class.getName(), next(main).getComponent().getClassName());

        menu.performIdentifierAction(R.id.menu_item_share, 0);
        // Sharing goes through a chooser; the actual send Intent travels as the chooser's
        // EXTRA_INTENT.
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://www.bus-timetable.example/", share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.web_site, 0);
        Intent web = next(main);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.bus-timetable.example/"), web.getData());

        menu.performIdentifierAction(R.id.about1, 0);
        Intent about = next(main);
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        // Besides the target class, About gets a system flag, the button colour and two sizes as
        // extras.
        assertTrue(about.getBooleanExtra("issystem", false));
        assertEquals(main.getResources().getColor(R.color.button_color), about.getIntExtra("button_color", 0));
        assertEquals(5, about.getIntExtra("button_shadow", 0));
        assertEquals(15, about.getIntExtra("button_corner", 0));

        // No Facebook app here, so the page opens in the browser.
        menu.performIdentifierAction(R.id.facebook, 0);
        Intent facebook = next(main);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/bustimetable"), facebook.getData());
    }

    private static Intent next(MainActivity main) {
        // getNextStartedActivity removes the Intent it returns, so one call per action keeps
        // actions and Intents paired.
        return shadowOf(main).getNextStartedActivity();
    }
}
