/*
 * Checks the server for new transit data for the city chosen in preferences, lists the reported
 * updates and downloads and unpacks a new data archive when one is due. onViewCreated starts a
 * worker thread for CheckForNewVersion, which parses the update list and hands it to
 * Proveri_verzijuAPI. When a download is needed, Azuriraj shows a progress dialog on the UI thread
 * and starts downloadFile on another thread. That thread posts progress to pb and cur_val through
 * runOnUiThread, records statistics in SharedPreferences, then schedules unpackZip on the main
 * thread. Results go back through MainActivity's onAzuraranjeSuccess and onAzuraranjeError.
 */
package com.zendenor.kadcemibus.v2.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zendenor.kadcemibus.Constants;
import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.PomocnaKlasa;
import com.zendenor.kadcemibus.R;
import com.zendenor.kadcemibus.updateutils.UpdateObject;
import com.zendenor.kadcemibus.v2.MainActivity;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Update extends Fragment {
	
	/**
	 * The download thread writes downloadedSize and totalSize, and UI runnables posted during the
	 * download read them; each downloadFile call resets both to zero.
	 */
	int downloadedSize = 0;
	int totalSize = 0;
	/**
	 * Set to true once downloadFile returns, whatever its result.
	 */
	boolean downloadFinished = false;
	/**
	 * Stays empty if prefGrad is none of bg, ns, kg or ni.
	 */
	String mLink = "";
	String mVerName;
	private String name;
	
	private TextView tv1;
	TextView tv;
	TextView cur_val;
	
	//Shared preference
	SharedPreferences sharedPreferences;	
	
	String ver_comment;
	String ver_date;
	// Popup
	Dialog dialog;
	/**
	 * pb and cur_val are created in showProgress; the download thread updates them through
	 * runOnUiThread, so showProgress must run before downloadFile starts.
	 */
	ProgressBar pb;
	/**
	 * Holds the id of the newest update once a download is chosen; unpackZip passes it to
	 * onAzuraranjeSuccess.
	 */
	private int ver;
	PomocnaKlasa pomocna;
	
	//Parametri
	String grad;
	
	Bundle extras;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.update, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		String velicinaFonta = sharedPreferences.getString("prefSize", "36.0");
		// prefSize is stored as a string, so a value that is not numeric makes parseFloat throw
		// NumberFormatException here.
		float velicinaFontaProcenat = Float.parseFloat(velicinaFonta);
		grad = sharedPreferences.getString("prefGrad", "bg");
		sharedPreferences.getBoolean("prefStats", true);
		tv = view.findViewById(R.id.tvup1);
		tv1 = view.findViewById(R.id.textView1);
		// The stored size is divided by 2.57 and setTextSize takes sp units, so the default 36.0
		// gives about 14 sp.
		tv.setTextSize((float) (velicinaFontaProcenat / 2.57));
		tv1.setTextSize((float) (velicinaFontaProcenat / 2.57));
		extras = getArguments();
		// PodesiTemu colours tv and tv1, so it must run after both are looked up.
		PodesiTemu();
		// commit writes synchronously, so these flags are stored before the check thread starts.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("updatePref", true);
		editor.putBoolean("opomenut", false);
		editor.commit();
		
		// equalsIgnoreCase lets a stored "BG" match as well.
		if (grad.equalsIgnoreCase("bg")) {
			mLink = "https://www.transit-data.example/app/bg/v3/assets.zip";
			mVerName = "ver.txt";
		} else if (grad.equalsIgnoreCase("ns")) {
			mLink = "https://www.transit-data.example/app/ns/assets.zip";
			mVerName = "verns.txt";
		} else if (grad.equalsIgnoreCase("kg")) {
			mLink = "https://www.transit-data.example/app/kg/assets.zip";
			mVerName = "verkg.txt";
		} else if (grad.equalsIgnoreCase("ni")) {
			mLink = "https://www.transit-data.example/app/ni/assets.zip";
			mVerName = "verni.txt";
		}
		// The network check runs off the main thread, because Android throws
		// NetworkOnMainThreadException for network access there.
		start();
	}
	
	private void PodesiTemu() {
		pomocna = new PomocnaKlasa();
		pomocna.setIs_system(true);
		pomocna.setButton_color(getResources().getColor(R.color.button_color));
		pomocna.setButton_shadow(5);
		pomocna.setButton_corner(15);
		tv.setTextColor(pomocna.getText_color());
		tv1.setTextColor(pomocna.getText_color());
		
		// getView() is not null here because PodesiTemu is only called from onViewCreated.
		TextView tv2 = getView().findViewById(R.id.textView);
		tv2.setTextColor(pomocna.getText_color());
		
		// The asset typeface named by getFace is applied to all three text views only when the
		// helper reports a non-system font.
		if (!pomocna.isIs_system()) {
			Typeface face = Typeface.createFromAsset(getActivity().getAssets(), pomocna.getFace());
			tv.setTypeface(face);
			tv1.setTypeface(face);
			tv2.setTypeface(face);
		}
	}
	
	public void start() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The int that CheckForNewVersion returns is discarded; errors reach the user only
				// through MainActivity.
				CheckForNewVersion();
			}
		};
		new Thread(runnable).start();
	}
	
	// Prvo proveri da li ima novih podataka
	private int CheckForNewVersion() {
		// Runs on the worker thread. It POSTs to the version endpoint, reads the whole body,
		// parses its "updates" array and passes the list on. It returns Constants.ERROR on a
		// network failure or a malformed top-level JSON, otherwise SUCCESS.
		KCMBLog.Log("Check:");
		
		String rezultatJSON = "";
		// The city code is appended to the endpoint name, for example "bg".
		String url = Constants.server(Constants.API_NEW_VERSION + grad);
		InputStream inputStream = null;
		
		DefaultHttpClient http = new DefaultHttpClient(new BasicHttpParams());
		HttpPost post = new HttpPost(url);
		
		// Only the header is set; the POST carries no body.
		post.setHeader("Content-type", "application/json");
		
		try {
			HttpResponse response = http.execute(post);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			// Reading goes line by line with an 8-character buffer, and each line gets "\n"
			// appended again.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			rezultatJSON = sb.toString();
		} catch (Exception e) {
			KCMBLog.Log("e: " + e);
			// The user may have left the screen while this thread ran.
			MainActivity activity = (MainActivity) getActivity();
			if (activity != null) activity.onAzuraranjeError("Proverite konekciju sa internetom");
			// finally still runs after this return, so the stream is closed and the client shut
			// down.
			return Constants.ERROR;
		} finally {
			try {
				if (inputStream != null) inputStream.close();
			} catch (Exception exception) {
				
			}
			// Each call builds its own DefaultHttpClient, so shutting its connection manager down
			// affects only this request.
			http.getConnectionManager().shutdown();
		}
		
		KCMBLog.Log("JSON: " + rezultatJSON);
		
		// Ako je sve u redu, prosledi JSON podatke dalje objektu
		ArrayList<UpdateObject> updateObjectsList = new ArrayList<>();
		try {
			JSONArray updates = new JSONObject(rezultatJSON).getJSONArray("updates");
			for (int i = 0; i < updates.length(); i++) {
				try {
					// An entry missing any of the four fields throws and is skipped, so the list
					// can be shorter than the array; the order is kept.
					JSONObject json_data = updates.getJSONObject(i);
					String id = json_data.getString("id");
					String date = json_data.getString("date");
					String short_text = json_data.getString("short_text");
					String long_text = json_data.getString("long_text");
					updateObjectsList.add(new UpdateObject(id, date, short_text, long_text));
				} catch (JSONException e) {
				}
			}
			// Still on the worker thread; Proveri_verzijuAPI moves its UI work onto the main
			// thread itself.
			Proveri_verzijuAPI(updateObjectsList);
		} catch (JSONException e) {
			e.printStackTrace();
			MainActivity activity = (MainActivity) getActivity();
			if (activity != null) activity.onAzuraranjeError("Greška");
			return Constants.ERROR;
		}
		return Constants.SUCCESS;
	}
	
	void Proveri_verzijuAPI(ArrayList<UpdateObject> listaObjekata) {
		// The activity is taken once, because runOnUiThread needs it and the fragment may already
		// be detached.
		final MainActivity activity = (MainActivity) getActivity();
		if (activity == null) return;
		int trenutna_version = sharedPreferences.getInt("data_ver", 0);
		PopulateTextView(listaObjekata);
		boolean update_pref = sharedPreferences.getBoolean("chekPref", false);
		// Only the first entry's id is compared; an empty list means no newer data. The download
		// runs when that id is newer than data_ver (default 0), or whenever chekPref is true.
		if (listaObjekata.isEmpty() || listaObjekata.get(0).getId_int() <= trenutna_version && !update_pref) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toasty.success(activity, "Aplikacija koristi najnovije podatke", Toast.LENGTH_SHORT, true).show();
				}
			});
		} else {
			// Stored in the field because the posted runnable calls Azuriraj(ver) with the field,
			// and unpackZip reads it later.
			this.ver = listaObjekata.get(0).getId_int();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// getContext() and showProgress need an attached fragment, and the user may
					// have left by the time this runs.
					if (!isAdded()) return;
					Toasty.info(getContext(), "Ažuriranje podataka", Toast.LENGTH_SHORT, true).show();
					Azuriraj(ver);
				}
			});
		}
	}
	
	/**
	 * Turns a byte count into a short label. 500000 bytes is 488.28 kb, rounded to "488kb".
	 * 3000000 bytes is 2929.7 kb, at least 1024, so it becomes "2.86mb"; String.format uses the
	 * default locale's decimal separator.
	 */
	private String lepaJedinica(int bajtova) {
		double kilobytes = bajtova / 1024.0;
		double megabytes = (kilobytes / 1024);
		if (kilobytes < 1024) {
			long rounded = Math.round(kilobytes);
			return rounded + "kb";
		} else {
			return String.format("%.2f", megabytes) + "mb";
		}
	}
	
	/**
	 * Builds one "date - long text" line per update on the calling thread, then posts the text and
	 * the stored statistics to the two text views.
	 */
	private void PopulateTextView(ArrayList<UpdateObject> listaUpdatea) {
		SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// HH is 24-hour, as in the stored update date, so 14:30 shows as 14:30.
		SimpleDateFormat desiredDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
		StringBuilder strBuilder = new StringBuilder();
		for (UpdateObject upd : listaUpdatea) {
			Date date = null;
			try {
				date = originalDateFormat.parse(upd.getDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A date that does not parse is shown as sent.
			strBuilder.append(date != null ? desiredDateFormat.format(date) : upd.getDate());
			strBuilder.append(" - ");
			strBuilder.append(upd.getLong_text());
			strBuilder.append("\n");
		}
		// final so the UI runnable can capture it.
		final String finalPrikaz = strBuilder.toString();
		
		// Azurira TextView-ove
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The statistics are read when the runnable runs, so they show the totals
					// upisiUSharedPref wrote at the last finished download.
					int brojAzuriranja = sharedPreferences.getInt("brojAzuriranja", 0);
					int preuzetoBajtova = sharedPreferences.getInt("kbAzuriranja", 0);
					String datum_azu = sharedPreferences.getString("datumAzuriranja", "");
					
					tv1.setText("Broj azuriranja: " + brojAzuriranja + "\n" +
							"Preuzeto podataka: " + lepaJedinica(preuzetoBajtova) + "\n" + "Datum poslednjeg azuriranja: " + datum_azu);
					tv.setText(finalPrikaz);
				}
			});
		}
	}
	
	/**
	 * Streams url into the app-private file fileName, overwriting it. Returns 1 on success and -1
	 * on any exception, after reporting the error to MainActivity, or when the screen is gone.
	 */
	int downloadFile(final String url, final String fileName, final boolean prikazi) {
		
		totalSize = 0;
		downloadedSize = 0;
		// Taken once: after the user leaves the screen getActivity() returns null.
		final MainActivity activity = (MainActivity) getActivity();
		if (activity == null) return -1;
		FileOutputStream f = null;
		InputStream inputStream = null;
		
		try {
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();
			// MODE_PRIVATE truncates any existing assets.zip before the new bytes are written.
			f = activity.openFileOutput(fileName, Context.MODE_PRIVATE);

			inputStream = c.getInputStream();
			// getContentLength returns -1 when the server sends no length; the first progress
			// runnable then replaces it with 102.
			totalSize = c.getContentLength();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pb.setMax(totalSize);
				}
			});
			
			// Every 1024-byte chunk posts its own runnable, which reads downloadedSize when it
			// runs and so may show a later total than the chunk that posted it.
			byte[] buffer = new byte[1024];
			int len = 0;
			int ukupnoBajtova = 0;
			while ((len = inputStream.read(buffer)) > 0) {
				f.write(buffer, 0, len);
				// ukupnoBajtova keeps the byte total for the update statistics.
				ukupnoBajtova = downloadedSize += len;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pb.setProgress(downloadedSize);
						if (totalSize < 0) {
							totalSize = 102;
						}
						float per = ((float) downloadedSize / totalSize) * 100;
						// Integer division runs before the +1. For 5000 of 204800 bytes this shows
						// "5KB / 201KB (2%)", since 5000/1024 is 4 and 204800/1024 is 200.
						cur_val.setText("Preuzeto: " + Math.round(downloadedSize / 1024 + 1) + "KB / " + Math.round(totalSize / 1024 + 1) + "KB (" + (int) per + "%)");
					}
				});
			}
			// Statistics are written before unpacking, so a download counts even if unpackZip
			// later fails.
			upisiUSharedPref(ukupnoBajtova);
			dismissProgressDialog();
			// The archive is closed before unpacking is scheduled, so unpackZip reads a complete
			// file.
			f.close();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The Handler is created inside runOnUiThread, so it binds to the main looper,
					// and unpackZip runs on the main thread 1400 ms after the download ends.
					// Passing prikazi as true, or leaving the screen, skips unpacking.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!prikazi && isAdded()) unpackZip();
						}
					}, 1400);
				}
			});

			return 1;
		} catch (MalformedURLException mue) {
			// On each error path the error is reported and -1 returned, and no unpack is
			// scheduled.
			activity.onAzuraranjeError("Greska : Greska u URL ");
			mue.printStackTrace();
			return -1;
		} catch (IOException ie) {
			activity.onAzuraranjeError("Greska 1: Proverite Vasu konekciju ");
			ie.printStackTrace();
			return -1;
		} catch (Exception e) {
			activity.onAzuraranjeError("Greska 2: Proverite Vasu konekciju ");
			KCMBLog.Log(e.getMessage() + e.toString());
			e.printStackTrace();
			return -1;
		} finally {
			// On an error path the streams are still open; closing twice does no harm.
			try {
				if (f != null) f.close();
				if (inputStream != null) inputStream.close();
			} catch (Exception exception) {
				
			}
		}
	}
	
	/**
	 * Reads the count and byte total, adds one update and downloadFileSize bytes, and stores the
	 * current time in the same format PopulateTextView shows. For example 2 updates and 1000 bytes
	 * become 3 and 1000 + downloadFileSize.
	 */
	private void upisiUSharedPref(int downloadFileSize) {
		KCMBLog.Log("Size: " + downloadFileSize);
		int trenutno_azu = sharedPreferences.getInt("brojAzuriranja", 0);
		int trenutno_kb = sharedPreferences.getInt("kbAzuriranja", 0);
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
		String format;
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		format = sdf.format(date);
		KCMBLog.Log("Format: " + format);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("brojAzuriranja", trenutno_azu + 1);
		editor.putInt("kbAzuriranja", trenutno_kb + downloadFileSize);
		editor.putString("datumAzuriranja", format);
		editor.commit();
	}
	
	private void dismissProgressDialog() {
		// Covers both the case where no download ever opened the dialog and the case where it is
		// already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing when the fragment is destroyed.
		dismissProgressDialog();
	}
	
	void Azuriraj(int ver) {
		// Called on the UI thread; the dialog is built first so pb and cur_val exist before the
		// download thread posts progress.
		showProgress(mLink);
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// prikazi is false, so unpacking is scheduled after a successful download.
				downloadFile(Constants.server(mLink), "assets.zip", false);
				downloadFinished = true;
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	void showProgress(String link) {
		dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.myprogressdialog);
		
		// Set dialog title

		TextView tvNaslov = dialog.findViewById(R.id.tv1);
		tvNaslov.setText("Ažuriranje");
		cur_val = dialog.findViewById(R.id.cur_pg_tv);
		cur_val.setText("Pocetak preuzimanja podataka...");
		
		// The dialog is only shown while the activity is not finishing, but pb is assigned either
		// way for the download runnables.
		if (!getActivity().isFinishing()) {
			dialog.show();
		}
		
		pb = dialog.findViewById(R.id.progress_bar);

		pb.setProgress(0);
		pb.setProgressDrawable(getResources().getDrawable(R.drawable.green_progress));
	}
	
	/**
	 * Runs on the main thread through the Handler in downloadFile. It writes each archive entry to
	 * an app-private file named after the entry, then reports success with ver.
	 */
	private boolean unpackZip() {
		ZipInputStream zipInputStream = null;
		FileOutputStream fs = null;
		try {
			InputStream inputStream;
			
				inputStream = getContext().openFileInput("assets.zip");
				zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
			
			ZipEntry zipEntry = null;
			
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				String filename = zipEntry.getName();
				// openFileOutput throws IllegalArgumentException for a name that contains a path
				// separator; the general catch below reports it.
				fs = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
				// read returns -1 at the end of the current entry, not of the whole archive, so
				// the outer loop goes on with the next entry.
				while ((count = zipInputStream.read(buffer)) != -1) {
					fs.write(buffer, 0, count);
				}
				fs.close();
				zipInputStream.closeEntry();
			}
			((MainActivity) getActivity()).onAzuraranjeSuccess(ver);
			zipInputStream.close();
			return true;
		} catch (final IOException ie) {
			ie.printStackTrace();
			((MainActivity) getActivity()).onAzuraranjeError("Greška u otpakivanju arhive.");
			return false;
		} catch (Exception e) {
			((MainActivity) getActivity()).onAzuraranjeError("Greška");
		} finally {
			// On an error path the streams are still open; closing twice does no harm.
			try {
				if (fs != null) fs.close();
				if (zipInputStream != null) zipInputStream.close();
			} catch (Exception exception) {
				
			}
		}
		// Reached after the general catch has reported "Greška", so that path also returns true.
		return true;
	}
}
