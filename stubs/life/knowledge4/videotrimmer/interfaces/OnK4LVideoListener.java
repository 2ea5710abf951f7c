package life.knowledge4.videotrimmer.interfaces;

/** Part of the video trimmer's stand-in (see K4LVideoTrimmer): told when the video is loaded. */
public interface OnK4LVideoListener {
    void onVideoPrepared();
}
