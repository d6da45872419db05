/*
 * Drives banners the way a game does. Each test configures UnityHost with ad ids and a
 * banner_channel weight map for the testad channel, calls Door.showB, hideB or destroyB, and idles
 * the looper. It then inspects the views in MireVel's private adContainer, the banner messages
 * sent to Unity and the per-tag SDK logs. onChangeBannerState carries the shown banner's pixel
 * height as text, or "0" when no banner could be shown.
 */
package com.mirevel;

import static com.mirevel.UnityHost.logs;
import static com.mirevel.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirevel.MireVel.AdState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4: the banner, through Door, MireVel, the banner classes and the GDT and Toutiao stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Ids for two GDT placements and one Toutiao placement, all switched on; the weights passed to
     * start decide which of them is used.
     */
    private static final String IDS = "'ad': {'gdt_banner': {'app_id': '1110', 'id': '4001', 'on': '1'},"
            + " 'gdt2_banner': {'app_id': '1110', 'id': '4002', 'on': '1'}, 'tt_banner': {'app_id': '5001', 'id': '9451', 'on': '1'}}";

    private final Door door = Door.getInstance();

    private UnityHost start(String weights) {
        return new UnityHost().config("{" + IDS + ", 'banner_channel': {'testad': {" + weights + "}}}").init(false);
    }

    private static ViewGroup adContainer() {
        // Reads MireVel's private field by reflection through UnityHost.get, so renaming that
        // field breaks these tests.
        return (ViewGroup) UnityHost.get(MireVel.getInstance(), "adContainer");
    }

    private static View banner() {
        // Fails when the container holds no banner or more than one, which also shows that a
        // repeated show does not stack a second view.
        assertEquals(1, adContainer().getChildCount());
        return adContainer().getChildAt(0);
    }

    private static int gdtHeight(UnityHost host) {
        // Expected GDT height is the screen height divided by 6.4 and truncated; for example, 640
        // px gives a 100 px banner.
        return (int) (host.activity.getResources().getDisplayMetrics().heightPixels / 6.4f);
    }

    @Test
    public void showHideDestroyAndShowAgain() {
        UnityHost host = start("'gdt': '1'");
        String height = "" + gdtHeight(host);

        door.showB("BOTTOM");
        host.idle();
        // One show yields exactly one state message, carrying the height.
        assertEquals(Arrays.asList(height), messages("onChangeBannerState"));
        door.hideB(true);
        host.idle();
        // hideB(true) uses GONE, so the banner takes no layout space, and hideB(false) makes the
        // same view VISIBLE again.
        assertEquals(View.GONE, banner().getVisibility());
        door.hideB(false);
        host.idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
        banner().performClick();
        // A click reports onClickBanner with an empty message.
        assertEquals(Arrays.asList(""), messages("onClickBanner"));

        door.destroyB();
        host.idle();
        // destroyB removes the view, so the next showB has to load a new ad; that is why two
        // loadAD lines are counted below.
        assertEquals(0, adContainer().getChildCount());
        door.showB("BOTTOM");
        host.idle();
        assertEquals(Arrays.asList(height, height), messages("onChangeBannerState"));
        assertEquals(2, logs("GDT").stream().filter(l -> l.startsWith("banner loadAD")).count());
    }

    @Test
    public void eachNetworkBuildsItsBannerAndTheOthersFailAtOnce() {
        UnityHost host = start("'gdt2': '1'");
        door.showB("TOP");
        host.idle();
        assertTrue(logs("GDT").contains("banner loadAD codeId=4002"));
        host = start("'tt': '1'");
        door.showB("TOP");
        host.idle();
        assertTrue(logs("Pangle").get(logs("Pangle").size() - 1).startsWith("express onAdShow codeId=9451"));
        // Expected Toutiao height is the screen height scaled by 100/640; for example, 1280 px
        // gives 200 px.
        int ttHeight = (int) (host.activity.getResources().getDisplayMetrics().heightPixels * 100.0f / 640);

        // Baidu and oppo have no ids here, and a gdt weight of 0 leaves no network, so each of
        // these fails at once. No idle is needed between them, and each adds a "0" state.
        for (String weights : new String[] {"'baidu': '1'", "'oppo': '1'", "'gdt': '0'"}) {
            start(weights);
            door.showB("TOP");
        }
        assertEquals(Arrays.asList("" + gdtHeight(host), "" + ttHeight, "0", "0", "0"), messages("onChangeBannerState"));
    }

    @Test
    public void eachPositionLaysTheBannerOutAndAShownBannerOnlyMoves() {
        UnityHost host = start("'gdt': '1'");
        door.showB("TOP");
        host.idle();
        // Each row holds gravity, top margin and bottom margin. TOP and BOTTOM ignore the 30
        // offset, CUSTOM_TOP puts it in topMargin and CUSTOM_BOTTOM puts it in bottomMargin.
        int[][] expected = {
                {Gravity.CENTER_HORIZONTAL, 0, 0},
                {Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0},
                {Gravity.CENTER_HORIZONTAL | Gravity.TOP, 30, 0},
                {Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 30}};
        String[] positions = {"TOP", "BOTTOM", "CUSTOM_TOP", "CUSTOM_BOTTOM"};
        for (int i = 0; i < positions.length; i++) {
            door.showB(positions[i], 30);
            host.idle();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
            assertEquals(positions[i], expected[i][0], params.gravity);
            assertEquals(positions[i], expected[i][1], params.topMargin);
            assertEquals(positions[i], expected[i][2], params.bottomMargin);
        }
        // Moving a shown banner re-lays the same view, so there is only one state message and only
        // one loadAD.
        assertEquals(1, messages("onChangeBannerState").size());
        assertEquals(1, logs("GDT").stream().filter(l -> l.startsWith("banner loadAD")).count());
    }

    @Test
    public void aFailedBannerRetriesOnceTenSecondsLaterUnlessShowBComesFirst() throws Exception {
        // An empty GDT id makes every load fail, which drives the retry path.
        UnityHost host = new UnityHost().config("{'ad': {'gdt_banner': {'app_id': '1110', 'id': '', 'on': '1'}},"
                + " 'banner_channel': {'testad': {'gdt': '1'}}}").init(false);
        door.showB("BOTTOM");
        host.idle();
        // This second showB fails again before the first failure's retry is due, and afterwards
        // only one BANNER_RESTART appears.
        door.showB("BOTTOM");
        host.idle();
        assertEquals(Arrays.asList("0", "0"), messages("onChangeBannerState"));
        // After a failure the state returns to NONE, so a later showB can try again.
        assertEquals(AdState.NONE, MireVel.getInstance().bannerState);

        // Waits 10.5 s of real time, just past the ten-second retry, before running the looper.
        Thread.sleep(10500);
        host.idle();
        // The retry fails in the same way and adds a third "0"; no further retry shows up within
        // the test.
        assertEquals(Arrays.asList("0", "0", "0"), messages("onChangeBannerState"));
        assertEquals(Arrays.asList("onEvent BANNER_FAIL 1", "onEvent BANNER_FAIL 1",
                "onEvent BANNER_RESTART 1", "onEvent BANNER_FAIL 1"), events());
        Door.getInstance().clearADS();
    }

    @Test
    public void closingAGdtOrToutiaoBannerReportsItsClose() {
        for (String weights : new String[] {"'gdt': '1'", "'tt': '1'"}) {
            UnityHost host = start(weights);
            door.showB("TOP");
            host.idle();
            ViewGroup ad = (ViewGroup) banner();
            // The ad view's last child is clicked as the close button for both networks; this
            // removes the banner and reports onCloseBanner.
            ad.getChildAt(ad.getChildCount() - 1).performClick();
            host.idle();
            assertEquals(0, adContainer().getChildCount());
        }
        assertEquals(Arrays.asList("", ""), messages("onCloseBanner"));
        List<String> states = messages("onChangeBannerState");
        // States alternate between a shown height and "0", so indices 1 and 3 are the closes of
        // the GDT and the Toutiao banner.
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(states.get(1), states.get(3)));
    }

    private static List<String> events() {
        List<String> banner = new ArrayList<>();
        // Keeps only the banner events from the analytics log, in order, so other events cannot
        // shift the comparison.
        for (String line : logs("Umeng")) {
            if (line.startsWith("onEvent BANNER")) {
                banner.add(line);
            }
        }
        return banner;
    }
}
