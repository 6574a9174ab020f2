/*
 * Font panel that builds its list once, in the constructor, from the PTFontInfo.json asset. Each
 * array element becomes a FontFamilyItem. The list and the target TextView then go to a
 * FontListAdapter, which a vertical RecyclerView shows.
 */
package app.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontListAdapter;
import app.model.FontFamilyItem;
import app.utils.AppUtils;

import com.zw.pis.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontListLayout extends LinearLayout {
    public RecyclerView recyclerView;
    public List<FontFamilyItem> fontItems;

    public FontListLayout(Context context, TextView textView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_text_font, this);
        recyclerView = findViewById(R.id.recycler_view);
        fontItems = new ArrayList<>();
        // If opening or reading the asset throws IOException, the catch runs before the layout
        // manager and adapter are set. The recycler then stays empty, and the message string is
        // built but not shown.
        try {
            InputStream stream = getResources().getAssets().open("PTFontInfo.json");
            JSONArray array = AppUtils.readJsonArray(stream);
            for (int i=0; i<array.length(); ++i) {
                JSONObject jsonObject = array.optJSONObject(i);
                FontFamilyItem item = new FontFamilyItem(jsonObject);
                fontItems.add(item);
            }
            stream.close();
            LinearLayoutManager layoutManager= new LinearLayoutManager(context);
            // With no item animator, rows that the adapter reports as changed redraw at once,
            // without the default change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(layoutManager);
            FontListAdapter fontAdapter = new FontListAdapter(fontItems, textView);
            recyclerView.setAdapter(fontAdapter);
        } catch (IOException e) {
            e.printStackTrace();
            String msg = "找不到字体资料文件:" + e;
        }
    }
}
