/*
 * Reads and writes int values in a private SharedPreferences file named after the app's package.
 */
package mason.watermark.onvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MASON_WATERMARK_ONVIDEO_PrefrenceUtil {
    private final SharedPreferences preferences;

    public MASON_WATERMARK_ONVIDEO_PrefrenceUtil(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int get_INT(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void save_INT(String key, int value) {
        // apply writes to disk in the background, but a get_INT right after it already sees the
        // new value.
        preferences.edit().putInt(key, value).apply();
    }
}
