/*
 * Handles the outcome of downloading one pack archive for a PackAdapter row. Progress callbacks
 * move the row's progress bar. A success unzips the archive into a folder under the target
 * directory and deletes the archive; a failure brings back the download icon. Both outcomes write
 * the result into the adapter's item at the stored position and call notifyItemChanged so the row
 * rebinds. After a success, the row's click handler is rebound and then fired.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.model.PicInPicInfoItem;
import app.utils.AppUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zw.pis.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

public class DownloadResponseHandler extends FileAsyncHttpResponseHandler {

    /**
     * Callbacks write results through adapter.items at position rather than through the holder's
     * current binding.
     */
    public final PackAdapter adapter;
    public final Context context;
    public final PackAdapter.PackViewHolder holder;
    public final int position;
    public final File targetDir;
    public final PicInPicInfoItem item;

    /**
     * file goes to the library base class as the download destination; PackAdapter passes its
     * PicInPic directory both here and as targetDir.
     */
    public DownloadResponseHandler(PackAdapter adapter,File file, Context context, PackAdapter.PackViewHolder holder, int position, File targetDir, PicInPicInfoItem item) {
        super(file);
        this.adapter = adapter;
        this.context = context;
        this.holder = holder;
        this.position = position;
        this.targetDir = targetDir;
        this.item = item;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        context.getResources().getString(R.string.errorDownload);
        Toast.makeText(context, context.getResources().getString(R.string.errorDownload),Toast.LENGTH_SHORT).show();
        holder. progressBar.setProgress(0);
        holder. progressBar.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // With the flag cleared, the next bind shows the download and lock icons again, and
        // bindItemClick installs the download click once more.
        adapter.items.get(position).isDownloaded = false;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // The product is computed in long before dividing, so large sizes do not overflow int.
        // Example: 250 of 1000 bytes gives 25000 / 1000 = 25.
        int percentage = (int) ( bytesWritten*100/totalSize );
        holder. progressBar.setProgress(percentage);
        String progressMessage = "文件下载进度" + percentage;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        // If the file is missing, no item field or view is changed.
        if (file.exists()){
            //下载成功
            try {

                // The unzip folder is targetDir plus the archive name as returned by
                // AppUtils.stripExtension. markDownloaded checks folders under the same PicInPic
                // directory when the list is loaded again.
                String savePath = targetDir.getAbsolutePath()+ "/"+ AppUtils.stripExtension(file.getName());
                AppUtils.unzip(file.getAbsolutePath(),savePath);
                String unzipMessage = "文件解压完成" + savePath;
                // The archive is deleted only after unzip returns without an IOException; the
                // catch path leaves it in place.
                file.delete();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder. progressBar.setProgress(0);
                adapter.items.get(position).isDownloaded = true;
                adapter.items.get(position).storagePath = savePath;
                adapter.notifyItemChanged(position);

            } catch (IOException e) {

                String errorMessage = "文件解压失败" + e;
                e.printStackTrace();
                adapter.items.get(position).isDownloaded = false;
                holder. progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                adapter.notifyItemChanged(position);

            } finally {
                // Runs after both paths. item is the object PackAdapter read from items at bind
                // time, so the flag set above decides which click handler bindItemClick installs.
                // callOnClick then fires that handler at once, which on success hands the pack to
                // the select listener.
                adapter.bindItemClick(holder,position,item);
                holder.itemView.callOnClick();
            }
        }

    }
}
