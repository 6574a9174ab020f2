package com.zw.pis;

import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.screenshot;
import static com.zw.pis.AppTestSupport.startServer;
import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.MaterialAlbumTest.centre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zw.pis.EditActivitys.MaterialAddAct;
import com.zw.pis.EditActivitys.PictureBeautyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.adapter.PreviewAdapter2;
import app.widget.StickerView;

/** Stickers and emoticons on a photo (MaterialAddAct), from the photo editor's sticker and emotion buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class MaterialAddTest {

    static final int PHOTO = 0xff3050a0;

    @Test
    public void aStickerTappedInTheStripGoesOnThePhotoAndDoneHandsThePhotoWithItBackToTheEditor() throws Exception {
        startServer();
        PictureBeautyActivity editor = openEditor();
        editor.editBar.getBtn_sticker().performClick();
        MaterialAddAct add = follow(editor, MaterialAddAct.class);

        assertEquals("Stickers", add.titleMaterialAdd.getTv_title_bar().getText().toString());
        assertEquals("[Hearts, Stars, Leaves]", tabs(add).toString());
        RecyclerView strip = loadedStrip(add, 5);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        StickerView sticker = placedSticker(add, 0);
        screenshot(add.getWindow().getDecorView(), new File("target/material-add.png"));
        assertEquals(0xfff2938a, centre(sticker.imageView));

        add.titleMaterialAdd.getTv_btn_title_bar().performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(editor).receiveResult(new Intent(editor, MaterialAddAct.class), Activity.RESULT_OK, null);
        waitFor("the editor shows the result", () -> editor.imgPreview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) editor.imgPreview.getDrawable()).getBitmap().getPixel(1, 1) == PHOTO);
        screenshot(editor.getWindow().getDecorView(), new File("target/material-add-back.png"));
    }

    /** The photo editor on a plain photo, opened as a poster's photo zone opens it (mode 2). */
    static PictureBeautyActivity openEditor() {
        Bitmap photo = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        PictureBeautyActivity.mode = 2;
        PictureBeautyActivity.currentBitmap = photo;
        return Robolectric.buildActivity(PictureBeautyActivity.class).setup().get();
    }

    static List<String> tabs(MaterialAddAct add) {
        waitFor("the packs", () -> add.radioGroupMaterialAdd.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < add.radioGroupMaterialAdd.getChildCount(); i++) {
            names.add(((RadioButton) add.radioGroupMaterialAdd.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The strip once it shows the chosen pack's items, each with its picture. */
    static RecyclerView loadedStrip(MaterialAddAct add, int items) {
        RecyclerView strip = add.recyclerMaterialAdd;
        waitFor("the pack's items", () -> strip.getAdapter().getItemCount() == items && strip.getChildCount() > 0);
        waitFor("the items' pictures", () -> {
            for (int i = 0; i < strip.getChildCount(); i++) {
                PreviewAdapter2.PreviewHolder holder = (PreviewAdapter2.PreviewHolder) strip.getChildViewHolder(strip.getChildAt(i));
                if (centre(holder.thumbnail) == 0xffcccccc) {
                    return false;
                }
            }
            return true;
        });
        return strip;
    }

    /** The sticker at index n on the photo, once it is placed and shows its picture. */
    static StickerView placedSticker(MaterialAddAct add, int n) {
        List<StickerView> stickers = new ArrayList<>();
        waitFor("the sticker", () -> {
            stickers.clear();
            for (int i = 0; i < add.constrain.getChildCount(); i++) {
                if (add.constrain.getChildAt(i) instanceof StickerView) {
                    stickers.add((StickerView) add.constrain.getChildAt(i));
                }
            }
            return stickers.size() > n && stickers.get(n).getVisibility() == View.VISIBLE
                    && centre(stickers.get(n).imageView) != 0;
        });
        return stickers.get(n);
    }
}
