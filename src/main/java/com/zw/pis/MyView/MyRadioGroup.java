/*
 * A LinearLayout that acts as a radio group for RadioButtons placed directly, inside a
 * MyRadioButton, or nested in another layout. When a child is added, addView records a button that
 * is already checked and wires the child's image to check its button, then HierarchyChangeRelay
 * gives the button an id if it has none and attaches CheckedChangeHandler. That handler unchecks
 * the previously checked button, records the new id and notifies OnCheckedChangedListener;
 * ignoreCheckChange is set while the group changes buttons itself, so those changes are not
 * handled again.
 */
package com.zw.pis.MyView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zw.pis.R;

public class MyRadioGroup extends LinearLayout {
    /**
     * Id of the checked button, or -1 for none.
     */
    public int checkedId = -1;
    public CompoundButton.OnCheckedChangeListener childCheckListener;
    public MyRadioGroup.HierarchyChangeRelay hierarchyRelay;
    /**
     * Set around setChecked calls made by the group, so the handler returns early instead of
     * treating them as user changes.
     */
    public boolean ignoreCheckChange = false;
    public MyRadioGroup.OnCheckedChangedListener checkedListener;

    public MyRadioGroup(Context context) {
        super(context);
        // Only this constructor forces vertical orientation; the attribute constructor keeps
        // whatever the layout attributes give.
        this.setOrientation(LinearLayout.VERTICAL);
        this.childCheckListener = this.new CheckedChangeHandler();
        this.hierarchyRelay = this.new HierarchyChangeRelay();
        // Calls the superclass directly, because this class's own setOnHierarchyChangeListener
        // only stores a listener inside the relay.
        super.setOnHierarchyChangeListener(this.hierarchyRelay);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.childCheckListener = this.new CheckedChangeHandler();
        this.hierarchyRelay = this.new HierarchyChangeRelay();
        super.setOnHierarchyChangeListener(this.hierarchyRelay);
    }

    public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (MyRadioGroup.this.ignoreCheckChange) {
                return;
            }

            MyRadioGroup.this.ignoreCheckChange = true;

            if (MyRadioGroup.this.checkedId != -1) {
                // Example: button 5 is checked and the user checks 7; unchecking 5 fires this
                // handler again, which returns at the guard, and then checkedId becomes 7.
                MyRadioGroup.this.setChildChecked(MyRadioGroup.this.checkedId, false);
            }

            MyRadioGroup.this.ignoreCheckChange = false;

            int id = buttonView.getId();
            // Every change that is not suppressed records the sender's id as checked, or -1 when
            // the sender was unchecked, and notifies checkedListener.
            MyRadioGroup.this.setCheckedId(isChecked ? id : -1);
        }
    }

    public final void setChildChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, so buttons inside wrappers and nested layouts
        // are reached; a view that is not a RadioButton is ignored.
        View view = this.findViewById(id);

        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    private void setCheckedId(int id) {
        // Listeners are notified even when the id is unchanged.
        this.checkedId = id;
        if (this.checkedListener != null) {
            checkedListener.onCheckedChanged(this, this.checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // This runs before super.addView, so the relay's id assignment and listener attachment
        // happen afterwards.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                this.ignoreCheckChange = true;

                if (this.checkedId != -1) {
                    this.setChildChecked(this.checkedId, false);
                }

                this.ignoreCheckChange = false;
                this.setCheckedId(button.getId());
            }
        } else if (child instanceof MyRadioButton) {
            // Tapping the wrapper's image checks its button, which then goes through
            // CheckedChangeHandler once the relay has attached it.
            final RadioButton button = child.findViewById(R.id.radio_radiobtn);
            final ImageView imageView = child.findViewById(R.id.img_radiobtn);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.setChecked(true);
                    }
                });
            }

            // button is used without a null check, so a MyRadioButton must contain radio_radiobtn.
            if (button.isChecked()) {
                this.ignoreCheckChange = true;

                if (this.checkedId != -1) {
                    this.setChildChecked(this.checkedId, false);
                }

                this.ignoreCheckChange = false;
                this.setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {
            // findRadioButton looks at direct children, MyRadioButton children and layouts nested
            // in the wrapper.
            final RadioButton button = this.findRadioButton((ViewGroup) child);
            final ImageView imageView = this.findImageView((ViewGroup) child);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.setChecked(true);
                    }
                });
            }
            // Every ViewGroup child must contain a RadioButton somewhere, as findRadioButton can
            // return null and the result is used unchecked here and in the relay.
            if (button.isChecked()) {
                this.ignoreCheckChange = true;

                if (this.checkedId != -1) {
                    this.setChildChecked(this.checkedId, false);
                }

                this.ignoreCheckChange = false;
                this.setCheckedId(button.getId());
            }
        }
        // The superclass call fires the relay's onChildViewAdded.
        super.addView(child, index, params);
    }

    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Re-applies an id recorded during inflation; the guard stops the handler from reacting,
        // and setCheckedId then notifies directly.
        if (this.checkedId != -1) {
            this.ignoreCheckChange = true;
            this.setChildChecked(checkedId, true);
            this.ignoreCheckChange = false;
            this.setCheckedId(this.checkedId);
        }
    }

    @Override
    public MyRadioGroup.RadioLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params built from XML use RadioLayoutParams, so a child without layout_width or
        // layout_height gets wrap_content instead of an error.
        return new MyRadioGroup.RadioLayoutParams(this.getContext(), attrs);
    }

    @Override
    public LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new MyRadioGroup.RadioLayoutParams(RadioLayoutParams.WRAP_CONTENT, RadioLayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only RadioLayoutParams are accepted as they are; other params are regenerated through
        // generateLayoutParams when the child is added.
        return p instanceof MyRadioGroup.RadioLayoutParams;
    }

    public void setOnCheckedChangeListener(MyRadioGroup.OnCheckedChangedListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // The caller's listener is kept in the relay and called after the relay's own handling.
        this.hierarchyRelay.wrappedListener = listener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    public static class RadioLayoutParams extends LinearLayout.LayoutParams {
        @Override
        public void setBaseAttributes(TypedArray a, int widthAttribute, int heightAttribute) {
            if (a.hasValue(widthAttribute)) {
                this.width = a.getLayoutDimension(widthAttribute, "layout_width");
            } else {
                this.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            if (a.hasValue(heightAttribute)) {
                this.height = a.getLayoutDimension(heightAttribute, "layout_height");
            } else {
                this.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }

        public RadioLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public RadioLayoutParams(int w, int h) {
            super(w, h);
        }
    }

    public class HierarchyChangeRelay implements ViewGroup.OnHierarchyChangeListener {
        public ViewGroup.OnHierarchyChangeListener wrappedListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Branch order matters: MyRadioButton is itself a LinearLayout, so it must be tested
            // before the general ViewGroup case.
            if (parent == MyRadioGroup.this && child instanceof RadioButton) {
                if (child.getId() == -1) {
                    // A button without an id (-1) gets its hash code, so the group can later find
                    // it with findViewById.
                    child.setId(child.hashCode());
                }

                ((RadioButton) child).setOnCheckedChangeListener(MyRadioGroup.this.childCheckListener);
            } else if (parent == MyRadioGroup.this && child instanceof MyRadioButton) {
                RadioButton radioButton = child.findViewById(R.id.radio_radiobtn);
                if (radioButton.getId() == -1) {
                    radioButton.setId(radioButton.hashCode());
                }

                radioButton.setOnCheckedChangeListener(MyRadioGroup.this.childCheckListener);
            } else if (parent == MyRadioGroup.this && child instanceof ViewGroup) {
                RadioButton radioButton = MyRadioGroup.this.findRadioButton((ViewGroup) child);
                if (radioButton.getId() == -1) {
                    radioButton.setId(radioButton.hashCode());
                }

                radioButton.setOnCheckedChangeListener(MyRadioGroup.this.childCheckListener);
            }

            if (this.wrappedListener != null) {
                this.wrappedListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // A MyRadioButton child falls into the ViewGroup branch here, where findRadioButton
            // searches its subtree; checkedId is left unchanged when the checked button is
            // removed.
            if (parent == MyRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            } else if (parent == MyRadioGroup.this && child instanceof ViewGroup) {
                RadioButton radioButton = MyRadioGroup.this.findRadioButton((ViewGroup) child);
                radioButton.setOnCheckedChangeListener(null);
            }

            if (this.wrappedListener != null) {
                this.wrappedListener.onChildViewRemoved(parent, child);
            }
        }
    }

    public RadioButton findRadioButton(ViewGroup viewGroup) {
        RadioButton radioButton = null;
        // Depth-first over the children: with a RadioButton a followed by a layout holding b, the
        // result is b, while a nested layout without any button keeps the earlier match.
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            // If several children match, the last one wins; returns null if none match.
            if (viewGroup.getChildAt(i) instanceof RadioButton) {
                radioButton = (RadioButton) viewGroup.getChildAt(i);
            } else if (viewGroup.getChildAt(i) instanceof MyRadioButton) {
                // A wrapper's button is taken by id rather than by searching its children.
                radioButton = ((MyRadioButton) viewGroup.getChildAt(i)).findViewById(R.id.radio_radiobtn);
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                RadioButton nested = findRadioButton((ViewGroup) viewGroup.getChildAt(i));
                radioButton = nested != null ? nested : radioButton;
            }
        }
        return radioButton;
    }

    public ImageView findImageView(ViewGroup viewGroup) {
        ImageView imageView = null;
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            // As in findRadioButton, the last ImageView found is returned, or null if there is
            // none.
            if (viewGroup.getChildAt(i) instanceof ImageView) {
                // ImageView is tested first, so any ImageView subclass among the children also
                // counts.
                imageView = (ImageView) viewGroup.getChildAt(i);
            } else if (viewGroup.getChildAt(i) instanceof MyRadioButton) {
                imageView = ((MyRadioButton) viewGroup.getChildAt(i)).findViewById(R.id.img_radiobtn);
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                ImageView nested = findImageView((ViewGroup) viewGroup.getChildAt(i));
                imageView = nested != null ? nested : imageView;
            }
        }
        return imageView;
    }
}
