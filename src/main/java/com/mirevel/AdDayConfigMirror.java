/*
 * Does the same lookup as AdDayConfig for a second config. parseConfig stores per-day strings,
 * including an optional "fv" value, and getAdValue maps the shared day counter, capped at 5, to
 * "day<N>_<adn>". currentDay here and in AdDayConfig write the same preference keys, so a call to
 * either advances the day both classes see.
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
 * A separate singleton with its own parsed values, from the "ttadc" config, which the Toutiao
 * classes read. It uses the same "tt_adc" keys as AdDayConfig, so both read and advance one
 * shared day counter.
 */
public class AdDayConfigMirror {

	private HashMap<String, String> dayConfigs = new HashMap<>();
	public String appId = "";
	public Boolean enabled = false;
	private static final AdDayConfigMirror instance = new AdDayConfigMirror();

	private AdDayConfigMirror() { }

	public static AdDayConfigMirror getInstance() {
		return instance;
	}

	/**
	 * An empty reply, or an "on" other than "1", leaves the previous state. A missing "on" or
	 * "appid" throws, which sets enabled false but keeps the stored day values.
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

	/**
	 * Returns "" when disabled, when the day is unknown (-1) or when the key is absent, e.g. a
	 * day-2 lookup of "fv" when day2 had no "fv".
	 */
	public String getAdValue(String adn) {
		if (!enabled) {
			return "";
		}

		int curDay = currentDay();
		if (curDay <= 0) {
			return "";
		}

		if (curDay >= 6) {
			curDay = 5;
		}

		final String key = "day" + curDay + "_" + adn;
		if (dayConfigs.containsKey(key)) {
			return dayConfigs.get(key);
		}

		return "";
	}

	/**
	 * Fields are stored in the order b, s, v, n, fv. If one is missing, the exception stops the
	 * rest for that day but the earlier ones stay, and because the error is swallowed the other
	 * days still parse.
	 */
	private void parseDay(String dayKey, JSONObject jsObj) {
		try {
			if (jsObj.has(dayKey)) {
				JSONObject dayObj = jsObj.getJSONObject(dayKey);
				dayConfigs.put(dayKey + "_b", dayObj.getString("b"));
				dayConfigs.put(dayKey + "_s", dayObj.getString("s"));
				dayConfigs.put(dayKey + "_v", dayObj.getString("v"));
				dayConfigs.put(dayKey + "_n", dayObj.getString("n"));
				// Only "fv" is optional here; the other four throw when absent.
				if (dayObj.has("fv")) {
					dayConfigs.put(dayKey + "_fv", dayObj.getString("fv"));
				}
			}
		} catch (JSONException ex) { }
	}

	/**
	 * Adds the whole days since local midnight of the stored date to the stored day and saves
	 * today's date. Zero elapsed days keep the day; a parse failure, or a clock set back by more
	 * than a day, gives -1.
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
			e.printStackTrace();
			return -1;
		}

		if (dis == 0) {
			return lastDay;
		}
		return -1;
	}
}
