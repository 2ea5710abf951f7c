package mason.watermark.onvideo;

import android.view.View;
import android.view.ViewGroup;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Test videos of one colour, and the views of a type under a view. */
class TestSupport {

    static File makeVideo(File file, int width, int height, int frames) throws Exception {
        file.getParentFile().mkdirs();
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, width, height, 0)) {
            recorder.setFormat("mp4");
            recorder.setFrameRate(25);
            recorder.start();
            Frame frame = new Frame(width, height, Frame.DEPTH_UBYTE, 3);
            ByteBuffer pixels = (ByteBuffer) frame.image[0];
            for (int i = 0; i < pixels.capacity(); i++)
                pixels.put(i, (byte) 40);
            for (int i = 0; i < frames; i++)
                recorder.record(frame);
        }
        return file;
    }

    static int frames(String path) throws Exception {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path)) {
            grabber.start();
            int frames = 0;
            while (grabber.grabImage() != null)
                frames++;
            return frames;
        }
    }

    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }
}
