/*
 * Starts the plug-in with ad = true under a chosen UMENG_CHANNEL and splash weights. It then
 * checks the overlay put over the activity's content and the onChangeSplashState messages sent.
 * start writes the config, sets the channel and calls init; content fetches the view the overlay
 * is added to.
 */
package com.mirevel;

import static com.mirevel.UnityHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 3: the splash at start, picked by the splash weights when Door.init is given ad = true. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Both splash networks get the same id, so the weights alone decide which one runs, and an
     * empty id leaves both without one.
     */
    private static UnityHost start(String channel, String weights, String id) {
        UnityHost host = new UnityHost().config("{'ad': {'gdt_splash': {'app_id': '1110', 'id': '" + id + "', 'on': '1'},"
                + " 'tt_splash': {'app_id': '5001', 'id': '" + id + "', 'on': '1'}},"
                + " 'splash_channel': {'" + channel + "': {" + weights + "}}}");
        // The channel is read from the package's UMENG_CHANNEL meta-data, so it is set in
        // Robolectric's package info before init runs.
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
        return host.init(true);
    }

    private static ViewGroup content(UnityHost host) {
        return host.activity.findViewById(android.R.id.content);
    }

    @Test
    public void gdtAndToutiaoSplashesShowAboveTheStripThenClose() {
        for (String weights : new String[] {"'gdt': '1'", "'tt': '1'"}) {
            UnityHost host = start("testad", weights, "4003");
            // The splash overlay sits at index 1 of the content, above the view init added first;
            // its second child is the image strip, 60 pixels tall.
            ViewGroup splash = (ViewGroup) content(host).getChildAt(1);
            ImageView strip = (ImageView) splash.getChildAt(1);
            assertEquals(60, strip.getDrawable().getIntrinsicHeight());
            // After 3000 ms the splash has closed and removed its overlay, leaving one child.
            host.idleFor(3000);
            assertEquals(1, content(host).getChildCount());
        }
        assertEquals(Arrays.asList("show", "close", "show", "close"), messages("onChangeSplashState"));
    }

    @Test
    public void ttChannelsShowTheSplashWithoutTheStrip() {
        for (String channel : new String[] {"ttgame", "qttgame"}) {
            UnityHost host = start(channel, "'gdt': '1'", "4003");
            ViewGroup splash = (ViewGroup) content(host).getChildAt(1);
            // For ttgame and qttgame the overlay holds only the ad's view, with no strip.
            assertEquals(1, splash.getChildCount());
            assertTrue(!(splash.getChildAt(0) instanceof ImageView));
            host.idleFor(3000);
        }
    }

    @Test
    public void anEmptyIdOrNoSplashNetworkFailsAndLeavesNoOverlay() {
        for (String weights : new String[] {"'gdt': '1'", "'tt': '1'"}) {
            // With an empty id no overlay is added. With both weights zero no network is picked.
            // Each of the three cases reports 'fail'.
            assertEquals(1, content(start("testad", weights, "")).getChildCount());
        }
        start("testad", "'gdt': '0', 'tt': '0'", "4003");
        assertEquals(Arrays.asList("fail", "fail", "fail"), messages("onChangeSplashState"));
    }
}
