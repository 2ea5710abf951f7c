package mason.watermark.onvideo.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The texture strip: the images at the given asset paths.
 */
public class MASON_WATERMARK_ONVIDEO_Bg_Adapter extends MASON_WATERMARK_ONVIDEO_CreationAdapter {

    public MASON_WATERMARK_ONVIDEO_Bg_Adapter(Context context, ArrayList<String> assetPaths) {
        super(context, new ArrayList<String>());
        for (String path : assetPaths)
            paths.add("file:///android_asset/" + path);
    }
}
