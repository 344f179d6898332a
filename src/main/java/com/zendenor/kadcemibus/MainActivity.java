/*
 * Runs the app's main screen: it reads the default shared preferences, then applies a theme, font
 * and city, and fills two grids of colored line buttons from app-private text files. The city code
 * in prefGrad picks which files are read: a line list for gridView1 and a favourites file for
 * gridView2. The search button merges matches from FileSystem and, for the "list.txt" city, from
 * DBHelper into a pick dialog. Every screen launched from here gets the same eight styling extras
 * copied from the static PomocnaKlasa. Nothing beyond the dialog is wired up until the privacy
 * flag is stored; accepting it recreates the activity so onCreate runs its full branch. For "bg",
 * start() counts launches on a background thread and checks the server once per epoch day for a
 * newer data version, which ends in the Update prompt.
 */
package com.zendenor.kadcemibus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendenor.kadcemibus.dbutils.DBHelper;
import com.zendenor.kadcemibus.lineutils.LineObject;
import com.zendenor.kadcemibus.updateutils.UpdateObject;
import com.zendenor.kadcemibus.v2.Utils.FileSystem;
import com.zendenor.kadcemibus.v2.fragments.AdfreeFragment;
import com.zendenor.kadcemibus.v2.fragments.Prikaz;
import com.zendenor.kadcemibus.v2.fragments.PrikazViseLinija;
import com.zendenor.kadcemibus.v2.fragments.Update;
import com.zendenor.kadcemibus.v2.fragments.klikMapa;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is marked deprecated but still has the full main-screen flow; its fields are shared
 * between lifecycle callbacks, dialog listeners, grid adapters and the background thread in
 * start().
 */
@Deprecated
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private RelativeLayout layout;
	/**
	 * lista decides whether gridView1 is filled or hidden, tastatura whether the soft-input mode
	 * is left alone, and stats whether the promo cell click sends an analytics hit; all three are
	 * read once in onCreate.
	 */
	boolean lista, tastatura, stats;
	EditText etBus;
	ImageButton bpretrazi;
	/**
	 * Holds the most recently created instance, overwritten at the start of every onCreate.
	 */
	public static MainActivity activityMain;
	/**
	 * grad is the city code ("bg", "ns", "kg" or "ni"); omiljeno and list are the favourites and
	 * line-list file names derived from it in onCreate, and they stay null for any other code.
	 */
	String grad, omiljeno, list;
    /**
     * Created only on the branch of onCreate where the privacy flag is already stored; onResume
     * touches it only after its listener has set adloaded.
     */
    InterstitialAd mInterstitialAd;
	TextView tv, tv2;
	boolean par = true;
	SharedPreferences  sharedPreferences;
    private DrawerLayout drawerLayout;
    private GridView gridView1, gridView2;
    private GoogleApiClient client;

    /**
     * br holds prefBrbus and is copied into br_prikazanih_buseva on every search click; krenuli
     * holds prefKrenuli.
     */
    int br, br_prikazanih_buseva = 3, krenuli, t = 0;
	/**
	 * Incremented on every grid cell bind, so view ids keep growing across both adapters and
	 * across rebinds.
	 */
	int dugme_id = 1;
	private Typeface face;
	private String font;
    /**
     * Stored text size; the edit text and every grid cell use half of it, so the default 36 gives
     * 18sp.
     */
    float velicinaFonta = 36;
	private TextView txPretraga, txNajbliza;
	/**
	 * adloaded is set by the interstitial listener and cleared after the ad is shown;
	 * welcomeScreenShown and privacy_policy mirror their stored flags.
	 */
	private boolean adloaded = false, welcomeScreenShown,
			privacy_policy;
	/**
	 * Written on the background thread in start() and read on the UI thread in onResume to hold
	 * back the interstitial for the first launches.
	 */
	private int start_count = 0;
	/**
	 * platio, read from the "azurirao" flag, turns off banner, interstitial and the remote-config
	 * promo cell; chek, read from "chekPref", is toggled by searching for "chek".
	 */
	private boolean platio, chek;

	private boolean prihvatio = false;
	/**
	 * Obtained first in onCreate because dodajOmiljeno reads expireDate and carGo from it before
	 * loadRemoteConfig runs.
	 */
	private FirebaseRemoteConfig mRemoteConfig;

	/**
	 * Replaced on every onCreate; every launch intent and both adapters read their colors, font
	 * path and button styling from it at use time.
	 */
	public static PomocnaKlasa pomocnaKlasa;


    @Override
	public void onStart() {
		super.onStart();
		client.connect();
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Main Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.zendenor.kadcemibus/http/host/path")
		);
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop() {
		super.onStop();

		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Main Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.zendenor.kadcemibus/http/host/path")
		);
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}


    /**
     * Keys for the lazily created analytics trackers cached in mTrackers.
     */
    public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

	/**
	 * Creates a tracker only on the first request for a key and caches it, so later calls return
	 * the same instance; synchronized so two threads cannot both miss the cache and build two
	 * trackers for one key.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			// APP_TRACKER is built from a property id string, the other two keys from XML tracker
			// configurations.
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker("UA-00000000-0");
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecomarce_tracker);
			}
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Must run after configureNavigationDrawer, because the toggle is bound to drawerLayout, which
	 * that method assigns; syncState makes the toolbar icon match the drawer's current open or
	 * closed state.
	 */
	private void configureToolbar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Assigns drawerLayout and handles drawer item taps; handled items return true, and unknown
	 * ids return false so the item is not marked as selected.
	 */
	private void configureNavigationDrawer()
	{
		drawerLayout = findViewById(R.id.main);
		NavigationView navigationView = findViewById(R.id.navigation);
		// A null tint list keeps the menu icons in their own colors instead of the theme tint.
		navigationView.setItemIconTintList(null);

		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				switch (item.getItemId()) {
					case R.id.adfree:
						// Adfree and About get the same eight styling extras as every other
						// screen; pomocnaKlasa is assigned later in onCreate, which is fine
						// because taps only arrive after onCreate returns.
						Intent bes = new Intent(MainActivity.this,
								AdfreeFragment.class);
						bes.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
						bes.putExtra("bcolor", pomocnaKlasa.getBackground_color());
						bes.putExtra("tcolor", pomocnaKlasa.getText_color());
						bes.putExtra("face", pomocnaKlasa.getFace());
						bes.putExtra("issystem", pomocnaKlasa.isIs_system());
						bes.putExtra("button_color", pomocnaKlasa.getButton_color());
						bes.putExtra("button_corner", pomocnaKlasa.getButton_corner());
						bes.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
						startActivity(bes);
						return true;
					case R.id.podesavanja:
						Intent in = new Intent(MainActivity.this,
								Settings.class);
						startActivity(in);
						return true;
					case R.id.menu_item_share:
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, "https://www.busapp.example/");
						// With no app able to take the share chooser, the exception is swallowed
						// and the tap does nothing.
						try {
							startActivity(Intent.createChooser(intent, "Izaberite: "));
						} catch (ActivityNotFoundException ex) {
						}
						return true;
					case R.id.web_site:
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.busapp.example/"));
						startActivity(i);
						return true;
					case R.id.about1:
						Intent intent1 = new Intent(MainActivity.this,
								About.class);
						intent1.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
						intent1.putExtra("bcolor", pomocnaKlasa.getBackground_color());
						intent1.putExtra("tcolor", pomocnaKlasa.getText_color());
						intent1.putExtra("face", pomocnaKlasa.getFace());
						intent1.putExtra("issystem", pomocnaKlasa.isIs_system());
						intent1.putExtra("button_color", pomocnaKlasa.getButton_color());
						intent1.putExtra("button_corner", pomocnaKlasa.getButton_corner());
						intent1.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
						startActivity(intent1);
						return true;
					case R.id.facebook:
						launchFacebook();
						return true;
					default:return false;
				}
			}
		});
	}

	/**
	 * Step order matters: preferences are read before inicThemes because setTheme must precede
	 * setContentView, the drawer is set up before the toolbar, pomocnaKlasa is built before
	 * PodesiTemu, and the city file names are chosen before the grids are filled.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Instantiate a FirebaseRemoteConfig.
		mRemoteConfig = FirebaseRemoteConfig.getInstance();

		configureCrashReporting();

		activityMain = this;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		stats = sharedPreferences.getBoolean("prefStats", true);
		// The stored size is a string; a value that is not a number throws NumberFormatException
		// here and stops onCreate.
		velicinaFonta = Float.parseFloat(sharedPreferences.getString("prefSize", "36.0"));
		platio = sharedPreferences.getBoolean("azurirao", false);

		inicThemes();
		setContentView(R.layout.activity_main_matrix);

		layout = findViewById(R.id.mainrlt);

		configureNavigationDrawer();
		configureToolbar();

		// Both fields start from prefBrbus, whose default is "8"; onClick copies br back into
		// br_prikazanih_buseva on each search.
		br_prikazanih_buseva = br = Integer.parseInt(sharedPreferences.getString("prefBrbus", "8"));
		krenuli = Integer.parseInt(sharedPreferences.getString("prefKrenuli", "10"));
		lista = sharedPreferences.getBoolean("prefLista", true);
		tastatura = sharedPreferences.getBoolean("prefTastatura", false);
		grad = sharedPreferences.getString("prefGrad", "bg");

		etBus = findViewById(R.id.editText1);

		tv = findViewById(R.id.textView1);
		tv2 = findViewById(R.id.textView2);
		txPretraga = findViewById(R.id.txpretraga);
		txNajbliza = findViewById(R.id.txnajbliza);

		gridView1 = findViewById(R.id.gridView1);
		gridView2 = findViewById(R.id.gridView2);

		// The nearby-stations button opens klikMapa with SHOW_NEARBY only for "bg"; every other
		// city gets an info toast instead.
		ImageButton nbs = findViewById(R.id.najbliza_stanica);
		nbs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (grad.equalsIgnoreCase("bg")) {
					Intent nnb = new Intent(getApplicationContext(),
							klikMapa.class);
					nnb.putExtra("status", Constants.SHOW_NEARBY);
					nnb.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
					nnb.putExtra("bcolor", pomocnaKlasa.getBackground_color());
					nnb.putExtra("tcolor", pomocnaKlasa.getText_color());
					nnb.putExtra("face", pomocnaKlasa.getFace());
					nnb.putExtra("issystem", pomocnaKlasa.isIs_system());
					nnb.putExtra("button_color", pomocnaKlasa.getButton_color());
					nnb.putExtra("button_corner", pomocnaKlasa.getButton_corner());
					nnb.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
					startActivity(nnb);
				} else {
					Toasty.info(
							MainActivity.this,
							"Ova opcija je trenutno dostupna samo za Beograd", Toast.LENGTH_LONG, true)
							.show();
				}
			}
		});

		// A "system" font skips asset loading entirely; any other name becomes an asset path, so
		// the default "coolvetica rg" turns into "fonts/coolvetica rg.ttf".
		pomocnaKlasa = new PomocnaKlasa();

		font = sharedPreferences.getString("prefFont", "coolvetica rg");
		if (font.equals("system")) {
			pomocnaKlasa.setIs_system(true);
		}

		if (!pomocnaKlasa.isIs_system()) {
			font = "fonts/" + font + ".ttf";

			pomocnaKlasa.setFace(font);
		}

		pomocnaKlasa.setButton_color(this.getResources().getColor(R.color.button_color));
		pomocnaKlasa.setButton_shadow(5);
		pomocnaKlasa.setButton_corner(15);

		// Needs tv, tv2, txPretraga, txNajbliza and etBus already found and pomocnaKlasa already
		// filled.
		PodesiTemu();

		// gridView1's height comes from prefMatrix in dp; with the default 250 on a density of
		// 2.0, convertDpToPixels gives 500 pixels.
		int matrix = Integer.parseInt(sharedPreferences.getString("prefMatrix",
				"250"));

		// Maps the city code to its favourites and line-list file names; these names are read
		// again by dodajDugmice, dodajOmiljeno, pronadjiLiniju and the search.
		if (grad.equalsIgnoreCase("bg")) {
			omiljeno = "omiljenobg.txt";
			list = "list.txt";
		} else if (grad.equalsIgnoreCase("ns")) {
			omiljeno = "omiljenons.txt";
			list = "listns.txt";
		} else if (grad.equalsIgnoreCase("kg")) {
			omiljeno = "omiljenokg.txt";
			list = "listkg.txt";
		} else if (grad.equalsIgnoreCase("ni")) {
			omiljeno = "omiljenoni.txt";
			list = "listni.txt";
		}
		etBus.setTextSize(velicinaFonta / 2);
		ViewGroup.LayoutParams layoutParams = gridView1
				.getLayoutParams();
		layoutParams.height = convertDpToPixels(matrix, getApplicationContext());
		gridView1.setLayoutParams(layoutParams);

		if (tastatura == false)
			getWindow().setSoftInputMode(6);
		chek = sharedPreferences.getBoolean("chekPref", false);

		privacy_policy = sharedPreferences.getBoolean("privacyPolicy", false);

		bpretrazi = findViewById(R.id.button10);
		bpretrazi.setBackgroundResource(R.drawable.loupe);
		// Without the stored privacy flag only the dialog is shown, and grids, the search
		// listener, ads and the interstitial are all skipped; accepting calls recreate(), so the
		// next onCreate takes the else branch.
		if (!privacy_policy) {
			openPrivacyPolicyAlert(MainActivity.this);
		} else {
			// When prefLista is off, gridView1 is hidden and the favourites grid is the only one
			// filled.
			if (lista) {
				dodajDugmice();
			} else {
				tv.setText("");
				gridView1.setVisibility(View.GONE);
			}
			dodajOmiljeno();
			bpretrazi.setOnClickListener(this);

            // Banner ads load only for users without the "azurirao" flag.
            if (!platio) {
                MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0);
                AdView mAdView = findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(Constants.MEIZU).build();
				mAdView.loadAd(adRequest);
			}
			welcomeScreenShown = sharedPreferences.getBoolean(
					"welcomeScreenShownPref1", false);
            final Boolean updateInfo = sharedPreferences.getBoolean("update_info", false);

            // On first run the city chooser opens and the welcome flag is stored at once, before a
            // city is picked; grad in this instance keeps the value read earlier.
            if (!welcomeScreenShown) {
				openCityChooser(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("welcomeScreenShownPref1", true);
                editor.commit();
			} else {
                // The update hint is shown once, and its flag is stored right away.
                if (!updateInfo) {
                    openUpdateHint(MainActivity.this, R.string.update_info);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("update_info", true);
                    editor.commit();
                }
				// "bg" runs the daily server check in start(); the other cities only update the
				// weekly flags in CheckForUpdate; remote config is fetched on every run after the
				// first.
				if (grad.equalsIgnoreCase("bg"))
					start();
				else
					CheckForUpdate();
				loadRemoteConfig();
			}

			// Each cell is the TextView built by ButtonAdapter, and its text is the line number
			// sent to Prikaz as "ucitaj_iz_liste".
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override

				public void onItemClick(AdapterView<?> adapter, View v,
										int position, long id) {
					if (par) {
						Intent pr = new Intent(getApplicationContext(),
								Prikaz.class);
						TextView btn = (TextView) v;
						pr.putExtra("ucitaj_iz_liste", btn.getText().toString());
						pr.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
						pr.putExtra("bcolor", pomocnaKlasa.getBackground_color());
						pr.putExtra("tcolor", pomocnaKlasa.getText_color());
						pr.putExtra("face", pomocnaKlasa.getFace());
						pr.putExtra("issystem", pomocnaKlasa.isIs_system());
						pr.putExtra("button_color", pomocnaKlasa.getButton_color());
						pr.putExtra("button_corner", pomocnaKlasa.getButton_corner());
						pr.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
						startActivity(pr);

					} else {
						Intent prv = new Intent(getApplicationContext(),
								Prikaz.class);
						TextView btn = (TextView) v;
						prv.putExtra("ucitaj_iz_liste", btn.getText().toString());
						prv.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
						prv.putExtra("bcolor", pomocnaKlasa.getBackground_color());
						prv.putExtra("tcolor", pomocnaKlasa.getText_color());
						prv.putExtra("face", pomocnaKlasa.getFace());
						prv.putExtra("issystem", pomocnaKlasa.isIs_system());
						prv.putExtra("button_color", pomocnaKlasa.getButton_color());
						prv.putExtra("button_corner", pomocnaKlasa.getButton_corner());
						prv.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
						startActivity(prv);
					}
				}

			});

			// gridView2 cells take one of three routes depending on their text: a station, the
			// promo cell, or a line.
			gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override

				public void onItemClick(AdapterView<?> adapter, View v,
										int position, long id) {
					TextView tv = (TextView) v;
					// dodajOmiljeno prefixes station favourites with "#", which is stripped before
					// the name goes to PrikazViseLinija; replace removes every "#", so "#12"
					// becomes "12".
					if (tv.getText().toString().startsWith("#")) {
						Intent pr = new Intent(getApplicationContext(),
								PrikazViseLinija.class);

						pr.putExtra("station", tv.getText().toString().replace("#", ""));
						pr.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
						pr.putExtra("bcolor", pomocnaKlasa.getBackground_color());
						pr.putExtra("tcolor", pomocnaKlasa.getText_color());
						pr.putExtra("face", pomocnaKlasa.getFace());
						pr.putExtra("issystem", pomocnaKlasa.isIs_system());
						pr.putExtra("button_color", pomocnaKlasa.getButton_color());
						pr.putExtra("button_corner", pomocnaKlasa.getButton_corner());
						pr.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
						startActivity(pr);
					} else if (tv.getText().toString().equals("")) {
						if (stats) {
							Tracker t = getTracker(TrackerName.APP_TRACKER);

							t.enableAdvertisingIdCollection(true);
							t.setScreenName("Car Go clicked");
							t.send(new HitBuilders.ScreenViewBuilder().build());
						}
						Uri uri = Uri.parse("market://details?id=com.appcargo.user");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
							startActivity(goToMarket);
						}
					} else {
						if (par) {
							Intent pr = new Intent(
									getApplicationContext(),
									Prikaz.class);

							pr.putExtra("ucitaj_iz_liste", tv.getText().toString());
							pr.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
							pr.putExtra("bcolor", pomocnaKlasa.getBackground_color());
							pr.putExtra("tcolor", pomocnaKlasa.getText_color());
							pr.putExtra("face", pomocnaKlasa.getFace());
							pr.putExtra("issystem", pomocnaKlasa.isIs_system());
							pr.putExtra("button_color", pomocnaKlasa.getButton_color());
							pr.putExtra("button_corner", pomocnaKlasa.getButton_corner());
							pr.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
							startActivity(pr);
						} else {
							Intent prv = new Intent(
									getApplicationContext(),
									Prikaz.class);

							prv.putExtra("ucitaj_iz_liste", tv.getText().toString());
							prv.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
							prv.putExtra("bcolor", pomocnaKlasa.getBackground_color());
							prv.putExtra("tcolor", pomocnaKlasa.getText_color());
							prv.putExtra("face", pomocnaKlasa.getFace());
							prv.putExtra("issystem", pomocnaKlasa.isIs_system());
							prv.putExtra("button_color", pomocnaKlasa.getButton_color());
							prv.putExtra("button_corner", pomocnaKlasa.getButton_corner());
							prv.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
							startActivity(prv);
						}
					}
				}

			});
            // The interstitial loads here, but it is shown from onResume only once onAdLoaded has
            // set adloaded.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(Constants.MEIZU).build();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adloaded = true;
                }
            });
            mInterstitialAd.loadAd(adRequest1);
		}
		// Built on both branches so onStart and onStop always have a client to connect and
		// disconnect.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * Shows a non-cancelable consent dialog with the address in the text turned into links;
	 * "accept" stores the flag and recreates the activity, and "decline" finishes it.
	 */
	private boolean openPrivacyPolicyAlert(Context context) {

		final SpannableString s =
				new SpannableString("Lokacija se koristi da bi se odredile najbliže stanice. " +
						"Politiku zaštite privatnosti pogledajte klikom na www.busapp.example/faq/#politika");
		Linkify.addLinks(s, Linkify.ALL);

		AlertDialog alertDialog = new AlertDialog.Builder(
				context).setPositiveButton("Prihvatam",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("privacyPolicy", true);
						editor.commit();
						recreate();
					}
				}).setTitle("Politika zaštite privatnosti")
				.setNegativeButton("Ne prihvatam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								finish();
							}
						}).setCancelable(false).setMessage(s).create();

		alertDialog.show();

		((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		return true;
	}

	/**
	 * Maps prefTheme1 values 11 through 18 to styles; the default "10" and any other number leave
	 * the manifest theme in place, and a non-numeric value throws.
	 */
	private void inicThemes() {
		int theme = Integer.parseInt(sharedPreferences.getString("prefTheme1", "10"));
		switch (theme) {
			case 11:
				setTheme(R.style.blue);
				break;
			case 12:
				setTheme(R.style.lgreen);
				break;
			case 13:
				setTheme(R.style.pink);
				break;
			case 14:
				setTheme(R.style.green);
				break;
			case 15:
				setTheme(R.style.orange);
				break;
			case 16:
				setTheme(R.style.yellow);
				break;
			case 17:
				setTheme(R.style.black);
				break;
			case 18:
				setTheme(R.style.red);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets defaults from XML and starts a fetch; values are activated only when the fetch
	 * succeeds, so this onCreate's dodajOmiljeno, which runs earlier, sees earlier activated
	 * values or the defaults.
	 */
	private void loadRemoteConfig() {

		final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
				.Builder()
				.build();
		mRemoteConfig.setConfigSettingsAsync(configSettings);
		mRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

		long cacheExpiration = Constants.REMOTE_COFIG_CACHE_EXPIRE_SEC; // 18 hours in seconds.
		mRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (task.isSuccessful()) {
							mRemoteConfig.activate();
							KCMBLog.Log("Osvezio sam se");
						} else {
							KCMBLog.Log("Nisam se osvezio");

						}
					}
				});
	}

	/**
	 * Runs on a worker thread because downloadAPI_ver does blocking network I/O; UI work is posted
	 * back with runOnUiThread.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				start_count = sharedPreferences.getInt("start_count", 0);
				int day = sharedPreferences.getInt("dayPref", 0);
				KCMBLog.Log("start_count: " + start_count);

				// Epoch days in dayPref make the check run at most once per day; with chekPref on,
				// subtracting 7 lets a check stored up to a week ago still look stale, so it runs
				// on every start.
				if (chek)
					day -= 7;

				long currentTime = System.currentTimeMillis();
				// Example: 1,700,000,000,000 ms is 1,700,000,000 s, and dividing by 86400 gives
				// epoch day 19675 after truncation.
				long difDays = currentTime / 1000 / 86400;

				// The count is read before the increment, so the rating prompt appears when 25
				// earlier launches have been recorded, and only at that exact count.
				if (start_count == 25) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RateApplication();
						}
					});
				}

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("start_count", ++start_count);

				// A stored day of 19674 against today's 19675 triggers the download; dayPref
				// advances only on SUCCESS, so a failed check is retried on the next start.
				if (day < difDays) {

					KCMBLog.Log("EVO MEEE");
					if (Constants.SUCCESS == downloadAPI_ver()) {
						editor.putInt("dayPref", (int) difDays);
					}
				}
				// One commit saves both the incremented count and any new day.
				editor.commit();
			}
		}).start();
	}

	/**
	 * Posts to the version endpoint for the current city, reads the whole body, and parses the
	 * first entry of the "detalji" array into an UpdateObject; any network or parse failure
	 * returns ERROR.
	 */
	private int downloadAPI_ver() {
		HttpParams httpParams = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httppost = new HttpPost(Constants.server(Constants.GET_LATEST_VER + grad));
		httppost.setHeader("Content-type", "application/json");
		InputStream inputStream = null;
		String result = null;
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			// json is UTF-8 by default
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with "\n"; JSON parsing does not care about the extra line
				// breaks.
				sb.append(line).append("\n");
			}
			result = sb.toString();
		} catch (Exception e) {
			return Constants.ERROR;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception squish) {
			}
			// Shuts down the client's connection manager on every path, including the early ERROR
			// return.
			httpclient.getConnectionManager().shutdown();
		}

		KCMBLog.Log("JSON: " + result);

		try {
			// An empty body, a missing "detalji" array, or a missing id, date or short_text field
			// throws JSONException and returns ERROR.
			JSONObject jObject = new JSONObject(result);
			JSONArray jArray = jObject.getJSONArray("detalji");
			JSONObject json_data = jArray.getJSONObject(0);
			final String id = json_data.getString("id");
			String date = json_data.getString("date");
			String short_text = json_data.getString("short_text");

			final UpdateObject up = new UpdateObject(id, date, short_text);

			// The Handler is created inside the UI-thread runnable, so it is bound to the main
			// looper; the version check runs 1400 ms later, after this method has already returned
			// SUCCESS.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							KCMBLog.Log("IDE: " + up.getId_int());
							Proveri_verzijuAPI(up);
						}
					}, 1400);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
			return Constants.ERROR;
		}
		return Constants.SUCCESS;
	}

	/**
	 * The confirm button opens the store page for this package only if some activity can resolve
	 * it, then dismisses either way; the cancel text relies on the dialog's default cancel
	 * handling.
	 */
	private void RateApplication() {
		SweetAlertDialog sAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.SUCCESS_TYPE);
		sAlertDialog.setTitleText("Ocena")
				.setContentText(getString(R.string.rate_app))
				.setConfirmText("Da")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						Uri uri = Uri.parse("market://details?id="
								+ getApplicationContext().getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						if (getPackageManager().queryIntentActivities(
								goToMarket, 0).size() > 0) {
							startActivity(goToMarket);
						}
						sweetAlertDialog.dismissWithAnimation();
					}
				}).setCancelText("Ne").show();
	}

	/**
	 * Streams the response of a GET into an app-private file, overwriting it, and returns a status
	 * code chosen by the exception type.
	 */
	int downloadFile(final String url, final String fileName,
			final boolean bigData) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {

			URL fileUrl;
			fileUrl = new URL(url);
			HttpURLConnection c = (HttpURLConnection) fileUrl.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();

			is = c.getInputStream();
			fos = openFileOutput(fileName, MODE_PRIVATE);

			runOnUiThread(new Runnable() {

				public void run() {
				}
			});

			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the len
			// bytes actually read.
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			return Constants.SUCCESS;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return Constants.URL_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return Constants.IO_ERROR;
		} catch (Exception e) {
			return Constants.ERROR;
		} finally {
			// On an error path the streams are still open; closing twice does no harm.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception squish) {
			}
		}
	}

	/**
	 * Prompts only when the server id is greater than the stored "data_ver", which defaults to 0;
	 * for example server id 12 against stored 7 opens the dialog.
	 */
	void Proveri_verzijuAPI(final UpdateObject data) {

		int current_id = sharedPreferences.getInt("data_ver", 0);

		if (data.getId_int() > current_id) {
			// This runs 1400 ms after scheduling, so the activity may be finishing by then; no
			// dialog is built in that case.
			if (!isFinishing()) {
				SweetAlertDialog sAlertDialog = new SweetAlertDialog(this,
						SweetAlertDialog.WARNING_TYPE);
				sAlertDialog.setTitleText("Ažuriranje linija: " + data.getShort_text())
						.setContentText(getString(R.string.azuranje_pronadjeno))
						.setConfirmText("Ok")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {

								// Clearing the listener before changing the type stops a second
								// tap from launching Update again.
								sweetAlertDialog.
										setConfirmClickListener(null).changeAlertType(
										SweetAlertDialog.SUCCESS_TYPE);

								Intent intent = new Intent(MainActivity.this,
										Update.class);
								intent.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
								intent.putExtra("bcolor", pomocnaKlasa.getBackground_color());
								intent.putExtra("tcolor", pomocnaKlasa.getText_color());
								intent.putExtra("face", pomocnaKlasa.getFace());
								intent.putExtra("issystem", pomocnaKlasa.isIs_system());
								intent.putExtra("button_color", pomocnaKlasa.getButton_color());
								intent.putExtra("button_corner", pomocnaKlasa.getButton_corner());
								intent.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
								startActivity(intent);
							}
						})
						.setCancelText("Kasnije")
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// "Later" stores updatePref as false; data_ver is not written
								// here.
								sweetAlertDialog.
										setCancelClickListener(null).changeAlertType(
										SweetAlertDialog.ERROR_TYPE);

								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean("updatePref", false);
								editor.commit();
							}
						})
						.show();
			}
		}
	}

	/**
	 * Maps the list index to a city code, commits it and then shows the intro hint; the dialog
	 * cannot be dismissed without a choice, and the running activity keeps its old grad until it
	 * is created again.
	 */
	private void openCityChooser(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("Izbor grada");
		b.setCancelable(false);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		String[] types = { "Beograd", "Novi Sad", "Kragujevac", "Niš" };
		b.setItems(types, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						editor.putString("prefGrad", "bg");
						break;
					case 1:
						editor.putString("prefGrad", "ns");
						break;
					case 2:
						editor.putString("prefGrad", "kg");
						break;
					case 3:
						editor.putString("prefGrad", "ni");
						break;
					default:
						break;
				}
				editor.commit();
				openHintAlert(MainActivity.this, R.string.uvod);
			}

		});
		AlertDialog alert = b.create();
		alert.show();
	}

	/**
	 * Shows the intro hint and stores the installed versionCode; if the package lookup fails, 0 is
	 * stored.
	 */
	private void PrikaziVerziju() {
		int verCode = 0;
		try {
			verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		openHintAlert(this, R.string.uvod);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("prefVerzija", verCode);
		editor.commit();
	}

	/**
	 * Applies pomocnaKlasa's text color and, unless the system font is selected, the asset
	 * typeface; face is kept in a field so ButtonAdapter can reuse it.
	 */
	private void PodesiTemu() {
		tv.setTextColor(pomocnaKlasa.getText_color());
		tv2.setTextColor(pomocnaKlasa.getText_color());
		txPretraga.setTextColor(pomocnaKlasa.getText_color());

		txNajbliza.setTextColor(pomocnaKlasa.getText_color());
		etBus.setTextColor(pomocnaKlasa.getText_color());
		// Keeps the text color's RGB and sets alpha to 0x60, so 0xFF112233 becomes a translucent
		// hint color of 0x60112233.
		etBus.setHintTextColor(pomocnaKlasa.getText_color() & 0x00ffffff | 0x60000000);

		if (!pomocnaKlasa.isIs_system()) {
			// A font path with no matching asset makes createFromAsset throw at this point.
			face = Typeface.createFromAsset(getAssets(), pomocnaKlasa.getFace());

			tv.setTypeface(face);
			tv2.setTypeface(face);
			txPretraga.setTypeface(face);

			txNajbliza.setTypeface(face);
			etBus.setTypeface(face);
		}
	}

	/**
	 * Example: 1,700,000,000,000 ms gives 1,700,000,000 s, and dividing by 604800 gives week 2810
	 * after truncation.
	 */
	private void CheckForUpdate() {
		long currentTime = System.currentTimeMillis();
		long weeksSinceEpoch = currentTime / 1000 / 604800;
		int storedWeek = sharedPreferences.getInt("weekPref", 0);

		boolean up = sharedPreferences.getBoolean("updatePref", false);
		// updatePref ends up false whenever the stored week is older than the current one; after
		// that, weekPref always moves to the current week.
		if (storedWeek < weeksSinceEpoch || !up) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("updatePref", false);
			editor.commit();
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("weekPref", (int) weeksSinceEpoch);
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	/**
	 * The interstitial appears only for users without the paid flag, once it has loaded, after the
	 * welcome screen, and after more than 4 recorded launches; clearing adloaded stops it from
	 * showing again on later resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        if (!platio)
            if (adloaded && welcomeScreenShown && start_count > 4) {
                mInterstitialAd.show();
                KCMBLog.Log("Prikazao sam");
                adloaded = false;
            }
		sharedPreferences.getBoolean("updatePref", false);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Parses the line-list file into LineObjects for gridView1, sorts them for cities other than
	 * "bg", and falls back to the intro hint when the file cannot be read or holds no lines.
	 */
	private void dodajDugmice() {

		ArrayList<LineObject> linije = new ArrayList<LineObject>();
		BufferedReader br = null;
		try {
			FileInputStream fis = openFileInput(list);
			br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			line = br.readLine();
			while (line != null) {
				LineObject lo = new LineObject();
				// Record layout: a "Broj:" line, two lines that are skipped, then an optional
				// "Fl:" line; "Broj:26" followed by "Fl:2" yields number "26" with flag 2, and an
				// unparsable flag keeps 1.
				if (line.contains("Broj:")) {
					lo.setBroj(line.substring(5));
					line = br.readLine();

					line = br.readLine();

					line = br.readLine();
					// If the third line is not an "Fl:" line, the flag keeps LineObject's own
					// default and that line is not checked again as a "Broj:" line.
					if (line != null && line.contains("Fl:")) {
						int flag = 1;
						try {
							flag= Integer.parseInt(line.substring(3));
						}catch (NumberFormatException nfe){
						}
						lo.setFlag(flag);
					}
					linije.add(lo);
				}
				line = br.readLine();
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			openHintAlert(this, R.string.uvod);
		}

		// "bg" keeps the file's order; the other cities are sorted with KomparatorLinija.
		if (!grad.equalsIgnoreCase("bg")) {
			long start = System.currentTimeMillis();
			Collections.sort(linije, new KomparatorLinija());
			KCMBLog.Log("Mils: " + (System.currentTimeMillis() - start));
		}


		gridView1.setAdapter(new ButtonAdapter(this, linije));
		if (linije.size() == 0) {
			openHintAlert(this, R.string.uvod);
		}

	}

	/**
	 * Builds gridView2 from the favourites file: lines are looked up in the line list so they get
	 * a flag, stations get the STANICA flag, and an optional promo cell is added.
	 */
	public void dodajOmiljeno() {

		ArrayList<LineObject> list_omiljeno = new ArrayList<LineObject>();
		ArrayList<LineObject> list_station = new ArrayList<LineObject>();

		BufferedReader br = null;
		try {
			FileInputStream fis = openFileInput(omiljeno);
			br = new BufferedReader(new InputStreamReader(fis));
			String line = null;

			line = br.readLine();

			while (line != null) {

				if (line.startsWith("Linija:")) {
					// The text after "Linija:" is trimmed and split on "|"; only the first field
					// is looked up, and favourites that are no longer in the list file are
					// dropped.
					String[] details = line.substring(7).trim().split("\\|");
					// pronadjiLiniju reopens and scans the whole list file for every favourite
					// line.
					LineObject linija = pronadjiLiniju(details[0]);
					if (linija != null) {
						list_omiljeno.add(linija);
					}
				}
				if (line.startsWith("Stanica:")) {
					line = line.substring(8);
					// stations are marked with flag -2
					list_station.add(new LineObject("#" +line, Constants.STANICA));
				}

				line = br.readLine();
			}
			br.close();

		} catch (IOException e) {
			KCMBLog.Log("Error: " + e);
			e.printStackTrace();
		}

		// Lines and stations are sorted separately and stations are appended after all lines, so
		// they always follow the lines in the grid.
		Collections.sort(list_omiljeno, new KomparatorLinija());
		Collections.sort(list_station, new KomparatorLinija());
		list_omiljeno.addAll(list_station);
		if (!platio) {
			SimpleDateFormat formatter;
			Date convertedDate = null;
			// expireDate must be in dd/MM/yyyy form; a value that fails to parse leaves
			// convertedDate null and no promo cell is added.
			formatter = new SimpleDateFormat("dd/MM/yyyy");
			try {
				String datum = mRemoteConfig.getString("expireDate");
				KCMBLog.Log("datum: " + datum);
				convertedDate = formatter.parse(datum);
			} catch (ParseException e) {
				KCMBLog.Log(e.toString());
			}
			boolean carGo = mRemoteConfig.getBoolean("carGo");
			// The promo cell is added at the front only when its date has not passed and carGo is
			// true; its empty text is what ButtonAdapter and the gridView2 listener test for.
			if (convertedDate != null && !new Date().after(convertedDate) && carGo) {
				list_omiljeno.add(0, new LineObject("", -1));
			}
		}
		gridView2.setAdapter(new ButtonAdapter(this, list_omiljeno));

	}

	/**
	 * Scans the line-list file for a record whose number equals broj exactly and returns it with
	 * its flag; it returns null when nothing matches or the file fails, and a failure also opens
	 * the intro hint.
	 */
	private LineObject pronadjiLiniju(String broj) {
		try {
			FileInputStream fis = openFileInput(list);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			line = br.readLine();

			while (line != null) {
				LineObject lo = new LineObject();
				if (line.contains("Broj:")) {
					line = line.substring(5);
					if (line.equals(broj)) {
						lo.setBroj(line);

						line = br.readLine();

						line = br.readLine();

						line = br.readLine();
						if (line != null && line.contains("Fl:")) {
							// Here an unparsable flag becomes -1, unlike dodajDugmice, where it
							// becomes 1.
							int flag = -1;
							try {
								flag= Integer.parseInt(line.substring(3));
							}catch (NumberFormatException nfe){
								KCMBLog.Log("Error "+nfe);
							}
							lo.setFlag(flag);
						}
						// Closes the reader before the early return on a match.
						br.close();
						return lo;
					}
				}
				line = br.readLine();
			}
			br.close();
		} catch (Exception e) {
			KCMBLog.Log("Error: " + e);
			openHintAlert(this, R.string.uvod);
		}
		KCMBLog.Log("Pronadjena linija je null ");
		return null;
	}

	/**
	 * Only button10 is handled; empty input shows an error on the field, "chek" toggles chekPref
	 * and restarts, and anything else is searched in upper case, so "26a" is searched as "26A".
	 */
	@Override
	public void onClick(View v) {
		t = 0;
		br_prikazanih_buseva = br;
		if (v.getId() == R.id.button10) {
			br_prikazanih_buseva = br;

			String linija_pretraga = etBus.getText().toString();

			if (TextUtils.isEmpty(linija_pretraga)) {
				etBus.setError("Ukucajte pojam za pretragu");
			} else {
				if (linija_pretraga.equals("chek")) {

					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(this);
					if (!chek) {
						Toasty.success(this, "Checking rights", Toast.LENGTH_SHORT, true)
								.show();
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("chekPref", true);
						editor.commit();
					} else {
						Toasty.warning(this, "User rights",Toast.LENGTH_SHORT, true)
								.show();
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("chekPref", false);
						editor.commit();
					}
					RestartApp();
				} else {
					PretraziLinijeIStanice(linija_pretraga.toUpperCase());
				}
			}
		}

	}

	/**
	 * Merges file matches with database matches, sorts them, and shows them in a list dialog whose
	 * choice opens PrikazViseLinija for stations or Prikaz for lines.
	 */
	private void PretraziLinijeIStanice(String linija_pretraga) {

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
				R.style.Theme_AppCompat_Dialog_Alert);
		builder.setTitle("Izaberite:");
		FileSystem fSystem = new FileSystem(this);
		ArrayList<LineObject> rezultatPretrageIzListe = fSystem.pretraziListu(linija_pretraga,
				list);

		final ArrayList<LineObject> listaLineObjects = new ArrayList<>();
		if (rezultatPretrageIzListe.size() > 0) {
			listaLineObjects.addAll(rezultatPretrageIzListe);
		}
		// The database is queried only when the list file is "list.txt", that is for "bg"; a
		// failed create is logged, and if open fails the database is skipped.
		if (list.equals("list.txt")) {
			DBHelper dbHelper = new DBHelper(getApplicationContext());
			try {

				dbHelper.createDataBase();
			} catch (Exception ioe) {
				Log.v("log_tag", "PUCE: " + ioe);
			}
			if (dbHelper.openDataBase()) {


				ArrayList<LineObject> rezultatPretrageIzBaze = dbHelper.getDataInStr(linija_pretraga);
				if (rezultatPretrageIzBaze.size() > 0) {
					listaLineObjects.addAll(rezultatPretrageIzBaze);
				}
			}
		}
		Collections.sort(listaLineObjects, new KomparatorPretrage());
		final ArrayAdapter<LineObject> arrayAdapter = new ArrayAdapter<LineObject>(
				getApplicationContext(), R.layout.list_item, listaLineObjects.toArray(new LineObject[0])) {
			class ViewHolder {
				TextView title;
				ImageView icon;
			}

			ViewHolder holder;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				final LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_item, null);
					holder = new ViewHolder();
					holder.title = convertView
							.findViewById(R.id.title);
					holder.title.setTextColor(Color.BLACK);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Each row shows the object's toString; getColor returns a pair of background
				// drawable resource and text color.
				holder.title.setText(listaLineObjects.get(position).toString());
				int bojeLinije[] = listaLineObjects.get(position).getColor();
				holder.title.setBackgroundResource(bojeLinije[0]);
				holder.title.setTextColor(bojeLinije[1]);
				return convertView;
			}

		};

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Entries flagged STANICA go to PrikazViseLinija with their number as the station;
				// all others go to Prikaz.
				if (listaLineObjects.get(which).getFlag() == Constants.STANICA) {
					Intent prv = new Intent(getApplicationContext(),
							PrikazViseLinija.class);

					prv.putExtra("station", listaLineObjects.get(which).getBroj());
					prv.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
					prv.putExtra("bcolor", pomocnaKlasa.getBackground_color());
					prv.putExtra("tcolor", pomocnaKlasa.getText_color());
					prv.putExtra("face", pomocnaKlasa.getFace());
					prv.putExtra("issystem", pomocnaKlasa.isIs_system());
					prv.putExtra("button_color", pomocnaKlasa.getButton_color());
					prv.putExtra("button_corner", pomocnaKlasa.getButton_corner());
					prv.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
					startActivity(prv);
				} else {
					Intent prv = new Intent(getApplicationContext(),
							Prikaz.class);

					prv.putExtra("ucitaj_iz_liste", listaLineObjects.get(which).getBroj());
					prv.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
					prv.putExtra("bcolor", pomocnaKlasa.getBackground_color());
					prv.putExtra("tcolor", pomocnaKlasa.getText_color());
					prv.putExtra("face", pomocnaKlasa.getFace());
					prv.putExtra("issystem", pomocnaKlasa.isIs_system());
					prv.putExtra("button_color", pomocnaKlasa.getButton_color());
					prv.putExtra("button_corner", pomocnaKlasa.getButton_corner());
					prv.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
					startActivity(prv);
				}

			}
		});
		AlertDialog alert = builder.create();

		// The dialog is not shown when the activity is finishing.
		if (!isFinishing()) {
			alert.getWindow().setBackgroundDrawableResource(
					R.color.fbutton_color_midnight_blue);

			alert.show();
		}

	}

	/**
	 * Orders results by getBrojInt in ascending order; equal numbers return 0, and because
	 * Collections.sort is stable, file results then stay ahead of database results with the same
	 * number.
	 */
	class KomparatorPretrage implements Comparator<LineObject> {

		@Override
		public int compare(LineObject lhs, LineObject rhs) {
			String line1 = lhs.getBroj();
			String line2 = rhs.getBroj();
			int iLine1 = lhs.getBrojInt();
			int iLine2 = rhs.getBrojInt();
			// getBroj must be non-empty, because reading its last character throws on an empty
			// string.
			if (Character.isLetter(line1.charAt(line1.length() - 1))) {
				line1 = line1.substring(0, line1.length() - 1);
				t = 1;
			}
			if (Character.isLetter(line2.charAt(line2.length() - 1))) {
				line2 = line2.substring(0, line2.length() - 1);
				t = 2;
			}

			KCMBLog.Log("Poredjenje: " + line1 + " - " + line2);

			if (iLine1 < iLine2) {
				return -1;
			}
			else if (iLine1 > iLine2) {
				return 1;
			}
			else { return 0; }

		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The home button opens the drawer, and the item is still passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Shows a help dialog whose confirm button turns it into a success dialog and opens Update; it
	 * is the fallback for missing or empty line files and follows the city choice, and any
	 * exception while building it is only printed.
	 */
	public void openHintAlert(Context context, int tekstId) {

		try {
			SweetAlertDialog sAlertDialog = new SweetAlertDialog(this,
					SweetAlertDialog.WARNING_TYPE);
			sAlertDialog.setTitleText("Pomoć")
					.setContentText(getString(tekstId))
					.setConfirmText("Ok")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {

							sweetAlertDialog
									.setConfirmClickListener(null).changeAlertType(
									SweetAlertDialog.SUCCESS_TYPE);

							Intent intent = new Intent(MainActivity.this,
									Update.class);
							intent.putExtra("abcolor", pomocnaKlasa.getAction_bar_color());
							intent.putExtra("bcolor", pomocnaKlasa.getBackground_color());
							intent.putExtra("tcolor", pomocnaKlasa.getText_color());
							intent.putExtra("face", pomocnaKlasa.getFace());
							intent.putExtra("issystem", pomocnaKlasa.isIs_system());
							intent.putExtra("button_color", pomocnaKlasa.getButton_color());
							intent.putExtra("button_corner", pomocnaKlasa.getButton_corner());
							intent.putExtra("button_shadow", pomocnaKlasa.getButton_shadow());
							startActivity(intent);
						}
					})
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * An information-only dialog: the confirm button just dismisses it.
     */
    public void openUpdateHint(Context context, int tekstId) {
        new SweetAlertDialog(this,
                SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Ažuriranje podataka")
                .setContentText(getString(tekstId))
                .setConfirmText("U redu")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Renders each LineObject as a full-width TextView cell 47dp tall, showing its number, in the
     * chosen font and at half the stored text size, colored by flag for "bg" and yellow on black
     * text for the other cities.
     */
    public class ButtonAdapter extends BaseAdapter {
		private Context mContext;
		ArrayList<LineObject> names;

		public ButtonAdapter(Context c, ArrayList<LineObject> name) {
			mContext = c;
			this.names = name;
		}

		public int getCount() {
			return names.size();
		}

		/**
		 * Returns null for every position; the grid listeners read the tapped view's text instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared between getView and SetColor: SetColor colors whichever view getView assigned
		 * last, so it must be called right after that assignment.
		 */
		TextView btn;

		public View getView(int position, View convertView, ViewGroup parent) {

			// if it's not recycled, initialize some attributes

			if (convertView == null) {
				btn = new TextView(mContext);

				btn.setPadding(5, 5, 5, 5);
			} else {
				btn = (TextView) convertView;
			}

			btn.setText(names.get(position).getBroj());

			btn.setTextColor(Color.WHITE);

			if (!pomocnaKlasa.isIs_system())
				btn.setTypeface(face);

			Resources r = MainActivity.this.getResources();
			// Example: 47dp at a density of 2.0 gives 94 pixels for the cell height.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					47, r.getDisplayMetrics());

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					GridView.LayoutParams.MATCH_PARENT, (int) px);

			btn.setLayoutParams(params);
			btn.setTextSize(velicinaFonta / 2);
			btn.setGravity(Gravity.CENTER);

			if (grad.equalsIgnoreCase("bg")) {
				SetColor(names.get(position).getFlag());
			} else {
				btn.setBackgroundResource(R.drawable.grid_yellow);
				btn.setTextColor(Color.BLACK);

			}

			btn.setId(dugme_id);
			dugme_id++;

			// The empty promo cell gets its own drawable, overriding any color chosen above.
			if (btn.getText().equals(""))
				btn.setBackgroundResource(R.drawable.cargo);

			return btn;
		}

		/**
		 * Maps a line's flag to a cell background and text color; tram and trolleybus cells keep
		 * the white text set in getView, and any unknown flag gets black with white text.
		 */
		private void SetColor(final int flag) {
			switch (flag) {
				case Constants.NOCNA:
					btn.setBackgroundResource(R.drawable.button_grin);
					btn.setTextColor(Color.WHITE);
					break;
				case Constants.AUTOBUS:
					btn.setBackgroundResource(R.drawable.grid_yellow);
					btn.setTextColor(Color.BLACK);
					break;
				case Constants.TRAMVAJ:
					btn.setBackgroundResource(R.drawable.grid_red);
					break;
				case Constants.TROLEJBUS:
					btn.setBackgroundResource(R.drawable.grid_orange);
					break;
				case Constants.MINIBUS:
					btn.setBackgroundResource(R.drawable.grid_white);
					btn.setTextColor(Color.BLACK);
					break;
				case Constants.EKO:
					btn.setBackgroundResource(R.drawable.grid_yellow);
					btn.setTextColor(Color.BLACK);
					break;
				case Constants.VOZ:
					btn.setBackgroundResource(R.drawable.grid_yellow);
					btn.setTextColor(Color.BLACK);
					break;
				case Constants.KRUZNA_LINIJA:
					btn.setBackgroundResource(R.drawable.grid_yellow);
					btn.setTextColor(Color.BLACK);
					break;
                case Constants.STANICA:
                    btn.setBackgroundResource(R.drawable.grid_blue);
                    btn.setTextColor(Color.WHITE);
                    break;
				default:
					btn.setBackgroundResource(R.drawable.grid_black);
					btn.setTextColor(Color.WHITE);
					break;
			}
		}

	}

	/**
	 * Truncates toward zero; for example 250dp at a density of 1.5 gives 375 and 47dp at 2.625
	 * gives 123.
	 */
	public static int convertDpToPixels(float dp, Context context) {

		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return (int)px;
	}

	/**
	 * Tries the app page URI first and switches the same intent to the web page when no activity
	 * can handle it.
	 */
	public final void launchFacebook()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("fb://page/" + "YOUR_FACEBOOK_PAGE_ID"));

		// Verify it resolves
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean isIntentSafe = activities.size() > 0;

		// Fall back to the web page if the Facebook app can't handle it
		if (!isIntentSafe) {
			intent.setData(Uri.parse("https://www.facebook.com/busapp"));
		}
		startActivity(intent);
	}

	/**
	 * Starts MainActivity with CLEAR_TOP, which removes any activities above it in the task, so
	 * that onCreate reads the toggled chekPref again.
	 */
	void RestartApp() {
		Intent mStartActivity = new Intent(this, MainActivity.class);

		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}

	/**
	 * Back first closes an open drawer; only when the drawer is closed does it fall through to the
	 * default behavior.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
	}

	private void configureCrashReporting() {
	}

}
