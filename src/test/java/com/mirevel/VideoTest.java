/*
 * Checks rewarded and full-screen videos two ways. Through Door, weights from the channel config
 * decide which network plays; directly on each ad wrapper, load, show and reset are checked
 * against request counts. The network SDK classes log every load and show, so played lists the
 * networks in show order and count tallies requests of one kind. A show completes only once the
 * main looper is idled or stepped, which the tests do with idle, runOneTask and runUntilClosed.
 */
package com.mirevel;

import static com.mirevel.UnityHost.logs;
import static com.mirevel.UnityHost.messages;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnovia.ad.base.FullScreenVideoAd;
import com.ralnovia.ad.base.VideoListener;
import com.ralnovia.ad.kuaishou.KuaishouFullScreenVideoAd;
import com.ralnovia.ad.toutiao.RewardVideoAd;
import com.ralnovia.ad.toutiao.ToutiaoFullScreenVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 6 and 7: rewarded and full-screen videos, as Unity plays them through Door. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * tt_video carries a second id, id2 = 946, and the rewarded test below expects Pangle's loads
     * to use it rather than 945.
     */
    private static final String IDS = "'ad': {'tt_video': {'app_id': '5001', 'id': '945', 'on': '1', 'id2': '946'},"
            + " 'gdt_video': {'app_id': '1110', 'id': '400', 'on': '1'},"
            + " 'tt_fullvideo': {'app_id': '5001', 'id': '950', 'on': '1'}, 'ks_fullvideo': {'app_id': '7000', 'id': '7001', 'on': '1'}},";

    @Test
    public void rewardedVideoPlaysEachNetworkInTurnAndLoadsAFreshOne() {
        // gdt_app_id and gdt_id in the channel entry override gdt_video's ids, so GDT's loads ask
        // for 401.
        UnityHost host = new UnityHost().config("{" + IDS
                + "'video_channel': {'testad': {'tt': '1', 'gdt': '1', 'gdt_app_id': '1111', 'gdt_id': '401'}}}").init(false);
        Door door = Door.getInstance();
        // showV before initVideo has nothing loaded, so the first state is 'fail'.
        door.showV();
        door.initVideo();
        host.idle();
        assertTrue(door.isVideoReady());
        // With equal weights the three plays alternate, starting with either network;
        // assertAlternates accepts both orders.
        for (int i = 0; i < 3; i++) {
            door.showV();
            host.idle();
        }
        assertEquals(asList("fail", "show", "reward", "close", "show", "reward", "close", "show", "reward", "close"),
                messages("onChangeVideoState"));
        List<String> played = played();
        assertAlternates(played, "Pangle", "GDT");
        // Each network loads once at initVideo and again after each of its plays; the trailing
        // space in the prefix keeps a longer id that starts with 946 from matching.
        assertEquals(1 + Collections.frequency(played, "Pangle"), count("Pangle", "loadRewardVideoAd codeId=946 "));
        assertEquals(1 + Collections.frequency(played, "GDT"), count("GDT", "reward video loadAD codeId=401 "));
    }

    @Test
    public void fullScreenVideoPlaysEachNetworkInTurnForEveryDoorCall() {
        UnityHost host = new UnityHost().config("{" + IDS + "'fullvideo_channel': {'testad': {'tt': '1', 'ks': '1'}}}").init(false);
        Door door = Door.getInstance();
        // showFV before initFullVideo fails. After that, showFV, showInter and clickIconAD each
        // play a full-screen video, giving three show-close pairs that alternate between Pangle
        // and Kuaishou.
        door.showFV();
        door.initFullVideo();
        host.idle();
        assertTrue(door.isFullVideoReady());
        door.showFV();
        host.idle();
        door.showInter();
        host.idle();
        assertTrue(door.isReadyIconAD());
        door.clickIconAD();
        host.idle();
        assertEquals(asList("fail", "show", "close", "show", "close", "show", "close"), messages("onChangeFullVideoState"));
        List<String> played = played();
        assertAlternates(played, "Pangle", "Kuaishou");
        assertEquals(1 + Collections.frequency(played, "Pangle"), count("Pangle", "loadFullScreenVideoAd codeId=950 "));
        assertEquals(1 + Collections.frequency(played, "Kuaishou"), count("Kuaishou", "loadFullScreenVideoAd posId=7001"));
    }

    @Test
    public void heavierNetworkPlaysFirstAndTheNextOneWhileItReloads() {
        // GDT (3 to 1) and Kuaishou (2 to 1) outweigh Pangle, and the test expects each to play
        // first.
        UnityHost host = new UnityHost().config("{" + IDS + "'video_channel': {'testad': {'tt': '1', 'gdt': '3'}},"
                + "'fullvideo_channel': {'testad': {'tt': '1', 'ks': '2'}}}").init(false);
        Door door = Door.getInstance();
        door.initVideo();
        door.initFullVideo();
        host.idle();
        door.showV();
        // Stepping only until 'close' leaves the network that just played still reloading, so the
        // next show must fall to the other network, Pangle.
        runUntilClosed("onChangeVideoState");
        door.showV();
        door.showFV();
        runUntilClosed("onChangeFullVideoState");
        door.showFV();
        host.idle();
        assertEquals(asList("GDT", "Pangle", "Kuaishou", "Pangle"), played());
        assertEquals(asList("show", "reward", "close", "show", "reward", "close"), messages("onChangeVideoState"));
        assertEquals(asList("show", "close", "show", "close"), messages("onChangeFullVideoState"));
    }

    @Test
    public void eachVideoAdLoadsOnceRefusesAnUnclosedAdAndRetriesAFailure() {
        UnityHost host = new UnityHost();
        // The same checks run on all four wrappers, each with its own log tag and request prefix;
        // Kuaishou takes '0' as its empty id where the others take "".
        checkStates(host, new RewardVideoAd(), new RewardVideoAd(), "Pangle", "loadRewardVideoAd", "");
        checkStates(host, new com.ralnovia.ads.RewardVideoAd(), new com.ralnovia.ads.RewardVideoAd(), "GDT", "reward video loadAD", "");
        checkStates(host, new ToutiaoFullScreenVideoAd(), new ToutiaoFullScreenVideoAd(), "Pangle", "loadFullScreenVideoAd", "");
        checkStates(host, new KuaishouFullScreenVideoAd(), new KuaishouFullScreenVideoAd(), "Kuaishou", "loadFullScreenVideoAd", "0");
    }

    @Test
    public void gdtRewardAdClosedEarlyIsNotReplayedAndAReplacedLoadDoesNotMakeItReady() {
        UnityHost host = new UnityHost();
        List<String> events = new ArrayList<>();
        com.ralnovia.ads.RewardVideoAd ad = new com.ralnovia.ads.RewardVideoAd();
        ad.setListener(recorder(events));
        ad.init("1110", "400", "");
        // Resetting right after load starts a second request. The first load's completion is then
        // run alone with runOneTask and must not mark the ad ready, since it belongs to the
        // replaced request.
        ad.load();
        ad.reset();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(ad.isReady());
        host.idle();
        assertTrue(ad.isReady());
        // Reaches the GDT SDK listener inside the wrapper by reflection and fires show then close
        // with no reward in between, as when the player leaves early.
        RewardVideoADListener sdk = (RewardVideoADListener) UnityHost.get(UnityHost.get(ad, "rewardAd"), "listener");
        sdk.onADShow();
        sdk.onADClose();
        int loads = count("GDT", "reward video loadAD");
        // Showing again must not replay the closed ad: it reports 'fail' and starts exactly one
        // new load.
        ad.show();
        host.idle();
        assertEquals(asList("show", "close", "fail"), events);
        assertEquals(loads + 1, count("GDT", "reward video loadAD"));
    }

    private static void checkStates(UnityHost host, FullScreenVideoAd ad, FullScreenVideoAd noAd, String tag, String request, String emptyId) {
        int before = count(tag, request);
        List<String> events = new ArrayList<>();
        ad.setListener(recorder(events));
        ad.init("5001", "42", "");
        // A second load while one is pending sends no new request, and the ad is not ready until
        // the looper runs.
        ad.load();
        ad.load();
        assertFalse(ad.isReady());
        assertEquals(before + 1, count(tag, request));
        host.idle();
        assertTrue(ad.isReady());
        // Showing once and stepping one task leaves that ad shown but not closed, so the second
        // show reports 'fail'; by then one more request has gone out, making before + 2.
        ad.show();
        shadowOf(Looper.getMainLooper()).runOneTask();
        ad.show();
        assertEquals(tag, asList("show", "fail"), events);
        assertEquals(before + 2, count(tag, request));
        // reset sends a fresh request at once, and after idling the ad is ready again.
        ad.reset();
        assertEquals(before + 3, count(tag, request));
        host.idle();
        assertTrue(ad.isReady());

        // With no usable id the load fails and is retried once, giving two requests (before + 4
        // and before + 5), and the ad never becomes ready.
        noAd.init("5001", emptyId, "");
        noAd.load();
        host.idle();
        assertFalse(noAd.isReady());
        assertEquals(before + 5, count(tag, request));
    }

    /**
     * Records each callback as one word, so a test can compare the order of events against a list.
     */
    private static VideoListener recorder(final List<String> events) {
        return new VideoListener() {
            public void onShow(String source) { events.add("show"); }
            public void onFailed(String source) { events.add("fail"); }
            public void onReward(String source) { events.add("reward"); }
            public void onClose(String source) { events.add("close"); }
            public void onComplete(String source) { events.add("complete"); }
        };
    }

    /**
     * Steps the main looper one task at a time and stops as soon as the method has sent 'close' or
     * nothing is left to run.
     */
    private static void runUntilClosed(String method) {
        while (!messages(method).contains("close") && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The networks asked to show an ad, in order, as their stand-ins log it. */
    private static List<String> played() {
        List<String> tags = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("show") || item.msg.startsWith("reward video showAD")) {
                tags.add(item.tag);
            }
        }
        return tags;
    }

    /**
     * Requires exactly three plays in the pattern first, other, first.
     */
    private static void assertAlternates(List<String> played, String one, String other) {
        String first = played.get(0);
        String second = first.equals(one) ? other : one;
        assertEquals(asList(first, second, first), played);
    }

    /**
     * Counts the tag's lines that begin with the prefix, so a prefix can pin one request kind and
     * id.
     */
    private static int count(String tag, String prefix) {
        int n = 0;
        for (String line : logs(tag)) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }
}
