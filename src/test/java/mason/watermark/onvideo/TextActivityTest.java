/*
 * Robolectric tests of the text sticker screen. One test walks the whole editing path in order:
 * the text prompt shown on start, then font, size, opacity and texture, then save, which hands the
 * result back through static fields of Constant. The other test checks that size and opacity bars
 * at 10 or below leave the text unchanged.
 */
package mason.watermark.onvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    MASON_WATERMARK_ONVIDEO_TextActivity activity;
    TextView text;

    @Before
    public void setUp() {
        // The background part of each AsyncTask runs at once on the test thread; posted results
        // still need TestSupport.settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MASON_WATERMARK_ONVIDEO_TextActivity.class).setup().get();
        text = activity.findViewById(R.id.main_text);
    }

    @Test
    public void styledTextGoesBackAsSticker() {
        // The prompt is the latest dialog because the activity shows it while starting. Pressing
        // OK with empty text only shows a toast and keeps the dialog open.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.edit1)).setText("Hello");
        prompt.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Hello", text.getText().toString());
        assertFalse(prompt.isShowing());

        activity.onClickFont(null);
        TestSupport.settle();
        GridView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.font_grid);
        assertEquals(3, fonts.getAdapter().getCount());
        Typeface before = text.getTypeface();
        // Picks position 1 of the three fonts; the test only needs a typeface that differs from
        // the one before.
        fonts.performItemClick(null, 1, 1);
        assertNotEquals(before, text.getTypeface());

        activity.onClickTextSize(null);
        ((SeekBar) activity.findViewById(R.id.seek_size)).setProgress(30);
        // Progress counts in sp, so 30 becomes 30 times scaledDensity pixels.
        assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        activity.onClickAlpha(null);
        SeekBar opacity = activity.findViewById(R.id.alpha_seek);
        opacity.setProgress(100);
        // The bar value becomes the colour's alpha byte directly; >>> 24 reads the top byte
        // without sign, so 255 stays 255.
        assertEquals(100, text.getCurrentTextColor() >>> 24);
        opacity.setProgress(255);
        assertEquals(255, text.getCurrentTextColor() >>> 24);

        activity.onClickTexture(null);
        RecyclerView textures = activity.findViewById(R.id.recycler_text);
        TestSupport.tapItem(textures, 0);
        assertNull("position 0 is no texture", text.getPaint().getShader());
        TestSupport.tapItem(textures, 1);
        assertNotNull(text.getPaint().getShader());

        activity.onClicSave(null);
        assertTrue(MASON_WATERMARK_ONVIDEO_Constant.isFromText);
        assertEquals(text.getWidth(), MASON_WATERMARK_ONVIDEO_Constant.STICKER_BITMAP.getWidth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizeAndOpacityAtTenOrBelowLeaveTheText() {
        // Read before the bars move, so that they can be compared afterwards.
        float size = text.getTextSize();
        int color = text.getCurrentTextColor();
        ((SeekBar) activity.findViewById(R.id.seek_size)).setProgress(10);
        ((SeekBar) activity.findViewById(R.id.alpha_seek)).setProgress(10);
        assertEquals(size, text.getTextSize(), 0.01);
        assertEquals(color, text.getCurrentTextColor());
        assertEquals("(0)", ((TextView) activity.findViewById(R.id.size_percent)).getText().toString());
        assertEquals("(0)", ((TextView) activity.findViewById(R.id.opacity_percent)).getText().toString());
    }
}
