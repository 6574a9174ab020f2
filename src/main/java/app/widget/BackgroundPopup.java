/*
 * Bottom popup for restyling an image view, with a horizontal list of textures and a grid of
 * colours, both read from JSON assets. When it opens, the picture file becomes the view's
 * background. A texture choice blends a PNG copy of that picture with a texture mask. A colour
 * choice tints the background bitmap and recolours the root layout's children. The listeners read
 * shared state from this popup: decodedMask, baseBitmap, rootLayout, context and the tint method.
 */
package app.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.adapter.ColorAdapter;
import app.adapter.TextureAdapter;
import app.media.ImageUtils;
import app.model.MaskBgColorItem;
import app.model.MaskBgItem;
import app.utils.AppUtils;

import com.zw.pis.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundPopup extends PopupWindow {
    public RecyclerView colorGrid;
    public RecyclerView textureList;
    public ImageView closeButton;
    public ImageView preview;

    public Context context;
    public ConstraintLayout rootLayout;
    /**
     * Decoded lazily by TextureChangeListener from the PNG bytes and reused until it is recycled.
     */
    public Bitmap decodedMask = null;
    /**
     * Source for every colour tint, taken from the untinted background, so each colour starts from
     * the original rather than the previous tint.
     */
    public Bitmap baseBitmap;
    public View contentView;

    public BackgroundPopup(ConstraintLayout rootLayout, ImageView view, String picture) {
        super(view.getContext());
        context = view.getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_background, null, false);
        setContentView(contentView);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup_background, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        this.rootLayout = rootLayout;
        colorGrid = contentView.findViewById(R.id.background_texture_grid);
        textureList = contentView.findViewById(R.id.background_texture_list);
        preview = contentView.findViewById(R.id.background_preview);
        closeButton = contentView.findViewById(R.id.background_top_back);
        // The lambda calls PopupWindow's dismiss directly, not this class's override.
        closeButton.setOnClickListener(v -> super.dismiss());
        Drawable d = context.getResources().getDrawable(R.mipmap.share, null);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        Glide.with(context).load(bitmap).into(preview);
        /*把原始图片设置为背景*/
        Bitmap decodedBitmap = BitmapFactory.decodeFile(picture);
        // A mask picture that can't be read leaves nothing to colour or texture: the popup opens
        // with no choices.
        if (decodedBitmap == null) {
            return;
        }
        // PNG is lossless, so the quality of 80 has no effect; these bytes are what
        // TextureChangeListener decodes for blending.
        ByteArrayOutputStream quality = new ByteArrayOutputStream();
        decodedBitmap.compress(Bitmap.CompressFormat.PNG, 80, quality);
        Resources res = context.getResources();
        BitmapDrawable tempDrawable = new BitmapDrawable(res, decodedBitmap);
        view.setBackground(tempDrawable);
        // Image alpha 38 of 255, about 15%, leaves the foreground faint so the new background
        // shows through.
        view.setImageAlpha(38);
        List<MaskBgItem> textures = new ArrayList<>();
        AssetManager assets = context.getAssets();
        // A missing or malformed texture file is only printed; the list keeps any items added
        // before the failure.
        try {
            InputStream inputStream = assets.open("PTTexture/PTTextureInfo.json");
            JSONArray jsonArray = AppUtils.readJsonArray(inputStream);
            inputStream.close();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String fileName = object.optString("file_name");
                int lockType = object.optInt("lock");
                // The thumbnail asset name is the texture file's base name with a fixed prefix and
                // a .png suffix.
                String thumbName = "choose_bg_" + ImageUtils.getBaseName(fileName) + ".png";
                MaskBgItem item = new MaskBgItem();
                item.thumbnail = thumbName;
                item.imageName = fileName;
                item.setLockType(lockType);
                textures.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TextureAdapter textureAdapter = new TextureAdapter(view, textures);
        textureAdapter.setOnCheckedChangeListener(new TextureChangeListener(
                BackgroundPopup.this, quality, view));
        textureList.setAdapter(textureAdapter);
        // 水平滚动
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureList.setLayoutManager(horizontalLayoutManager);
        textureList.setItemAnimator(null);
        // Six-column grid; spanSizeFor makes positions 48 to 50 two columns wide.
        GridLayoutManager layoutManager = new GridLayoutManager(
                BackgroundPopup.this.context, 6);
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        return spanSizeFor(i);
                    }
                });
        List<MaskBgColorItem> colors = new ArrayList<>();
        AssetManager am = context.getAssets();
        try {
            InputStream inputStream = am.open("PTTexture/PTBGColorInfo.json");
            JSONArray jsonArray = AppUtils.readJsonArray(inputStream);
            inputStream.close();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                String fontHex = "#" + item.optString("font_hex");
                String hex = "#" + item.optString("hex");
                int textureFilterModel = item.optInt("texture_filter_model");
                int lock = item.optInt("lock");
                int colorId = item.optInt("color_id");
                MaskBgColorItem colorItem = new MaskBgColorItem(fontHex, hex, textureFilterModel, lock, colorId);
                colors.add(colorItem);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ColorAdapter colorAdapter = new ColorAdapter(colors);
        // Read only after the view's background was set to the decoded picture above, so the cast
        // sees that BitmapDrawable.
        baseBitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        colorAdapter.setOnCheckedChangeListener(new ColorChangeListener(BackgroundPopup.this, view));
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setLayoutManager(layoutManager);
        colorGrid.setItemAnimator(null);
        AppUtils.createRecyclerHelper(textureList, 1);
        AppUtils.createRecyclerHelper(colorGrid, 0);
    }

    /**
     * Positions 48, 49 and 50 span 2 of the 6 columns and the rest span 1. The 48 earlier items
     * fill exactly 8 rows, so these three fill row 9 together.
     */
    public int spanSizeFor(int position) {
        switch (position) {
            case 50:
            case 49:
            case 48:
                return 2;
        }
        return 1;
    }

    /**
     * 按RGB分量对图片着色
     */
    public final Bitmap tint(Bitmap source, float r, float g, float b) {
        ColorMatrix colorMatrix = new ColorMatrix();
        float matrix[] = colorMatrix.getArray();
        // 设置色调
        matrix[0] = r / 255.0f;
        matrix[6] = g / 255.0f;
        matrix[12] = b / 255.0f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Bitmap temp = Bitmap.createBitmap(
                source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(source, 0, 0, paint);
        return temp;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
