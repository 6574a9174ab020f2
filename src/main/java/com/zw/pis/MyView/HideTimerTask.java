/*
 * Runs on a Timer thread and only posts message 0x1 to the view's HideHandler, which hides the
 * outline on its own thread.
 */
package com.zw.pis.MyView;

import android.os.Message;

import java.util.TimerTask;

public class HideTimerTask extends TimerTask {
    public final BlurImageView blurImageView;

    public HideTimerTask(BlurImageView blurImageView) {
        this.blurImageView = blurImageView;
    }

    @Override
    public void run() {
        if (blurImageView.handler != null) {
            Message msg = new Message();
            msg.what = 0x1;
            blurImageView.handler.sendMessage(msg);
        }
    }
}
