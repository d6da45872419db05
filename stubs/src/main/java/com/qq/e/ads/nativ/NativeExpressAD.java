// Stand-in for the GDT (Tencent Youlianghui) ads SDK's NativeExpressAD (not served here): it loads
// the requested number of express ad Views for any non-empty code id.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private static final String TAG = "GDT";

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView nativeExpressADView);

        void onRenderSuccess(NativeExpressADView nativeExpressADView);

        void onADExposure(NativeExpressADView nativeExpressADView);

        void onADClicked(NativeExpressADView nativeExpressADView);

        void onADClosed(NativeExpressADView nativeExpressADView);

        void onADLeftApplication(NativeExpressADView nativeExpressADView);

        void onADOpenOverlay(NativeExpressADView nativeExpressADView);

        void onADCloseOverlay(NativeExpressADView nativeExpressADView);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ADSize adSize;
    private final String codeId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String codeId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        Log.i(TAG, "native loadAD codeId=" + codeId + " count=" + count);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty code id yields exactly count Views with no request made, unlike
                // the GDT SDK, which asks its ad server and may return fewer ads than asked for,
                // or none.
                if (codeId == null || codeId.isEmpty()) {
                    Log.i(TAG, "native no ad: empty codeId");
                    listener.onNoAD(new AdError(1, "no ad for an empty code id"));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<NativeExpressADView>();
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(context, adSize, codeId, listener));
                }
                Log.i(TAG, "native loaded codeId=" + codeId + " views=" + views.size());
                listener.onADLoaded(views);
            }
        });
    }
}
