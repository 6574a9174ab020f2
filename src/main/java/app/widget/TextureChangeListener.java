/*
 * Applies a chosen texture. The picture's PNG bytes are decoded once into the popup's decodedMask,
 * the texture is loaded from the PTTexture assets, and ImageUtils.applyMask combines the two into
 * the image shown on the view.
 */
package app.widget;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.adapter.TextureAdapter;
import app.media.ImageUtils;
import app.model.MaskBgItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextureChangeListener implements TextureAdapter.CheckListener {
    public final BackgroundPopup popup;
    public final ImageView preview;
    public final ByteArrayOutputStream stream;

    public TextureChangeListener(BackgroundPopup popup, ByteArrayOutputStream stream, ImageView view) {
        this.popup = popup;
        this.stream = stream;
        this.preview = view;
    }

    @Override
    public void onTextureChanged(MaskBgItem item) {
        String msg = "改变背景图片回调开始，选中遮罩名称：" + item.imageName;
        try {
            // The decoded picture is reused across selections and decoded again only when absent
            // or recycled.
            if (this.popup.decodedMask == null || this.popup.decodedMask.isRecycled()) {
                ByteArrayInputStream bais = new ByteArrayInputStream(this.stream.toByteArray());
                this.popup.decodedMask = BitmapFactory.decodeStream(bais);
                bais.close();
            }
            AssetManager am = this.popup.context.getAssets();
            InputStream is = am.open("PTTexture/" + item.imageName);
            Bitmap textureMask = BitmapFactory.decodeStream(is);
            // A missing asset throws an IOException, which is printed and leaves the view
            // unchanged; a file that can't be decoded still passes null on.
            is.close();
            if (textureMask == null) {
                String logmsg = "背景图片取到的遮罩为空" + item.imageName;
            }
            Bitmap temp = ImageUtils.applyMask(popup.decodedMask, textureMask, 255);
            // Sets the foreground image, not the background, so any colour tint stays behind it.
            preview.setImageBitmap(temp);
        } catch (IOException ex) {
            ex.printStackTrace();
            String msgex = "找不到图片" + ex;
        }
    }
}
