package app.adapter;

import app.ads.AdManager;
import app.widget.BottomPopupWindow;

/**
 * Reward-ad result for MaterialPreviewAdapter. On true it unlocks all items, redraws the list and closes
 * the popup; false changes nothing.
 */
public class ConfirmCallback implements AdManager.RewardCloseCallback {
    public final MaterialPreviewAdapter adapter;
    public final BottomPopupWindow dialog;

    public ConfirmCallback(MaterialPreviewAdapter adapter, BottomPopupWindow dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onRewardResult(boolean close) {
        if (close) {
            adapter.locked = false;
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }
}
