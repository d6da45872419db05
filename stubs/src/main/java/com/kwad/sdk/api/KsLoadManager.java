// Stand-in for the Kuaishou ads SDK's KsLoadManager (not served here): it loads one full-screen
// video ad for any position id but 0, reporting on the main thread.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    private static final String TAG = "Kuaishou";

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    KsLoadManager() {
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        Log.i(TAG, "loadFullScreenVideoAd posId=" + scene.posId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only position id 0 fails here; the real SDK asks its server and may have no ad
                // for any id.
                if (scene.posId == 0) {
                    Log.i(TAG, "full-screen video no ad: posId=0");
                    listener.onError(1, "no ad for position id 0");
                    return;
                }
                List<KsFullScreenVideoAd> ads = new ArrayList<KsFullScreenVideoAd>();
                ads.add(new KsFullScreenVideoAd(scene.posId));
                Log.i(TAG, "full-screen video loaded posId=" + scene.posId);
                listener.onFullScreenVideoAdLoad(ads);
            }
        });
    }
}
