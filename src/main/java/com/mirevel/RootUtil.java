/*
 * Checks two signs in turn and stops at the first hit: Build.TAGS containing "test-keys", then the
 * existence of any listed su path.
 */
package com.mirevel;

import android.app.Activity;
import android.os.Build;

import java.io.File;

/**
 * A device counts as rooted when it runs a test-keys build or has an su binary in a usual place.
 */
public class RootUtil {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    public static boolean isDeviceRooted(Activity activity) {
        // Build.TAGS can be null, so it is checked before contains is called.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Returns true at the first path that exists, and false only after every path has been
        // checked.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
