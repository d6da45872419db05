// Stand-in for Tencent MTA's online config (not served here): each key is answered from the JSON
// file named by the system property "mta.config", as the console would set it.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StatConfig {
    /**
     * A string value is returned as it is; an object or array as its JSON text. A key that is not
     * there, or no file, gives null.
     */
    public static String getCustomProperty(Context context, String key) {
        String file = System.getProperty("mta.config");
        if (file == null) {
            return null;
        }
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Object value = config.opt(key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            Log.w("MTA", "config " + file + ": " + e);
            return null;
        }
    }
}
