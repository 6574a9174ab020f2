/*
 * Zoom-out click handler that lowers the popup's photo view scale by 0.15, with animation.
 */
package app.widget;

import android.view.View;

public  class ZoomOutListener implements View.OnClickListener {

    public final ZoomPopup popup;

    @Override
    public void onClick(View v) {
        popup.zoomOutScale = (float) (popup.photoView.getScale() - 0.15);
        // Applied only within the minimum and maximum: at 1.1 with a minimum of 1.0, 0.95 is
        // rejected and the scale stays at 1.1.
        if (popup.zoomOutScale >= popup.photoView.getMinimumScale() && popup.zoomOutScale <= popup.photoView.getMaximumScale()) {
            popup.photoView.setScale(popup.zoomOutScale, true);
        }
    }

    public ZoomOutListener(ZoomPopup popup) {
        this.popup = popup;
    }
}
