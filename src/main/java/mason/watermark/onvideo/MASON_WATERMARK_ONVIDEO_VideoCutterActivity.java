/*
 * Trims the video at the shared _PATH with a trimmer view and writes the output into the app's
 * Root folder, which is emptied first. A banner ad is loaded only when Splash.isFromPlayStore is
 * set. The trimmer reports back through this activity's listener methods. A result stores the
 * trimmed video URI in the shared _CROPEDVIDEO field and opens the watermark screen, and a cancel
 * destroys the trimmer and finishes. onDone swaps in a listener that also toasts when a trim
 * starts or fails.
 */
package mason.watermark.onvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;

public class MASON_WATERMARK_ONVIDEO_VideoCutterActivity extends AppCompatActivity implements OnTrimVideoListener,
    OnK4LVideoListener {

    K4LVideoTrimmer videoTrimmer;
    private AdView adView1;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mason_watermark_onvideo_activity_video_cutter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears Root before the trimmer is set up, so the folder holds only the new output.
        deleteTempVideo();
        if(Splash.isFromPlayStore)
            loadAdaptiveBanner();
        videoTrimmer = findViewById(R.id.timeLine);
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(videoTrimmer.getScrollBarFadeDuration());
            videoTrimmer.setVideoURI(Uri.parse(MASON_WATERMARK_ONVIDEO_Constant._PATH));
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            // A slash is appended so the trimmer receives Root as a folder path.
            videoTrimmer.setDestinationPath(MASON_WATERMARK_ONVIDEO_MainActivity.Root + "/");
        }
    }

    /**
     * Deletes every file directly inside Root. If Root is not a directory, listFiles returns null
     * and the resulting exception is swallowed, as is any other exception.
     */
    private void deleteTempVideo() {
        try {
            for (File file : new File(MASON_WATERMARK_ONVIDEO_MainActivity.Root).listFiles())
                file.delete();
        } catch (Exception e) {

        }
    }

    public void onClickFinish(View view) {
        finish();
    }

    /**
     * Replaces this activity as the trim listener with one that toasts when a trim starts or
     * fails, and hands the result and the cancel on to this activity.
     */
    public void onDone(View view) {
        videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
            @Override
            public void getResult(Uri uri) {
                MASON_WATERMARK_ONVIDEO_VideoCutterActivity.this.getResult(uri);
            }

            @Override
            public void cancelAction() {
                MASON_WATERMARK_ONVIDEO_VideoCutterActivity.this.cancelAction();
            }

            @Override
            public void onTrimStarted() {
                Toast.makeText(MASON_WATERMARK_ONVIDEO_VideoCutterActivity.this, "Started", 3).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(MASON_WATERMARK_ONVIDEO_VideoCutterActivity.this, "Error" + message, 3).show();
            }
        });
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void getResult(Uri uri) {
        // The URI goes into a static field for the next activity to read. This activity stays on
        // the back stack.
        MASON_WATERMARK_ONVIDEO_Constant._CROPEDVIDEO = uri;
        Intent intent = new Intent(this, MASON_WATERMARK_ONVIDEO_WaterMarkActivity.class);
        startActivity(intent);
    }

    @Override
    public void cancelAction() {
        // Releases the trimmer before finishing.
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    protected void onDestroy() {
        // adView1 is created only in loadAdaptiveBanner, so it is null when no ad was loaded.
        if (adView1 != null)
            adView1.destroy();
        super.onDestroy();
    }

    /**
     * The ad container is made visible only here, so it stays as the layout defines it when no ad
     * is loaded. The request that is loaded comes from ConsentSDK.
     */
    private void loadAdaptiveBanner() {
        // Create an anchored adaptive_banner ad for the given ad size.
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.watermark_trim_banner));

        adContainerView.addView(adView1);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView1.setAdSize(adSize);

        AdRequest adRequest1 =  ConsentSDK.getAdRequest(this);


        // Start loading the ads here.
        adView1.loadAd(adRequest1);

    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 3.0 gives 360, and the int cast drops any fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
