// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: defaults from the app's defaults XML, a
// fetch from the data-server stand-in (GET <system property kadcemibus.server>/remote_config, a JSON
// object of strings) on a background thread, and activation of the fetched values. Tasks are the real
// play-services-tasks. No throttling: every fetch asks the server, whatever the settings say. Without
// the property, or when the server is down or answers other than 200, the fetch task fails.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    /** Fetches run here, one at a time; daemon so that it never keeps the JVM alive. */
    private final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "remote-config-fetch");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** Values of the last successful fetch not yet activated, else null. */
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            // The real library takes the context from its init provider; here the process's
            // application serves.
            Context context = ActivityThread.currentApplication();
            if (context == null)
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    /** The settings only carry the fetch interval, which is not enforced here. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads {@code <defaultsMap><entry><key/><value/></entry>...</defaultsMap>} at once. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null)
                        values.put(key, value == null ? "" : value);
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(values);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.call(executor, () -> {
            Map<String, String> values = download();
            synchronized (FirebaseRemoteConfig.this) {
                fetched = values;
            }
            return null;
        });
    }

    /** True when fetched values were waiting and are now active. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null)
            return Tasks.forResult(false);
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch(0).onSuccessTask(executor, ignored -> activate());
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    /** The active value if it reads as a number, else the default if it does, else 0. */
    public synchronized long getLong(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            if (value == null)
                continue;
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /** The active value if it reads as a boolean, else the default if it does, else false. */
    public synchronized boolean getBoolean(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            if (value == null)
                continue;
            if (TRUE.matcher(value).matches())
                return true;
            if (FALSE.matcher(value).matches())
                return false;
        }
        return false;
    }

    private synchronized String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    private static Map<String, String> download() throws IOException {
        String server = System.getProperty("kadcemibus.server");
        if (server == null)
            throw new IOException("No config server: kadcemibus.server is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/remote_config").openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("Config fetch failed: HTTP " + code);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return values;
        } catch (org.json.JSONException e) {
            throw new IOException("Config fetch failed: not a JSON object", e);
        } finally {
            connection.disconnect();
        }
    }
}
