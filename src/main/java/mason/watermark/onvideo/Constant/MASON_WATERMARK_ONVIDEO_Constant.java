/*
 * Static fields that carry the picked video, the chosen images and the finished stickers from one
 * screen to the next; a screen sets a field before it starts, or returns to, the screen that reads
 * it.
 */
package mason.watermark.onvideo.Constant;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Values that the screens hand to each other.
 */
public class MASON_WATERMARK_ONVIDEO_Constant {
    /** File path of the video picked in MainActivity. */
    public static String _PATH;
    /** The trimmed video. */
    public static Uri _CROPEDVIDEO;
    /** The watermark or cropped image that EditActivity adds as a sticker on resume. */
    public static Uri selectedWatermark;
    /** The gallery image that ImageCropActivity crops. */
    public static Uri SELECTED_IMAGE;
    /** The styled text that TextActivity hands back, with isFromText set. */
    public static Bitmap STICKER_BITMAP;
    /**
     * Raised together with STICKER_BITMAP; CreateWatermarkTest clears it before each test so a
     * text left over from another test is not added on resume.
     */
    public static boolean isFromText;
    /** Whether the sticker being recoloured is a text. */
    public static boolean stickerText;
}
