/*
 * Runs as an AsyncTask. onPreExecute shows a progress dialog that can't be cancelled.
 * doInBackground reads the video with an FFmpegFrameGrabber, passes each picture frame through an
 * FFmpeg overlay filter and records every frame to MP4. onPostExecute closes the dialog and shows
 * a toast with the outcome. The Context must be able to host a dialog.
 */
package mason.watermark.onvideo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.bytedeco.javacv.FFmpegFrameFilter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

/**
 * Overlays the sticker PNG, scaled to the frame, on every frame of the video and writes the
 * result, audio kept, to outputPath.
 */
public class MASON_WATERMARK_ONVIDEO_FrameMaker extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final String videoPath, outputPath, stickerPath;
    private ProgressDialog dialog;

    public MASON_WATERMARK_ONVIDEO_FrameMaker(Context context, String videoPath, String outputPath, String stickerPath) {
        this.context = context;
        this.videoPath = videoPath;
        this.outputPath = outputPath;
        this.stickerPath = stickerPath;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait....");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(videoPath)) {
            grabber.start();
            // The output keeps the source's size, and the sticker image is stretched to exactly
            // this size, so a PNG of another aspect ratio is distorted.
            int width = grabber.getImageWidth(), height = grabber.getImageHeight();
            // The graph loads the PNG as a second input, scales it to the frame and overlays it
            // from the top left corner on the incoming frame.
            try (FFmpegFrameFilter filter = new FFmpegFrameFilter("movie=" + stickerPath + ",scale=" + width + ":" + height
                    + "[wm];[in][wm]overlay=0:0", width, height);
                 FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(outputPath, width, height, grabber.getAudioChannels())) {
                // The filter is told the grabber's pixel format before it starts, so it reads the
                // pushed frames correctly.
                filter.setPixelFormat(grabber.getPixelFormat());
                filter.start();
                recorder.setFormat("mp4");
                recorder.setFrameRate(grabber.getFrameRate());
                recorder.setSampleRate(grabber.getSampleRate());
                recorder.start();
                // grab returns null at the end of the file, which ends the loop.
                for (Frame frame; (frame = grabber.grab()) != null; ) {
                    // Audio frames and any others without a picture go straight to the recorder.
                    if (frame.image == null) {
                        recorder.record(frame);
                        continue;
                    }
                    filter.push(frame);
                    // One push can yield zero or more frames, so pull is drained until null, and
                    // each result is recorded in the filter's output format.
                    for (Frame marked; (marked = filter.pull()) != null; )
                        recorder.record(marked, filter.getPixelFormat());
                }
                // Try-with-resources closes the recorder, then the filter, then the grabber before
                // the value is returned.
                return true;
            }
        } catch (Exception e) {
            // A failure in opening, filtering, recording or closing ends up here and reports
            // false.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // Runs on the main thread after doInBackground, so the dialog and toast are handled there.
        dialog.dismiss();
        Toast.makeText(context, saved ? "Video saved at " + outputPath : "Failed to make the video", Toast.LENGTH_LONG).show();
    }
}
