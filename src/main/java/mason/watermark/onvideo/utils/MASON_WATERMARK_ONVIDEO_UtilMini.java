/*
 * Wraps an Activity to show toasts, render a view to a bitmap, decode an image Uri, start the
 * image picker with a request code, set typefaces from assets and list asset folders. Picker
 * results return to the wrapped activity's onActivityResult.
 */
package mason.watermark.onvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Small helpers of the screens.
 */
public class MASON_WATERMARK_ONVIDEO_UtilMini {
    private final Activity activity;

    public MASON_WATERMARK_ONVIDEO_UtilMini(Activity activity) {
        this.activity = activity;
    }

    public void TOAST(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** A bitmap of the view as it is drawn. */
    public Bitmap getDrawingCache(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view and its children into the bitmap without touching the screen.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Null when the image can't be read. */
    public Bitmap getBitmapFromUri(Uri uri) {
        try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it can't decode.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // openInputStream's FileNotFoundException is an IOException, so a missing file ends
            // here too.
            return null;
        }
    }

    public void startGallary(int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public void setTYPEFACE(String assetPath, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), assetPath));
    }

    public void listAssetFiles(String folder, ArrayList<String> list) {
        // Lists through the wrapped activity's assets.
        list_Images(activity, folder, list);
    }

    /** Adds the asset path of each file in the folder, in name order. */
    public void list_Images(Context context, String folder, ArrayList<String> list) {
        try {
            // list returns bare names, so the folder is prefixed: folder fonts holding a.ttf adds
            // fonts/a.ttf; an empty folder adds nothing.
            for (String name : context.getAssets().list(folder))
                list.add(folder + "/" + name);
        } catch (IOException e) {
            // list throws before the loop starts, so on failure nothing is added.
            e.printStackTrace();
        }
    }
}
