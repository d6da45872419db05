/*
 * Checks per-day ad ids. When gdtadc or ttadc is on, the id for a placement key (b, s, v, n, fv)
 * comes from the current day's block instead of the ad section. The day number is kept in the
 * tt_adc SharedPreferences together with the date it was last advanced. Day 1 gives b1, day 2
 * gives s2, and day 5 and later give v5.
 */
package com.mirevel;

import static com.mirevel.UnityHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 8: per-day ids from ttadc (Toutiao classes) and gdtadc (GDT classes). */
@RunWith(RobolectricTestRunner.class)
public class DayConfigTest {
    /**
     * Days 3 and 4 have no block, and only day1 has an fv id.
     */
    private static final String DAYS = "'day1': {'b': 'b1', 's': 's1', 'v': 'v1', 'n': 'n1', 'fv': 'fv1'},"
            + " 'day2': {'b': 'b2', 's': 's2', 'v': 'v2', 'n': 'n2'}, 'day5': {'b': 'b5', 's': 's5', 'v': 'v5', 'n': 'n5'}";

    @Test
    public void theDaysIdsReplaceThePlacementsIds() {
        UnityHost host = new UnityHost().config("{'gdtadc': {'on': '1', 'appid': '1119', " + DAYS + "},"
                + " 'ttadc': {'on': '1', 'appid': '5009', " + DAYS + "},"
                + " 'ad': {'gdt_banner': {'app_id': '1110', 'id': '4001', 'on': '1'},"
                + " 'tt_fullvideo': {'app_id': '5001', 'id': '9456', 'on': '1'}},"
                + " 'banner_channel': {'testad': {'gdt': '1'}}, 'fullvideo_channel': {'testad': {'tt': '1'}}}").init(false);
        Door.getInstance().showB("TOP");
        Door.getInstance().initFullVideo();
        host.idle();

        // A fresh install is on day one, so the GDT banner loads b1 instead of 4001 and the full
        // video loads fv1 instead of 9456.
        assertTrue(logs("GDT").contains("banner loadAD codeId=b1"));
        assertTrue(logs("Pangle").stream().anyMatch(line -> line.startsWith("loadFullScreenVideoAd codeId=fv1 ")));
    }

    @Test
    public void theDayCountStartsAtOneAdvancesByDateAndStopsAtDayFive() {
        UnityHost host = new UnityHost();
        AdDayConfig dayConfig = AdDayConfig.getInstance();
        // The replace turns the single-quoted test text into valid JSON before parseConfig sees
        // it.
        dayConfig.parseConfig(("{'on': '1', 'appid': '1119', " + DAYS + "}").replace('\'', '"'));
        SharedPreferences days = host.activity.getSharedPreferences("tt_adc", Context.MODE_PRIVATE);

        assertEquals("b1", dayConfig.getAdValue("b"));
        // The first read on empty prefs stores day 1 with today's date.
        assertEquals(1, days.getInt("day", 0));
        assertEquals(daysAgo(0), days.getString("date", ""));

        // Day 1 dated yesterday means one day has passed, so the read moves to day 2 and rewrites
        // the date as today.
        days.edit().putInt("day", 1).putString("date", daysAgo(1)).commit();
        assertEquals("s2", dayConfig.getAdValue("s"));
        assertEquals(2, days.getInt("day", 0));
        assertEquals(daysAgo(0), days.getString("date", ""));

        // Day 4 dated three days back advances the stored count to 7; ids past day 5 still come
        // from day5, hence v5.
        days.edit().putInt("day", 4).putString("date", daysAgo(3)).commit();
        assertEquals("v5", dayConfig.getAdValue("v"));
        assertEquals(7, days.getInt("day", 0));
    }

    private static String daysAgo(int days) {
        // Formats the date days × 86,400,000 ms before now as yyyyMMdd, the form in which the
        // prefs store dates.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }
}
