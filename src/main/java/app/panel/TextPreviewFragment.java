package app.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zw.pis.R;

/**
 * Shows one fixed text in tv_title. The text given to the constructor is kept in the arguments
 * Bundle, so a fragment that the system recreates shows it too.
 */
public class TextPreviewFragment extends Fragment {
    public TextView titleView;
    public String text;
    public View rootView;

    public TextPreviewFragment() {
    }

    public TextPreviewFragment(String text) {
        this.text = text;
        Bundle arguments = new Bundle();
        arguments.putString("text", text);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text = getArguments().getString("text");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_text_preview, container, false);
        titleView = rootView.findViewById(R.id.tv_title);
        titleView.setText(text);
        return rootView;
    }
}
