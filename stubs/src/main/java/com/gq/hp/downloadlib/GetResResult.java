// Stand-in for the cross-promotion library's resource callback (not served here).
package com.gq.hp.downloadlib;

public interface GetResResult {
    void success(String[] strings);

    void fail(String s);
}
