/*
 * Exercises the native exit placement end to end. start configures GDT and Toutiao ids for "exit"
 * and the testad channel's weights. showN loads the ad and reports onChangeNativeState, then
 * showNA places it in an overlay FrameLayout added to the activity's content view after MireVel's
 * container. The tests read the overlay's layout params and its children's visibility. closeNA
 * hides the ad view without removing it.
 */
package com.mirevel;

import static com.mirevel.UnityHost.logs;
import static com.mirevel.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnovia.ad.base.NativeListener;
import com.ralnovia.ad.toutiao.ToutiaoNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 5: the native exit ad, through Door, MireVel, the native classes and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NativeExitTest {
    private final Door door = Door.getInstance();

    private static UnityHost start(String gdtId, String weights) {
        // gdtId is a parameter so a test can pass an empty id and force a failed load.
        return new UnityHost().config("{'ad': {'gdt_native': {'exit': {'app_id': '1110', 'id': '" + gdtId + "', 'on': '1'}},"
                + " 'tt_native': {'exit': {'app_id': '5001', 'id': '9454', 'on': '1'}}},"
                + " 'native_channel': {'testad': {'exit': {" + weights + "}}}}").init(false);
    }

    private static ViewGroup content(UnityHost host) {
        return host.activity.findViewById(android.R.id.content);
    }

    /** The overlay a native ad adds over the activity, after MireVel's own container. */
    private static FrameLayout overlay(UnityHost host) {
        ViewGroup content = content(host);
        // Child 0 is MireVel's container, so a second child exists only while an overlay is
        // present, and null means none is shown.
        return content.getChildCount() > 1 ? (FrameLayout) content.getChildAt(1) : null;
    }

    /**
     * Loads the exit ad through Door, lays it out in a 600x300 box 40 px above the bottom and
     * returns the box.
     */
    private FrameLayout shownBox(UnityHost host) {
        door.showN("exit");
        host.idle();
        // "view" is the state reported for a loaded ad; the box is laid out only after it.
        assertEquals(Arrays.asList("view"), messages("onChangeNativeState"));
        // The second argument becomes bottomMargin, and the last two become the box's width and
        // height.
        door.showNA("exit", 10, 40, 600, 300);
        host.idle();
        FrameLayout box = overlay(host);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(Arrays.asList(600, 300, 40), Arrays.asList(params.width, params.height, params.bottomMargin));
        // topMargin is derived from the bottom offset; for example, on a 1280 px screen it is 1280
        // - 40 - 300 = 940.
        assertEquals(host.activity.getResources().getDisplayMetrics().heightPixels - 40 - 300, params.topMargin);
        assertEquals(View.VISIBLE, box.getChildAt(0).getVisibility());
        return box;
    }

    @Test
    public void gdtExitAdLoadsShowsInItsBoxRotatesAndHides() throws Exception {
        UnityHost host = start("4004", "'gdt': '1'");
        FrameLayout box = shownBox(host);
        View first = box.getChildAt(0);

        // Over four seconds of real time lets the GDT ad rotate: a new view is added as the box's
        // last child, and the previous view becomes INVISIBLE instead of being removed.
        Thread.sleep(4500);
        host.idle();
        View second = box.getChildAt(box.getChildCount() - 1);
        assertNotSame(first, second);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        door.closeNA("exit");
        host.idle();
        // closeNA sets the current view to INVISIBLE, and the view stays in the box.
        assertEquals(View.INVISIBLE, second.getVisibility());
    }

    @Test
    public void toutiaoExitAdShowsInItsBoxAndHides() {
        UnityHost host = start("4004", "'tt': '1'");
        View ad = shownBox(host).getChildAt(0);
        door.closeNA("exit");
        host.idle();
        assertEquals(View.INVISIBLE, ad.getVisibility());
    }

    @Test
    public void aToutiaoAdCanBeShownFromItsReadyCallback() {
        UnityHost host = new UnityHost().init(false);
        // Builds the Toutiao ad directly, without Door, so that setVisible can be called from
        // inside onReady.
        final ToutiaoNativeAd ad = new ToutiaoNativeAd();
        ad.init("5001", "9454", "exit");
        // The size is set before show, so the box already exists when onReady calls setVisible.
        ad.setSize(10, 40, 600, 300);
        ad.setListener(new NativeListener() {
            public void onReady(String source, String id, String id2, String origin) { ad.setVisible(true); }
            public void onFailed(String source, String id, String origin) {}
        });
        ad.show(null);
        host.idle();
        assertEquals(View.VISIBLE, overlay(host).getChildAt(0).getVisibility());
    }

    @Test
    public void aFailedLoadOrNoNetworkReportsErrorAndReleasesTheAd() {
        // An empty GDT id fails the load, so no overlay appears and MireVel's exitNativeAd field
        // ends up null.
        UnityHost host = start("", "'gdt': '1'");
        door.showN("exit");
        host.idle();
        door.showNA("exit", 10, 40, 600, 300);
        host.idle();
        assertNull(overlay(host));
        assertNull(UnityHost.get(MireVel.getInstance(), "exitNativeAd"));

        // With every weight at zero there is no network to try, so showN reports "error" at once,
        // with no idle before the assertion.
        start("4004", "'gdt': '0', 'tt': '0'");
        door.showN("exit");
        // The first "error" comes from the failed load above and the second from this call.
        assertEquals(Arrays.asList("error", "error"), messages("onChangeNativeState"));
    }

    @Test
    public void aNewShowNReleasesThePreviousAd() {
        UnityHost host = start("4004", "'gdt': '1'");
        door.showN("exit");
        host.idle();
        door.showNA("exit", 10, 40, 600, 300);
        host.idle();
        // The content view holds MireVel's container plus the overlay.
        assertEquals(2, content(host).getChildCount());

        door.showN("exit");
        host.idle();
        // A new showN removes the previous overlay before loading again.
        assertEquals(1, content(host).getChildCount());
        // Exactly five GDT native destroy lines are expected at this point, so any change in how
        // many GDT native objects get destroyed breaks this.
        assertEquals(5, logs("GDT").stream().filter(l -> l.startsWith("native destroy")).count());
        door.closeNA("exit");
    }
}
