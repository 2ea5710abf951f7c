/*
 * Wraps the library's AmbilWarnaDialog so that callers implement this class's own listener, which
 * receives this wrapper instead of the library dialog; show opens the wrapped dialog.
 */
package mason.watermark.onvideo.ambilwarna;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The colour picker: hands on to the ambilwarna library's dialog.
 */
public class MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog);

        void onOk(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog, int color);
    }

    private final AmbilWarnaDialog dialog;

    public MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        dialog = new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog picker) {
                listener.onCancel(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog.this);
            }

            @Override
            public void onOk(AmbilWarnaDialog picker, int picked) {
                // picked is the library's chosen colour, passed through unchanged.
                listener.onOk(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog.this, picked);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
