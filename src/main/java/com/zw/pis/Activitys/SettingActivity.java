/*
 * Settings screen with four rows: clear cached posters and images, open the store listing, send
 * feedback mail, or open the clauses screen. ButterKnife binds the rows and sends every row click
 * to onViewClicked, which switches on the view id and calls the matching helper or clearing steps.
 * Clearing resets two app folders, empties the poster table and clears both Glide caches. It then
 * sets RESULT_OK so the screen that started this one can tell that a clear took place.
 */
package com.zw.pis.Activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import app.utils.AppUtils;
import app.callback.GlideClearTask;
import app.media.PosterDatabaseHelper;

import com.zw.pis.R;
import com.zw.pis.MyView.SettingItemLayout;
import com.zw.pis.MyView.TitleBar;

//设置中心
public class SettingActivity extends BaseActivity
{
    @BindView(R.id.titlebar)
    public TitleBar         titlebar;
    @BindView(R.id.cleanCache)
    public SettingItemLayout cleanCache;
    @BindView(R.id.rate_app)
    public SettingItemLayout rateApp;
    @BindView(R.id.feedback)
    public SettingItemLayout feedback;
    @BindView(R.id.bannerContainer)
    public FrameLayout      bannerContainer;
    @BindView(R.id.clauses)
    public SettingItemLayout clauses;

    /**
     * Sends the feedback mail; the message/rfc822 type limits the handlers offered to mail apps,
     * and a toast says so when no app handles it.
     */
    public void sendFeedbackEmail()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{getResources().getString(R.string.email)});
        i.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.feedback));
        i.putExtra(Intent.EXTRA_TEXT   , getResources().getString(R.string.content));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.toast_no_mail, Toast.LENGTH_SHORT).show();
        }
    }

    public void openAppStore()
    {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity is checked first, so a device with no store app gets a toast instead
            // of a failed launch. Any other exception on the way shows the same toast.
            if (marketIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(marketIntent);
            } else {
                Toast.makeText(this, R.string.toast_no_marker, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex) {
            Toast.makeText(this, R.string.toast_no_marker, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // The title bar's right-hand button is hidden, so this screen shows only the back label
        // and the settings title.
        titlebar.getTv_btn_title_bar().setVisibility(View.GONE);
        titlebar.getTv_back().setText(R.string.back);
        titlebar.getTv_title_bar().setText(R.string.title_setting);
    }

    @OnClick({R.id.cleanCache, R.id.rate_app, R.id.feedback,R.id.clauses})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cleanCache:
                // The poster and PicInPic folders are reset through AppUtils with the clicked
                // view's context. These are the same two folder names SplashActivity creates at
                // startup.
                AppUtils.recreateFolder(view.getContext(), "poster");
                AppUtils.recreateFolder(view.getContext(),"PicInPic");

                PosterDatabaseHelper posterDatabaseHelper = new PosterDatabaseHelper(view.getContext());
                SQLiteDatabase sqLiteDatabase = posterDatabaseHelper.getWritableDatabase();
                // A null where-clause with null arguments matches every row, so this empties the
                // whole poster table. The helper is closed right after to release the database.
                sqLiteDatabase.delete("poster",null,null);
                posterDatabaseHelper.close();

                // the disk cache must be cleared off the main thread
                try {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Thread thread = new Thread(new GlideClearTask(this));
                        thread.start();
                    } else {
                        Glide.get(this).clearDiskCache();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // the memory cache may only be cleared on the main thread
                try {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Glide.get(this).clearMemory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // RESULT_OK is set before the toast and only on this row, so only a cache clear
                // reports success to the caller.
                setResult(RESULT_OK);
                Toast.makeText(view.getContext(), R.string.clear_success, Toast.LENGTH_SHORT).show();
                break;
            case R.id.rate_app:
                openAppStore();
                break;
            case R.id.feedback:
                sendFeedbackEmail();
                break;
            case R.id.clauses: {
                // No break follows this call, so control reaches default, whose break ends the
                // switch with nothing further done.
                ClausesActivity.start(this);
            }
            default:
                break;
        }
    }
}
