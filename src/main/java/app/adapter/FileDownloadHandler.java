/*
 * Finishes a picture-in-picture package download for one row of PicInPicAdapter. On success it
 * unzips the downloaded file into a folder under unzipDir, deletes the archive, and stores
 * isDownloaded and the folder path on that row's item. A failed unzip or a failed download stops
 * the row icon's animation, puts back the download icon and refreshes the row; a failed download
 * also shows a toast.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.utils.AppUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zw.pis.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

public class FileDownloadHandler extends FileAsyncHttpResponseHandler {
    public final File unzipDir;
    public final PicInPicAdapter.PicInPicViewHolder holder;
    public final Context context;
    public final int position;
    public final PicInPicAdapter adapter;
    public FileDownloadHandler( PicInPicAdapter adapter,File file, Context context, PicInPicAdapter.PicInPicViewHolder holder, int position, File unzipDir){
        super(file);
        this.adapter=adapter;
        this.context=context;
        this.holder=holder;
        this.position=position;
        this.unzipDir=unzipDir;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, File response) {
        // If the response file does not exist, nothing is done: the icon keeps animating and the
        // item is not marked.
        if (response.exists()){
            String message = "文件下载成功！：" + response.getAbsolutePath();
            try {
                // Target folder is unzipDir, then "/", then AppUtils.stripExtension of the file name.
                String unzippedFolder=unzipDir.getAbsolutePath()+"/"+AppUtils.stripExtension(response.getName());
                AppUtils.unzip(response.getAbsolutePath(), unzippedFolder);
                String template="文件解压完成"+unzippedFolder;
                // The archive is deleted only after unzip returns without throwing; on IOException
                // it stays on disk.
                response.delete();
                holder.icon.clearAnimation();
                holder.icon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.ic_ppinp_end);
                adapter.notifyItemChanged(position);
                // The item fields are set before the second notifyItemChanged, so that rebind sees
                // isDownloaded and storagePath; the first call runs before they change.
                adapter.items.get(position).isDownloaded=true;
                adapter.items.get(position).storagePath=unzippedFolder;
                adapter.notifyItemChanged(position);
            } catch (IOException e) {
                String template="文件解压失败"+e;
                e.printStackTrace();
                holder.icon.clearAnimation();
                holder.icon.setImageResource(R.drawable.ic_ppinp_download);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        context.getResources().getString(R.string.download_error);
        // Stops the icon animation and restores the download icon after the toast, the same as the
        // unzip-failure path.
        Toast.makeText(context,context.getResources().getString(R.string.download_error),Toast.LENGTH_SHORT).show();
        holder.icon.clearAnimation();
        holder.icon.setImageResource(R.drawable.ic_ppinp_download);
        adapter.notifyItemChanged(position);
    }
}
