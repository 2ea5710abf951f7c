/*
 * Lets the user lay image stickers over a cropped video and then hands the result to an encoder.
 * The video in Constant._CROPEDVIDEO plays in a sized VideoView. Picking a gallery image opens the
 * crop activity. On a later onResume, a non-null Constant.selectedWatermark becomes a sticker
 * view, and the opacity bar is shown. onDone snapshots the video layout with its stickers into
 * stickerPath on a background task, then passes the video path, an output path and that PNG to
 * FrameMaker, after an interstitial closes if one has loaded.
 */
package mason.watermark.onvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.stickerView.view.MASON_WATERMARK_ONVIDEO_StickerView;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_FrameMaker;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_PrefrenceUtil;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_UtilMini;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_VideoDimUtils;

public class MASON_WATERMARK_ONVIDEO_EditActivity extends AppCompatActivity {

    VideoView cuttedVideo;
    int GALLERY_CODE = 12;
    /**
     * PNG written by saveBitmap and read by FrameMaker; both must use this same path.
     */
    String stickerPath;
    MASON_WATERMARK_ONVIDEO_PrefrenceUtil mPrefrenceUtil;
    MASON_WATERMARK_ONVIDEO_UtilMini helper;
    SeekBar imageOpacity;
    /**
     * Stickers in the order they were added; onTop moves one to the end of this list.
     */
    private ArrayList<View> mViews;
    private ArrayList<Integer> Ids = new ArrayList<>();
    /**
     * Sticker currently in edit mode and the target of the opacity bar; null until the first
     * sticker is added.
     */
    private MASON_WATERMARK_ONVIDEO_StickerView mCurrentView;
    public static int id;
    RelativeLayout videoVideoLayout;
    InterstitialAd interstitialAd;

    public MASON_WATERMARK_ONVIDEO_EditActivity() {
        mViews = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mason_watermark_onvideo_activity_edit);
        loadInterstitial();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPrefrenceUtil = new MASON_WATERMARK_ONVIDEO_PrefrenceUtil(this);
        helper = new MASON_WATERMARK_ONVIDEO_UtilMini(this);
        cuttedVideo = findViewById(R.id.cuttedVideo);
        // The same Constant._CROPEDVIDEO is later passed by path to FrameMaker, so the preview and
        // the encoded source are one file.
        cuttedVideo.setVideoURI(MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO);
        videoVideoLayout = findViewById(R.id.videoVideoLayout);
        cuttedVideo.start();
        imageOpacity = findViewById(R.id.imageOpacity);

        stickerPath = MASON_WATERMARK_ONVIDEO_MainActivity.Root + "/sticker.png";
        setupVideoView(cuttedVideo);

        MediaController mediaController = new MediaController(this);
        cuttedVideo.setMediaController(mediaController);
        // Tapping the video container outside a sticker takes the current sticker out of edit
        // mode.
        videoVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBorder();
            }
        });



    }

    private void handleOpacity(boolean mBoolean) {
        if (mBoolean) {
            imageOpacity.setMax(100);
            imageOpacity.setVisibility(View.VISIBLE);
            // The last saved opacity is restored, defaulting to 100 (fully opaque) on first use.
            imageOpacity.setProgress(mPrefrenceUtil.get_INT("imageOpacity", 100));
            imageOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress 0–100 maps linearly to alpha; for example, 40 gives 0.4f, which is
                    // applied to the current sticker and stored under "imageOpacity".
                    mCurrentView.setALPHA((float) i / 100);
                    mPrefrenceUtil.save_INT("imageOpacity", i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            imageOpacity.setVisibility(View.GONE);
        }

    }


    private void removeBorder() {
        try {
            if (mCurrentView != null) {
                // Exceptions from the sticker view are swallowed, so a failed border reset never
                // blocks saving.
                mCurrentView.setInEdit(false);
            }
        } catch (Exception e) {

        }
    }

    public void onDone(View view) {
        // The border is cleared first so the captured bitmap shows the sticker out of edit mode.
        removeBorder();
        // The drawing cache is taken on the UI thread; only the file write happens in AsyncSave.
        new AsyncSave(helper.getDrawingCache(videoVideoLayout)).execute();

    }

    public boolean saveBitmap(Bitmap bm) {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name));
        file.mkdirs();
        // Any earlier sticker.png is deleted, so each save writes a fresh file rather than
        // appending to an old one.
        File mfile = new File(stickerPath);
        if (mfile.exists()) {
            mfile.delete();
        }

        // A write failure returns false, and onPostExecute then starts no encode.
        try {
            if (!mfile.exists()) {
                mfile.createNewFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(mfile)) {
                return bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
        } catch (Exception ignored) {
            return false;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A non-null selectedWatermark is consumed once. It is cleared after the sticker is added,
        // so later resumes do not add it again.
        if (MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark != null) {
            final Bitmap bmp = helper.getBitmapFromUri(MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark);
            Handler h = new Handler();
            // The Handler is bound to the main looper, so the sticker is added on the UI thread
            // after 500 ms; addStickerView reads cuttedVideo.getHeight(), which is 0 before
            // layout.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addStickerView(bmp);
                    cuttedVideo.start();
                    MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark = null;
                    handleOpacity(true);
                }
            }, 500);
        } else {
            handleOpacity(false);
        }
    }

    /**
     * Builds a sticker view, wires its delete, edit and reorder callbacks to mViews and
     * videoVideoLayout, adds it centred in the layout and makes it the current edit target.
     */
    private void addStickerView(final Bitmap bitmap) {
        final MASON_WATERMARK_ONVIDEO_StickerView view = new MASON_WATERMARK_ONVIDEO_StickerView(this);
        view.setImageBitmap(bitmap);
        view.setOperationListener(new MASON_WATERMARK_ONVIDEO_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(view);
                videoVideoLayout.removeView(view);
            }

            @Override
            public void onEdit(MASON_WATERMARK_ONVIDEO_StickerView stickerView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(MASON_WATERMARK_ONVIDEO_StickerView stickerView) {
                // For a list [A, B, C], onTop(A) finds index 0, removes A and appends it, giving
                // [B, C, A]; a sticker already last is left alone. Only the list order changes
                // here, not the child order in the layout.
                int postion = mViews.indexOf(stickerView);
                if (postion == mViews.size() - 1) {
                    return;
                }
                MASON_WATERMARK_ONVIDEO_StickerView stickerTemp = (MASON_WATERMARK_ONVIDEO_StickerView) mViews.remove(postion);
                mViews.add(mViews.size(), stickerTemp);
            }

            @Override
            public void onColorClick(MASON_WATERMARK_ONVIDEO_StickerView stickerView) {
            }
        });
        // The sticker view spans the screen width and the video's current height, so its area
        // matches the video area.
        int cutedHeight = cuttedVideo.getHeight();
        int cutedWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cutedWidth, cutedHeight);
        // Margins scale from a 1080×1920 reference; on a 720×1280 screen, 10*720/1080 and
        // 10*1280/1920 both truncate to 6 pixels.
        layoutParams.setMargins(10 * getResources().getDisplayMetrics().widthPixels / 1080, 10 * getResources().getDisplayMetrics().heightPixels / 1920, 10 * getResources().getDisplayMetrics().widthPixels / 1080, 10 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoVideoLayout.addView(view, layoutParams);
        view.setSize(0.5f, 0, 0);
        mViews.add(view);

        setCurrentEdit(view);
    }

    /**
     * Keeps at most one sticker in edit mode by turning off the previous one before switching.
     */
    private void setCurrentEdit(MASON_WATERMARK_ONVIDEO_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);

        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    // Setting Up video View
    public void setupVideoView(View view) {
        MASON_WATERMARK_ONVIDEO_VideoDimUtils videoDimUtils = new MASON_WATERMARK_ONVIDEO_VideoDimUtils(this);
        // Height is the screen height scaled by the value from dimVideoHieght over 720; for
        // example, a 1920-pixel screen and a value of 360 give 960 pixels. Multiplying before
        // dividing keeps integer precision.
        int videoHieght = getResources().getDisplayMetrics().heightPixels * videoDimUtils.dimVideoHieght(MASON_WATERMARK_ONVIDEO_Constant._PATH) / 720;
        int videoWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHieght);
        layoutParams.setMargins(10 * getResources().getDisplayMetrics().widthPixels / 1080, 10 * getResources().getDisplayMetrics().heightPixels / 1920, 10 * getResources().getDisplayMetrics().widthPixels / 1080, 10 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
    }


    public void onClickImage(View view) {
        helper.startGallary(GALLERY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; an accepted URI is stored for the
        // crop activity to read.
        if (resultCode == RESULT_OK && requestCode == GALLERY_CODE) {
            MASON_WATERMARK_ONVIDEO_Constant.SELECTED_IMAGE = data.getData();

            startActivity(new Intent(this, MASON_WATERMARK_ONVIDEO_ImageCropActivity.class));
        }
    }

    public void onClickFinish(View view) {
        finish();
    }

    class AsyncSave extends AsyncTask<Void, Void, Boolean> {
        Bitmap bmp;

        public AsyncSave(Bitmap bitmap) {
            this.bmp = bitmap;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the UI thread; the Boolean reaches onPostExecute on the UI thread.
            return saveBitmap(bmp);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            if (!saved) {
                helper.TOAST("Error saving the sticker");
                return;
            }

            // If an ad has loaded, the encode waits until the ad is closed, and a fresh ad is then
            // requested. Otherwise encoding starts at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        // The output name is "video" plus the current epoch milliseconds plus
                        // ".mp4", so it changes with each save made at a different millisecond.
                        String videoName = "video" + System.currentTimeMillis() + ".mp4";
                        new MASON_WATERMARK_ONVIDEO_FrameMaker(MASON_WATERMARK_ONVIDEO_EditActivity.this, MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO.getPath(), MASON_WATERMARK_ONVIDEO_MainActivity.Output + "/" + videoName, stickerPath).execute();
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                String videoName = "video" + System.currentTimeMillis() + ".mp4";
                new MASON_WATERMARK_ONVIDEO_FrameMaker(MASON_WATERMARK_ONVIDEO_EditActivity.this, MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO.getPath(), MASON_WATERMARK_ONVIDEO_MainActivity.Output + "/" + videoName, stickerPath).execute();

            }
        }
    }

    private void loadInterstitial() {
        // A new ad object is created on every call. It is loaded only when Splash.isFromPlayStore
        // is true, and otherwise isLoaded() stays false.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.watermark_videomaking_intertial));
        if (Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

}
