/*
 * Backs a list of font asset paths for an AdapterView. Each row is a centred TextView whose text
 * is the file name and whose typeface is loaded from that asset.
 */
package mason.watermark.onvideo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The font grid: each font's name, shown in its own face.
 */
public class MASON_WATERMARK_ONVIDEO_Fonts_Adapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> fonts;

    public MASON_WATERMARK_ONVIDEO_Fonts_Adapter(Context context, ArrayList<String> fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused directly, which works because every row this adapter makes is a
        // TextView.
        TextView name = convertView == null ? new TextView(context) : (TextView) convertView;
        String path = fonts.get(position);
        // Takes the part between the last slash and the last dot, so fonts/a.ttf gives a; a path
        // needs a dot after its last slash, or substring throws.
        name.setText(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        // A new Typeface is created from the asset each time a row is bound.
        name.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        name.setGravity(Gravity.CENTER);
        name.setTextSize(20);
        name.setPadding(0, 24, 0, 24);
        return name;
    }
}
