/*
 * Opens a video with an FFmpegFrameGrabber to compute its height when scaled to a width of 720.
 */
package mason.watermark.onvideo.utils;

import android.content.Context;

import org.bytedeco.javacv.FFmpegFrameGrabber;

public class MASON_WATERMARK_ONVIDEO_VideoDimUtils {

    public MASON_WATERMARK_ONVIDEO_VideoDimUtils(Context context) {
    }

    /**
     * The video's height for a width of 720, read from the file: 1280x720 gives 405. 0 when the
     * file can't be read.
     */
    public int dimVideoHieght(String path) {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path)) {
            grabber.start();
            // Integer division rounds down; a width of 0 throws ArithmeticException, which the
            // catch turns into 0.
            return 720 * grabber.getImageHeight() / grabber.getImageWidth();
        } catch (Exception e) {
            return 0;
        }
    }
}
