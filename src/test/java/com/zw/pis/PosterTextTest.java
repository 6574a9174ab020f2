/*
 * Robolectric tests that drive the poster editor's text features through taps, typing and touch
 * events, then check the views they change. Both tests start from ocean(), which opens the "ocean"
 * template with two generated photos. The first test edits a template text box in InputActivity
 * and uses its style pages. The second adds a text sticker, then drags it, turns it, edits it and
 * deletes it. Small helpers collect stickers from posterLayout, read the style window's pages and
 * tab titles, and compute screen points so touches land where the views expect them.
 */
package com.zw.pis;

import static com.zw.pis.AppTestSupport.addPhoto;
import static com.zw.pis.AppTestSupport.follow;
import static com.zw.pis.AppTestSupport.waitFor;
import static com.zw.pis.PosterCreateTest.openPoster;
import static com.zw.pis.PosterCreateTest.texts;
import static com.zw.pis.PosterCreateTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zw.pis.Activitys.InputActivity;
import com.zw.pis.Activitys.PosterCreateActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.panel.ColorPickerLayout;
import app.panel.FontListLayout;
import app.panel.FontSizeLayout;
import app.widget.TextStickerView;

/** The poster's texts: a template text box edited in InputActivity and its style panel, and added text stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class PosterTextTest {

    @Before
    public void setUp() throws Exception {
        // Reuses PosterCreateTest's preparation, so both classes run against the same environment
        // on the fixed 360×800dp screen set by the class qualifier.
        PosterCreateTest.phone();
    }

    @Test
    public void aTextBoxIsEditedAsTypedAndTheStylePanelSetsItsFontColourAndSize() throws Exception {
        PosterCreateActivity poster = ocean();
        // The first text view on the poster is the template title that starts as "Ocean Duo";
        // tapping it starts InputActivity, which follow picks up.
        TextView title = texts(poster).get(0);
        title.performClick();
        InputActivity input = follow(poster, InputActivity.class);
        assertEquals("Ocean Duo", input.editText.getText().toString());

        // Appending to the Editable, rather than replacing the text, shows that the poster's view
        // follows each edit while the input screen is still open.
        input.editText.getText().append(" by the sea");
        assertEquals("the poster changes as it is typed", "Ocean Duo by the sea", title.getText().toString());

        List<View> pages = pages(input);
        // The tab order must match the page order that pages(input) indexes below: 0 font, 1
        // colour, 2 font size.
        assertEquals(List.of(input.getString(R.string.font), input.getString(R.string.color), input.getString(R.string.font_size)),
                tabTitles(input));
        RecyclerView fonts = ((FontListLayout) pages.get(0)).recyclerView;
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(2) returns null.
        layout(fonts);
        assertEquals("the fonts of PTFontInfo.json", 4, fonts.getAdapter().getItemCount());
        // Position 2 is the third font in the list; Typeface objects are not compared directly,
        // because createFromAsset builds a new one on each call, so widths of the same sample are
        // compared instead.
        fonts.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("DejaVuSansMono from PTFont.bundle", width(Typeface.createFromAsset(poster.getAssets(), "PTFont.bundle/DejaVuSansMono.ttf")),
                width(title.getTypeface()), 0.01);

        View picker = ((ColorPickerLayout) pages.get(1)).colorPicker;
        // The picker needs a size before it can map a touch; at 200×200 from the origin its centre
        // is (100,100), so (150,100) lies 50 px to the right.
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 200);
        // halfway out to the right on the wheel: full red
        touch(picker, MotionEvent.ACTION_DOWN, 150, 100);
        assertEquals(Color.RED, title.getCurrentTextColor());

        FontSizeLayout size = (FontSizeLayout) pages.get(2);
        // The progress is twice the current text size minus 4 (a 30 px title gives 56), which the
        // test expects to double the size; an auto-sized text shows this as a scale of 2 on both
        // axes.
        size.seekBar.setProgress((int) (title.getTextSize() * 2) - 4);
        assertEquals("an auto-sized text is scaled", 2f, title.getScaleX(), 0.01);
        assertEquals(2f, title.getScaleY(), 0.01);

        input.doneButton.performClick();
        assertTrue(input.isFinishing());
    }

    @Test
    public void addTextPutsAStickerThatMovesTurnsWithTheFingerIsEditedAndDeleted() throws Exception {
        PosterCreateActivity poster = ocean();
        // The add-text button puts a TextStickerView into posterLayout, holding the placeholder
        // text.
        poster.findViewById(R.id.btn_add_text).performClick();
        TextStickerView sticker = stickers(poster).get(0);
        assertEquals(poster.getString(R.string.press_to_edit), sticker.getEditText().getText().toString());
        // The new sticker sits 200 px down, with its x found by integer division (a 1000 px wide
        // poster gives 400).
        assertEquals((poster.posterLayout.getWidth() - 200) / 2, sticker.getX(), 0);
        assertEquals(200, sticker.getY(), 0);
        // Handle visibility is only meaningful once the sticker has been laid out, so this polls
        // until it has a width.
        waitFor("the sticker's layout", () -> sticker.getWidth() > 0);
        assertEquals("a new sticker has focus, with its handles", View.VISIBLE, sticker.rotateHandle.getVisibility());
        // a touch elsewhere on the poster (its bottom left corner) takes the focus and the handles away
        int[] at = new int[2];
        poster.posterLayout.getLocationOnScreen(at);
        // The poster point (20, 880) is in template units; scaleRatio converts it to pixels, and
        // the poster's screen offset is added so the point matches the raw coordinates of an
        // activity-level event.
        float[] below = {at[0] + (float) (20 * poster.scaleRatio), at[1] + (float) (880 * poster.scaleRatio)};
        // (Robolectric's activity keeps its own current focus: hand it the window's, as a device has it)
        shadowOf(poster).setCurrentFocus(poster.getWindow().getDecorView().findFocus());
        // The event is dispatched through the activity rather than to a view, so handling at the
        // window level sees a touch outside the sticker.
        poster.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, below[0], below[1], 0));
        poster.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, below[0], below[1], 0));
        assertEquals(View.INVISIBLE, sticker.rotateHandle.getVisibility());

        // a drag moves it
        float[] c = centreOnScreen(sticker);
        touch(sticker, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(sticker, MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 40);
        // The move of (30, 40) shifts x by 30 and y from 200 to 240.
        assertEquals((poster.posterLayout.getWidth() - 200) / 2 + 30, sticker.getX(), 0.01);
        assertEquals(240, sticker.getY(), 0.01);
        touch(sticker, MotionEvent.ACTION_UP, c[0] + 30, c[1] + 40);
        // Consumes any start queued by the release, so it is not taken later for the start that
        // the tap below should cause.
        shadowOf(poster).getNextStartedActivity();

        // the handle turns it with the finger around its centre
        c = centreOnScreen(sticker);
        View handle = sticker.rotateHandle;
        float[] h = centreOnScreen(handle);
        touch(handle, MotionEvent.ACTION_DOWN, h[0], h[1]);
        // The handle's start point turned 90° about the sticker's centre; the expected rotation
        // equals the finger's angle about that centre.
        float[] quarter = turn(c, h, 90);
        touch(handle, MotionEvent.ACTION_MOVE, quarter[0], quarter[1]);
        assertEquals(90, sticker.getRotation(), 2);
        float[] more = turn(c, h, 135);
        touch(handle, MotionEvent.ACTION_MOVE, more[0], more[1]);
        assertEquals("it follows the finger, not the sum of the moves", 135, sticker.getRotation(), 2);
        // Going back to the start point gives 0 rather than 225, which shows that the angle is
        // computed from the finger's position and not added up from each move.
        touch(handle, MotionEvent.ACTION_MOVE, h[0], h[1]);
        assertEquals(0, sticker.getRotation(), 2);
        float[] back = turn(c, h, -45);
        touch(handle, MotionEvent.ACTION_MOVE, back[0], back[1]);
        touch(handle, MotionEvent.ACTION_UP, back[0], back[1]);
        // After the release the sticker keeps −45; the next gesture begins at that point and adds
        // +45, bringing it back to 0.
        assertEquals(-45, sticker.getRotation(), 2);
        // the next turn starts from where it was left
        touch(handle, MotionEvent.ACTION_DOWN, back[0], back[1]);
        touch(handle, MotionEvent.ACTION_MOVE, h[0], h[1]);
        assertEquals(0, sticker.getRotation(), 2);
        touch(handle, MotionEvent.ACTION_UP, h[0], h[1]);

        // a tap edits it, with the font and colour tabs
        c = centreOnScreen(sticker);
        // A down and an up at the same point, with no move between them, count as a tap and open
        // the editor.
        touch(sticker, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(sticker, MotionEvent.ACTION_UP, c[0], c[1]);
        InputActivity input = follow(poster, InputActivity.class);
        // InputActivity edits the sticker's own EditText through the static sourceTextView, so
        // typing on that screen changes the sticker directly.
        assertSame(sticker.getEditText(), InputActivity.sourceTextView);
        // A sticker gets only the font and colour tabs; the font size page is left out.
        assertEquals(List.of(input.getString(R.string.font), input.getString(R.string.color)), tabTitles(input));
        input.editText.setText("Summer");
        assertEquals("Summer", sticker.getEditText().getText().toString());
        input.closeButton.performClick();

        // The sticker's close button removes it from posterLayout, leaving no sticker children.
        sticker.closeButton.performClick();
        assertTrue(stickers(poster).isEmpty());
    }

    private static PosterCreateActivity ocean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two generated photos, one named red and one named blue, are filled with those colours
        // and handed to openPoster together with the template name.
        return openPoster("ocean", addPhoto(app, "Camera", "red", Color.RED, 2000), addPhoto(app, "Camera", "blue", Color.BLUE, 1000));
    }

    private static List<TextStickerView> stickers(PosterCreateActivity poster) {
        List<TextStickerView> out = new ArrayList<>();
        // Filters posterLayout's children by type, so template text views and photos are skipped;
        // results keep child order, so index 0 is the first sticker added.
        for (int i = 0; i < poster.posterLayout.getChildCount(); i++) {
            if (poster.posterLayout.getChildAt(i) instanceof TextStickerView) {
                out.add((TextStickerView) poster.posterLayout.getChildAt(i));
            }
        }
        return out;
    }

    private static List<View> pages(InputActivity input) {
        // The cast exposes the pager adapter's own list of page views, which keeps the same order
        // as the tabs.
        return ((app.adapter.ViewListPagerAdapter) input.fontStyleWindow.viewPager.getAdapter()).views;
    }

    private static List<String> tabTitles(InputActivity input) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < input.fontStyleWindow.tabLayout.getTabCount(); i++) {
            out.add(String.valueOf(input.fontStyleWindow.tabLayout.getTabAt(i).getText()));
        }
        return out;
    }

    private static void layout(View view) {
        // The view is exactly 360 px wide and at most 600 px tall, which is enough room for the
        // font list to create holders for its first rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** How wide a sample text sets in the typeface. */
    private static float width(Typeface typeface) {
        // The size is fixed at 40, so any difference in width comes from the typeface alone; the
        // sample mixes narrow and wide letters, so faces with different letter widths measure
        // differently.
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("iiii WWWW");
    }

    private static float[] centreOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The view's screen position plus half its size, in the same screen coordinates as the
        // poster point used above.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** The point p turned by degrees (clockwise on screen) around c. */
    private static float[] turn(float[] c, float[] p, double degrees) {
        // A standard 2D rotation about c; screen y grows downward, so positive degrees turn
        // clockwise: with c=(0,0) and p=(10,0), 90° gives (0,10), a point below the centre.
        double a = Math.toRadians(degrees), dx = p[0] - c[0], dy = p[1] - c[1];
        return new float[]{(float) (c[0] + dx * Math.cos(a) - dy * Math.sin(a)), (float) (c[1] + dx * Math.sin(a) + dy * Math.cos(a))};
    }
}
