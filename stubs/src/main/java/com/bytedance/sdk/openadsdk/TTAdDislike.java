// Stand-in for the Pangle (Toutiao) ads SDK's TTAdDislike (not served here): only its callback type
// is used, which a native express ad's close control reports to.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
