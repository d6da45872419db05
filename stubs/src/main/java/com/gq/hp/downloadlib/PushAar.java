// Stand-in for the cross-promotion library (not served here). The promotion server's answer, one
// icon name a line, is the file named by the system property "push.icons"; with none, it fails.
package com.gq.hp.downloadlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushAar {
    private static final PushAar instance = new PushAar();
    private final Set<Integer> downloads = new HashSet<>();

    public static PushAar getInstance() {
        return instance;
    }

    public void init(Activity activity, String channel) {
        Log.i("PushAar", "init channel=" + channel);
    }

    public void getResource(final GetResResult result) {
        final String file = System.getProperty("push.icons");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> names = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
                    result.success(names.toArray(new String[0]));
                } catch (Exception e) {
                    result.fail("no promotion answer: " + e);
                }
            }
        });
    }

    public void turnToGamePage() {
        Log.i("PushAar", "turnToGamePage");
    }

    public void turnToXcx(int index) {
        Log.i("PushAar", "turnToXcx " + index);
    }

    public void startDownload(int index) {
        Log.i("PushAar", "startDownload " + index);
        downloads.add(index);
    }

    /**
     * "1" once a download of that index was started, "0" before.
     */
    public String getDownloadState(int index) {
        return downloads.contains(index) ? "1" : "0";
    }

    public void destroy() {
        Log.i("PushAar", "destroy");
    }

    public void reEnter(Activity activity) {
        Log.i("PushAar", "reEnter " + activity.getLocalClassName());
    }

    public void turnToWeChat(String text, int scene) {
        Log.i("PushAar", "turnToWeChat " + text + " scene=" + scene);
    }
}
