// Stand-in for the GDT (Tencent Youlianghui) ads SDK's RewardVideoADListener (not served here):
// the callbacks of a RewardVideoAD.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError adError);
}
