/*
 * Plays Unity's side in the tests. It builds a Robolectric activity, hands it to UnityPlayer and
 * resets the plug-in's singletons by reflection. config points the mta.config property at a temp
 * file holding the remote config, and init runs Door.init and drains the main looper. Results come
 * back from Robolectric's log: messages parses the UnitySendMessage lines, logs returns another
 * tag's lines, and get and set reach private fields.
 */
package com.mirevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper that plays Unity's part: the game's activity, the remote config the MTA stand-in
 * answers from, and what Unity's object got. The plug-in's singletons outlive a test in
 * Robolectric's sandbox, so each host starts them from a clean slate.
 */
public class UnityHost {
    /**
     * Name of the Unity object passed to Door.init; messages matches only on the method name, not
     * on this object.
     */
    public static final String OBJECT = "GameManager";
    public final Activity activity;

    public UnityHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        MireVel mireVel = MireVel.getInstance();
        // The singletons survive between tests, so every field a test can leave set is cleared
        // here: the ads, the container, the exit native ad and the config map.
        mireVel.resetAds();
        mireVel.ttVideoAd = mireVel.gdtVideoAd = mireVel.ttFullVideoAd = mireVel.ksFullVideoAd = null;
        set(mireVel, "adContainer", null);
        set(mireVel, "exitNativeAd", null);
        ((Map<?, ?>) get(mireVel, "adConfig")).clear();
        for (Object dayConfig : new Object[] {AdDayConfig.getInstance(), AdDayConfigMirror.getInstance()}) {
            set(dayConfig, "enabled", false);
            ((Map<?, ?>) get(dayConfig, "dayConfigs")).clear();
        }
        set(DownloadHelper.getInstance(), "initialized", false);
        set(ParentalSocialHelper.getInstance(), "parentsCenter", null);
        set(ParentalSocialHelper.getInstance(), "socialCenter", null);
        set(ParentalSocialHelper.getInstance(), "channel", "");
        // Properties read by the SDK classes: the remote config path, the OAID and the push icons.
        // Clearing them means a test that sets none gets no config and an unsupported device.
        for (String setting : new String[] {"mta.config", "msa.oaid", "push.icons"}) {
            System.clearProperty(setting);
        }
    }

    /** The remote config, as JSON (single quotes allowed), that StatConfig answers from. */
    public UnityHost config(String json) {
        // Only the file's path goes into the property; tests call config before init so the config
        // is in place when Door.init runs.
        System.setProperty("mta.config", write(json).getPath());
        return this;
    }

    public static File write(String text) {
        try {
            // Each call makes a new temp file, removed when the JVM exits, so configs from
            // different tests never share a file.
            File file = File.createTempFile("unity-host", ".txt");
            file.deleteOnExit();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            // An IOException fails the test as an AssertionError instead of forcing callers to
            // handle a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Door.init as Unity calls it, then lets the posted work run. */
    public UnityHost init(boolean ad) {
        // Uses the four-argument init with the key umKey and true as its last argument; work it
        // posts runs only in the following idle.
        Door.getInstance().init(OBJECT, ad, "umKey", true);
        idle();
        return this;
    }

    public void idle() {
        // Runs every task already due on the main looper without moving the clock; idleFor also
        // advances the clock, which delayed work such as the splash closing needs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What Unity's object got for one method, in order. */
    public static List<String> messages(String method) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            // A line reads 'object method argument'. Splitting into at most three parts keeps any
            // spaces inside the argument, and a line with no argument yields "".
            String[] parts = item.msg.split(" ", 3);
            if (parts[1].equals(method)) {
                found.add(parts.length > 2 ? parts[2] : "");
            }
        }
        return found;
    }

    /** The log lines of one stand-in's tag, in order. */
    public static List<String> logs(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.msg);
        }
        return found;
    }

    public static Object get(Object target, String name) {
        try {
            // getDeclaredField looks only at the target's own class, not its superclasses, and any
            // reflection failure fails the test.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
