// Stand-in for the GDT (Tencent Youlianghui) ads SDK's ADSize (not served here): the width and
// height, in dp, of a native express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
