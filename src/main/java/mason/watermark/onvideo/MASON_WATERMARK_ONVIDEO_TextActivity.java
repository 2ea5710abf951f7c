/*
 * Builds a text sticker: the user types text in a dialog, then styles it with a color, font, size,
 * opacity and a tiled texture, and saving snapshots the text view into a shared static bitmap
 * before the activity finishes. Every toolbar handler first resets all six icons through
 * changeDrawable, highlights its own icon, and leaves at most one of the three panels (texture
 * strip, size panel, opacity panel) visible. Fonts and textures live in static lists. The click
 * handler empties a list, and a background task refills it from assets, then opens the font grid
 * or shows the texture strip on the main thread. Every style step acts on the same main_text view,
 * so the saved bitmap shows all the changes made so far.
 */
package mason.watermark.onvideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import mason.watermark.onvideo.Constant.MASON_WATERMARK_ONVIDEO_Constant;
import mason.watermark.onvideo.adapter.MASON_WATERMARK_ONVIDEO_Bg_Adapter;
import mason.watermark.onvideo.adapter.MASON_WATERMARK_ONVIDEO_Fonts_Adapter;
import mason.watermark.onvideo.adapter.MASON_WATERMARK_ONVIDEO_RecyclerTouchListener;
import mason.watermark.onvideo.ambilwarna.MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_DesignHelper;
import mason.watermark.onvideo.utils.MASON_WATERMARK_ONVIDEO_UtilMini;

public class MASON_WATERMARK_ONVIDEO_TextActivity
        extends AppCompatActivity {
    GridView FONT_GRID;
    /**
     * Boxed text size in sp. It stays null until the size seek bar moves past 10.
     */
    Float SIZE;
    ImageView addColor;
    ImageView addOpacity;
    ImageView addSize;
    ImageView addStyle;
    ImageView addText;
    ImageView addTexture;
    LinearLayout alpha_LAYOUT;
    SeekBar alpha_SEEK;
    /**
     * Last color accepted in the picker. It is also the picker's starting color, and it is 0 until
     * a color is chosen.
     */
    int COLOR;
    MASON_WATERMARK_ONVIDEO_DesignHelper design;
    MASON_WATERMARK_ONVIDEO_UtilMini helper;
    /**
     * Static, so all instances share it. Adapter positions in the texture strip index straight
     * into this list.
     */
    static final ArrayList<String> LIST_OF_TEXTURE = new ArrayList<>();
    private static final ArrayList<String> FONT_LIST = new ArrayList<>();
    TextView main_text;
    TextView opacity_PERCENT;
    RecyclerView recyclerView;
    /**
     * Last texture shader. It stays on main_text's paint until another texture replaces it.
     */
    Shader shader;
    TextView size_COUNT;
    LinearLayout size_LAYOUT;
    SeekBar size_SEEK;
    RelativeLayout text;

    /**
     * init_VIEWS runs before the toolbar icons are looked up, so nothing it calls may touch them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mason_watermark_onvideo_activity_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created before init_VIEWS because the text dialog and the text container are sized
        // through it there.
        this.design = new MASON_WATERMARK_ONVIDEO_DesignHelper(this);
        init_VIEWS();
        this.addText = findViewById(R.id.addText);
        this.addColor = findViewById(R.id.addColor);
        this.addStyle = findViewById(R.id.addStyle);
        this.addSize = findViewById(R.id.addSize);
        this.addOpacity = findViewById(R.id.addOpacity);
        this.addTexture = findViewById(R.id.addTexture);
        // Each toolbar icon gets the same 210 by 170 size through the design helper.
        this.design._ViewParamsLinearLayout(this.addText, 210, 170);
        this.design._ViewParamsLinearLayout(this.addColor, 210, 170);
        this.design._ViewParamsLinearLayout(this.addStyle, 210, 170);
        this.design._ViewParamsLinearLayout(this.addSize, 210, 170);
        this.design._ViewParamsLinearLayout(this.addOpacity, 210, 170);
        this.design._ViewParamsLinearLayout(this.addTexture, 210, 170);
    }

    public void changeDrawable() {
        this.addText.setImageResource(R.drawable.add_text_int);
        this.addColor.setImageResource(R.drawable.color_int);
        this.addStyle.setImageResource(R.drawable.style_int);
        this.addSize.setImageResource(R.drawable.text_size_int);
        this.addOpacity.setImageResource(R.drawable.opacity_int);
        this.addTexture.setImageResource(R.drawable.texture_int);
    }

    /**
     * Wires the texture strip, size panel and opacity panel, hides them all, and opens the text
     * dialog so the first step is entering text.
     */
    public void init_VIEWS() {
        this.recyclerView = findViewById(R.id.recycler_text);
        // The texture strip stays hidden until textures have been loaded.
        this.recyclerView.setVisibility(View.GONE);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setHasFixedSize(true);
        recycler_LISTENER(this.recyclerView);
        this.text = findViewById(R.id.text_container);
        this.main_text = findViewById(R.id.main_text);
        this.size_COUNT = findViewById(R.id.size_percent);
        this.size_LAYOUT = findViewById(R.id.size_panel);
        this.size_LAYOUT.setVisibility(View.GONE);
        this.alpha_LAYOUT = findViewById(R.id.alpha_layout);
        // Must exist before showTextDialog, whose OK handler toasts through it when the input is
        // empty.
        this.helper = new MASON_WATERMARK_ONVIDEO_UtilMini(this);
        this.size_SEEK = findViewById(R.id.seek_size);
        size_CHANGE(this.size_SEEK);
        showTextDialog();
        this.alpha_SEEK = findViewById(R.id.alpha_seek);
        this.opacity_PERCENT = findViewById(R.id.opacity_percent);
        this.alpha_LAYOUT.setVisibility(View.GONE);
        alpha_CHANGE(this.alpha_SEEK);
        this.design._ViewParamsRelativeLayout(this.text, 1080, 1080, 20, 20, 20, 20, RelativeLayout.CENTER_IN_PARENT, R.id.header);
    }

    /**
     * Progress above 10 becomes the text size, for example 40 sets SIZE to 40.0 and the label to
     * "(40.0)", since SIZE is a Float. At 10 or below the size stays as it was and the label reads
     * "(0)".
     */
    public void size_CHANGE(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (progress > 10) {
                    MASON_WATERMARK_ONVIDEO_TextActivity.this.SIZE = (float) progress;
                    MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text.setTextSize(MASON_WATERMARK_ONVIDEO_TextActivity.this.SIZE);
                    MASON_WATERMARK_ONVIDEO_TextActivity.this.size_COUNT.setText("(" + MASON_WATERMARK_ONVIDEO_TextActivity.this.SIZE + ")");
                    return;
                }
                MASON_WATERMARK_ONVIDEO_TextActivity.this.size_COUNT.setText("(0)");
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Tiles the asset bitmap over the glyphs. While a shader is set, it supplies the colors and
     * the paint's color adds only its alpha.
     */
    public void apply_Texture(String assetPath) {
        Bitmap bitmap = getBitmapFromAsset(assetPath);
        this.shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.main_text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.main_text.getPaint().setShader(this.shader);
    }

    /**
     * Opens the asset with try-with-resources so the stream is closed. It returns null if the open
     * throws IOException or if the stream cannot be decoded.
     */
    public Bitmap getBitmapFromAsset(String assetPath) {
        AssetManager assets = getAssets();
        Bitmap bitmap = null;
        try (InputStream stream = assets.open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.toString();
        }
        return bitmap;
    }

    /**
     * Positions match LIST_OF_TEXTURE because the strip's adapter is built from that same list.
     */
    public void recycler_LISTENER(RecyclerView view) {
        view.addOnItemTouchListener(new MASON_WATERMARK_ONVIDEO_RecyclerTouchListener(this, view, new MASON_WATERMARK_ONVIDEO_RecyclerTouchListener.ClickListener() {
            public void onClick(View itemView, int position) {
                // Position 0 applies no texture. It only sets the text to its current string, and
                // any shader set earlier stays on the paint.
                if (position == 0) {
                    MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text.setText(MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text.getText().toString());
                    return;
                }
                MASON_WATERMARK_ONVIDEO_TextActivity.this.apply_Texture(MASON_WATERMARK_ONVIDEO_TextActivity.LIST_OF_TEXTURE.get(position));
            }

            public void onLongClick(View itemView, int position) {
            }
        }));
    }

    public void alpha_CHANGE(SeekBar seekBar) {
        // Progress goes straight into withAlpha, where 255 is fully opaque, so the maximum is 255.
        // A progress of 10 or less leaves the alpha unchanged and shows "(0)". For example, 100
        // gives alpha 100 for every color state.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (progress > 10) {
                    // A later color pick calls setTextColor with the picker's full color, which
                    // replaces the alpha set here.
                    MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text.setTextColor(MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text.getTextColors().withAlpha(progress));
                    MASON_WATERMARK_ONVIDEO_TextActivity.this.opacity_PERCENT.setText("(" + progress + ")");
                    return;
                }
                MASON_WATERMARK_ONVIDEO_TextActivity.this.opacity_PERCENT.setText("(0)");
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Builds the text entry dialog from a custom layout, sizing its layout and OK button through
     * the design helper.
     */
    public void showTextDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.mason_watermark_onvideo_custom_dialog, null);
        builder.setView(view);
        final EditText editText = view.findViewById(R.id.edit1);
        ImageView okButton = view.findViewById(R.id.dialog_ok);
        LinearLayout layout = view.findViewById(R.id.mainLayout);
        this.design._ViewParamsLinearLayout(layout, 526, 897, Gravity.CENTER);
        this.design._ViewParamsLinearLayout(okButton, 133, 282, Gravity.CENTER);
        final AlertDialog dialog = builder.create();
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                String input = editText.getText().toString();
                // Only an exactly empty string is rejected: the dialog stays open and a toast asks
                // for text. Text made only of spaces is accepted.
                if (input.equals("")) {
                    MASON_WATERMARK_ONVIDEO_TextActivity.this.helper.TOAST("Please enter text");
                    return;
                }
                // The dialog closes only after valid input. Dismissing it another way leaves the
                // text unchanged.
                MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text.setText(input);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the font grid dialog and keeps its grid in FONT_GRID. The caller sets the grid's
     * adapter afterward, so this must run before FONT_GRID is used.
     */
    public void showFontDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.mason_watermark_onvideo_custom_font_dialog, null);
        builder.setView(view);
        this.FONT_GRID = view.findViewById(R.id.font_grid);
        final AlertDialog dialog = builder.create();
        dialog.show();
        this.FONT_GRID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The grid position indexes FONT_LIST, the list the adapter is built from. The
                // helper applies that font to main_text, and the dialog then closes.
                MASON_WATERMARK_ONVIDEO_TextActivity.this.helper.setTYPEFACE(MASON_WATERMARK_ONVIDEO_TextActivity.FONT_LIST.get(position), MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text);
                dialog.dismiss();
            }
        });
    }

    /**
     * Hides every panel and reopens the text dialog, so the current text can be replaced.
     */
    public void onClickAddText(View view) {
        changeDrawable();
        this.addText.setImageResource(R.drawable.add_text_int_h);
        this.recyclerView.setVisibility(View.GONE);
        this.size_LAYOUT.setVisibility(View.GONE);
        this.alpha_LAYOUT.setVisibility(View.GONE);
        showTextDialog();
    }

    public void onClickAlpha(View view) {
        changeDrawable();
        this.addOpacity.setImageResource(R.drawable.opacity_int_h);
        this.alpha_LAYOUT.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.size_LAYOUT.setVisibility(View.GONE);
    }

    public void onClickColor(View view) {
        changeDrawable();
        this.addColor.setImageResource(R.drawable.color_int_h);
        this.alpha_LAYOUT.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
        this.size_LAYOUT.setVisibility(View.GONE);
        // The picker opens on COLOR. OK sets the text color and stores it for the next time, and
        // cancel changes nothing.
        new MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog(this, this.COLOR, new MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog) {
            }

            public void onOk(MASON_WATERMARK_ONVIDEO_AmbilWarnaDialog dialog, int color) {
                MASON_WATERMARK_ONVIDEO_TextActivity.this.main_text.setTextColor(color);
                MASON_WATERMARK_ONVIDEO_TextActivity.this.COLOR = color;
            }
        }).show();
    }

    /**
     * Leaves without setting the static sticker fields, so no text sticker is handed on.
     */
    public void onClickFinish(View view) {
        changeDrawable();
        finish();
    }

    public void onClickFont(View view) {
        changeDrawable();
        this.addStyle.setImageResource(R.drawable.style_int_h);
        // Emptying the static list first keeps repeated clicks from adding the same fonts again
        // when the task refills it.
        FONT_LIST.removeAll(FONT_LIST);
        this.recyclerView.setVisibility(View.GONE);
        this.size_LAYOUT.setVisibility(View.GONE);
        this.alpha_LAYOUT.setVisibility(View.GONE);
        // The font dialog opens only after the background task has listed the fonts.
        new my_BG(this).execute();
    }

    public void onClickTextSize(View view) {
        changeDrawable();
        this.addSize.setImageResource(R.drawable.text_size_int_h);
        this.recyclerView.setVisibility(View.GONE);
        this.alpha_LAYOUT.setVisibility(View.GONE);
        this.size_LAYOUT.setVisibility(View.VISIBLE);
    }

    public void onClickTexture(View view) {
        changeDrawable();
        this.addTexture.setImageResource(R.drawable.texture_int_h);
        this.alpha_LAYOUT.setVisibility(View.GONE);
        // Emptied for the same reason as FONT_LIST. The strip becomes visible only when the reload
        // task finishes.
        LIST_OF_TEXTURE.removeAll(LIST_OF_TEXTURE);
        this.size_LAYOUT.setVisibility(View.GONE);
        new my_BG_TASK(this).execute();
    }

    /**
     * Hides the panels, sets the static flag, and captures main_text as a bitmap through the
     * helper, so the next screen can read both after this activity finishes.
     */
    public void onClicSave(View view) {
        this.recyclerView.setVisibility(View.GONE);
        this.size_LAYOUT.setVisibility(View.GONE);
        this.alpha_LAYOUT.setVisibility(View.GONE);
        MASON_WATERMARK_ONVIDEO_Constant.isFromText = true;
        MASON_WATERMARK_ONVIDEO_Constant.STICKER_BITMAP = this.helper.getDrawingCache(this.main_text);
        finish();
    }

    /**
     * Loads font file names in the background. A progress dialog is shown before the work starts
     * and dismissed once the font dialog is up.
     */
    class my_BG
            extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public my_BG(Context context) {
            this.dialog = new ProgressDialog(context);
        }

        protected Void doInBackground(Void... params) {
            // Runs off the main thread and only fills FONT_LIST. No views are touched here.
            MASON_WATERMARK_ONVIDEO_TextActivity.this.helper.listAssetFiles("fonts", MASON_WATERMARK_ONVIDEO_TextActivity.FONT_LIST);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Must come before setAdapter, because showFontDialog is what assigns FONT_GRID.
            MASON_WATERMARK_ONVIDEO_TextActivity.this.showFontDialog();
            MASON_WATERMARK_ONVIDEO_TextActivity.this.FONT_GRID.setAdapter(new MASON_WATERMARK_ONVIDEO_Fonts_Adapter(MASON_WATERMARK_ONVIDEO_TextActivity.this, MASON_WATERMARK_ONVIDEO_TextActivity.FONT_LIST));
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Pleawse wait....");
            this.dialog.show();
        }
    }

    /**
     * Loads texture image names from the "textture" asset folder into LIST_OF_TEXTURE. It then
     * shows the strip with an adapter over that list.
     */
    class my_BG_TASK
            extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        public my_BG_TASK(Context context) {
            this.dialog = new ProgressDialog(context);
        }

        protected Void doInBackground(Void... params) {
            MASON_WATERMARK_ONVIDEO_TextActivity.this.helper.list_Images(MASON_WATERMARK_ONVIDEO_TextActivity.this, "textture", MASON_WATERMARK_ONVIDEO_TextActivity.LIST_OF_TEXTURE);
            MASON_WATERMARK_ONVIDEO_TextActivity.LIST_OF_TEXTURE.toString();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The strip is made visible only once the list is filled, so it never shows stale or
            // partial entries.
            MASON_WATERMARK_ONVIDEO_TextActivity.this.recyclerView.setVisibility(View.VISIBLE);
            MASON_WATERMARK_ONVIDEO_TextActivity.this.recyclerView.setAdapter(new MASON_WATERMARK_ONVIDEO_Bg_Adapter(MASON_WATERMARK_ONVIDEO_TextActivity.this, MASON_WATERMARK_ONVIDEO_TextActivity.LIST_OF_TEXTURE));
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Pleawse wait....");
            this.dialog.show();
        }
    }
}
