/*
 * A FrameLayout that, on every global layout, measures how far the window's visible frame ends
 * above the screen bottom to decide whether the soft keyboard is open, keeps that state and height
 * in public fields, and reports each check to an optional KeyboardListener. The view's context
 * must be an Activity, since the window is reached through it.
 */
package com.zw.pis.MyView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.utils.AppUtils;

public class KeyboardLayout extends FrameLayout {
    public boolean keyboardShown=false;  //小键盘是否显示
    /**
     * Updated only when the keyboard is judged open, so after it closes this still holds the last
     * open height.
     */
    public int keyboardHeight = 0;       //小键盘的高度

    public boolean isKeyboardShown(){
        return keyboardShown;
    }

    public int getKeyboardHeight(){
        return keyboardHeight;
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public KeyboardListener keyboardListener;

    public void setKeyboardListener(KeyboardListener listener){
        this.keyboardListener=listener;
    }

    public class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {   //布局变化（如键盘显示或隐藏）时触发回调处理
            Rect r = new Rect();

            Activity activity = ((Activity)getContext());

            //Activity窗口的根view
            View rootView = activity.getWindow().getDecorView();
            //获取根view在屏幕中的可视区域
            rootView.getWindowVisibleDisplayFrame(r);
            //获取当前屏幕的高度
            int screenHeight = AppUtils.getScreenHeight(getContext());
            //屏幕高度减去可视区域底部得到键盘的高度
            int heightDiff = screenHeight - (r.bottom );
            //键盘弹起状态判断
            boolean isOpen = false;
            // The threshold is a sixth of the screen: with a 1920 px screen and a visible bottom
            // of 1000, the difference 920 exceeds 320 and counts as open.
            if (Math.abs(heightDiff) > (screenHeight / 6)) {
                isOpen = true;
                keyboardHeight = heightDiff;
            }
            keyboardShown=isOpen;
            KeyboardListener listener= keyboardListener;
            if(listener!=null){
                // Called on every layout, open or not, with the absolute difference even when it
                // is below the threshold.
                listener.onKeyboardStateChanged(isOpen,Math.abs(heightDiff));
            }
        }
    }

    public KeyboardLayout(Context context) {
        this(context, null, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher());
    }

    public interface KeyboardListener{
        void onKeyboardStateChanged(boolean shown,int keyboardHeight);
    }

}
