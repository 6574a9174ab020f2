/*
 * Narrows GroupExpressListener's container to a FrameLayout; rendered ads replace its children.
 */
package app.ads;

import android.widget.FrameLayout;

// 横幅模板广告渲染回调：渲染成功后把广告视图放进 FrameLayout 容器
public class FrameExpressListener extends GroupExpressListener {

    public FrameExpressListener(FrameLayout container) {
        super(container);
    }
}
