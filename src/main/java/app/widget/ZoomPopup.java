/*
 * Wrap-content popup holding the zoom layout, whose zoom-in and zoom-out buttons step the given
 * PhotoView's scale through ZoomInListener and ZoomOutListener. The popup is focusable and
 * touchable outside. Dismissing it resumes Glide requests for its context before the window
 * closes.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.R;

public class ZoomPopup extends PopupWindow {

    public View contentView;
    /**
     * The last scales the listeners computed; 1.0 until a button is tapped.
     */
    public float zoomInScale = 1.0f;
    public float zoomOutScale = 1.0f;
    public Context context;
    public TextView titleView;
    public TextView confirmButton;
    public TextView zoomInButton;
    public TextView zoomOutButton;
    public PhotoView photoView;


    public ZoomPopup(Context context, PhotoView photoView) {
        super(context);
        this.context = context;
        this.photoView = photoView;
        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // popup's wrap-content size governs.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_zoom, null, false);

        setContentView(contentView);
        setBackgroundDrawable(context.getDrawable(android.R.color.transparent));

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);


        titleView = getContentView().findViewById(R.id.txt_zoom_title);
        confirmButton = getContentView().findViewById(R.id.txt_confirm);
        zoomInButton = getContentView().findViewById(R.id.txt_zoom_in);
        zoomOutButton = getContentView().findViewById(R.id.txt_zoom_out);

        // Both listeners hold this popup, so they act on whichever photoView it currently holds.
        zoomInButton.setOnClickListener(new ZoomInListener(this));
        zoomOutButton.setOnClickListener(new ZoomOutListener(this));


    }

    @Override
    public void dismiss() {

        // Resumes Glide requests for the popup's context, including any paused elsewhere for it,
        // before the window closes.
        Glide.with(context).resumeRequests();

        super.dismiss();
    }
}
