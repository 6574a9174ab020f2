/*
 * Shared click handler that passes the tapped text view to the text input screen through static
 * fields, then opens that screen.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zw.pis.Activitys.InputActivity;

public final class InputLauncher implements View.OnClickListener {

    public static final InputLauncher INSTANCE = new InputLauncher();

    private InputLauncher() {
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        TextView textView = (TextView) view;
        // Both statics are set before startActivity, so they already hold this view when the
        // screen opens.
        InputActivity.fontStyleType = 100;
        InputActivity.sourceTextView = textView;
        context.startActivity(new Intent(context, InputActivity.class));
    }
}
