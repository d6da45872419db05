/*
 * Drives a game's ad calls through Door under Robolectric and prints every UnitySendMessage logged
 * after each call. run builds an Activity and puts it in UnityPlayer.currentActivity before Door
 * is touched, then alternates step headings with Door calls. step idles the main looper first, so
 * the previous call's results print before the next heading. The printed counter is shared by
 * every idle call, so each logged message is printed exactly once.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mirevel.Door;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Does Unity's part and no more: the game's activity, then the Door calls a game makes, printing
 * every UnitySendMessage. Not a test; the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Index of the next UnitySendMessage log entry to print; it only grows, so a later idle prints
     * only entries added since the last one.
     */
    private int printed = 0;

    @Test
    public void run() {
        // Set first because ActivityProvider.getActivity reads this field, so the ad classes would
        // find no activity without it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Door door = Door.getInstance();

        step("Door.init(GameManager, ad=true, umKey, isTest=true)");
        door.init("GameManager", true, "umKey", true);
        step("Door.showB(BOTTOM)");
        door.showB("BOTTOM");
        step("Door.initVideo()");
        door.initVideo();
        step("Door.showV()");
        door.showV();
        step("Door.initFullVideo()");
        door.initFullVideo();
        step("Door.showFV()");
        door.showFV();
        step("Door.showN(exit), Door.showNA(exit, 0, 100, 600, 300)");
        door.showN("exit");
        // Idles between showN and showNA so the load started by showN can report before the ad is
        // laid out.
        idle();
        door.showNA("exit", 0, 100, 600, 300);
        step("Door.closeNA(exit), Door.destroyB()");
        door.closeNA("exit");
        door.destroyB();
        idle();
    }

    private void step(String call) {
        idle();
        System.out.println("> " + call);
    }

    /** Lets the posted SDK results and a splash's few seconds run, then prints what Unity got. */
    private void idle() {
        // idleFor advances the main looper's clock by five seconds and runs every task due in that
        // span, so delayed posts fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnitySendMessage");
        // For example, with printed at 3 and five logged messages, entries 3 and 4 are printed and
        // printed ends at 5.
        for (; printed < messages.size(); printed++) {
            System.out.println("  UnitySendMessage " + messages.get(printed).msg);
        }
    }
}
