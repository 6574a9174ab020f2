/*
 * Checks the filter and adjust screens opened from the editor's buttons, and the radio group the
 * filter screen lists its filters in. The filter tests verify set-up (source bitmap, one row per
 * name, the original chosen first) and that Done hands back the editor's very photo object when no
 * filter is in effect, including after a filter was picked and dropped. The adjust test checks the
 * starting brightness choice and the per-adjustment bar limits. One test builds a MyRadioGroup by
 * hand to show it finds a button nested inside a row.
 */
package com.zw.pis.EditActivitys;

import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.EditActivitys.PhotoEditorTest.backToEditor;
import static com.zw.pis.EditActivitys.PhotoEditorTest.click;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openFromPoster;
import static com.zw.pis.EditActivitys.PhotoEditorTest.openTool;
import static com.zw.pis.EditActivitys.PhotoEditorTest.shown;
import static com.zw.pis.EditActivitys.PhotoEditorTest.twoColours;
import static com.zw.pis.AppTestSupport.freshLibraries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zw.pis.MyView.MyRadioGroup;
import com.zw.pis.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Filters (FilterAct) and adjustments (AdjustAct), from the editor's buttons. Their renders are GPUImage's and need
 * OpenGL, which Robolectric lacks: these tests cover what runs before a render.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    @Before
    public void freshProcess() throws Exception {
        // Restores library state before each test so taps from earlier tests' leftovers are not
        // swallowed.
        freshLibraries();
    }

    @Test
    public void theFilterScreenOpensOnThePhotoWithItsNamesAndDoneWithoutAFilterKeepsTheOriginal() {
        Bitmap photo = twoColours(400, 200);
        PictureBeautyActivity editor = openFromPoster(photo, new ArrayList<>());
        FilterAct filter = openTool(editor, editor.editBar.getBtn_filter(), FilterAct.class, 1);
        // The filter screen must work on the editor's photo object itself.
        assertSame(photo, FilterAct.sourceBitmap);
        String[] names = filter.getResources().getStringArray(R.array.filter_names);
        // One row per entry of R.array.filter_names.
        assertEquals(names.length, filter.myGroup.getChildCount());

        // Each name is set as its preview is rendered; the original's comes first, with the photo as its preview.
        waitFor("the photo and the first names", () -> filter.imgBeauty.getDrawable() != null
                && names[1].contentEquals(button(filter, 1).getText()));
        // The first row holds the original, and it starts checked.
        assertEquals(names[0], button(filter, 0).getText().toString());
        assertTrue(button(filter, 0).isChecked());
        click(filter.titlebarPictureBeauty.getTv_btn_title_bar());

        // Done with no filter applied must return the same object, not a copy or re-encode.
        assertSame(photo, backToEditor(editor, filter));
    }

    @Test
    public void doneOnTheOriginalAfterAFilterOrOnALaterVisitHandsBackThePhoto() {
        Bitmap photo = twoColours(400, 200);
        PictureBeautyActivity editor = openFromPoster(photo, new ArrayList<>());
        // A filter's render needs OpenGL: a small picture stands in for what it would give.
        FilterAct filter = openTool(editor, editor.editBar.getBtn_filter(), FilterAct.class, 1);
        // With a filtered result set by hand, Back must drop it: the next visit starts clean, and
        // Done there returns the photo.
        filter.filteredBitmap = twoColours(40, 20);
        filter.onBackPressed();
        filter = openTool(editor, editor.editBar.getBtn_filter(), FilterAct.class, 1);
        click(filter.titlebarPictureBeauty.getTv_btn_title_bar());
        assertSame(photo, backToEditor(editor, filter));

        filter = openTool(editor, editor.editBar.getBtn_filter(), FilterAct.class, 1);
        filter.filteredBitmap = twoColours(40, 20);
        // Calls the group's listener directly as if the original row were chosen after a filter;
        // Done must then return the photo rather than the 40x20 bitmap.
        filter.myGroup.checkedListener.onCheckedChanged(filter.myGroup, button(filter, 0).getId());
        click(filter.titlebarPictureBeauty.getTv_btn_title_bar());
        assertSame(photo, backToEditor(editor, filter));
    }

    @Test
    public void aRowMayHoldItsButtonInANestedLayout() {
        // Mirrors a filter row: an image first, then the button wrapped in a FrameLayout, so the
        // group must look deeper than its direct children to find and check it.
        Context context = RuntimeEnvironment.getApplication();
        MyRadioGroup group = new MyRadioGroup(context);
        LinearLayout row = new LinearLayout(context);
        FrameLayout inner = new FrameLayout(context);
        RadioButton button = new RadioButton(context);
        inner.addView(button);
        row.addView(new ImageView(context));
        row.addView(inner);
        group.addView(row);
        click(button);
        assertEquals(button.getId(), group.getCheckedRadioButtonId());
    }

    @Test
    public void theAdjustScreenOpensOnBrightnessAndDoneWithoutAChangeKeepsThePhoto() {
        Bitmap photo = twoColours(400, 200);
        PictureBeautyActivity editor = openFromPoster(photo, new ArrayList<>());
        AdjustAct adjust = openTool(editor, editor.editBar.getBtn_adjust(), AdjustAct.class, 100);
        // The adjust screen shows the editor's photo object itself.
        assertSame(photo, shown(adjust.photoView));

        // Brightness is chosen after start-up rather than at once, hence the wait.
        waitFor("brightness to be chosen", () -> adjust.radioLight.isChecked());
        // Brightness starts at 1.00 on a bar topped at 2.0; contrast's bar tops at 4.0.
        assertEquals("1.00", adjust.seekbar.valueText.getText().toString());
        assertEquals("2.0", adjust.seekbar.maxText.getText().toString());
        click(adjust.findViewById(R.id.radio_contrast));
        assertEquals("4.0", adjust.seekbar.maxText.getText().toString());
        // Switching to contrast leaves the stored value at index 1 at 1.0, so no change reaches
        // the photo and Done hands it back untouched.
        assertEquals(1.0f, adjust.adjustValues.get(1), 0f);
        click(adjust.titleBar.getTv_btn_title_bar());

        assertSame(photo, backToEditor(editor, adjust));
    }

    private static RadioButton button(FilterAct filter, int index) {
        // Each filter row holds its RadioButton as child 1, after the preview at child 0; a
        // ClassCastException here means the row layout no longer matches.
        return (RadioButton) ((ViewGroup) filter.myGroup.getChildAt(index)).getChildAt(1);
    }
}
