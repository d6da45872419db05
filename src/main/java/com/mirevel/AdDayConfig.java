/*
 * Turns a server JSON reply into per-day ad strings and returns the one for the player's current
 * day. parseConfig fills dayConfigs under keys such as "day3_v" and sets enabled once appid and
 * the five day entries have been processed. getAdValue then asks currentDay, which reads and
 * advances a day counter in SharedPreferences, caps it at 5 and looks up "day<N>_<adn>".
 * parseConfig must run before getAdValue returns anything but "", and currentDay reads
 * UnityPlayer.currentActivity, so that must be set.
 */
package com.mirevel;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton holding the per-day ad values of the "gdtadc" config, which the GDT
 * classes read. The day counter is kept in the "tt_adc" preferences.
 */
public class AdDayConfig {

    /**
     * Keys are the day name plus "_b", "_s", "_v" or "_n". Entries are only added or overwritten,
     * never removed, so a later config keeps any days it leaves out.
     */
    private HashMap<String, String> dayConfigs = new HashMap<>();

    public String appId = "";
    public Boolean enabled = false;
    private static final AdDayConfig instance = new AdDayConfig();

    private AdDayConfig() { }

    public static AdDayConfig getInstance() {
        return instance;
    }

    /**
     * A null, "0" or empty reply, or an "on" other than "1", returns without touching enabled or
     * dayConfigs. A missing "on" or "appid" throws JSONException and disables lookups.
     */
    public void parseConfig(String resp) {
        if (resp == null || resp.equals("0") || resp.equals("")) {
        } else {
            try {
                JSONObject jsObj = new JSONObject(resp);
                if (!jsObj.getString("on").equals("1")) {
                    return;
                }
                appId = jsObj.getString("appid");
                parseDay("day1", jsObj);
                parseDay("day2", jsObj);
                parseDay("day3", jsObj);
                parseDay("day4", jsObj);
                parseDay("day5", jsObj);
                enabled = true;
            } catch (JSONException ex) {
                enabled = false;
            }
        }
    }

    public String getAdValue(String adn) {
        if (!enabled) {
            return "";
        }

        int curDay = currentDay();
        if (curDay <= 0) {
            return "";
        }

        // Day 6 and later reuse the day-5 values, e.g. day 9 reads "day5_s".
        if (curDay >= 6) {
            curDay = 5;
        }

        final String key = "day" + curDay + "_" + adn;
        if (dayConfigs.containsKey(key)) {
            return dayConfigs.get(key);
        }

        return "";
    }

    private void parseDay(String dayKey, JSONObject jsObj) {
        try {
            if (jsObj.has(dayKey)) {
                JSONObject dayObj = jsObj.getJSONObject(dayKey);
                dayConfigs.put(dayKey + "_b", dayObj.getString("b"));
                dayConfigs.put(dayKey + "_s", dayObj.getString("s"));
                dayConfigs.put(dayKey + "_v", dayObj.getString("v"));
                dayConfigs.put(dayKey + "_n", dayObj.getString("n"));
            }
        } catch (JSONException ex) { }
    }

    /**
     * Counts days from local midnight of the stored date. With day 2 stored and a date three
     * calendar days back, about 3.5 days have passed; the long division truncates this to 3, and
     * day 5 is saved with today's date. The first call ever saves day 1.
     */
    private int currentDay() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        String dateNow = fmt.format(new Date(System.currentTimeMillis()));

        SharedPreferences storage = UnityPlayer.currentActivity.getSharedPreferences("tt_adc", Context.MODE_PRIVATE);
        int lastDay = storage.getInt("day", 0);
        String lastTime = storage.getString("date", "0");

        if (lastDay == 0) {
            SharedPreferences.Editor editor = storage.edit();
            editor.putInt("day", 1);
            editor.putString("date", dateNow);
            editor.commit();
            return 1;
        }

        double dis = 0.0d;
        try {
            Date date = fmt.parse(lastTime);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // Long division makes dis a whole number of days before it is widened to double.
            dis = (System.currentTimeMillis() - calendar.getTimeInMillis())
                    / (3600 * 24 * 1000);
            if (dis >= 1d) {
                int curDay = lastDay + (int) dis;
                SharedPreferences.Editor editor = storage.edit();
                editor.putInt("day", curDay);
                editor.putString("date", dateNow);
                editor.commit();
                return curDay;
            }
        } catch (ParseException e) {
            // An unparsable stored date yields -1, so getAdValue returns "".
            e.printStackTrace();
            return -1;
        }

        // Less than a day since the stored midnight, or a clock set back by less than a day, gives
        // 0 and keeps the stored day; a larger set-back gives -1.
        if (dis == 0) {
            return lastDay;
        }

        return -1;
    }
}
