/*
 * Helpers shared by the tests. JavaCV writes and counts test videos, a recursive walk collects the
 * views of one type, and synthetic touches plus main-looper idling imitate a user and the passing
 * of time.
 */
package mason.watermark.onvideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test videos of one colour, the views of a type under a view, and taps. */
class TestSupport {

    /**
     * Writes video only (0 audio channels) at 25 fps, so frames / 25 is the length in seconds.
     * Every byte of the BGR frame is 40, which gives one flat grey picture. Closing the recorder
     * at the end of the try block finishes the file.
     */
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
            // grabImage skips audio and returns null at the end of the stream, so only video
            // frames are counted.
            while (grabber.grabImage() != null)
                frames++;
            return frames;
        }
    }

    /**
     * The walk is pre-order and depth-first: a view comes before its children, and siblings keep
     * their layout order, which callers rely on when they index the result.
     */
    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /** Lets the main looper run for a while, so layout and posted work happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Settling first lets the list lay out its items; a position that is not laid out gives a null
     * item and a NullPointerException. The tap lands at the centre of the item, in the list's
     * coordinates.
     */
    static void tapItem(RecyclerView list, int position) {
        settle();
        View item = list.getLayoutManager().findViewByPosition(position);
        tap(list, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
    }
}
