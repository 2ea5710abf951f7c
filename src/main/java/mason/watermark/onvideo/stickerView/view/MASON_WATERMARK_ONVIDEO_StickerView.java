/*
 * Holds a bitmap and one Matrix that maps it onto the view; drawing, hit tests and gestures all go
 * through that matrix and the corners it maps. A down event chooses a mode from where it lands (a
 * handle, the bitmap or elsewhere), and later moves change the matrix by the step since the last
 * point. Deleting, bringing to front, entering edit and recolouring are left to the
 * OperationListener, which must be set before the first touch.
 */
package mason.watermark.onvideo.stickerView.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;

import mason.watermark.onvideo.R;

/**
 * One bitmap that the user drags with a finger. In edit it shows a frame with three handles:
 * delete (top left), colour (top right) and scale/rotate (bottom right). Touches outside the
 * bitmap pass through to the views behind.
 */
public class MASON_WATERMARK_ONVIDEO_StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(MASON_WATERMARK_ONVIDEO_StickerView stickerView);

        void onTop(MASON_WATERMARK_ONVIDEO_StickerView stickerView);

        void onColorClick(MASON_WATERMARK_ONVIDEO_StickerView stickerView);
    }

    /**
     * Touch modes: DRAG moves the matrix, SCALE_ROTATE turns and scales it about the bitmap's
     * centre, and NONE ignores moves.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle images are decoded once for each sticker; their sizes also set each handle's hit
     * area.
     */
    private final Bitmap deleteIcon, colorIcon, resizeIcon;
    /** The bitmap's corners on the view: top left, top right, bottom right, bottom left. */
    private final float[] corners = new float[8];
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Point of the previous event, so each move applies only the step since then.
     */
    private float lastX, lastY;

    public MASON_WATERMARK_ONVIDEO_StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        colorIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_color);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Scales the bitmap and puts its top left corner at x, y. */
    public void setSize(float scale, float x, float y) {
        // setScale replaces the whole matrix, which drops any earlier drag or rotation:
        // setSize(0.5f, 10, 20) draws a 400x300 bitmap as 200x150 with its top left corner at 10,
        // 20.
        matrix.setScale(scale, scale);
        matrix.postTranslate(x, y);
        invalidate();
    }

    /** The bitmap's opacity, 0 to 1. */
    public void setALPHA(float alpha) {
        // For example, 0.5 gives 127.5, which rounds to 128.
        paint.setAlpha(Math.round(alpha * 255));
        invalidate();
    }

    /** Paints the bitmap in the colour, its transparency kept. */
    public void changeImageColor(boolean isText, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint tint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so a transparent
        // background stays transparent while every visible pixel takes the solid colour.
        tint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, tint);
        // The tinted copy replaces the bitmap, so a second call tints the already tinted image;
        // the matrix is untouched, so the sticker keeps its place.
        setImageBitmap(tinted);
    }

    private void mapCorners() {
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        // Called before each draw and each hit test, so the frame and handles follow the latest
        // matrix.
        matrix.mapPoints(corners, new float[]{0, 0, width, 0, width, height, 0, height});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit)
            return;
        mapCorners();
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
        // Offsets 0, 2 and 4 point at the top left, top right and bottom right corners.
        drawIcon(canvas, deleteIcon, 0);
        drawIcon(canvas, colorIcon, 2);
        drawIcon(canvas, resizeIcon, 4);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, int corner) {
        // Centres the icon on the corner; the icon itself does not turn with the frame.
        canvas.drawBitmap(icon, corners[corner] - icon.getWidth() / 2f, corners[corner + 1] - icon.getHeight() / 2f, null);
    }

    private boolean onIcon(Bitmap icon, int corner, float x, float y) {
        // The hit area is an axis-aligned box of the icon's size around the corner; outside edit
        // mode no handle reacts.
        return inEdit && Math.abs(x - corners[corner]) <= icon.getWidth() / 2f && Math.abs(y - corners[corner + 1]) <= icon.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        // The touch is mapped back into bitmap coordinates with the inverse matrix, so the test
        // holds for any rotation: under a 2x scale, a touch at 300, 100 becomes 150, 50, which is
        // inside a 400x300 bitmap. If the matrix can't be inverted, inverse stays the identity.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corners are mapped again here, because a move or setSize may have changed
                // the matrix since the last draw.
                mapCorners();
                // Handles are tested before the bitmap, so a handle that overlaps the bitmap wins;
                // delete and colour act at once and start no gesture.
                if (onIcon(deleteIcon, 0, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (onIcon(colorIcon, 2, x, y)) {
                    operationListener.onColorClick(this);
                    return true;
                }
                if (onIcon(resizeIcon, 4, x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    // Every down on the bitmap calls onTop first; onEdit follows only when the
                    // sticker is not already in edit.
                    operationListener.onTop(this);
                    if (!inEdit)
                        operationListener.onEdit(this);
                } else {
                    // Returning false on a down outside the bitmap and handles declines the whole
                    // gesture, so the parent passes it on to the views behind.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The step is in view pixels and is applied after the existing transform, so
                    // it is not scaled or rotated.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    mapCorners();
                    // The midpoint of the top left and bottom right corners is the bitmap's centre
                    // under any scale and rotation.
                    float centerX = (corners[0] + corners[4]) / 2, centerY = (corners[1] + corners[5]) / 2;
                    // Ratio of the finger's distance from the centre now to its distance at the
                    // last event: 150 over 100 grows the sticker by 1.5.
                    float scale = (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(lastX - centerX, lastY - centerY));
                    matrix.postScale(scale, scale, centerX, centerY);
                    // The angle the finger swept about the centre since the last event, in
                    // degrees; a difference that crosses ±π gives nearly a full turn, which
                    // rotates the same as the small turn.
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)
                            - Math.atan2(lastY - centerY, lastX - centerX)), centerX, centerY);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the gesture, so moves are ignored until the
                // next down.
                mode = NONE;
        }
        // Stored after every handled event, including the down, so the first move measures from
        // where the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
