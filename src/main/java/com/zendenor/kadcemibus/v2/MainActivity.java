/*
 * Hosts the app's main screen: a navigation drawer with a toolbar toggle, a fragment container
 * that screens are swapped into, a hidden bottom sheet for going ad-free or redeeming a promo
 * code, and banner and interstitial ads. onCreate picks per-city file names from the "prefGrad"
 * preference, runs the privacy-policy gate and starts ads, then creates the billing client. Each
 * onUserInteraction callback builds a fragment with a Bundle of arguments and passes it to
 * LoadFragment. The "purchase" value in default SharedPreferences is shared state: billing
 * callbacks write it, and ad setup and showAd read it to decide whether ads appear.
 */
package com.zendenor.kadcemibus.v2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendenor.kadcemibus.About;
import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.PomocnaKlasa;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.Settings;
import com.zendenor.kadcemibus.v2.billing.BillingAPI;
import com.zendenor.kadcemibus.v2.billing.OnBillingAPI;
import com.zendenor.kadcemibus.v2.fragments.CeoDan;
import com.zendenor.kadcemibus.v2.fragments.Main;
import com.zendenor.kadcemibus.v2.fragments.Prikaz;
import com.zendenor.kadcemibus.v2.fragments.PrikazViseLinija;
import com.zendenor.kadcemibus.v2.fragments.Update;
import com.zendenor.kadcemibus.v2.fragments.klikMapa;
import com.zendenor.kadcemibus.v2.fragments.mainViewPager.ListaHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Implementing onUserInteraction lets this activity receive the navigation, update and favourites
 * callbacks declared there.
 */
public class MainActivity extends AppCompatActivity implements
        onUserInteraction {
    /**
     * Per-city file names set in onCreate; both stay null when the stored city code matches none
     * of the four handled codes.
     */
    private String list, omiljeno;

    /**
     * Drives the bottom sheet; onBackPressed and dispatchTouchEvent read it without a null check,
     * so they rely on onCreate having set it.
     */
    BottomSheetBehavior sheetBehavior;
    private RelativeLayout layoutBottomSheet;
    private DrawerLayout drawerLayout;

    /**
     * Assigned only by start() when it creates the first screen.
     */
    private Main main;
    private AdView adView;
    /**
     * Stays null when ads were never initialized because a purchase was recorded; showAd checks
     * for that.
     */
    InterstitialAd mInterstitialAd;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created near the end of onCreate; the sheet's button reads it only when clicked, which
     * happens after onCreate returns.
     */
    private BillingAPI billingAPI;

    private void configureCrashReporting() {
    }

    /**
     * Reads drawerLayout, so it must run after configureNavigationDrawer, as onCreate orders it.
     */
    private void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // Registering the toggle as drawer listener makes the toolbar icon follow the drawer as it
        // opens and closes.
        drawerLayout.setDrawerListener(mDrawerToggle);

        // The action bar is non-null here because setSupportActionBar was just called with the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Aligns the toggle icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    /**
     * Expands the sheet from either hidden or collapsed, and collapses it only when it is already
     * expanded.
     */
    public void toggleBottomSheet() {
        // Raises the sheet above sibling views so it draws over the fragment container.
        layoutBottomSheet.bringToFront();
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        else sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Also assigns drawerLayout, which configureToolbar, onBackPressed and the ad-free menu item
     * depend on.
     */
    private void configureNavigationDrawer() {
        drawerLayout = findViewById(R.id.main);

        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem item) {
                        // Rebuilt on every selection, but only the About branch reads it: it is
                        // system-styled, with the button colour from resources, shadow 5 and
                        // corner 15.
                        PomocnaKlasa klasa = new PomocnaKlasa();
                        klasa.setIs_system(true);

                        klasa.setButton_color(
                                getResources().getColor(R.color.button_color));
                        klasa.setButton_shadow(5);
                        klasa.setButton_corner(15);

                        // Returning true marks the item as handled; ids not matched below fall
                        // through to false.
                        int id = item.getItemId();
                        // Closes the drawer first so the sheet it opens is not hidden behind it.
                        if (id == R.id.adfree) {
                            drawerLayout.closeDrawers();
                            toggleBottomSheet();

                            return true;
                        } else if (id == R.id.podesavanja) {
                            Intent intent = new Intent(MainActivity.this, Settings.class);
                            startActivity(intent);

                            return true;
                        } else if (id == R.id.menu_item_share) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "https://www.bus-timetable.example/");
                            sendIntent.setType("text/plain");
                            // If no app can receive the share, the exception is swallowed and
                            // nothing visible happens.
                            try {
                                startActivity(Intent.createChooser(sendIntent, "Izaberite: "));
                            } catch (ActivityNotFoundException ex) {
                            }

                            return true;
                        } else if (id == R.id.web_site) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri data = Uri.parse("https://www.bus-timetable.example/");
                            intent.setData(data);
                            startActivity(intent);

                            return true;
                        } else if (id == R.id.about1) {
                            // About receives its styling as extras taken from the PomocnaKlasa
                            // built above.
                            Intent ic = new Intent(MainActivity.this, About.class);

                            ic.putExtra("abcolor", klasa.getAction_bar_color());
                            ic.putExtra("bcolor", klasa.getBackground_color());
                            ic.putExtra("tcolor", klasa.getText_color());
                            ic.putExtra("face", klasa.getFace());
                            ic.putExtra("issystem", klasa.isIs_system());
                            ic.putExtra("button_color", klasa.getButton_color());
                            ic.putExtra("button_corner", klasa.getButton_corner());
                            ic.putExtra("button_shadow", klasa.getButton_shadow());

                            startActivity(ic);

                            return true;
                        } else if (id == R.id.facebook) {
                            launchFacebook();

                            return true;
                        }

                        return false;
                    }
                });
    }

    /**
     * Every preference read and write in this class goes through this method or the instance it
     * returns, so all of them share the app's default preference file.
     */
    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Order matters: the layout must be set before any findViewById, and the drawer must be
     * configured before the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_main_activity);

        configureCrashReporting();
        configureNavigationDrawer();
        configureToolbar();

        // Falls back to "bg" when no city has been stored yet.
        String gradNaziv = this.getSharedPreferences().getString("prefGrad", "bg");

        // Case-insensitive, so "NS" or "ns" both select omiljenons.txt and listns.txt.
        if (gradNaziv.equalsIgnoreCase("bg")) {
            omiljeno = "omiljenobg.txt";
            list = "list.txt";
        } else if (gradNaziv.equalsIgnoreCase("ns")) {
            omiljeno = "omiljenons.txt";
            list = "listns.txt";
        } else if (gradNaziv.equalsIgnoreCase("kg")) {
            omiljeno = "omiljenokg.txt";
            list = "listkg.txt";
        } else if (gradNaziv.equalsIgnoreCase("ni")) {
            omiljeno = "omiljenoni.txt";
            list = "listni.txt";
        }

        layoutBottomSheet = findViewById(R.id.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);
        // The sheet starts hidden; the back key and taps outside it return it to this state.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        Button nastavi = layoutBottomSheet.findViewById(R.id.nastavi);
        final EditText promo_kod = layoutBottomSheet.findViewById(R.id.input);

        nastavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty code opens the redeem URL with the code URL-encoded, so "AB C&1"
                // becomes "AB+C%261". An empty field starts the "adfree" purchase instead, but
                // only when billing is connected.
                if (promo_kod.length() > 0) {
                    String kod = promo_kod.getText().toString();

                    try {
                        String url = "https://play.google.com/redeem?code=" + URLEncoder.encode(kod, "UTF-8");
                        MainActivity.this.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // A missing browser or encoding failure is only printed; the user sees no
                        // message.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (billingAPI.isServiceConnected()) {
                        billingAPI.purchase("adfree");
                    }
                    else
                        Toasty.error(getApplicationContext(), "Naplata trenutno ne funkcionise!").show();
                }
            }
        });

        // The privacy gate and ad setup run before billing exists; the billing callbacks later
        // switch ads off or back on.
        start();
        inicijalizujReklame();

        // bought and alreadyBought both record the purchase and hide the banner, and bought also
        // hides the sheet; notBought resets the record and sets ads up again.
        billingAPI = new BillingAPI(this, new OnBillingAPI() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onInitializationError() {

            }

            @Override
            public void bought() {
                ukiniReklame();
                // Guarded in case the callback arrives when the sheet has not been set up.
                if (sheetBehavior != null)
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void alreadyBought() {
                ukiniReklame();
            }

            @Override
            public void notBought() {
                dodajReklame();
            }
        });

        // The analytics instance must exist before podesiAnalitiku, which uses it immediately.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        podesiAnalitiku();
    }

    private void podesiAnalitiku() {
        // Collection is on unless the user turned off "prefStats"; the version event below is
        // logged through the same instance either way.
        boolean stats = this.getSharedPreferences().getBoolean("prefStats", true);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(stats);

        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String myVersionName = pInfo.versionName;
            int myVersionCode = pInfo.versionCode;

            Bundle params = new Bundle();
            params.putString("version", myVersionName);
            params.putInt("verCode", myVersionCode);

            mFirebaseAnalytics.logEvent("verzije_info", params);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored value of 0 (never recorded) or -1 (reset by dodajReklame) means no purchase, so ads
     * load; a positive timestamp written by ukiniReklame skips all ad setup.
     */
    private void inicijalizujReklame() {
        KCMBLog.Log("ads: inicijalizacija: " + proveriReklame());
        if (proveriReklame() <= 0) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0);

            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(Constants.MEIZU).build();
            adView.loadAd(adRequest);

            // The interstitial is requested now so showAd can find it loaded; the listener
            // requests a fresh one after each close.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest interstitialAdRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(Constants.MEIZU).build();
            mInterstitialAd.loadAd(interstitialAdRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(interstitialAdRequest);
                }
            });
        }
    }

    private void ukiniReklame() {
        // The current time in milliseconds marks the purchase, and any positive value disables ad
        // setup and interstitials. commit writes synchronously, so later reads see it at once.
        this.getSharedPreferences().edit().putLong("purchase", System.currentTimeMillis()).commit();

        // Only the banner is hidden; showAd's check on the stored value keeps an already loaded
        // interstitial from showing.
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    private void dodajReklame() {
        // -1 is committed before inicijalizujReklame runs, so its check (<= 0) passes and ads are
        // set up.
        this.getSharedPreferences().edit().putLong("purchase", -1).commit();

        inicijalizujReklame();

        if (adView != null)
            adView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 when no purchase value has ever been stored.
     */
    private long proveriReklame() {
        long reklame = this.getSharedPreferences().getLong("purchase", 0);
        return reklame;
    }

    /**
     * Shows the interstitial only when one is loaded, "start_count" is above 6 and no purchase is
     * recorded. For example, count 7 with purchase -1 shows it, while count 6 or a positive
     * purchase does not.
     */
    void showAd() {
        int sc = this.getSharedPreferences().getInt("start_count", 0);

        if(mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                if (sc > 6 && proveriReklame() <= 0)
                    mInterstitialAd.show();
            }
        }
    }

    @Override
    public void onYesClicked() {
        toggleBottomSheet();
    }

    /**
     * Uses the page's app URI when some installed activity can open it, and otherwise falls back
     * to the web address.
     */
    public final void launchFacebook() {
        Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW);
        facebookAppIntent.setData(Uri.parse("fb://page/000000000000000"));
        boolean activityResolved = this
                .getPackageManager()
                .queryIntentActivities(facebookAppIntent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;

        if (!activityResolved) {
            facebookAppIntent.setData(Uri.parse("https://www.facebook.com/bustimetable"));
        }

        startActivity(facebookAppIntent);
    }

    /**
     * Replaces whatever is in bigFragment. With addTo, the change goes on the back stack under
     * fragment.toString(), so Back returns to the previous screen.
     */
    private void LoadFragment(Fragment fragment, boolean addTo) {
        FragmentManager fragmentManager;

        // isDestroyed exists only from API 17, so older versions check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!this.isFinishing() && !this.isDestroyed()) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.bigFragment, fragment);
                if (addTo)
                    transaction.addToBackStack(fragment.toString());
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Allowing state loss lets the commit run even after state was saved instead of
                // throwing, and executePendingTransactions applies it immediately.
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        } else {
            if (!this.isFinishing()) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.bigFragment, fragment);
                if (addTo)
                    transaction.addToBackStack(fragment.toString());
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * Pops the top back-stack entry synchronously, and does nothing once the activity is finishing
     * or destroyed.
     */
    private void popBackFragment() {
        if (!this.isDestroyed() && !this.isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Main is loaded only after the privacy policy has been accepted, and only when no screen was
     * restored with the activity. Otherwise the dialog is shown, and accepting it recreates the
     * activity so this runs again with the flag set.
     */
    private void start() {
        SharedPreferences sp = this.getSharedPreferences();

        if (!sp.getBoolean("privacyPolicy", false)) {
            openPrivacyPolicyAlert(sp);
        } else if (getSupportFragmentManager().findFragmentById(R.id.bigFragment) == null) {
            main = new Main();
            LoadFragment(main, false);
        }
    }

    /**
     * Always returns true; start ignores the result.
     */
    private boolean openPrivacyPolicyAlert(final SharedPreferences sp) {
        String privacyPolicy = "Lokacija se koristi da bi se odredile najbliže stanice. " +
                "Politiku zaštite privatnosti pogledajte klikom na " +
                "www.bus-timetable.example/faq/#politika";

        SpannableString s = new SpannableString(privacyPolicy);
        // Linkify turns the web address in the text into a clickable span.
        Linkify.addLinks(s, Linkify.ALL);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setPositiveButton("Prihvatam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("privacyPolicy", true);
                        editor.commit();

                        MainActivity.this.recreate();
                    }
                })
                .setTitle("Politika zaštite privatnosti")
                .setNegativeButton("Ne prihvatam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .setMessage(s)
                .create();

        alertDialog.show();

        // The message view only exists after show(), which is why the movement method that makes
        // the link tappable is set here.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return true;
    }

    /**
     * Constants.STANICA opens the station view with a "station" argument, and any other tip opens
     * the line view with "ucitaj_iz_liste". Unlike the click callbacks, this path never calls
     * showAd.
     */
    @Override
    public void onPretragaclicked(int tip, String vrednost) {
        if (tip == Constants.STANICA) {
            PrikazViseLinija pl = new PrikazViseLinija();
            Bundle arg = new Bundle();
            arg.putString("station", vrednost);
            pl.setArguments(arg);
            LoadFragment(pl, true);
        } else {
            Prikaz prikaz = new Prikaz();
            Bundle bundle = new Bundle();
            bundle.putString("ucitaj_iz_liste", vrednost);
            prikaz.setArguments(bundle);
            LoadFragment(prikaz, true);
        }
    }

    @Override
    public void onAzurirajclicked() {
        LoadFragment(new Update(), true);
    }

    /**
     * May be called off the UI thread, so only the toast is posted there. Deleting assets.zip and
     * storing data_ver run on the calling thread.
     */
    @Override
    public void onAzuraranjeSuccess(final int data_ver) {
        SharedPreferences sp = this.getSharedPreferences();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toasty.success(
                        getApplicationContext(),
                        "Uspesno ažurirani podaci",
                        Toast.LENGTH_SHORT,
                        true).show();
            }
        });

        deleteFile("assets.zip");

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("data_ver", data_ver);
        editor.commit();

    }

    @Override
    public void onAzuraranjeError(final String error) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toasty.error(
                        getApplicationContext(),
                        error,
                        Toast.LENGTH_SHORT,
                        true).show();
            }
        });
    }

    /**
     * A null city is ignored; only "bg" opens the map with the status argument, and any other city
     * gets an info toast.
     */
    @Override
    public void onNajblizeStaniceClicked(String grad, int stanica_naziv_ili_sva) {
        if (grad == null)
            return;

        if (grad.equalsIgnoreCase("bg")) {
            klikMapa fragment = new klikMapa();

            Bundle data = new Bundle();
            data.putInt("status", stanica_naziv_ili_sva);

            fragment.setArguments(data);

            LoadFragment(fragment, true);
        } else
            Toasty.info(getApplicationContext(), "Ova opcija je trenutno dostupna samo za Beograd",
                    Toast.LENGTH_LONG, true).show();
    }

    /**
     * showAd runs before the line screen loads, so a due interstitial appears over the transition.
     */
    @Override
    public void onLinijaClicked(String linija) {
        showAd();

        Prikaz prikaz = new Prikaz();
        Bundle bundle = new Bundle();
        bundle.putString("ucitaj_iz_liste", linija);
        prikaz.setArguments(bundle);

        LoadFragment(prikaz, true);
    }

    @Override
    public void onStanicaClicked(String stanica) {
        showAd();

        PrikazViseLinija pl = new PrikazViseLinija();
        Bundle arg = new Bundle();
        arg.putString("station", stanica);
        pl.setArguments(arg);

        LoadFragment(pl, true);
    }

    @Override
    public void onCeoDanClicked(String linija) {
        CeoDan ceoDan = new CeoDan();
        Bundle arg = new Bundle();
        arg.putString("bus_number", linija);
        ceoDan.setArguments(arg);

        LoadFragment(ceoDan, true);
    }

    /**
     * Same "bg"-only rule as onNajblizeStaniceClicked, passing line, direction flag "par" and
     * status to the map.
     */
    @Override
    public void onStaniceLinijeClicked(String grad, String linija, boolean odlazak, int status) {
        if (grad.equalsIgnoreCase("bg")) {
            klikMapa fragment = new klikMapa();

            Bundle data = new Bundle();
            data.putString("line", linija);
            data.putBoolean("par", odlazak);
            data.putInt("status", status);

            fragment.setArguments(data);
            LoadFragment(fragment, true);
        } else
            Toasty.warning(this, "Ova opcija je trenutno dostupna samo za Beograd",
                    Toast.LENGTH_LONG, true).show();
    }

    /**
     * Empties the favourites held by the ListaHelper singleton, then calls dodajOmiljeno on it.
     */
    @Override
    public void onLikedClicked(boolean liked) {
        ListaHelper lh = ListaHelper.getInstance(MainActivity.this);
        lh
                .getLista()
                .getOmiljene()
                .clear();
        lh.dodajOmiljeno();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back first hides a visible sheet, then closes an open drawer, and only then falls through to
     * default handling.
     */
    @Override
    public void onBackPressed() {
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        } else {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawers();
            else
                super.onBackPressed();
        }
    }

    /**
     * A touch-down outside the expanded sheet hides it and consumes the event, so the tap never
     * reaches the views beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect r = new Rect();
                layoutBottomSheet.getGlobalVisibleRect(r);

                if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
