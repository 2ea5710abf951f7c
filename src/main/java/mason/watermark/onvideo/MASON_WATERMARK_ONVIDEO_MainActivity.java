/*
 * Builds three folder paths under the app's name on external storage, creates them, and lets the
 * user pick a video from the media store. The picked video's file path goes into Constant._PATH
 * and the trimming screen opens. Root, Output and watermark are static, so other screens can read
 * them once this screen has been created.
 */
package mason.watermark.onvideo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;

/**
 * Makes the app's folders and picks the video to work on.
 */
public class MASON_WATERMARK_ONVIDEO_MainActivity extends AppCompatActivity {
    /** Working folder, emptied by the trimmer. */
    public static String Root;
    /** Exported videos. */
    public static String Output;
    /** Saved watermark PNGs. */
    public static String watermark;
    /**
     * Request code that ties the picker's result back to onClickVideo.
     */
    int VIDEO_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mason_watermark_onvideo_activity_main);
        String app = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
        Root = app + "/Root";
        Output = app + "/Output";
        watermark = app + "/watermark";
        // mkdirs also makes missing parent folders and returns false for a folder that already
        // exists; its result is not checked, so repeat launches change nothing.
        for (String folder : new String[]{Root, Output, watermark})
            new File(folder).mkdirs();
    }

    public void onClickVideo(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), VIDEO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == VIDEO_CODE) {
            MASON_WATERMARK_ONVIDEO_Constant._PATH = getPath(data.getData());
            startActivity(new Intent(this, MASON_WATERMARK_ONVIDEO_VideoCutterActivity.class));
        }
    }

    private String getPath(Uri uri) {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            // A content Uri is resolved through its DATA column; a null cursor or an empty result
            // gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
