/*
 * Shows poster templates in a RecyclerView mixed with ad slots: items whose "type" is non-zero
 * become ad rows, the rest poster rows with lock and download badges. A poster click opens the
 * editor when downloaded and unlocked, or downloads and unzips the template into app storage and
 * records it in the poster table. A locked row shows a reward-ad popup whose completion sets
 * lock_type to 99 and continues to download or preview. Row state lives in the PosterItem maps and
 * listeners capture the bound position.
 */
package app.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.ads.AdManager;
import app.media.ActivityStack;
import app.media.PosterDatabaseHelper;
import app.model.PhotoItem;
import app.model.PosterItem;
import app.utils.AppUtils;
import app.widget.BottomPopupWindow;
import app.utils.ServerAddress;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zw.pis.Activitys.PictureSelectActivity;
import com.zw.pis.Activitys.PosterCreateActivity;
import com.zw.pis.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 海报模板图片集合列表
 */
public class PosterAdapter extends RecyclerView.Adapter {

  /**
   * The second constructor inserts ad entries into this same list object, so the caller's list
   * changes too.
   */
  public List<PosterItem> items;
  /**
   * Set only by the first constructor; when non-empty, preview clicks reopen the editor with these
   * templates.
   */
  public List<PhotoItem> templates;
  /**
   * Taken from the parent in onCreateViewHolder, so it is null until the first holder is created;
   * PosterLoadThread reads it.
   */
  public Context context;
  /**
   * Width in dp for ad views: half the screen width in dp, rounded, minus the 10dp spacing
   * dimension.
   */
  public int itemWidth;

  /**
   * 海报列表项目的视图容器
   */
  public static class PosterViewHolder extends RecyclerView.ViewHolder {
    public ImageView lockIcon;
    public ImageView thumbnail;
    public ImageView downloadIcon;

    public PosterViewHolder(@NonNull View itemView) {
      super(itemView);
      lockIcon = itemView.findViewById(R.id.poster_lock_icon);
      downloadIcon = itemView.findViewById(R.id.poster_download_icon);
      thumbnail = itemView.findViewById(R.id.poster_thumbnail);
    }
  }

  /**
   * Re-editing mode: with non-empty templates, a preview click starts the editor with them and
   * finishes the current screen.
   */
  public PosterAdapter(List<PosterItem> postersList, List<PhotoItem> templates) {
    items = postersList;
    this.templates = templates;
  }

  /**
   * Inserts two ad entries, each a PosterItem with type 1, at random positions, and
   * AdManager.addNearbyIntegers records each chosen position in exists.
   */
  public PosterAdapter(Context context, List<PosterItem> postersList) {
    items = postersList;
    int len = postersList.size();
    List<Integer> exists = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      // Biased toward the first 65% of the list: with 20 posters, 20 * 0.65 = 13, so pos falls in
      // 0 to 12.
      int pos = (int) (Math.random() * len * 0.65);
      // A position already recorded is redrawn once over the full original length, and the redraw
      // is not checked again.
      if (exists.contains(pos)) { pos = (int) (Math.random() * len); }
      AdManager.addNearbyIntegers(exists, pos);
      PosterItem adItem = new PosterItem();
      adItem.put("type", 1);

      items.add(pos, adItem);
      notifyItemRangeChanged(pos, items.size());
    }
    items = postersList;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Every item needs an integer "type"; 0 maps to the poster layout (100) and any other value to
    // the ad layout (200), matching onCreateViewHolder.
    int type = (int) items.get(position).get("type");
    if (type != 0) {
      return 200;
    }
    return 100;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    PosterItem item = items.get(position);
    if (viewHolder instanceof PosterViewHolder) {
      PosterViewHolder holder = (PosterViewHolder) viewHolder;

      // Poster items must carry integer is_download and lock_type, because unboxing a missing
      // value throws.
      int isDownloaded = (int) item.get("is_download");
      int lockType = (int) item.get("lock_type");
      // 初始化项目的样式
      if (lockType == 0) {
        // 未锁定
        holder.lockIcon.setVisibility(View.GONE);
        // Downloaded unlocked posters open on tap; otherwise the tap starts a download.
        if (isDownloaded == 1) {
          // 已下载
          holder.downloadIcon.setVisibility(View.GONE);
          // 设置预览点击事件
          holder.itemView.setOnClickListener(new PosterClickListener(this, item, holder, position));
        } else {
          // 未下载
          // 显示下载按钮
          holder.downloadIcon.setVisibility(View.VISIBLE);
          // 设置下载点击事件
          setDownloadClick(holder, position);
        }
      } else {
        // 已锁定
        holder.lockIcon.setVisibility(View.VISIBLE);
        if (isDownloaded == 1) {
          holder.downloadIcon.setVisibility(View.GONE);
        } else {
          holder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // 初始化事件
        holder.itemView.setOnClickListener(v -> {
          // 显示广告弹窗
          BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(holder.itemView.getContext());
          // The popup is shown first, and the reward ad is loaded into it after the callback is
          // set.
          bottomPopupWindow.showAtBottom(v.getRootView());
          // 初始化回调
          AdManager.closeCallback = complete -> {
            // AdManager.closeCallback is one shared static slot, so each locked-row click replaces
            // the callback of any earlier one.
            if (complete) {
              // 刷新下载样式
              items.get(position).put("lock_type", 99);
              // Reads the item from the list rather than the captured isDownloaded, since a
              // download may have finished after this row was bound.
              if ((int) items.get(position).get("is_download") != 1) {
                setDownloadClick(holder, position);
                // callOnClick runs the listener just installed, so the user goes straight into
                // downloading or previewing without a second tap.
                holder.itemView.callOnClick();
              } else {
                setPreviewClick(holder, items.get(position), position);
                holder.itemView.callOnClick();
              }
              bottomPopupWindow.dismiss();
              // Rebinding with lock_type 99 reaches the branch below, which shows the opened-lock
              // icon once downloaded.
              notifyItemChanged(position);
            }
          };

          // 加载广告
          AdManager.loadRewardAd((Activity) holder.itemView.getContext(), bottomPopupWindow);
        });
        // Replaces the ad click for a downloaded row unlocked by the ad, so the tap opens the
        // poster; an undownloaded row with lock_type 99 keeps the ad click.
        if (isDownloaded == 1) {
          if (lockType == 99) {
            // 已解锁并下载
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // 改成使用按钮
            holder.downloadIcon.setImageResource(R.mipmap.icon_lock_opened);
            // 设置预览点击事件
            holder.itemView.setOnClickListener(new PosterClickListener(this, item, holder, position));
          }
        }

      }

      // The item's thumbnail path is appended to the server base address.
      RequestBuilder request = Glide.with(holder.itemView.getContext()).load(ServerAddress.url("http://api.example/") + item.get("thumbnail")).skipMemoryCache(false);
      request.into(holder.thumbnail);
    } else if (viewHolder instanceof AdManager.AdViewHolder) {
      // 广告
      PosterLoadThread loadThread = new PosterLoadThread(this, (AdManager.AdViewHolder) viewHolder);
      // Each bind of an ad row starts a new thread for its ad load.
      loadThread.start();
      String log = "=" + itemWidth;
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    context = parent.getContext();
    //屏幕宽度的一半转为dp，再减去间距
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Example: a 1080px-wide screen at density 3.0 gives 1080 / 2 / 3 = 180 (+0.5, truncated,
    // still 180), and a 30px dp_10 dimension gives 30 / 3 = 10, so itemWidth = 170.
    itemWidth = (int) ((int) (AppUtils.getScreenWidth(context) / 2 / metrics.density + 0.5f)
        - context.getResources().getDimension(R.dimen.dp_10) / metrics.density);
    // 100 is the poster type from getItemViewType, and every other type gets the ad layout.
    if (viewType == 100) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poster_item, parent, false);
      return new PosterViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container_item, parent, false);
      return new AdManager.AdViewHolder(view);
    }
  }

  /**
   * 设置预览点击事件
   *
   * @param holder   当前项目的视图容器
   * @param item     点击项目
   * @param position 位置
   */
  public void setPreviewClick(PosterViewHolder holder, PosterItem item, int position) {
    // 设置预览点击事件
    holder.itemView.setOnClickListener(new PosterClickListener(this, item, holder, position));
  }


  /**
   * 海报列表项目的点击事件
   */
  public class PosterClickListener implements View.OnClickListener {
    public final PosterViewHolder holder;
    public final int position;
    public final PosterAdapter adapter;
    public final PosterItem item;

    public PosterClickListener(PosterAdapter adapter, PosterItem item, PosterViewHolder holder, int position) {
      this.adapter = adapter;
      this.item = item;
      this.holder = holder;
      this.position = position;
    }

    @Override
    public void onClick(View view) {
      // 判断是否有模板数据，如果有则直接进入重新编辑模式
      if (templates != null && templates.size() > 0) {
        String message = "查看改变模板后返回的模板对象：" + item.toString();
        // 显示相片编辑界面
        PosterCreateActivity.start(holder.itemView.getContext(), item, adapter.templates);
        // 关闭栈中最后加入的（当前的）界面
        Activity activity = ActivityStack.activities.remove(ActivityStack.activities.size() - 1);
        // The last activity on the stack is removed and finished, so the newly started editor
        // takes its place; an activity already finishing is only removed from the stack.
        if (!activity.isFinishing()) {
          activity.finish();
          System.gc();
        }
      } else {
        // 普通选择相片模式
        // 显示相片编辑界面
        PictureSelectActivity.start(holder.itemView.getContext(), item);
      }
      // 如果是解锁后的模板，重置状态
      if ((int) item.get("lock_type") == 99) {
        // Setting it back to 1 locks the template again, so the next use needs another ad.
        item.put("lock_type", 1);
        adapter.notifyItemChanged(position);
      }
    }
  }

  /**
   * 设置下载点击事件
   *
   * @param holder   当前项目的视图容器
   * @param position 位置
   */
  public final void setDownloadClick(PosterViewHolder holder, int position) {

    // The item is read at the time of the call; the listener keeps both it and the position.
    PosterItem item = items.get(position);
    Context context = holder.itemView.getContext();

    // 设置下载点击事件
    holder.itemView.setOnClickListener(new DownloadClickListener(this, holder, context, item, position));
  }

  /**
   * 下载按钮点击事件
   */
  public class DownloadClickListener implements View.OnClickListener {
    public final PosterViewHolder holder;
    public final Context context;
    public final int position;
    public final PosterItem item;
    public final PosterAdapter adapter;

    public DownloadClickListener(PosterAdapter adapter, PosterViewHolder holder, Context context, PosterItem item, int position) {
      this.adapter = adapter;
      this.holder = holder;
      this.context = context;
      this.item = item;
      this.position = position;
    }

    @Override
    public void onClick(View view) {
      // 更换下载图标
      holder.downloadIcon.setImageResource(R.mipmap.icon_loading);
      // 设置下载图标动画
      Animation operatingAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.rotate);
      LinearInterpolator lin = new LinearInterpolator();
      operatingAnim.setInterpolator(lin);
      holder.downloadIcon.startAnimation(operatingAnim);
      // 初始化数据库
      PosterDatabaseHelper databaseHelper = new PosterDatabaseHelper(holder.itemView.getContext());
      SQLiteDatabase db = databaseHelper.getWritableDatabase();

      // Downloads go into a poster folder under the app's private files directory, and this folder
      // is passed as both the response target and the unzip parent.
      File appDataDir = new File(context.getFilesDir().getAbsolutePath() + "/poster/");

      // 文件下载回调
      DownloadCallback fileCallback = new DownloadCallback(this, appDataDir, appDataDir, db);

      int pid = (int) item.get("id");
      boolean isDownloaded = false;
      // The database row, not the item map, decides whether a request is made: only a stored
      // is_download of 1 skips it, and a missing row still downloads.
      Cursor query = db.rawQuery("select is_download from poster where id=" + pid, null);
      try {
        if (query.moveToNext()) {
          String message = "id=" + pid + ",是否已存储：" + query.getInt(0);
          if (query.getInt(0) == 1) {
            isDownloaded = true;
          }
        }
      } finally {
        // The cursor is closed in finally even if reading it throws.
        query.close();
      }
      if (!isDownloaded) {
        // 如果没有下载则立即下载
        String path = (String) item.get("file_path");
        AsyncHttpClient client = new AsyncHttpClient();
        // AsyncHttpClient delivers the response to DownloadCallback.
        client.get(ServerAddress.url("http://api.example/") + path, fileCallback);
      }
    }

    /**
     * 文件下载回调
     */
    public class DownloadCallback extends FileAsyncHttpResponseHandler {
      public final DownloadClickListener listener;
      public final File folder;
      public final SQLiteDatabase db;

      /**
       * DownloadClickListener passes the same directory as both targetFile and folder.
       */
      public DownloadCallback(DownloadClickListener listener, File targetFile, File folder, SQLiteDatabase db) {
        super(targetFile);
        this.listener = listener;
        this.folder = folder;
        this.db = db;
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        listener.context.getResources().getString(R.string.message_file_download_error);
        // On failure the toast is shown, the spinning icon is reset to the download icon and the
        // row is rebound, so the user can tap again.
        Toast.makeText(listener.context, listener.context.getResources().getString(R.string.message_file_download_error), Toast.LENGTH_SHORT).show();
        // 下载失败
        // 取消动画
        listener.holder.downloadIcon.clearAnimation();
        // 刷新样式
        listener.holder.downloadIcon.setImageResource(R.mipmap.icon_download);
        listener.adapter.notifyItemChanged(listener.position);
      }

      @Override
      public void onSuccess(int i, Header[] headers, File file) {
        // Only a file that exists is unzipped and recorded.
        if (file.exists()) {
          String successMessage = "文件下载成功！：" + file.getAbsolutePath();
          try {
            // 文件解压
            String toDir = folder.getAbsolutePath() + "/" + AppUtils.stripExtension(file.getName());
            AppUtils.unzip(file.getAbsolutePath(), toDir);
            // 取消动画
            listener.holder.downloadIcon.clearAnimation();
            listener.holder.downloadIcon.setVisibility(View.GONE);
            // 刷新样式
            listener.holder.downloadIcon.setImageResource(R.mipmap.icon_lock_opened);
            listener.adapter.notifyItemChanged(listener.position);

            // 将信息存入数据库
            ContentValues contentValues = new ContentValues();
            // Storing is_download = 1 and storage_path makes the database check in onClick see
            // this poster as downloaded.
            contentValues.put("is_download", 1);
            contentValues.put("storage_path", toDir);
            // 设置滤条件
            String whereClause = "id = ?";
            // The id goes in as a bound argument, as its decimal string.
            String[] whereArgs = {"" + (int) listener.item.get("id")};
            // 存入数据库
            db.update("poster", contentValues, whereClause, whereArgs);

            // 更新列表数据
            adapter.items.get(listener.position).put("is_download", 1);
            // The item in the list is updated too, so the next bind installs the preview click
            // instead of the download click.
            adapter.items.get(listener.position).put("storage_path", toDir);
            adapter.notifyItemChanged(listener.position);

            // A locked template (reached here after the ad unlock) opens right after downloading;
            // an unlocked one only becomes downloaded and needs another tap.
            if ((int) listener.adapter.items.get(listener.position).get("lock_type") != 0) {
              // 触发预览点击事件
              adapter.setPreviewClick(listener.holder, adapter.items.get(listener.position), listener.position);
              listener.holder.itemView.callOnClick();
            }
          } catch (IOException e) {
            String errorMessage = "文件解压失败" + e;
            e.printStackTrace();
            // 取消动画
            listener.holder.downloadIcon.clearAnimation();
            // 刷新样式
            listener.holder.downloadIcon.setImageResource(R.mipmap.icon_download);
            // If unzipping fails, the download icon is restored and neither the database nor the
            // item changes, so the row stays downloadable.
            listener.adapter.notifyItemChanged(listener.position);
          }

        }
      }
    }
  }

}
