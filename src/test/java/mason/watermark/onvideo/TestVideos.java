package mason.watermark.onvideo;

import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ByteBuffer;

/** Makes short test videos of one solid colour. */
class TestVideos {

    static File make(File file, int width, int height, int frames) throws Exception {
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
}
