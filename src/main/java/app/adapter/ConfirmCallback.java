package app.adapter;

import app.ads.AdManager;
import app.widget.BottomPopupWindow;

/**
 * Reward-ad result for PreviewAdapter2. On true it unlocks all items, redraws the list and closes
 * the popup; false changes nothing.
 */
public class ConfirmCallback implements AdManager.RewardCloseCallback {
    public final PreviewAdapter2 adapter;
    public final BottomPopupWindow dialog;

    public ConfirmCallback(PreviewAdapter2 adapter, BottomPopupWindow dialog) {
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
