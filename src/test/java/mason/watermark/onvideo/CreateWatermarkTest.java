/*
 * Robolectric tests of the watermark designer screen. They check that a chosen shape, a colour and
 * a text sticker end up together in one saved PNG, that a failed save keeps the screen open with
 * an error toast, and how stickers handle edit, drag, delete and pass-through touches. Each test
 * starts from a fresh MainActivity, so the static folder paths are set, and a fresh designer
 * screen whose cacheView holds the stickers.
 */
package mason.watermark.onvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.stickerView.view.MASON_WATERMARK_ONVIDEO_StickerView;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_UtilMini;

@RunWith(RobolectricTestRunner.class)
public class CreateWatermarkTest {
    ActivityController<MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity> controller;
    MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity activity;
    RelativeLayout cacheView;

    @Before
    public void setUp() {
        // AsyncTasks run at once on the calling thread, so execute has finished its background
        // step before it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the static flag so that a text left by an earlier test is not added on resume.
        MASON_WATERMARK_ONVIDEO_Constant.isFromText = false;
        // MainActivity's onCreate sets Root, Output and watermark, and the screen under test
        // writes into those folders.
        Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_MainActivity.class).setup();
        controller = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.class).setup();
        activity = controller.get();
        cacheView = activity.findViewById(R.id.cacheView);
    }

    private static Bitmap solid(int color) {
        // 400x300, the size the touch coordinates in the sticker test assume.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private List<MASON_WATERMARK_ONVIDEO_StickerView> stickers() {
        // Every StickerView currently inside cacheView, in child order.
        return TestSupport.views(cacheView, MASON_WATERMARK_ONVIDEO_StickerView.class);
    }

    /** Whether the sticker shows its edit handles: the delete handle sits on the top left corner. */
    private boolean inEdit(View sticker) {
        return new MASON_WATERMARK_ONVIDEO_UtilMini(activity).getDrawingCache(sticker).getPixel(12, 3) == Color.parseColor("#D32F2F");
    }

    @Test
    public void shapeColourAndTextAreSavedAsWatermark() throws Exception {
        // Opening the shape list is expected to fill R.id.recycler with three items.
        activity.onClicShape(null);
        TestSupport.settle();
        RecyclerView shapes = activity.findViewById(R.id.recycler);
        assertEquals(3, shapes.getAdapter().getItemCount());
        TestSupport.tapItem(shapes, 0);
        ImageView shapeImage = activity.findViewById(R.id.shapeImage);
        // Waits up to 50 × 100 ms = 5 s for Glide to load the shape off the main thread, calling
        // settle between waits.
        for (int i = 0; i < 50 && shapeImage.getDrawable() == null; i++) {
            Thread.sleep(100);
            TestSupport.settle();
        }
        assertNotNull(shapeImage.getDrawable());

        activity.onClicColor(null);
        // Accepts the colour dialog with the colour it opens with, which the pixel check below
        // expects to be black.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertNotNull(shapeImage.getColorFilter());

        // Imitates the text screen's hand-back: a bitmap plus the flag, then a pause and resume so
        // the screen picks it up as exactly one sticker.
        MASON_WATERMARK_ONVIDEO_Constant.STICKER_BITMAP = solid(Color.RED);
        MASON_WATERMARK_ONVIDEO_Constant.isFromText = true;
        controller.pause().resume();
        TestSupport.settle();
        assertEquals(1, stickers().size());

        // onDone is expected to save the composition into the watermark folder and finish the
        // screen.
        activity.onDone(null);
        TestSupport.settle();
        assertTrue(activity.isFinishing());
        File[] saved = new File(MASON_WATERMARK_ONVIDEO_MainActivity.watermark).listFiles();
        assertEquals(1, saved.length);
        // The name is a, then digits, then .png.
        assertTrue(saved[0].getName().matches("a\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // Scans every pixel for exact black from the shape and exact red from the text; soft edges
        // don't matter as long as one pixel of each remains.
        boolean black = false, red = false;
        for (int x = 0; x < png.getWidth(); x++)
            for (int y = 0; y < png.getHeight(); y++) {
                black |= png.getPixel(x, y) == Color.BLACK;
                red |= png.getPixel(x, y) == Color.RED;
            }
        assertTrue("the shape, tinted black", black);
        assertTrue("the text", red);
    }

    @Test
    public void aWatermarkThatCannotBeWrittenKeepsTheScreenOpen() {
        // A directory at this spot makes writing the watermark fail, which the assertions below
        // expect.
        new File(activity.savedPath, "folder").mkdirs();
        activity.onDone(null);
        TestSupport.settle();
        assertEquals("Error saving the watermark", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stickersTakeEditDragDeleteAndLetOtherTouchesThrough() {
        // Each newly added sticker is expected to take edit mode from the one before it.
        MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.addStickerView(activity, solid(Color.BLUE));
        MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.addStickerView(activity, solid(Color.GREEN));
        TestSupport.settle();
        MASON_WATERMARK_ONVIDEO_StickerView first = stickers().get(0), second = stickers().get(1);
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        // The down at 100, 75 lands inside the green bitmap and starts a drag; the move then adds
        // 50, 50.
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 75, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 125, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 125, 0));
        assertEquals("dragged 50, 50", Color.GREEN, new MASON_WATERMARK_ONVIDEO_UtilMini(activity).getDrawingCache(second).getPixel(230, 180));

        View panel = activity.findViewById(R.id.creationPanel);
        // A tap near the panel's bottom right corner misses both stickers, so both decline it and
        // it reaches the panel, which is expected to end edit mode.
        TestSupport.tap(panel, panel.getWidth() - 5, panel.getHeight() - 5);
        TestSupport.settle();
        assertFalse("a tap beside the stickers reaches the panel", inEdit(second));

        // After the 50, 50 drag the second sticker no longer covers 30, 20, so its down returns
        // false and the first sticker below takes the tap.
        TestSupport.tap(panel, 30, 20);
        assertTrue("the first sticker, under the second, takes the tap", inEdit(first));
        // With the first sticker in edit, 5, 5 is expected to fall on its top left delete handle,
        // leaving only the second sticker.
        TestSupport.tap(panel, 5, 5);
        assertEquals(1, stickers().size());
        assertTrue(stickers().contains(second));
    }
}
