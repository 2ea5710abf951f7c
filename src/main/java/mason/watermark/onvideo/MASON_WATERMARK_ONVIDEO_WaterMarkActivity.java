/*
 * Shows every PNG in the watermark folder in a three-column grid. A tap stores that file's Uri in
 * Constant.selectedWatermark and opens EditActivity. The list is rebuilt on every resume, and the
 * touch listener reads positions from the same list that the adapter shows, so the two stay in
 * step.
 */
package mason.watermark.onvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.adapter.MASON_WATERMARK_ONVIDEO_CreationAdapter;
import mason.watermark.onvideo.adapter.MASON_WATERMARK_ONVIDEO_RecyclerTouchListener;

/**
 * Lists the saved watermarks. A tap places the watermark on the video in EditActivity; Create
 * designs a new one.
 */
public class MASON_WATERMARK_ONVIDEO_WaterMarkActivity extends AppCompatActivity {
    RecyclerView watermarkList;
    /**
     * Filled in onResume; final so that the click listener and each new adapter share one list
     * object.
     */
    final ArrayList<String> watermarks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mason_watermark_onvideo_activity_watermark);
        watermarkList = findViewById(R.id.watermarkList);
        watermarkList.setLayoutManager(new GridLayoutManager(this, 3));
        watermarkList.addOnItemTouchListener(new MASON_WATERMARK_ONVIDEO_RecyclerTouchListener(this, watermarkList,
                new MASON_WATERMARK_ONVIDEO_RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // position is the adapter position of the tapped cell, which indexes
                        // watermarks in the order the folder was listed.
                        MASON_WATERMARK_ONVIDEO_Constant.selectedWatermark = Uri.fromFile(new File(watermarks.get(position)));
                        startActivity(new Intent(MASON_WATERMARK_ONVIDEO_WaterMarkActivity.this, MASON_WATERMARK_ONVIDEO_EditActivity.class));
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
    }

    /** Reads the folder again, so a watermark made in CreateWatermarkActivity shows on return. */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps entries from piling up across resumes.
        watermarks.clear();
        File[] files = new File(MASON_WATERMARK_ONVIDEO_MainActivity.watermark).listFiles();
        // listFiles returns null when the folder is missing or can't be read, which leaves the
        // grid empty.
        if (files != null)
            for (File file : files)
                if (file.getName().endsWith(".png"))
                    watermarks.add(file.getPath());
        // A new adapter is set instead of a notify call, so the grid redraws from the rebuilt
        // list.
        watermarkList.setAdapter(new MASON_WATERMARK_ONVIDEO_CreationAdapter(this, watermarks));
    }

    public void onClickCreate(View view) {
        startActivity(new Intent(this, MASON_WATERMARK_ONVIDEO_CreateWatermarkActivity.class));
    }

    public void onClickFinish(View view) {
        finish();
    }
}
