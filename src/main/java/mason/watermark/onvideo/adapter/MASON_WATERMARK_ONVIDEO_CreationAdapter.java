/*
 * Gives each entry of paths a square ImageView cell sized from the screen width and leaves loading
 * to Glide in onBindViewHolder. The list is kept by reference, so after changing it a caller must
 * set a new adapter or notify this one.
 */
package mason.watermark.onvideo.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A strip of images, one for each path or Uri of the list, loaded with Glide.
 */
public class MASON_WATERMARK_ONVIDEO_CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Package-visible so that the asset subclass can fill it after construction.
     */
    final ArrayList<String> paths;

    public MASON_WATERMARK_ONVIDEO_CreationAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Takes 250 of every 1080 pixels of screen width: a 720-pixel screen gives 720 * 250 /
        // 1080 = 166 with integer division.
        int size = context.getResources().getDisplayMetrics().widthPixels * 250 / 1080;
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Padding of a twentieth of the side on every edge, which is 8 pixels for a 166-pixel
        // cell.
        image.setPadding(size / 20, size / 20, size / 20, size / 20);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(paths.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
