/*
 * A ConstraintLayout that hosts StickerView items: addContent places a new sticker centred and
 * above the other children and gives it focus, while dispatchTouchEvent clears a sticker's focus
 * when a press lands outside it.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.MaterialItem;
import app.widget.StickerView;

public class MaterialContainLayout extends ConstraintLayout {
    public MaterialContainLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MaterialContainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialContainLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init(){
        setFocusable(true);
        setFocusableInTouchMode(true);//用于点击空白区域让素材失去焦点
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //用于点击空白区域让素材失去焦点

        //先判断是否为down事件
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused child is cast to StickerView below, so only stickers should hold focus
            // inside this layout.
            View v = getFocusedChild();
            if (v != null) {
                //获取当前处于焦点的view
                Rect outRect = new Rect();
                // The global visible rect and the raw event coordinates are both in screen space,
                // so they can be compared directly.
                v.getGlobalVisibleRect(outRect);
                //判断点击的区域是否在view上
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        //如果不在素材区域内就让它失去焦点
                        ((StickerView) v).clearFocus();
                    }
            }
        }
        // The press is always passed on, so the tapped view still receives it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 添加素材
     */
    public void addContent(MaterialItem item){
        StickerView sticker = new StickerView(getContext(),item);
        sticker.setTranslationZ(9999);//拉高z值，显示在其他View之上
        sticker.setVisibility(View.INVISIBLE);//用于在动态设置好位置之前不显示素材
        addView(sticker);
        // Posted so the sticker has been measured before its centre is computed; e.g. layout width
        // 1080 and sticker width 300 give x = 390.
        sticker.post(() -> {
            sticker.setX((getWidth() - sticker.getMeasuredWidth())/2);
            // Centred vertically too: height 1600 and sticker 200 give y = 700.
            sticker.setY((getHeight() / 2) - sticker.getMeasuredHeight() / 2);
            sticker.setVisibility(View.VISIBLE);
            //素材添加完后获得焦点
            sticker.requestFocus();
        });
    }
}
