/*
 * Lists the regular files of the app's works folder as a three-column grid of square thumbnails,
 * or shows an empty-state text when there are none. loadWorks reads and sorts the files into
 * PhotoItems once, in onCreate, and WorksAdapter binds them through Glide. On a tap, the adapter
 * writes each visible cell's screen rectangle into its PhotoItem.bounds before handing the whole
 * list and the tapped item to CollectionSeeActivity.
 */
package com.zw.pis.Activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ImageUtils;
import app.model.PhotoItem;

import com.bumptech.glide.Glide;
import com.zw.pis.MyView.TitleBar;
import com.zw.pis.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My Works: the pictures the app saved among its works (ImageUtils.saveBitmap), newest first, in a
 * grid. A tap opens them in CollectionSeeActivity at the tapped one.
 */
public class CollectionActivity extends BaseActivity {

    /**
     * Unlike ClausesActivity.start, this adds no FLAG_ACTIVITY_NEW_TASK, so it expects an Activity
     * context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CollectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.getTv_title_bar().setText(R.string.collection_title);
        titleBar.getTv_btn_title_bar().setVisibility(View.GONE);

        // Read only here, so works saved later appear only when the screen is created again.
        List<PhotoItem> works = loadWorks();
        TextView emptyText = findViewById(R.id.tv_empty);
        emptyText.setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rv_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new WorksAdapter(recyclerView, works));
    }

    /**
     * The saved works, newest first; each item's name is the picture's path.
     */
    private List<PhotoItem> loadWorks() {
        // The filter skips subfolders; listFiles returns null when the folder can't be listed,
        // which is handled below.
        File[] files = ImageUtils.getWorksDir(this).listFiles(File::isFile);
        List<PhotoItem> works = new ArrayList<>();
        if (files == null) {
            return works;
        }
        // Newer modification time first. Equal times fall back to descending file name, so
        // work_5_1.jpg sorts before work_5.jpg because '_' is greater than '.'.
        Arrays.sort(files, (a, b) -> {
            int byTime = Long.compare(b.lastModified(), a.lastModified());
            return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
        });
        for (File file : files) {
            // The plain file name goes into code; bounds stays null until a tap fills it.
            works.add(new PhotoItem(file.getAbsolutePath(), file.getName()));
        }
        return works;
    }

    /**
     * Keeps the RecyclerView so a tap can read the cells currently on screen.
     */
    private static class WorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView recyclerView;
        private final List<PhotoItem> works;

        WorksAdapter(RecyclerView recyclerView, List<PhotoItem> works) {
            this.recyclerView = recyclerView;
            this.works = works;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Square cells: as high as the column is wide.
            ImageView image = new AppCompatImageView(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Using the width spec for both dimensions overrides the WRAP_CONTENT height
                    // set below.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Converts 2 dp to pixels. At density 2.75, round(5.5) gives 6 px on each side, so
            // neighbouring cells sit 12 px apart.
            int margin = Math.round(2 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            image.setLayoutParams(params);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the item view
            // itself is the image, so no fields are needed.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            PhotoItem work = works.get(position);
            // Loads from the path stored in name.
            Glide.with(image).load(new File(work.name)).centerCrop().into(image);
            image.setOnClickListener(v -> {
                // The viewer opens from, and closes onto, the thumbnails on screen.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    int childPosition = recyclerView.getChildAdapterPosition(child);
                    // Children that are detached or animating out have no adapter position. They
                    // are skipped, and works not on screen keep null or an earlier rectangle.
                    if (childPosition != RecyclerView.NO_POSITION) {
                        int[] location = new int[2];
                        child.getLocationOnScreen(location);
                        // Screen coordinates: a 360 by 360 px cell at (12, 400) gives Rect(12,
                        // 400, 372, 760).
                        works.get(childPosition).bounds = new Rect(location[0], location[1],
                                location[0] + child.getWidth(), location[1] + child.getHeight());
                    }
                }
                // Passes the whole list, with its bounds just updated, and the tapped work.
                CollectionSeeActivity.launch(v.getContext(), works, work);
            });
        }

        @Override
        public int getItemCount() {
            return works.size();
        }
    }
}
