package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/** Part of the video trimmer's stand-in (see K4LVideoTrimmer): what a trim reports. */
public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
