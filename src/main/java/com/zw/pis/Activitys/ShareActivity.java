package com.zw.pis.Activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import app.ads.AdManager;
import app.media.ImageUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.zw.pis.R;
import com.zw.pis.MyView.TitleBar;

/**
 * Shows one saved image with a way to share it; its path is kept in the static imagePath field.
 */
public class ShareActivity extends BaseActivity {
    public static String imagePath;

    @BindView(R.id.titlebar)
    public TitleBar titlebar;
    @BindView(R.id.bannerContainer)
    public FrameLayout bannerContainer;

    public PhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        photoView = findViewById(R.id.photo_view);

        // Loads the image named by imagePath into the photo view.
        Glide.with(this).load(imagePath).into(photoView);

        TextView homeButton = titlebar.getTv_btn_title_bar();

        homeButton.setText("");
        // The title-bar button is turned into a 20x20 icon with no text.
        homeButton.setHeight(20);
        homeButton.setWidth(20);

        Resources resources = getResources();
        Drawable background = resources.getDrawable(R.drawable.profile, this.getTheme());
        homeButton.setBackground(background);

        // Goes to the main screen and closes this one.
        homeButton.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(),MainActivity.class);
            startActivity(intent);
            finish();
        });

        AdManager.showFullScreenAd(this);
    }

    public void gotoMyWork(View view) {

        CollectionActivity.start(view.getContext());
    }

    public void share(View view) {
        ImageUtils.shareImage(view.getContext(), imagePath);
    }

    /**
     * The launch is only queued here, and onCreate of the new activity reads imagePath later, so
     * assigning it after startActivity still reaches the new screen.
     */
    public static void start(Context context, String path) {
        context.startActivity(new Intent(context, ShareActivity.class));
        imagePath = path;
    }
}
