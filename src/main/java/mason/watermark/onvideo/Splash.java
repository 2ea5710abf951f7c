/*
 * Sets the static isFromPlayStore flag from the name of the installing package, then opens
 * MainActivity and closes itself, so this screen is not left on the back stack.
 */
package mason.watermark.onvideo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: remembers whether the Play Store installed the app (ads are requested only then) and
 * opens the main screen.
 */
public class Splash extends AppCompatActivity {
    public static boolean isFromPlayStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstallerPackageName can return null; calling equals on the literal then simply gives
        // false.
        isFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        startActivity(new Intent(this, MASON_WATERMARK_ONVIDEO_MainActivity.class));
        finish();
    }
}
