/*
 * Started service that watches the device location and notifies the user on reaching one fixed
 * target. onCreate obtains the LocationManager, registers the network and GPS listeners, and then
 * sets trg. Each update that lands within 200 m of trg posts a notification and stops the service,
 * and onDestroy then unregisters both listeners.
 */
package com.zendenor.kadcemibus.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;

import com.zendenor.kadcemibus.KCMBLog;
import com.zendenor.kadcemibus.MainActivity;
import com.zendenor.kadcemibus.R;

public class LocationService extends Service {
	private Location trg;

	/**
	 * One instance per provider; it keeps its own copy of the last reported location.
	 */
	private class LocationListener implements android.location.LocationListener {
		Location mLastLocation;

		public LocationListener(String provider) {
			KCMBLog.Log("LocationListener " + provider);
			mLastLocation = new Location(provider);
		}

		@Override
		public void onLocationChanged(Location location) {
			KCMBLog.Log("onLocationChanged: " + location);
			mLastLocation.set(location);
			// distanceTo gives metres, so any fix closer than 200 m to trg counts as arrival.
			if (location.distanceTo(trg) < 200) {
				KCMBLog.Log("NOTIF");
				IzbaciNotif();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			KCMBLog.Log("onProviderDisabled: " + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			KCMBLog.Log("onProviderEnabled: " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			KCMBLog.Log("onStatusChanged: " + provider);
		}
	}

	private static final int LOCATION_INTERVAL = 5000;
	private static final float LOCATION_DISTANCE = 50f;

	private LocationManager mLocationManager = null;

	/**
	 * Index 0 is GPS and index 1 is network; onCreate and onDestroy rely on this order.
	 */
	LocationListener[] mLocationListeners = new LocationListener[] { new LocationListener(LocationManager.GPS_PROVIDER),
			new LocationListener(LocationManager.NETWORK_PROVIDER) };

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		KCMBLog.Log("onStartCommand");
		super.onStartCommand(intent, flags, startId);
		// START_STICKY makes the system recreate the service after it is killed, possibly with a
		// null intent.
		return START_STICKY;
	}

	private void IzbaciNotif() {
		// prepare intent which is triggered if the
		// notification is selected

		Intent intent = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// build notification
		Notification n = new Notification.Builder(this).setContentTitle("Stigao si na destinaciju").setContentText("")
				.setSmallIcon(R.drawable.ic_launcher).setContentIntent(pIntent).setAutoCancel(true).build();

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Fixed id 0, so a repeated arrival replaces the earlier notification instead of adding
		// one.
		notificationManager.notify(0, n);
		// Stopping leads to onDestroy, which removes the location listeners.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		KCMBLog.Log("onCreate");
		initializeLocationManager();

		try {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
					mLocationListeners[1]);
		} catch (java.lang.SecurityException ex) {
			// A missing location permission or an absent provider is only logged, and the other
			// provider is still tried.
			KCMBLog.Log("fail to request location update, ignore" + ex);
		} catch (IllegalArgumentException ex) {
			KCMBLog.Log("network provider does not exist, " + ex.getMessage());
		}
		try {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
					mLocationListeners[0]);
		} catch (java.lang.SecurityException ex) {
			KCMBLog.Log("fail to request location update, ignore" + ex);
		} catch (IllegalArgumentException ex) {
			KCMBLog.Log("gps provider does not exist " + ex.getMessage());
		}

		// onLocationChanged measures against trg, so it relies on trg being set before the first
		// update is handled.
		trg = new Location("");
		trg.setLatitude(44.8188211);
		trg.setLongitude(20.4576675);

	}

	@Override
	public void onDestroy() {
		KCMBLog.Log("onDestroy");
		super.onDestroy();
		if (mLocationManager != null) {
			// Each removal has its own try, so a failure on one listener does not skip the other.
			for (int i = 0; i < mLocationListeners.length; i++) {
				try {
					mLocationManager.removeUpdates(mLocationListeners[i]);
				} catch (Exception ex) {
					KCMBLog.Log("fail to remove location listners, ignore" + ex);
				}
			}
		}
	}

	private void initializeLocationManager() {
		KCMBLog.Log("initializeLocationManager");
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		}
	}

	private void shakeItBaby() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 0, 100, 150 };
		v.vibrate(pattern, 2);
	}
}
