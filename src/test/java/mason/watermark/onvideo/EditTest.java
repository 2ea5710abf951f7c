/*
 * Robolectric tests of the edit screen, driven through its click handlers and activity lifecycle.
 * setUp writes a flat grey 160x90, 25-frame video under MainActivity.Root, points the shared
 * static fields _PATH and _CROPEDVIDEO at it, and writes a solid red 100x100 PNG into the
 * watermark folder. The tests then check that a chosen watermark and a cropped image become
 * stickers, that Done exports the video with the sticker drawn in, and that a failed sticker save
 * exports nothing. The activities pass data through static fields of
 * MASON_WATERMARK_ONVIDEO_Constant, so each test sets the fields it needs before building
 * EditActivity.
 */
package mason.watermark.onvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.stickerView.view.MASON_WATERMARK_ONVIDEO_StickerView;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    File video, red;

    @Before
    public void setUp() throws Exception {
        // The background part of each AsyncTask then runs inside execute() on the test thread, but
        // its result is still posted to the main looper, which TestSupport.settle drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MainActivity is set up first so that the Root, Output and watermark folders exist before
        // files are written into them; StartTest checks that this setup creates them.
        Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_MainActivity.class).setup();
        // At 25 frames per second this is one second of video, and every colour byte in it is 40.
        video = TestSupport.makeVideo(new File(MASON_WATERMARK_ONVIDEO_MainActivity.Root, "trim.mp4"), 160, 90, 25);
        MASON_WATERMARK_ONVIDEO_Constant._PATH = video.getPath();
        MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO = Uri.fromFile(video);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The first test taps list position 0 and expects this file's Uri, so a1.png must be the
        // first entry of the watermark list.
        red = new File(MASON_WATERMARK_ONVIDEO_MainActivity.watermark, "a1.png");
        try (FileOutputStream out = new FileOutputStream(red)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Counts sticker views anywhere under the video layout, because TestSupport.views searches the
     * whole subtree.
     */
    private static int stickers(Activity edit) {
        return TestSupport.views(edit.findViewById(R.id.videoVideoLayout), MASON_WATERMARK_ONVIDEO_StickerView.class).size();
    }

    @Test
    public void chosenWatermarkAndCroppedImageBecomeStickersAndOpacityIsKept() {
        MASON_WATERMARK_ONVIDEO_WaterMarkActivity list = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_WaterMarkActivity.class).setup().get();
        TestSupport.tapItem(list.findViewById(R.id.watermarkList), 0);
        assertEquals(Uri.fromFile(red), MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark);
        ActivityController<MASON_WATERMARK_ONVIDEO_EditActivity> controller =
                Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_EditActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        MASON_WATERMARK_ONVIDEO_EditActivity edit = controller.get();
        TestSupport.settle();
        assertEquals(1, stickers(edit));
        assertNull(MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark);
        SeekBar opacity = edit.findViewById(R.id.imageOpacity);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        // The bar is moved to 40 so that the last assertion can tell whether adding the second
        // sticker changes it.
        opacity.setProgress(40);

        edit.onClickImage(null);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Hands the red file back as the picked image; the edit screen then opens the crop screen
        // with a plain startActivity, which the next line reads.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        MASON_WATERMARK_ONVIDEO_ImageCropActivity cropper = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_ImageCropActivity.class, crop).setup().get();
        TestSupport.settle();
        cropper.onClickDone(null);
        assertTrue(cropper.isFinishing());
        // The test expects the cropped image to be picked up when the edit screen resumes, as it
        // would after the cropper closes, so pausing and resuming the controller is what brings in
        // the second sticker.
        controller.pause().resume();
        TestSupport.settle();
        assertEquals(2, stickers(edit));
        assertEquals("the opacity of the last sticker is kept", 40, opacity.getProgress());
    }

    @Test
    public void doneWritesTheVideoWithTheStickerToOutput() throws Exception {
        // Preselecting the watermark makes the edit screen start with one red sticker without
        // going through the list.
        MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark = Uri.fromFile(red);
        MASON_WATERMARK_ONVIDEO_EditActivity edit = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_EditActivity.class).setup().get();
        TestSupport.settle();
        edit.onDone(null);
        TestSupport.settle();
        // Output must hold only this export, named video followed by digits, with all 25 source
        // frames.
        File[] outputs = new File(MASON_WATERMARK_ONVIDEO_MainActivity.Output).listFiles();
        assertEquals(1, outputs.length);
        assertTrue(outputs[0].getName().matches("video\\d+\\.mp4"));
        assertEquals(25, TestSupport.frames(outputs[0].getPath()));

        // sticker.png in Root is the sticker layer written for the export. The scan walks the
        // pixels row by row and stops at the first fully red one, then steps 10 pixels right and
        // down so that the sample lies inside the red square rather than on its scaled edge.
        Bitmap sticker = BitmapFactory.decodeStream(new FileInputStream(new File(MASON_WATERMARK_ONVIDEO_MainActivity.Root, "sticker.png")));
        int x = -1, y = -1;
        for (int i = 0; i < sticker.getWidth() * sticker.getHeight() && x < 0; i++)
            if (sticker.getPixel(i % sticker.getWidth(), i / sticker.getWidth()) == Color.RED) {
                x = i % sticker.getWidth() + 10;
                y = i / sticker.getWidth() + 10;
            }
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(outputs[0])) {
            grabber.start();
            Frame frame = grabber.grabImage();
            ByteBuffer bgr = (ByteBuffer) frame.image[0];
            // Scales the sticker point to the 160x90 frame and turns it into a byte offset in rows
            // of packed 3-byte BGR pixels: for a 320-wide sticker, x = 170 maps to column 85,
            // which is byte 255 of its row.
            int at = y * 90 / sticker.getHeight() * frame.imageStride + x * 160 / sticker.getWidth() * 3;
            // In BGR order, at + 2 is the red byte and at is the blue byte.
            assertTrue("red where the sticker lies", (bgr.get(at + 2) & 0xff) > 180 && (bgr.get(at) & 0xff) < 80);
            // Byte 0 is the blue of the top-left pixel, expected near the 40 that makeVideo wrote,
            // within 10 to allow for encoding loss.
            assertEquals("the video elsewhere", 40, bgr.get(0) & 0xff, 10);
        }
    }

    @Test
    public void aStickerThatCannotBeWrittenStartsNoExport() {
        MASON_WATERMARK_ONVIDEO_EditActivity edit = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_EditActivity.class).setup().get();
        // mkdirs makes stickerPath a directory that holds another one, so the sticker cannot be
        // written there; the edit screen must then show the toast and start no export.
        new File(edit.stickerPath, "folder").mkdirs();
        edit.onDone(null);
        TestSupport.settle();
        assertEquals("Error saving the sticker", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(MASON_WATERMARK_ONVIDEO_MainActivity.Output).listFiles().length);
    }
}
