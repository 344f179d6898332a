/*
 * Starts LocationService under Robolectric and feeds it two simulated GPS fixes through the shadow
 * LocationManager. It watches the shadow NotificationManager and whether the service stopped
 * itself. A fix about 1.8 km away changes nothing; a fix 51 m away, sent after the update
 * interval, gives exactly one notification with the arrival title, and the service stops itself.
 */
package com.zendenor.kadcemibus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.zendenor.kadcemibus.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** Arriving within 200 m of the target posts a notification and stops the service. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Before
    public void setUp() throws Exception {
        Testing.reset();
    }

    @Test
    public void arrivalPostsNotificationAndStops() {
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        ShadowLocationManager locations = shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        // Slavija (1106), about 1.8 km from the target: nothing yet.
        locations.simulateLocation(location(44.8037, 20.4663));
        // idle runs the location callback posted to the main looper before the checks.
        Testing.idle();
        assertEquals(0, notifications.size());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Studentski trg (1101), 51 m from the target, after the service's 5 s update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        locations.simulateLocation(location(44.8189, 20.4583));
        Testing.idle();
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Stigao si na destinaciju", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // Both time stamps are set so the fix is a complete Location. The elapsed-realtime stamp
        // follows the clock that idleFor advances.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
