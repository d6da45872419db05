/*
 * Drives the plug-in the way Unity does: it writes a remote config with UnityHost.config, calls
 * Door.init and idles the main looper. It then reads back what Door sent to the Unity object
 * through UnityHost.messages, and what state it left on MireVel and the activity. Each test first
 * builds a fresh UnityHost, which resets the singletons, so the values read back come only from
 * the config that test writes.
 */
package com.mirevel;

import static com.mirevel.UnityHost.logs;
import static com.mirevel.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Job 2: SDK init and the remote config, as Unity starts it through Door. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    /**
     * Remote config shared by the first two tests, in the single-quoted JSON that UnityHost.config
     * accepts; only the 'testad' channel entries are filled, and these are the entries the
     * assertions expect to be applied.
     */
    private static final String CONFIG = "{"
            + "'ad': {'tt_video': {'app_id': '5001', 'id': '945', 'on': '1'}, 'gdt_video': {'app_id': '1110', 'id': '400', 'on': '1'}},"
            + "'pay': {'vip': {'on': '1', 'extra': '0.9.0', 'extrac': 'huawei'}},"
            + "'game_parameter': {'rest_idletime': {'testad': '300'}},"
            + "'home': {'xcx': {'on': '1', 'id': 'x', 'extra': '', 'extrac': ''}, 'h5game': {'on': '0', 'id': 'h', 'extra': '', 'extrac': ''},"
            + "         'app': {'on': '1', 'extra': '', 'extrac': ''}, 'app2': {'on': '1', 'extra': '1.0.0', 'extrac': 'testad'}},"
            + "'video_channel': {'testad': {'tt': '1', 'gdt': '1'}, 'percent': '30', 'hint': '1', 'pen': '2', 'canvas': '3', 'normal': '4'},"
            + "'fullvideo_channel': {'testad': {'tt': '1', 'ks': '0'}, 'time': '60'}}";

    @Test
    public void initAppliesEveryConfigKeyAndKeepsTheSdkVersion() {
        // init(false) passes ad = false, so no splash is tried and onChangeSplashState stays empty
        // below.
        UnityHost host = new UnityHost().config(CONFIG).init(false);

        // Pay stays on because its only version entry, 0.9.0, does not force it off; compare
        // payIsForcedOffForAMatchingVersionAndChannel, where 1.0.0,1.0.1 with testad does.
        assertEquals(Arrays.asList("1"), messages("onChangePay"));
        assertEquals(Arrays.asList("300"), messages("onChangeIdleTime"));
        // The four home entries are reported together as one JSON object, one lefttop key each,
        // rather than as four messages.
        assertEquals(Arrays.asList("{\"lefttop1\":\"0\",\"lefttop2\":\"1\",\"lefttop3\":\"1\",\"lefttop4\":\"0\"}"),
                messages("onChangeHomeButton"));
        // The xcx and h5game ids are copied into Door's static fields, not sent as messages.
        assertEquals(Arrays.asList("x", "h"), Arrays.asList(Door.XCX_APPID, Door.H5Game_APPID));
        // One '|'-joined message: the first field, then percent 30, hint 1, pen 2, canvas 3 and
        // normal 4, in that order.
        assertEquals(Arrays.asList("1|30|1|2|3|4"), messages("onChangeVideo"));
        // Full-screen video gives the first field and then the 60 from 'time'.
        assertEquals(Arrays.asList("1|60"), messages("onChangeFullVideo"));
        assertEquals(Collections.emptyList(), messages("onChangeSplashState"));
        // The SDK version 610 comes from no config key; it is kept in the MIREVEL preferences and
        // also sent as a Umeng event.
        assertEquals("610", host.activity.getSharedPreferences("MIREVEL", Activity.MODE_PRIVATE).getString("version", ""));
        assertTrue(logs("Umeng").contains("onEvent MIREVEL 610"));
    }

    @Test
    public void withIsTestFalseEveryPlacementGetsEmptyConfigAndARepeatedInitAddsNoContainer() {
        UnityHost host = new UnityHost().config(CONFIG);
        // The three-argument init with isTest = false is called twice. Pay is still applied each
        // time, but the video and full-video fields come out all zero, and the second call must
        // not add a second view to the content.
        Door.getInstance().init(UnityHost.OBJECT, false, false);
        Door.getInstance().init(UnityHost.OBJECT, false, false);
        host.idle();

        assertEquals(Arrays.asList("1", "1"), messages("onChangePay"));
        assertEquals(Arrays.asList("0|0|0|0|0|0", "0|0|0|0|0|0"), messages("onChangeVideo"));
        assertEquals(Arrays.asList("0|0", "0|0"), messages("onChangeFullVideo"));
        // The plain activity has no layout of its own, so the single child is what init added; the
        // repeated init adds nothing.
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void aMatchingVersionEntryReplacesTheChannelWeights() {
        // ttVideoCount and gdtVideoCount are read straight off the singleton after each init, so
        // each assertion sees the weights of the config just applied.
        MireVel mireVel = MireVel.getInstance();
        String channel = "'video_channel': {'testad': {'tt': '1', 'gdt': '1'}}";
        // video_extra holds a list of version entries. The 1.0.0,1.0.1 entry matches, and its
        // weights replace the channel's entirely, so tt falls from 1 to 0 even though the entry
        // names only gdt = 2.
        new UnityHost().config("{" + channel + ", 'video_extra': {'testad': [{'version': '0.9.0', 'tt': '7'},"
                + " {'version': '1.0.0,1.0.1', 'gdt': '2'}]}}").init(false);
        assertEquals(Arrays.asList(0, 2), Arrays.asList(mireVel.ttVideoCount, mireVel.gdtVideoCount));

        // With only the 0.9.0 entry nothing matches, so the channel's tt = 1, gdt = 1 stay.
        new UnityHost().config("{" + channel + ", 'video_extra': {'testad': [{'version': '0.9.0', 'tt': '7'}]}}").init(false);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(mireVel.ttVideoCount, mireVel.gdtVideoCount));
    }

    @Test
    public void malformedJsonLeavesItsPlacementEmptyAndPayOff() {
        // Broken strings where objects are expected, and a plain '0' for video_extra, must not
        // throw. Each placement just comes out empty: video reports six zeros, pay is off, and a
        // banner fails even though gdt_banner is switched on.
        new UnityHost().config("{'video_channel': '{broken', 'video_extra': '0', 'pay': '{broken',"
                + " 'ad': {'gdt_banner': {'app_id': '1', 'id': '4', 'on': '1'}}, 'banner_channel': '{broken'}").init(false);
        Door.getInstance().showB("TOP");

        assertEquals(Arrays.asList("0|0|0|0|0|0"), messages("onChangeVideo"));
        assertEquals(Arrays.asList("0"), messages("onChangePay"));
        assertEquals(Arrays.asList("0"), messages("onChangeBannerState"));
    }

    @Test
    public void payIsForcedOffForAMatchingVersionAndChannel() {
        new UnityHost().config("{'pay': {'vip': {'on': '1', 'extra': '1.0.0,1.0.1', 'extrac': 'testad,huawei'}}}").init(false);
        assertEquals(Arrays.asList("0"), messages("onChangePay"));
    }

    @Test
    public void weightedPicksNeverChooseAZeroWeightOrASwitchedOffNetwork() {
        MireVel mireVel = MireVel.getInstance();
        // The picks are random, so each is repeated 200 times to show that a zero weight is never
        // chosen. With a single nonzero weight the pick is fixed: the fourth banner weight gives
        // "tt", the fifth "gdt2", the first native weight "bd" and the third splash weight "oppo".
        for (int i = 0; i < 200; i++) {
            assertEquals("tt", mireVel.pickBannerNetwork(0, 0, 0, 3, 0));
            assertEquals("gdt2", mireVel.pickBannerNetwork(0, 0, 0, 0, 1));
            assertEquals("bd", mireVel.pickNativeNetwork(2, 0, 0));
            assertEquals("oppo", mireVel.pickSplashNetwork(0, 0, 5, 0));
        }
        // All-zero weights give "none" rather than a network.
        assertEquals("none", mireVel.pickBannerNetwork(0, 0, 0, 0, 0));
        assertEquals("none", mireVel.pickNativeNetwork(0, 0, 0));
        assertEquals("none", mireVel.pickSplashNetwork(0, 0, 0, 0));

        // gdt_banner has on = '0', so its weight of 5 is ignored: the banner fails and GDT never
        // logs a banner load.
        new UnityHost().config("{'ad': {'gdt_banner': {'app_id': '1', 'id': '4', 'on': '0'}},"
                + " 'banner_channel': {'testad': {'gdt': '5'}}}").init(false);
        Door.getInstance().showB("TOP");
        assertEquals(Arrays.asList("0"), messages("onChangeBannerState"));
        assertTrue(logs("GDT").stream().noneMatch(line -> line.startsWith("banner loadAD")));
    }

    @Test
    public void clearDropsTheBannerAndLaterPlacementsFailUntilTheNextInit() {
        String config = "{'ad': {'gdt_banner': {'app_id': '1', 'id': '4', 'on': '1'}, 'tt_video': {'app_id': '5', 'id': '9', 'on': '1'},"
                + " 'tt_splash': {'app_id': '5', 'id': '8', 'on': '1'}}, 'banner_channel': {'testad': {'gdt': '1'}},"
                + " 'video_channel': {'testad': {'tt': '1'}}, 'splash_channel': {'testad': {'tt': '1'}}}";
        // One banner, one rewarded video and one splash network, each with weight 1, so every pick
        // is fixed.
        UnityHost host = new UnityHost().config(config).init(false);
        Door door = Door.getInstance();
        door.showB("TOP");
        door.initVideo();
        host.idle();
        // This first showV gives show, reward and close, which lead the expected
        // onChangeVideoState list below.
        door.showV();
        host.idle();
        // adContainer is private on MireVel, so it is read by reflection; the same view object is
        // checked again after clearADS and after the re-init.
        ViewGroup adContainer = (ViewGroup) UnityHost.get(MireVel.getInstance(), "adContainer");
        assertEquals(1, adContainer.getChildCount());

        // clearADS empties the container and leaves every placement failing: the second banner
        // message is '0', showV adds 'fail', and showSplash reports 'fail'.
        door.clearADS();
        host.idle();
        assertEquals(0, adContainer.getChildCount());
        door.showB("TOP");
        door.showV();
        MireVel.getInstance().showSplash();
        assertEquals("0", messages("onChangeBannerState").get(1));
        assertEquals(Arrays.asList("show", "reward", "close", "fail"), messages("onChangeVideoState"));
        assertEquals(Arrays.asList("fail"), messages("onChangeSplashState"));

        // A new init restores the placements, so a third banner message arrives and the container
        // again holds one view.
        host.init(false);
        door.showB("TOP");
        host.idle();
        assertEquals(3, messages("onChangeBannerState").size());
        assertEquals(1, adContainer.getChildCount());
    }
}
