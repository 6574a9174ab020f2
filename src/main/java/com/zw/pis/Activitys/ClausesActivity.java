package com.zw.pis.Activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

/**
 * The user agreement and privacy policy.
 */
public class ClausesActivity extends BaseActivity {

    /**
     * Opens the terms; from a context that is not an activity (a dialog's) too.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ClausesActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clauses);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.getTv_title_bar().setText(R.string.clauses_title);
        titleBar.getTv_btn_title_bar().setVisibility(View.GONE);
    }
}
