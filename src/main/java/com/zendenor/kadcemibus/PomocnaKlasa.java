/*
 * Holds button, color and font settings with defaults, which screens pass to each other as Intent
 * extras. It also provides two static helpers. out writes a value to Logcat. workDay picks the
 * timetable day type (working day, Saturday or Sunday) for a given day and month. It first checks
 * a holiday list from Firebase Remote Config, then falls back to the device's current weekday.
 */
package com.zendenor.kadcemibus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;

public class PomocnaKlasa {

    /**
     * These initial values are what a screen uses when it was started without any extras.
     */
    private String action_bar_color = "#27AE60";
    private String background_color = "#2c3e50";
    private String face = "fonts/coolvetica rg.ttf";
    private boolean is_system = false;
    private int button_color = 0;
    private int button_corner = 15;
    private int button_shadow = 5;
    private int text_color = Color.LTGRAY;


    public int getButton_color() {
        return button_color;
    }

    public void setButton_color(int button_color) {
        this.button_color = button_color;
    }

    public int getButton_shadow() {
        return button_shadow;
    }

    public void setButton_shadow(int button_shadow) {
        this.button_shadow = button_shadow;
    }

    public int getButton_corner() {
        return button_corner;
    }

    public void setButton_corner(int button_corner) {
        this.button_corner = button_corner;
    }

    public boolean isIs_system() {
        return is_system;
    }

    public void setIs_system(boolean is_system) {
        this.is_system = is_system;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getText_color() {
        return text_color;
    }

    public void setText_color(int text_color) {
        this.text_color = text_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getAction_bar_color() {
        return action_bar_color;
    }

    public void setAction_bar_color(String action_bar_color) {
        this.action_bar_color = action_bar_color;
    }

    /**
     * Calls toString on value, so a null argument throws NullPointerException.
     */
    public static void out(Object value) {
        Log.i("info", "info:" + value.toString());
    }


    /**
     * Each remote entry is trimmed and split on a space into date and type, and the date is split
     * on a dot into day and month. Day and month are compared as strings with iDan and iMonth, so
     * a zero-padded "05" never matches 5. An entry with no space or no dot throws, and the catch
     * below then skips every remaining entry. A matching entry whose type is neither "n" nor "s"
     * still shows the toast, but the loop continues.
     */
    public static int workDay(Context c, int iDan, int iMonth, boolean showToast) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(c);

        String holidays = FirebaseRemoteConfig.getInstance().getString("holidays");
        KCMBLog.Log("Holidays: " + holidays);

        // Format: comma separated entries "day.month type", type "s" or "n"

        try {
            String s[] = holidays.split(",");

            for (String value : s) {

                String entry = value.trim();
                String date = entry.split(" ")[0].trim();
                String type = entry.split(" ")[1].trim();
                String day = date.split("\\.")[0].trim();

                if (date.split("\\.")[1].trim().equals(iMonth + "") &&
                        day.equals(iDan + "")) {

                    if (showToast) {
                        // Posted to the main thread: the station view asks from a background
                        // task, where making a toast throws and the holiday would be lost.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.info(c, "Praznični red vožnje", Toast.LENGTH_LONG, true).show();
                            }
                        });
                    }

                    if (type.equals("n")) {
                        return Constants.NEDELJA;
                    }

                    if (type.equals("s")) {
                        return Constants.SUBOTA;
                    }
                }
            }

        } catch (Exception e) {
            KCMBLog.Log("Error: " + e + " code:1 ");
        }

        // The fallback uses today's day of week from the device clock, not iDan and iMonth.
        // Saturday maps to SUBOTA (1), Sunday to NEDELJA (2) and any other day to RADNI_DAN (0).
        final Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        if (today == Calendar.SATURDAY) {

            return Constants.SUBOTA;

        } else if (today == Calendar.SUNDAY) {

            return Constants.NEDELJA;
        }

        return Constants.RADNI_DAN;

    }

}
