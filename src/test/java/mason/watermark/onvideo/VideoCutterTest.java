/*
 * Robolectric tests of the cutter screen through its trimmer. The trim helper sets the source
 * path, opens the cutter, sets the start and end bars in milliseconds and presses Save. A good
 * video must then be cut into Root and the watermark list opened. A bad one must show an error
 * toast and leave _CROPEDVIDEO untouched.
 */
package mason.watermark.onvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MainActivity is set up so that the app folders exist before any video is written.
        Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_MainActivity.class).setup();
    }

    private MASON_WATERMARK_ONVIDEO_VideoCutterActivity trim(String path, int from, int to) {
        MASON_WATERMARK_ONVIDEO_Constant._PATH = path;
        MASON_WATERMARK_ONVIDEO_VideoCutterActivity cutter = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_VideoCutterActivity.class).setup().get();
        cutter.onDone(null);
        // The start bar comes before the end bar in the timeline, so index 0 is the start and
        // index 1 is the end; both count milliseconds.
        List<SeekBar> bars = TestSupport.views(cutter.findViewById(R.id.timeLine), SeekBar.class);
        bars.get(0).setProgress(from);
        bars.get(1).setProgress(to);
        // Save is found by its label because the trimmer's buttons have no ids.
        for (Button button : TestSupport.views(cutter.findViewById(R.id.timeLine), Button.class))
            if (button.getText().equals("Save"))
                button.performClick();
        // The trim itself has already run on the test thread; idling the looper delivers its
        // posted result to the listener.
        shadowOf(Looper.getMainLooper()).idle();
        return cutter;
    }

    @Test
    public void doneThenSaveWritesTheChosenSecondInRootAndOpensWatermarks() throws Exception {
        // 75 frames at 25 fps is three seconds. The range 500 to 1500 ms keeps one second, about
        // 25 frames, and the check allows 2 either way for where the cut falls.
        File video = TestSupport.makeVideo(new File(Environment.getExternalStorageDirectory(), "in.mp4"), 64, 48, 75);
        MASON_WATERMARK_ONVIDEO_VideoCutterActivity cutter = trim(video.getPath(), 500, 1500);
        File trimmed = new File(MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO.getPath());
        assertEquals(new File(MASON_WATERMARK_ONVIDEO_MainActivity.Root), trimmed.getParentFile());
        int frames = TestSupport.frames(trimmed.getPath());
        assertTrue("frames: " + frames, Math.abs(frames - 25) <= 2);
        assertEquals(MASON_WATERMARK_ONVIDEO_WaterMarkActivity.class.getName(),
                shadowOf(cutter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadableVideoReachesOnErrorAndStartsNothing() {
        // The field is cleared first so that the last assertion shows the failed trim set nothing.
        MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO = null;
        MASON_WATERMARK_ONVIDEO_VideoCutterActivity cutter = trim("/missing/video.mp4", 0, 1000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertNull(shadowOf(cutter).getNextStartedActivity());
        assertNull(MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO);
    }
}
