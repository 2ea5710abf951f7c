/*
 * Shows the image from Constant.SELECTED_IMAGE in a CropImageView when the screen is created. On
 * Done it writes the cropped area as a PNG, stores that file's Uri in Constant.selectedWatermark
 * and closes, so the screen underneath can read the field when it resumes.
 */
package mason.watermark.onvideo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_UtilMini;

/**
 * Crops the gallery image in Constant.SELECTED_IMAGE. Done saves the crop in Root and hands it to
 * EditActivity as the next sticker.
 */
public class MASON_WATERMARK_ONVIDEO_ImageCropActivity extends AppCompatActivity {
    CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mason_watermark_onvideo_activity_image_crop);
        cropView = findViewById(R.id.cropView);
        // getBitmapFromUri returns null when the stream can't be opened or decoded.
        cropView.setImageBitmap(new MASON_WATERMARK_ONVIDEO_UtilMini(this).getBitmapFromUri(MASON_WATERMARK_ONVIDEO_Constant.SELECTED_IMAGE));
    }

    public void onClickDone(View view) {
        // The millisecond timestamp gives each crop its own name in Root, so earlier crops are not
        // overwritten.
        File file = new File(MASON_WATERMARK_ONVIDEO_MainActivity.Root, "crop" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            cropView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, stream);
            // Set inside the try, so when opening the file fails the field keeps its previous Uri.
            MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The screen closes whether or not the save worked.
        finish();
    }

    public void onClickFinish(View view) {
        finish();
    }
}
