/*
 * Edits the text of a TextView held in a static field, copying every change straight back to it.
 * The bottom area switches between the soft keyboard and a font style panel sized to match.
 * onCreate sets up the window, starts inset tracking and calls initViews, which wires the views
 * and opens the keyboard after a delay. A keyboard listener sizes the panel on the first keyboard
 * show, and fontWindowSuppressed decides which of the two, keyboard or panel, takes the bottom
 * area. sourceTextView, and optionally fontStyleType, must be set before the activity starts.
 */
package com.zw.pis.Activitys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import app.utils.AppUtils;

import com.zw.pis.MyView.ChangeFontStyleWindow;
import com.zw.pis.MyView.KeyboardLayout;
import com.zw.pis.R;

import java.util.List;

public class InputActivity extends AppCompatActivity {
    public AppCompatEditText editText;
    public ImageView clearButton;
    public ChangeFontStyleWindow fontStyleWindow;
    /**
     * 0 leaves the panel's own default type; any other value is passed to setType.
     */
    public static int fontStyleType;
    /**
     * Must be non-null before onCreate: its text seeds the editor and every edit is written back
     * to it.
     */
    public static TextView sourceTextView;
    public LinearLayout inputContainer;
    public KeyboardLayout keyboardLayout;
    /**
     * -1 means the panel has not been sized yet; the sizing in the keyboard listener runs once per
     * activity.
     */
    public float initialContainerY = -1;
    /**
     * False means keyboard mode, where a closing keyboard reveals the panel; true means the panel
     * stands in for the keyboard.
     */
    public boolean fontWindowSuppressed = false;
    public ImageView closeButton;
    public ImageView keyboardToggleButton;
    public TextView doneButton;

    public void initViews() {

        fontStyleWindow = findViewById(R.id.font_style_window);
        if (fontStyleType != 0) {
            fontStyleWindow.setType(fontStyleType);
        }
        fontStyleWindow.setupTabs(sourceTextView);
        keyboardLayout = findViewById(R.id.keyboard_wrapper);


        inputContainer = findViewById(R.id.input_container);
        closeButton = findViewById(R.id.close_btn);
        keyboardToggleButton = findViewById(R.id.keyboard_toggle);
        clearButton = findViewById(R.id.clear_btn);
        editText = findViewById(R.id.input_text);
        doneButton = findViewById(R.id.btn_done);

        // Focus alone never opens the keyboard here; it is opened only through showKeyboard.
        editText.setShowSoftInputOnFocus(false);
        editText.requestFocus();
        editText.requestFocusFromTouch();

        keyboardLayout.setKeyboardListener((shown, height) -> {
            if (shown) {
                if (initialContainerY == -1) {
                    // 记录初始位置
                    initialContainerY = inputContainer.getY();
                    ViewGroup.LayoutParams params = fontStyleWindow.getLayoutParams();
                    // The panel gets the keyboard height plus the top inset: a keyboard 800 px
                    // tall with an 80 px inset gives 880.
                    params.height = height + topInset;
                    fontStyleWindow.setLayoutParams(params);
                    // 键盘已显示，计算完成按钮的高度
                    int newTop = AppUtils.getScreenHeight(this) - params.height - inputContainer.getMeasuredHeight();
                    ViewGroup.LayoutParams doneButtonLayoutParams = doneButton.getLayoutParams();
                    doneButtonLayoutParams.height = newTop;
                    doneButton.setLayoutParams(doneButtonLayoutParams);
                }
            } else {
                if (!fontWindowSuppressed) {
                    fontStyleWindow.setVisibility(View.VISIBLE);// 键盘已收起，显示字体样式窗口
                }
            }
        });

        doneButton.setOnClickListener(v -> finish());

        // 设置关闭按钮的点击事件
        closeButton.setOnClickListener(v -> {
            finish();
        });

        // Clearing goes through the text watcher, so the source TextView is cleared too.
        clearButton.setOnClickListener(v -> editText.setText(""));

        // The text is copied in before the watcher is added, so the initial copy is not written
        // back; the cursor is placed at the end.
        getEditText().setText(sourceTextView.getText());
        getEditText().setSelection(getEditText().length());

        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sourceTextView.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 设置点击事件
        getEditText().setOnClickListener(v -> {
            // Tapping the field always returns to keyboard mode: the panel is hidden and the
            // window resizes for the keyboard.
            setFullHeight(true); // 设置为全屏高度
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            fontStyleWindow.setVisibility(View.GONE);
            showKeyboard((EditText) v);
            fontWindowSuppressed = false;
        });

        keyboardToggleButton.setOnClickListener(v -> {
            if (keyboardLayout.isKeyboardShown()) {
                if (!fontWindowSuppressed) {
                    // The panel appears 65 ms after the hide request, and ADJUST_NOTHING stops the
                    // window from resizing as the keyboard leaves.
                    fontStyleWindow.postDelayed(() -> {
                        fontStyleWindow.setVisibility(View.VISIBLE);
                    }, 65);
                    hideKeyboard();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            } else {
                if (!fontWindowSuppressed) {
                    fontStyleWindow.setVisibility(View.VISIBLE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    hideKeyboard();
                } else {
                    // Going back to the keyboard hides the panel after 5 ms and restores resizing
                    // before the keyboard is requested.
                    fontStyleWindow.postDelayed(() -> {
                        fontStyleWindow.setVisibility(View.GONE);
                    }, 5);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    showKeyboard(getEditText());
                }
            }
            // The flag flips on every tap, even when the keyboard is shown and the flag is already
            // true and nothing else changes.
            fontWindowSuppressed = !fontWindowSuppressed;
        });

       InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // After 250 ms the keyboard opens in keyboard mode and the panel is hidden 35 ms
            // later.
            keyboardLayout.postDelayed(() -> {
                fontStyleWindow.postDelayed(() -> {
                    fontStyleWindow.setVisibility(View.GONE);
                }, 35);
                showKeyboard(getEditText());
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                fontWindowSuppressed = false;
            }, 250);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text);
        applyDisplayCutoutInsets();
        // The keyboard stays hidden when the window first appears; initViews opens it later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(getDrawable(R.mipmap.touming));
        setFullHeight(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the keyboard layout from calling back into a destroyed
        // activity.
        keyboardLayout.setKeyboardListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the decor exists; in that case nothing is hidden.
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    public AppCompatEditText getEditText() {
        return editText;
    }

    public void showKeyboard(EditText sendTo) {
        sendTo.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(sendTo, InputMethodManager.SHOW_IMPLICIT);
    }

    @TargetApi(Build.VERSION_CODES.P)
    public void applyDisplayCutoutInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The inset is read when insets are applied, so topInset holds 0 until then. It is the
            // cutout's safe top inset when the cutout has bounding rects, and the status bar
            // height when there is no cutout.
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets
                        insets) {
                    if (insets == null) return insets;
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        topInset = getStatusBarHeight(getResources());
                    } else {
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects != null && rects.size() != 0) {
                            topInset = cutout.getSafeInsetTop();
                        }
                    }

                    return insets;
                }
            });
        } else {
            // Below Android P no inset is added to the panel height.
            topInset = 0;
        }
    }

    public int topInset = 0;

    /**
     * Every call in this class passes true; false would size the window height to wrap its
     * content.
     */
    public final void setFullHeight(boolean full) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (full) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置为全屏高度
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(params);
    }

    public static int getStatusBarHeight(Resources resource) {
        // Looks up the framework's status bar height dimension by name and returns it in pixels.
        int resourceId = resource.getIdentifier("status_bar_height", "dimen", "android");
        int height = resource.getDimensionPixelSize(resourceId);
        return height;
    }


}
