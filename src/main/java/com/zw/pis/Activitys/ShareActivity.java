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
 * Shows one image by URL with a way to share it; the URL is kept in the static content field.
 */
public class ShareActivity extends BaseActivity {
    public static String content;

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

        // Loads the image named by content into the photo view.
        Glide.with(this).load(content).into(photoView);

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
        ImageUtils.shareImage(view.getContext(), content);
    }

    /**
     * The launch is only queued here, and onCreate of the new activity reads content later, so
     * assigning it after startActivity still reaches the new screen.
     */
    public static void start(Context context, String imageUrl) {
        context.startActivity(new Intent(context, ShareActivity.class));
        content = imageUrl;
    }
}
