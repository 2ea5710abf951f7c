/*
 * Follows the launch path end to end: the launcher activity named by the manifest runs, and the
 * intent it starts is used to build MainActivity. The test then checks the three app folders,
 * renders the main screen to target/main-screen.png, taps the video button and feeds a picked
 * video back. That path must land in Constant._PATH and open the cutter.
 */
package mason.watermark.onvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_UtilMini;

/**
 * Starts the app as Android would: the manifest's launcher, then the screen it opens. Also the
 * start command of the README, which writes a picture of MainActivity to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithFoldersAndPicksVideo() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mason.watermark.onvideo");
        // The launcher class is loaded by name from the launch intent, so the test follows
        // whatever class the manifest declares.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertFalse(Splash.isFromPlayStore);
        MASON_WATERMARK_ONVIDEO_MainActivity main = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_MainActivity.class, next).setup().get();
        for (String folder : new String[]{MASON_WATERMARK_ONVIDEO_MainActivity.Root, MASON_WATERMARK_ONVIDEO_MainActivity.Output, MASON_WATERMARK_ONVIDEO_MainActivity.watermark})
            assertTrue(folder, new File(folder).isDirectory());
        // The path is resolved against the working directory of the test run.
        File picture = new File("target/main-screen.png").getAbsoluteFile();
        View screen = main.getWindow().getDecorView();
        // The picture is drawn from the decor view, so the whole window is in it and not just the
        // content view.
        Bitmap bitmap = new MASON_WATERMARK_ONVIDEO_UtilMini(main).getDrawingCache(screen);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity picture: " + picture);

        // The video button is found by its tag, so no id is needed here.
        screen.findViewWithTag("video").performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File video = TestSupport.makeVideo(new File(MASON_WATERMARK_ONVIDEO_MainActivity.Root, "picked.mp4"), 64, 48, 5);
        // A 64x48, 5-frame file is returned as the pick result; MainActivity must store its path
        // and then open the cutter.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(video.getPath(), MASON_WATERMARK_ONVIDEO_Constant._PATH);
        assertEquals(MASON_WATERMARK_ONVIDEO_VideoCutterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
