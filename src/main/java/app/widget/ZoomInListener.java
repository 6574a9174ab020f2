/*
 * Zoom-in click handler that raises the popup's photo view scale by 0.15, with animation.
 */
package app.widget;

import android.view.View;

public class ZoomInListener implements View.OnClickListener {

    public final ZoomPopup popup;

    @Override
    public void onClick(View v) {
        popup.zoomInScale = (float) (popup.photoView.getScale() + 0.15);
        // Applied only up to the maximum scale: at 2.9 with a maximum of 3.0, 3.05 is rejected and
        // the scale stays at 2.9.
        if (popup.zoomInScale <= popup.photoView.getMaximumScale()) {
            popup.photoView.setScale(popup.zoomInScale, true);
        }

    }

    public ZoomInListener(ZoomPopup popup) {
        this.popup = popup;
    }
}
