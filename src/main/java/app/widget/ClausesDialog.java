/*
 * Modal terms dialog: the confirm button is enabled only while the agree box is checked, the link
 * opens the clauses screen, and cancel dismisses. No click listener is set on confirm here.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.utils.AppUtils;

import com.zw.pis.Activitys.ClausesActivity;
import com.zw.pis.R;

/**
 * 条款勾选界面
 */
public class ClausesDialog extends Dialog {

    public Context context;
    public TextView cancelView;
    public TextView confirmView;
    public TextView clausesLink;
    public CheckBox agreeCheck;

    public ClausesDialog(@NonNull Context ctx) {
        super(ctx);
        this.context = ctx;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clauses, null);
        setContentView(view);
        // With both off, neither an outside touch nor back closes the dialog; only the cancel
        // button or code does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A null window background drops the default dialog frame so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(null);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);
        clausesLink = findViewById(R.id.clauses_link);
        agreeCheck = findViewById(R.id.agree_checked);
        LinearLayout ll = findViewById(R.id.tow_container);
        clausesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is recoloured to the visited colour before the clauses screen opens.
                clausesLink.setTextColor(
                        context.getColor(R.color.color_link_visited));
                ClausesActivity.start(context);
            }
        });
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Confirm's enabled state follows the checkbox, but only after the first toggle;
                // until then it keeps whatever the layout set.
                if (isChecked) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClausesDialog.this.dismiss();
            }
        });

    }

    @Override
    public void show() {
        // The width is applied after super.show(), once the window is showing: 85% of a 1080 px
        // screen gives 918 px.
        super.show();
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        int screenWidth = AppUtils.getScreenWidth(context);
        double width = screenWidth * 0.85;
        attributes.width = (int) width;
        this.getWindow().setAttributes(attributes);
    }
}
