/*
 * Lets the user compose a watermark on a square panel by picking a shape or effect image from
 * bundled asset folders, tinting it with a color dialog, and adding text stickers. Asset paths are
 * listed on a background task and shown in a horizontal list, and tapping one loads it into
 * shapeImage with Glide. Stickers sit in cacheView and are tracked in a static list and a static
 * current sticker, which the static addStickerView and setCurrentEdit share. On done, the current
 * sticker leaves edit mode, cacheView is captured as a bitmap and written as a PNG in the
 * background, and the screen closes only if the write succeeded.
 */
package mason.watermark.onvideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.adapter.MASON_WATERMARK_ONVIDEO_CreationAdapter;
import mason.watermark.onvideo.adapter.MASON_WATERMARK_ONVIDEO_RecyclerTouchListener;
import mason.watermark.onvideo.ambilwarna.MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog;
import mason.watermark.onvideo.stickerView.view.MASON_WATERMARK_ONVIDEO_StickerView;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_DesignHelper;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_UtilMini;

public class MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity extends AppCompatActivity {
    RecyclerView recycler;

    /**
     * Fixed once in onCreate, so every save from the same screen instance targets the same file.
     */
    String savedPath;

    static RelativeLayout creationPanel;
    MASON_WATERMARK_ONVIDEO_DesignHelper design;

    /**
     * Paths from the most recent folder load; recycler click positions index into this list.
     */
    ArrayList<String> temp;
    ImageView shape;
    ImageView text, colorL, shapeImage;

    private Bitmap getMaskBitmap;
    private Bitmap resultMaskBitmap;

    /**
     * Static sticker order, with the last entry treated as top; onTop only reorders this list.
     */
    private static ArrayList<View> mViews = new ArrayList<>();
    private static MASON_WATERMARK_ONVIDEO_StickerView mCurrentView;


    LinearLayout recyclerContainer;

    /**
     * Static because the static addStickerView reaches the sticker container only through this
     * field, so onCreate must assign it before any sticker is added.
     */
    static RelativeLayout cacheView;

    boolean isShape = false;


    /**
     * Builds a sticker around the bitmap, wires its delete, edit, top and color callbacks, places
     * it centered in cacheView, and makes it the one being edited.
     */
    public static void addStickerView(final Context mContext, final Bitmap bitmap) {
        final MASON_WATERMARK_ONVIDEO_StickerView stickerView = new MASON_WATERMARK_ONVIDEO_StickerView(mContext);
        stickerView.setImageBitmap(bitmap);

        stickerView.setOperationListener(new MASON_WATERMARK_ONVIDEO_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the tracking list and the container, so
                // neither keeps a reference.
                mViews.remove(stickerView);
                cacheView.removeView(stickerView);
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
                // Moves the sticker to the end of the list unless it is already there. Example:
                // [A, B, C] with onTop(A) gives index 0, removal leaves [B, C], and adding at
                // index 2 yields [B, C, A].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                MASON_WATERMARK_ONVIDEO_StickerView stickerTemp = (MASON_WATERMARK_ONVIDEO_StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }

            @Override
            public void onColorClick(MASON_WATERMARK_ONVIDEO_StickerView stickerView) {
                new MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog(mContext, Color.WHITE, new MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog, int color) {
                        // The picked color is applied to whichever sticker is current, passing
                        // Constant.stickerText along to changeImageColor.
                        mCurrentView.changeImageColor(MASON_WATERMARK_ONVIDEO_Constant.stickerText, color);
                    }
                }).show();
            }
        });

        // Both dimensions come from the screen width, so the sticker box is square, matching the
        // panel sized in setCreationPanel.
        final int width = mContext.getResources().getDisplayMetrics().widthPixels;
        final int height = mContext.getResources().getDisplayMetrics().widthPixels;

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Margins scale a 15 pixel value from a 1080x1920 reference with integer division. On a
        // 720 pixel wide screen the side margins are 720 * 15 / 1080 = 10.
        layoutParams.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * 15 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 15 / 1920, mContext.getResources().getDisplayMetrics().widthPixels * 15 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 15 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The order matters: attach to the container, record in the list, then make it current so
        // the previous sticker drops out of edit mode.
        cacheView.addView(stickerView, layoutParams);
        stickerView.setSize(0.5f, 0, 0);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps at most one sticker in edit mode by clearing the old current sticker before marking
     * the new one.
     */
    private static void setCurrentEdit(MASON_WATERMARK_ONVIDEO_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mason_watermark_onvideo_activity_create_watermark);

        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        creationPanel = findViewById(R.id.creationPanel);
        recycler = findViewById(R.id.recycler);
        design = new MASON_WATERMARK_ONVIDEO_DesignHelper(this);
        shape = findViewById(R.id.shape);
        text = findViewById(R.id.textL);
        colorL = findViewById(R.id.colorL);

        cacheView = findViewById(R.id.cacheView);

        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Gives the panel the same square size and scaled margins that stickers use.
        setCreationPanel(creationPanel);


        shapeImage = findViewById(R.id.shapeImage);

        // The three tab icons share the same 205 by 164 sizing through the design helper.
        design._ViewParamsLinearLayout(shape, 205, 164, Gravity.CENTER);
        design._ViewParamsLinearLayout(text, 205, 164, Gravity.CENTER);

        design._ViewParamsLinearLayout(colorL, 205, 164, Gravity.CENTER);

        recyclerContainer = findViewById(R.id.recyclerContainer);
        // The picker list stays hidden until a shape or effect folder has loaded.
        recyclerContainer.setVisibility(View.GONE);


        recycler.addOnItemTouchListener(new MASON_WATERMARK_ONVIDEO_RecyclerTouchListener(
                this, recycler, new MASON_WATERMARK_ONVIDEO_RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, int position) {
                Glide.with(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this).load(temp.get(position)).into(shapeImage);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Tapping the empty panel takes the current sticker out of edit mode; any exception there
        // is swallowed.
        creationPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MASON_WATERMARK_ONVIDEO_StickerView stickerView = mCurrentView;
                    if (stickerView != null) {
                        stickerView.setInEdit(false);
                    }
                } catch (Exception e) {

                }

            }
        });


        // The millisecond timestamp keeps saves from separate visits from overwriting each other.
        savedPath = MASON_WATERMARK_ONVIDEO_MainActivity.watermark + "/a" + System.currentTimeMillis() + ".png";
    }


    /**
     * Highlights the color tab and opens a picker starting at black; OK tints the chosen shape
     * image with a color filter, while cancel changes nothing.
     */
    public void onClicColor(View view) {

        shape.setImageResource(R.drawable.shape);
        colorL.setImageResource(R.drawable.color_h);
        text.setImageResource(R.drawable.text);


        new MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this, Color.BLACK, new MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog, int color) {
                shapeImage.setColorFilter(color);

            }
        }).show();
    }

    /**
     * Lists one asset folder and returns a URI for each entry. If listing throws IOException, the
     * error is printed and an empty list is returned.
     */
    public ArrayList<String> addAssetsImages(String folderName) {
        ArrayList<String> assetImages = new ArrayList<>();
        AssetManager assetManager = getAssets();

        try {
            for (String filename : assetManager.list(folderName))
                assetImages.add("file:///android_asset/" + folderName + File.separator + filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetImages;
    }

    /**
     * Loads one asset folder's URIs off the main thread, then shows the list with a fresh adapter.
     */
    class LoadDesign extends AsyncTask<Void, Void, Void> {

        private String folderName;

        public LoadDesign(String folderName) {
            this.folderName = folderName;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; temp is written here and read only after onPostExecute
            // starts on the main thread.
            temp = addAssetsImages(this.folderName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            temp.toString();
            // Showing the container here, not when the tab is clicked, keeps it hidden until data
            // exists.
            recyclerContainer.setVisibility(View.VISIBLE);

            recycler.setAdapter(new MASON_WATERMARK_ONVIDEO_CreationAdapter(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this, temp));
        }
    }

    /**
     * Highlights the shape tab and loads the shape asset folder into the picker.
     */
    public void onClicShape(View view) {
        shape.setImageResource(R.drawable.shape_h);
        colorL.setImageResource(R.drawable.color);
        text.setImageResource(R.drawable.text);


        LoadDesign loadDesign = new LoadDesign("shape");
        loadDesign.execute();

    }

    /**
     * Resets all three tab icons to their plain state, since effects have no tab highlight of
     * their own, then loads the effect folder.
     */
    public void onClicEffect(View view) {
        shape.setImageResource(R.drawable.shape);
        colorL.setImageResource(R.drawable.color);
        text.setImageResource(R.drawable.text);


        LoadDesign loadDesign = new LoadDesign("effect");
        loadDesign.execute();

    }


    private void setCreationPanel(View view) {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels);
        layoutParams.setMargins(getResources().getDisplayMetrics().widthPixels * 15 / 1080, getResources().getDisplayMetrics().heightPixels * 15 / 1920, getResources().getDisplayMetrics().widthPixels * 15 / 1080, getResources().getDisplayMetrics().heightPixels * 15 / 1920);
        view.setLayoutParams(layoutParams);

    }

    public void onClickFinish(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The static list and current sticker would otherwise keep this screen's views alive.
        mViews.clear();
        mCurrentView = null;
        super.onDestroy();
    }

    /**
     * Hides the picker and opens the text screen; its sticker comes back through onResume.
     */
    public void onClickText(View view) {
        shape.setImageResource(R.drawable.shape);
        colorL.setImageResource(R.drawable.color);
        text.setImageResource(R.drawable.text_h);
        recyclerContainer.setVisibility(View.GONE);
        startActivity(new Intent(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this, MASON_WATERMARK_ONVIDEO_TextActivity.class));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after use so a later resume without a new text sticker does not add
        // the same bitmap again.
        if (MASON_WATERMARK_ONVIDEO_Constant.isFromText) {
            addStickerView(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this, MASON_WATERMARK_ONVIDEO_Constant.STICKER_BITMAP);
            MASON_WATERMARK_ONVIDEO_Constant.isFromText = false;
        }

    }


    public void onDone(View view) {
        // Ending edit mode before capture means the saved image shows the sticker as it looks when
        // not selected.
        final MASON_WATERMARK_ONVIDEO_StickerView stickerView = mCurrentView;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        // The panel is captured on the main thread, and only the file write runs in the
        // background.
        AsyncSave asyncSave = new AsyncSave(new MASON_WATERMARK_ONVIDEO_UtilMini(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this).getDrawingCache(cacheView));
        asyncSave.execute();
    }


    /**
     * Writes the captured bitmap, then closes the activity, or says so and stays if the write
     * failed.
     */
    class AsyncSave extends AsyncTask<Void, Void, Boolean> {

        Bitmap bmp;

        public AsyncSave(Bitmap bmp) {
            this.bmp = bmp;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return saveBitmap(bmp);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            // On failure the screen stays open with the design intact, so the user can press done
            // again.
            if (!saved) {
                Toast.makeText(MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this, "Error saving the watermark", Toast.LENGTH_SHORT).show();
                return;
            }
            MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.this.finish();
        }
    }

    /**
     * Creates the app folder under external storage, replaces any existing file at savedPath and
     * writes the bitmap as PNG. PNG is lossless, so the quality value of 100 has no effect.
     * Returns false if the write fails.
     */
    public boolean saveBitmap(Bitmap bitmap) {

        File f = new File(Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name));
        f.mkdirs();

        File file = new File(savedPath);

        // An existing file is removed first, so the new PNG replaces it instead of adding to old
        // contents.
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
