/*
 * Imitates the video trimmer view by building its own layout of a VideoView, two millisecond seek
 * bars, a time label and Cancel/Save buttons. setVideoURI reads the length with an
 * FFmpegFrameGrabber, leaving the bars at zero if that fails, and places the end bar at the
 * maximum duration, so setMaxDuration must come first. Save snapshots both bars into a Trim task
 * that copies frames from start up to the capped end into a new mp4. The task reports back through
 * the trim listener, which Cancel and Save call without a null check.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Stand-in for the K4L video trimmer, which no registry serves; written from its callers. It
 * shows the video, a start bar and an end bar (in milliseconds of the video's real length), and
 * Cancel and Save. Save writes the chosen part, no longer than the maximum duration, as a new mp4
 * in the destination folder with JavaCV.
 */
public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView video;
    private final SeekBar start, end;
    private final TextView times;
    private Uri source;
    private String destination;
    private long maxMillis;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        video.setOnPreparedListener(player -> {
            if (videoListener != null)
                videoListener.onVideoPrepared();
        });
        video.setOnErrorListener((player, what, extra) -> true);
        start = new SeekBar(context);
        end = new SeekBar(context);
        times = new TextView(context);
        SeekBar.OnSeekBarChangeListener showTimes = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                times.setText("Start " + start.getProgress() / 1000f + " s   End " + end.getProgress() / 1000f + " s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        start.setOnSeekBarChangeListener(showTimes);
        end.setOnSeekBarChangeListener(showTimes);
        Button cancel = new Button(context), save = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(view -> trimListener.cancelAction());
        save.setText("Save");
        save.setOnClickListener(view -> new Trim().execute());
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(video, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        column.addView(times);
        column.addView(start);
        column.addView(end);
        column.addView(buttons);
        addView(column);
    }

    /** The longest part that Save writes, in seconds. */
    public void setMaxDuration(int seconds) {
        maxMillis = seconds * 1000L;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        video.setVideoURI(uri);
        int length = 0;
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(uri.getPath())) {
            grabber.start();
            length = (int) (grabber.getLengthInTime() / 1000);
        } catch (Exception ignored) {
        }
        start.setMax(length);
        end.setMax(length);
        end.setProgress((int) Math.min(length, maxMillis));
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setDestinationPath(String path) {
        destination = path;
    }

    public void destroy() {
        video.stopPlayback();
    }

    /** Writes the chosen part; its result is the new file's Uri, or the error's message. */
    class Trim extends AsyncTask<Void, Void, Object> {
        private final long from = start.getProgress() * 1000L;
        private final long to = Math.min(end.getProgress(), start.getProgress() + maxMillis) * 1000L;

        @Override
        protected void onPreExecute() {
            trimListener.onTrimStarted();
        }

        @Override
        protected Object doInBackground(Void... voids) {
            if (to <= from)
                return "The end must come after the start";
            File file = new File(destination, "trim" + System.currentTimeMillis() + ".mp4");
            try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(source.getPath())) {
                grabber.start();
                try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, grabber.getImageWidth(),
                        grabber.getImageHeight(), grabber.getAudioChannels())) {
                    recorder.setFormat("mp4");
                    recorder.setFrameRate(grabber.getFrameRate());
                    recorder.setSampleRate(grabber.getSampleRate());
                    recorder.start();
                    grabber.setTimestamp(from);
                    for (Frame frame; (frame = grabber.grab()) != null && frame.timestamp < to; )
                        recorder.record(frame);
                }
                return Uri.fromFile(file);
            } catch (Exception e) {
                file.delete();
                return String.valueOf(e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof Uri)
                trimListener.getResult((Uri) result);
            else
                trimListener.onError((String) result);
        }
    }
}
