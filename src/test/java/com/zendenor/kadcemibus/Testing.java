package com.zendenor.kadcemibus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zendenor.kadcemibus.v2.MainActivity;

import dataserver.DataServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the tests: the data-server stand-in on loopback, the sample city data from
 * stubs/data, waiting for work on other threads, and the stand-ins' state that outlives a test.
 */
public final class Testing {

    public static final File DATA = new File("stubs/data");

    private static DataServer server;

    private Testing() {
    }

    /** Starts the data server once and points the app's server setting at it. */
    public static String useServer() throws IOException {
        if (server == null)
            server = DataServer.start(DATA, 0);
        System.setProperty("kadcemibus.server", server.url());
        return server.url();
    }

    /** Points the server setting at a loopback port where nothing listens. */
    public static void serverDown() {
        System.setProperty("kadcemibus.server", "http://127.0.0.1:1");
    }

    /**
     * Clears what the stand-ins keep in static state: remote config's values and the purchases
     * only tests may give the billing stand-in.
     */
    public static void reset() throws Exception {
        System.clearProperty("kadcemibus.server");
        Class<?> config = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
        Field instance = config.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((java.util.List<?>) staticField("com.android.billingclient.api.BillingClient", "ownedPurchases")).clear();
    }

    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Copies a city's sample files into the app's files, as an update unpacks them. */
    public static void installCity(Context context, String city) throws IOException {
        for (File file : new File(DATA, city + "/files").listFiles()) {
            Files.copy(file.toPath(), new File(context.getFilesDir(), file.getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The main screen of a returning user of the city, with its data installed. */
    public static ActivityController<MainActivity> startMain(Context context, String city) throws IOException {
        prefs(context).edit()
                .putBoolean("privacyPolicy", true)
                .putBoolean("welcomeScreenShownPref1", true)
                .putString("prefGrad", city)
                .commit();
        installCity(context, city);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws Exception {
        Class<?> type = object.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null)
                    throw e;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T staticField(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }
}
