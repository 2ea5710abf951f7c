/*
 * Converts pixel sizes from the 1080-wide, 1920-tall design into screen pixels with integer
 * arithmetic, then wraps them in LinearLayout or RelativeLayout params and sets those on the view.
 */
package mason.watermark.onvideo.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Layout params from sizes of a 1080x1920 design, scaled to the screen. Sizes are given height
 * first, then width.
 */
public class MASON_WATERMARK_ONVIDEO_DesignHelper {
    private final int screenWidth, screenHeight;

    public MASON_WATERMARK_ONVIDEO_DesignHelper(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    private int w(int width) {
        // A 1080-pixel screen keeps the size; a 720-pixel screen turns 300 into 720 * 300 / 1080 =
        // 200.
        return screenWidth * width / 1080;
    }

    private int h(int height) {
        // Heights and vertical margins scale with screen height, so on a screen with another
        // aspect ratio the view's proportions change.
        return screenHeight * height / 1920;
    }

    public void _ViewParamsLinearLayout(View view, int height, int width) {
        view.setLayoutParams(new LinearLayout.LayoutParams(w(width), h(height)));
    }

    public void _ViewParamsLinearLayout(View view, int height, int width, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w(width), h(height));
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    /**
     * Left and right margins scale with width, top and bottom with height; rule and anchor go
     * straight to addRule, for example RelativeLayout.BELOW with a view id.
     */
    public void _ViewParamsRelativeLayout(View view, int height, int width, int left, int top, int right, int bottom, int rule, int anchor) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w(width), h(height));
        params.setMargins(w(left), h(top), w(right), h(bottom));
        params.addRule(rule, anchor);
        view.setLayoutParams(params);
    }
}
