/*
 * Collects stateless static helpers used across the app, plus three static fields shared between
 * calls. File helpers create, clear and unpack folders under the app's storage, and resource
 * helpers turn names into resource ids. The APK path gets a PackageInfo by parsing the binary
 * manifest in the archive, or falls back to PackageManager if that path is off or fails. The
 * download helpers decide which statuses to monitor, build JSON event payloads and send them to
 * listeners or to the event logger, gated by per-download settings. The rest builds image-picker
 * intents, fetches and parses sticker catalogues, writes SQL fragments and creates overscroll
 * decorators and GPUImage filters.
 */
package app.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.downloader.core.AppContext;
import app.downloader.exception.BaseException;
import app.downloader.listener.DownloadHandlerListener;
import app.downloader.listener.DownloadInterceptListener;
import app.downloader.listener.DownloadListener;
import app.downloader.listener.DownloadMonitorDepend;
import app.downloader.listener.DownloadStatusHandler;
import app.downloader.logging.DownloadLogger;
import app.downloader.model.DownloadInfo;
import app.downloader.model.DownloadTask;
import app.downloader.network.CacheResponse;
import app.downloader.network.DownloadConnection;
import app.downloader.network.ResponseHeaders;
import app.downloader.network.SlaResponse;
import app.downloader.setting.SettingsManager;
import app.downloader.utils.DownloadUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.adapters.HorizontalScrollViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.ViewPagerOverScrollDecorAdapter;
import app.model.MaterialPackageItem;
import app.model.MaterialItem;
import app.utils.apk.parser.BinaryXmlParser;
import app.utils.apk.parser.ChunkReader;
import app.utils.apk.parser.XmlException;
import app.utils.apk.parser.XmlParseException;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.theartofdev.edmodo.cropper.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. The three mutable static fields are read and written by several methods
 * with no locking, so calls that touch them belong on one thread.
 */
public class AppUtils {

    /**
     * Gates getAdManager, which throws until this is true. Nothing in this class sets it, so the
     * code that starts the ad SDK must set it first.
     */
    public static boolean sdkInited;
    /**
     * Holds the last Toast that showToast built from a non-null context. A later showToast call
     * with a null context reuses it. If none was ever built, nothing is shown.
     */
    public static Toast toast;
    /**
     * Holds the filter from the last createTransformation call that matched a known type. An
     * unknown type returns this previous filter again, which may be null.
     */
    public static GPUImageFilter currentFilter;

    /**
     * Cuts at the last dot, but only when that dot is past index 0. "a.tar.gz" gives "a.tar",
     * ".hidden" stays ".hidden" and "name" stays "name". A null input returns null.
     */
    public static String stripExtension(final String str) {
        if (str == null) return null;
        int pos = str.lastIndexOf(".");
        if (pos > 0) {
            return str.substring(0, pos);
        }
        return str;
    }

    /**
     * Resolves path against the internal files directory. mkdir creates only the last path
     * element, so for "a/b" the folder "a" must already exist or nothing is created. The mkdir
     * result is not checked.
     */
    public static void createFolder(Context context, String path) {
        File material = new File(context.getFilesDir().getAbsolutePath() + "/" + path);
        if (!material.exists()) {
            material.mkdir();
            String msg = "创建文件夹成功：" + material.getAbsolutePath();
        } else {
            String msg = "文件夹已存在：" + material.getAbsolutePath();
        }
    }

    /**
     * Deletes the folder and everything in it, then creates it empty. The delete must run first,
     * because createFolder skips a folder that exists.
     */
    public static void recreateFolder(Context context, String path) {
        File material = new File(context.getFilesDir().getAbsolutePath() + "/" + path);
        deleteRecursively(context, material);
        createFolder(context, path);
    }

    /**
     * Walks the tree depth first and deletes files, then each emptied folder. Returns true
     * whenever dir was an existing directory, even if some deletes failed. Returns false for null,
     * a missing path or a plain file. The context is only passed down the recursion.
     */
    public static boolean deleteRecursively(Context context, File dir) {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                for (File item : dir.listFiles()) {
                    if (item.isFile()) {
                        item.delete();
                    } else if (item.isDirectory()) {
                        deleteRecursively(context, item);
                    }
                }
                // File.delete removes only empty folders, so this must follow the loop that
                // empties it.
                dir.delete();
                return true;
            }
            return false;
    }

    //获取屏幕高度
    public static int getScreenHeight(Context ctx){
        // Reads the default display's metrics into a new DisplayMetrics and returns the height in
        // pixels. getScreenWidth below does the same for the width.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.heightPixels;
    }
    //获取屏幕宽度
    public static int getScreenWidth(Context ctx){
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.widthPixels;
    }

    /**
     * Extracts every entry of the archive into targetDir. Folders are created as needed, and an
     * entry whose resolved path falls outside targetDir is skipped. Output files are overwritten.
     * An IOException from opening, reading or writing stops the run, and files written so far stay
     * on disk.
     */
    public static void unzip(String zipFile, String targetDir) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        // Resolved once, so each entry's canonical path can be compared with it. Symlinks and "."
        // or ".." in targetDir are already resolved here.
        String canonicalTargetDir = new File(targetDir).getCanonicalPath();
        Enumeration e = zf.entries();
        while (e.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) e.nextElement();
            String fileName = ze.getName();
            String entryPath = targetDir + "/" + fileName;
            //跳过解压到目标目录之外的条目
            String canonicalEntryPath = new File(entryPath).getCanonicalPath();
            // With target "/d/out", the entry "../x" resolves to "/d/x" and is skipped. The
            // separator is appended so that a sibling such as "/d/outer" does not pass the prefix
            // test. An entry resolving to the target itself is allowed.
            if (!canonicalEntryPath.equals(canonicalTargetDir)
                    && !canonicalEntryPath.startsWith(canonicalTargetDir + File.separator)) {
                continue;
            }
            if (ze.isDirectory()) {
                System.out.println("正在创建解压目录 - " + fileName);
                File decompressDirFile = new File(entryPath);
                if (!decompressDirFile.exists()) {
                    decompressDirFile.mkdirs();
                }
            } else {
                System.out.println("正在创建解压文件 - " + fileName);
                //创建父级目录
                String fileDir = entryPath.substring(0, entryPath.lastIndexOf("/"));
                File fileDirFile = new File(fileDir);
                if (!fileDirFile.exists()) {
                    fileDirFile.mkdirs();
                }
                //写入文件
                BufferedOutputStream bos = new
                        BufferedOutputStream(new FileOutputStream(targetDir + "/" + fileName));
                //读取文件
                BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
                int count;
                // Copies in 1024-byte blocks. read returns -1 at the end of the entry, and count
                // bytes, which can be fewer than 1024, are written each pass.
                byte data[] = new byte[1024];
                while ((count = bis.read(data)) != -1) {
                    bos.write(data, 0, count);
                }
                // Flushed and closed before the next entry, so each file is complete on disk once
                // its loop ends.
                bos.flush();
                bos.close();
                bis.close();
            }
        }
        // Closed only after all entries, because every getInputStream call reads from this open
        // ZipFile.
        zf.close();
    }

    /**
     * Splits content into a 3900-character head and the rest. It recurses on the rest only while
     * the rest itself is longer than 3900. For 9000 characters, the rest is 5100, so it recurses.
     * There the rest is 1200, so it stops. content must not be null.
     */
    public static void logLongText(String TAG,String content) {
        if(content.length() > 3900){
            String subString = content.substring(0, 3900);
            String rest = content.substring(3900,content.length());
            if(content.length() - 3900 > 3900){
                logLongText(TAG,rest);
            }
        }
    }

    /**
     * 资源获取相关工具
     */
    public static int getAppStringResId(String name) {
        // Looks the name up with the shared application context from AppContext instead of a
        // caller's context.
        return getStringResId(AppContext.getContext(), name);
    }
    /**
     * getIdentifier returns 0 when no string resource has that name. Exceptions also map to 0, so
     * callers must treat 0 as not found.
     */
    public static int getStringResId(Context context, String name) {
        try {
            return context.getResources().getIdentifier(name, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * With a context, builds a new Toast on the application context, stores it in toast and shows
     * msg for the given duration. With a null context, it re-shows the stored toast with the new
     * text, or does nothing if none exists. String.valueOf turns a null msg into "null".
     */
    public static void showToast(Context context, String msg, int duration) {
        if (context == null) {
            if (toast != null) {
                toast.setDuration(duration);
                toast.setText(String.valueOf(msg));
                toast.show();
            } else {
                String log = "toast msg: " + String.valueOf(msg);
            }
        } else {
            // Uses the application context, so the stored static toast keeps no reference to an
            // Activity.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setDuration(duration);
                toast.setText(String.valueOf(msg));
                toast.show();
            } else {
                String log = "toast msg: " + String.valueOf(msg);
            }
        }
    }

    /**
     * Parses the manifest directly only when the feature flag is set and the device runs below
     * Android O. Otherwise, or when parsing throws anything, it asks PackageManager. The result
     * can be null when both paths fail.
     */
    public static PackageInfo getPackageInfoFromFile(@NonNull Context context, @NonNull File file, int flags) {
        PackageInfo packageInfo = null;
        if (hasFlags(268435456) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                packageInfo = parseApkManifest(file);
            } catch (Throwable t) {
                String msg = t.getMessage();
                AppContext.reportError();
                packageInfo = getArchiveInfo(context, file, flags);
            }
        } else {
            packageInfo = getArchiveInfo(context, file, flags);
        }

        return packageInfo;
    }

    /**
     * Finds the AndroidManifest.xml entry and moves the binary XML parser to the first event of
     * type 2. It reads versionName, versionCode and package from that event's attributes into a
     * new PackageInfo. Every failure, including one thrown on purpose below, leaves as an
     * XmlParseException, and the finally block closes whatever was opened.
     */
    public static PackageInfo parseApkManifest(@NonNull File apkFile) {
        InputStream is = null;
        ZipFile apkZip = null;
        FileInputStream fs = null;
        ZipInputStream zin = null;
        ZipEntry ze = null;
        BinaryXmlParser xmlParser = null;

        try {
            // From API 24 the archive is streamed with ZipInputStream. Older releases use ZipFile
            // with random access. Either path leaves is reading only the manifest entry, or null.
            if (Build.VERSION.SDK_INT >= 24) {
                fs = new FileInputStream(apkFile);
                zin = new ZipInputStream(fs);
                is = zin;

                // Closes each entry that is not the manifest and moves on. After the break, zin
                // stays positioned on the manifest's data, so reading is (the same object) reads
                // only that entry.
                while ((ze = zin.getNextEntry()) != null) {
                    if (ze.isDirectory()) {
                        try {
                            zin.closeEntry();
                        } catch (Throwable ignored) {
                        }
                    } else {
                        if ("AndroidManifest.xml".equals(ze.getName())) {
                            break;
                        }

                        try {
                            zin.closeEntry();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // ze is null only when the stream ran out without a match. is is then cleared, so
                // no unrelated stream is parsed.
                if (ze == null) {
                    is = null;
                }
            } else {
                apkZip = new ZipFile(apkFile);
                Enumeration<? extends ZipEntry> entries = apkZip.entries();
                while (entries.hasMoreElements()) {
                    ze = entries.nextElement();
                    if (!ze.isDirectory() && "AndroidManifest.xml".equals(ze.getName())) {
                        is = apkZip.getInputStream(ze);
                        break;
                    }
                }
            }

            // Covers both paths: the ZipFile loop can end with ze set to a last entry that is not
            // the manifest.
            if (ze == null || !"AndroidManifest.xml".equals(ze.getName())) {
                throw new XmlParseException("没有找到AndroidManifest.xml entry");
            }

            xmlParser = new BinaryXmlParser();
            xmlParser.close();
            // The reader is attached only when a stream was found. Without one, the loop below
            // throws "Parser is not opened."
            if (is != null) {
                xmlParser.reader = new ChunkReader(is, false);
            }

            int type;
            // Moves event by event until type 2. Reaching type 1 (END_DOCUMENT, per the message)
            // first throws. An IOException closes the parser before it is rethrown.
            do {
                if (xmlParser.reader == null) {
                    throw new XmlException("Parser is not opened.", xmlParser, null);
                }
                try {
                    xmlParser.next();
                    type = xmlParser.eventType;
                } catch (IOException ie) {
                    xmlParser.close();
                    throw ie;
                }
                if (type == 1) {
                    throw new XmlParseException("已达到END_DOCUMENT");
                }
            } while (type != 2);

            String versionCode = null;
            String versionName = null;
            String packageName = null;
            // Each attribute takes five ints in the attributes array, so 15 ints means 3
            // attributes. The loop above guarantees type 2, so the -1 branch is not reached here.
            int attrCount = xmlParser.eventType != 2 ? -1 : xmlParser.attributes.length / 5;

            for (int i = 0; i != attrCount; ++i) {
                if ("versionName".equals(xmlParser.getAttributeName(i))) {
                    versionName = getManifestAttrValue(xmlParser, i);
                } else if ("versionCode".equals(xmlParser.getAttributeName(i))) {
                    versionCode = getManifestAttrValue(xmlParser, i);
                } else if ("package".equals(xmlParser.getAttributeName(i))) {
                    packageName = getManifestAttrValue(xmlParser, i);
                }
            }

            // Stays -1 when versionCode is missing, since parseLong(null) throws
            // NumberFormatException, or when it is not numeric. Either case throws below. A
            // literal "-1" also throws.
            long versionCodeNum = -1L;

            try {
                versionCodeNum = Long.parseLong(versionCode);
            } catch (NumberFormatException ignored) {
            }

            if (versionCodeNum == -1L) {
                throw new XmlParseException("versionCode获取失败: " + versionCode);
            }

            PackageInfo packageInfo = new PackageInfo();
            packageInfo.versionName = versionName;
            // Narrows to int. A versionCode above Integer.MAX_VALUE wraps around.
            packageInfo.versionCode = (int) versionCodeNum;
            packageInfo.packageName = packageName;
            if (zin != null) {
                try {
                    zin.closeEntry();
                } catch (Throwable ignored) {
                }
            }
            return packageInfo;
        } catch (Throwable t) {
            throw new XmlParseException("throwable: " + t.getMessage() + t.toString());
        } finally {
            if (xmlParser != null) {
                try {
                    xmlParser.close();
                } catch (Throwable ignored) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }

            if (apkZip != null) {
                try {
                    apkZip.close();
                } catch (Throwable ignored) {
                }
            }

            if (fs != null) {
                try {
                    fs.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reads the value type at slot +3 and the data at slot +4 of the attribute's five-int record.
     * Type 3 is a string, taken from the string block at the index in slot +2. Type 2 gives "?"
     * plus an optional "android:" prefix and eight hex digits. Types 16 to 31 give the data in
     * decimal, for example 42 gives "42". Other types give a descriptive placeholder.
     */
    public static String getManifestAttrValue(BinaryXmlParser xmlParser, int index) {
        int typeOffset = xmlParser.getAttributeOffset(index);
        int valueType = xmlParser.attributes[typeOffset + 3];
        int dataOffset = xmlParser.getAttributeOffset(index);
        int valueData = xmlParser.attributes[dataOffset + 4];
        String value = "";
        if (valueType == 3) {
            int stringOffset = xmlParser.getAttributeOffset(index);
            int[] attributes = xmlParser.attributes;
            if (attributes[stringOffset + 3] == 3) {
                int stringIndex = attributes[stringOffset + 2];
                value = xmlParser.stringBlock.getString(stringIndex);
            } else {
                int rawData = attributes[stringOffset + 4];
            }

            return value;
        } else if (valueType == 2) {
            // The prefix is "android:" only when the top byte of valueData is 1. For 0x01010000
            // the result is "?android:01010000". Otherwise value is still "" here, and the result
            // is "?" plus the hex.
            return String.format("?%s%08X", valueData >>> 24 == 1 ? "android:" : value, Integer.valueOf(valueData));
        } else if (valueType >= 16 && valueType <= 31) {
            return String.valueOf(valueData);
        } else {
            return String.format("<0x%X, type 0x%02X>", Integer.valueOf(valueData), Integer.valueOf(valueType));
        }
    }

    /**
     * True only when every bit of flags is set in AppContext.featureFlags. With features 0b0110,
     * flags 0b0100 gives true and 0b1100 gives false. Flags 0 is always true.
     */
    public static boolean hasFlags(int flags) {
        return (AppContext.featureFlags & flags) == flags;
    }

    /**
     * Returns null, after reporting an error, when there is no PackageManager or when
     * getPackageArchiveInfo throws. flags is passed through unchanged.
     */
    public static PackageInfo getArchiveInfo(@NonNull Context context, @NonNull File apkFile, int flags) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            AppContext.reportError();
            return null;
        } else {
            try {
                return pm.getPackageArchiveInfo(apkFile.getPath(), flags);
            } catch (Throwable t) {
                String stackInfo = "pm.getPackageArchiveInfo failed: " + t.getMessage();
                AppContext.reportError();
                return null;
            }
        }
    }

    /**
     * Consumes the next int from the reader and throws an IOException naming both values in hex if
     * it is not the expected chunk type, for example "Expected chunk of type 0x3, read 0x1.".
     */
    public static final void checkChunkType(ChunkReader reader, int expectedType) throws IOException {
        int type = reader.readInt();
        if (type != expectedType) {
            StringBuilder builder = new StringBuilder();
            builder.append("Expected chunk of type 0x");
            builder.append(Integer.toHexString(expectedType));
            builder.append(", read 0x");
            builder.append(Integer.toHexString(type));
            builder.append(".");
            throw new IOException(builder.toString());
        }
    }

    /**
     * This helper and the others below look names up in the running app's "id" type through
     * getIdResId, so each returns 0 when the resource is absent.
     */
    public static int getDownloadSuccessResId() {
        return getIdResId("tt_appdownloader_download_success");
    }

    public static int getDownloadTextResId() {
        return getIdResId("tt_appdownloader_download_text");
    }

    /**
     * Looks up a drawable in the app's own package. Any exception maps to 0, as in
     * getDrawableResId.
     */
    public static int getActionNewBgResId() {
        try {
            return getDrawableResId("tt_appdownloader_action_new_bg", AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static int getActionResId() {
        return getIdResId("tt_appdownloader_action");
    }
    /**
     * Unlike the id and color helpers, this takes the package to search explicitly, and so does
     * getAttrResId. A wrong package name gives 0.
     */
    public static int getDrawableResId(String name, String packageName) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, "drawable", packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static int getIdResId(String name) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, "id", AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static int getColorResId(String name) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, "color", AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public static int getDownloadSuccessSizeResId() {
        return getIdResId("tt_appdownloader_download_success_size");
    }
    public static int getAttrResId(String name, String packageName) {
        try {
            return AppContext.getContext().getResources().getIdentifier(name, "attr", packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Statuses 2, -3, -1, -4, -2, 6 and 0 are always monitored. Any other status is monitored only
     * if it appears in downloadInfo.monitorStatusCodes or in monitorDepend's status codes. For
     * example, 5 passes only when one of those arrays lists 5. A monitored status goes to the
     * task's status handler, then to sendDownloadCallback, then to an error report. Nothing thrown
     * escapes.
     */
    public static void notifyDownloadStatus(DownloadTask task, BaseException exception, int status) {
        if (task == null) {
            return;
        }
        try {
            DownloadInfo downloadInfo = task.downloadInfo;
            if (downloadInfo == null) {
                return;
            }
            DownloadMonitorDepend monitorDepend = task.monitorDepend;
            boolean shouldMonitor;
            if (status != 2 && status != -3 && status != -1 && status != -4 && status != -2 && status != 6 && status != 0) {
                shouldMonitor = false;
            } else {
                shouldMonitor = true;
            }

            if (!shouldMonitor) {
                shouldMonitor = containsInt(downloadInfo.monitorStatusCodes, status);
                if (!shouldMonitor && monitorDepend != null) {
                    shouldMonitor = containsInt(monitorDepend.getStatusCodes(), status);
                }
            }

            if (shouldMonitor) {
                // A separate try, so a failing status handler still lets the monitor callback and
                // the report run.
                try {
                    DownloadStatusHandler statusHandler = task.statusHandler;
                    if (statusHandler != null) {
                        statusHandler.handle(downloadInfo, exception, status);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                sendDownloadCallback(monitorDepend, downloadInfo, exception, status);
                AppContext.reportError();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * Falls back to the "default" page when the event page is empty. It always hands monitor a
     * JSONObject, even an empty one, and swallows anything monitor throws. A null monitorDepend
     * sends nothing.
     */
    public static void sendDownloadCallback(DownloadMonitorDepend monitorDepend, DownloadInfo downloadInfo, BaseException exception, int status) {
        if (monitorDepend != null) {
            try {
                String eventPage = monitorDepend.getEventPage();
                String page = eventPage;
                if (TextUtils.isEmpty(eventPage)) {
                    page = "default";
                }

                JSONObject log = buildDownloadLog(page, downloadInfo, exception, status);
                JSONObject result = log;
                if (log == null) {
                    result = new JSONObject();
                }

                monitorDepend.monitor(result);
            } catch (Throwable ignored) {
            }

        }
    }
    /**
     * Flattens the download state into one JSON object. Booleans become 1 or 0, null strings
     * become "", and list-derived fields use fallbacks. A JSONException stops the remaining puts,
     * and the partly filled object is returned. Other throwables, such as a null downloadInfo,
     * reach the caller.
     */
    public static JSONObject buildDownloadLog(String eventPage, DownloadInfo downloadInfo, BaseException exception, int status) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            AppContext.ensureInit();
            json.put("event_page", eventPage);
            json.put("app_id", "");
            json.put("device_id", "");
            json.put("device_id_postfix", "");
            json.put("update_version", 0);
            json.put("download_status", status);
            json.put("setting_tag", SettingsManager.obtain(downloadInfo.getId()).optString("setting_tag", ""));
            json.put("download_id", downloadInfo.getId());
            json.put("name", downloadInfo.name);
            json.put("url", downloadInfo.url);
            json.put("download_time", downloadInfo.downloadTime);
            json.put("cur_bytes", downloadInfo.getCurBytes());
            json.put("total_bytes", downloadInfo.totalBytes);
            json.put("network_quality", downloadInfo.networkQuality);
            int flag;
            if (downloadInfo.onlyWifi) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("only_wifi", flag);
            if (downloadInfo.needHttpsDegrade) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("need_https_degrade", flag);
            if (downloadInfo.httpsDegradeRetryUsed) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("https_degrade_retry_used", flag);
            String text = downloadInfo.md5;
            String path = "";
            if (text == null) {
                text = "";
            }

            json.put("md5", text);
            json.put("chunk_count", downloadInfo.chunkCount);
            if (downloadInfo.force) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("is_force", flag);
            json.put("retry_count", downloadInfo.retryCount);
            json.put("cur_retry_time", downloadInfo.curRetryTime);
            json.put("need_retry_delay", 0);
            if (downloadInfo.needReuseFirstConnection) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("need_reuse_first_connection", flag);
            if (downloadInfo.defaultHttpServiceBackup) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("default_http_service_backup", flag);
            json.put("retry_delay_status", downloadInfo.retryDelayStatus.ordinal());
            if (downloadInfo.backupUrlUsed) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("backup_url_used", flag);
            json.put("download_byte_error_retry_status", downloadInfo.byteErrorRetryStatus.ordinal());
            json.put("forbidden_handler_status", downloadInfo.forbiddenHandlerStatus.ordinal());
            if (downloadInfo.needIndependentProcess) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("need_independent_process", flag);
            text = downloadInfo.headConnectionErrorMsg;
            if (text == null) {
                text = "";
            }

            json.put("head_connection_error_msg", text);
            text = downloadInfo.extra;
            if (text == null) {
                text = "";
            }

            json.put("extra", text);
            if (downloadInfo.addListenerToSameTask) {
                flag = 1;
            } else {
                flag = 0;
            }

            json.put("add_listener_to_same_task", flag);
            int count;
            // With no backup list, the count is 0 and cur_backup_url_index is -1, so -1 means no
            // list rather than the first entry.
            if (downloadInfo.backupUrls != null) {
                count = downloadInfo.backupUrls.size();
            } else {
                count = 0;
            }

            json.put("backup_url_count", count);
            if (downloadInfo.backupUrls != null) {
                count = downloadInfo.curBackupUrlIndex;
            } else {
                count = -1;
            }

            json.put("cur_backup_url_index", count);
            if (downloadInfo.forbiddenUrls != null) {
                text = downloadInfo.forbiddenUrls.toString();
            } else {
                text = "";
            }

            json.put("forbidden_urls", text);

            try {
                String lastPathSegment;
                if (!TextUtils.isEmpty(downloadInfo.url)) {
                    Uri uri = Uri.parse(downloadInfo.url);
                    text = uri.getHost();
                    String rawPath = uri.getPath();
                    lastPathSegment = uri.getLastPathSegment();
                    path = rawPath;
                    if (!TextUtils.isEmpty(rawPath)) {
                        path = rawPath;
                        if (!TextUtils.isEmpty(lastPathSegment)) {
                            path = rawPath;

                            try {
                                // Keeps rawPath unchanged if the subtraction throws, for example
                                // when the segment is longer than the raw path.
                                path = rawPath.substring(0, rawPath.length() - lastPathSegment.length());
                            } catch (Throwable t) {
                                t.printStackTrace();
                                path = rawPath;
                            }
                        }
                    }
                } else {
                    lastPathSegment = "";
                    path = "";
                    text = "";
                }

                json.put("url_host", text);
                json.put("url_path", path);
                json.put("url_last_path_segment", lastPathSegment);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // With no exception, error_code is 0 and error_msg is "".
            if (exception != null) {
                count = exception.errorCode;
            } else {
                count = 0;
            }

            json.put("error_code", count);
            if (exception != null) {
                text = exception.errorMessage;
            } else {
                text = "";
            }

            json.put("error_msg", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
    /**
     * Sends a "download_io" event whose level comes from the setting "monitor_download_io". That
     * defaults to 0, which reportDownloadSpeed treats as off. No host IPs are sent.
     */
    public static void reportDownloadIo(SettingsManager settings, DownloadInfo downloadInfo, String url, ResponseHeaders headers, boolean canceled, boolean paused, BaseException exception, long downloadBytes, long downloadNanos, boolean hasRwTime, long readNanos, long writeNanos, long syncNanos) {
        reportDownloadSpeed("download_io", settings.optInt("monitor_download_io", 0), settings, downloadInfo, url, (String)null, (String)null, headers, canceled, paused, exception, downloadBytes, downloadNanos, hasRwTime, readNanos, writeNanos, syncNanos);
    }

    /**
     * Sends a "segment_io" event, gated by "monitor_segment_io". A segment is never marked paused,
     * and its read, write and sync times are passed as -1 with hasRwTime false, so no rw_ ratios
     * are written.
     */
    public static void reportSegmentIo(SettingsManager settings, DownloadInfo downloadInfo, String url, String hostIp, String realHostIp, boolean canceled, ResponseHeaders headers, BaseException exception, long downloadBytes, long downloadNanos) {
        reportDownloadSpeed("segment_io", settings.optInt("monitor_segment_io", 0), settings, downloadInfo, url, hostIp, realHostIp, headers, canceled, false, exception, downloadBytes, downloadNanos, false, -1L, -1L, -1L);
    }
    /**
     * Returns false for a null or empty array, otherwise does a linear scan for an exact match.
     */
    public static boolean containsInt(int[] values, int value) {
        if (values == null) {
            return false;
        } else if (values.length <= 0) {
            return false;
        } else {
            for(int i = 0; i < values.length; ++i) {
                if (value == values[i]) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Acts only when isUIThread is true. It calls the method matching id on each non-null
     * listener: -5 and -2 both map to onPause, 11 reaches only DownloadHandlerListener instances,
     * -7 only logs for DownloadInterceptListener, and unknown ids do nothing. One catch wraps the
     * whole loop, so a listener that throws stops the listeners after it.
     */
    public static void dispatchDownloadEvent(int id, SparseArray<DownloadListener> downloadEventListenerSet, boolean isUIThread, DownloadInfo downloadInfo, BaseException baseException) {
        try {
            if (isUIThread) {
                if (downloadEventListenerSet != null && downloadEventListenerSet.size() > 0) {
                    SparseArray<DownloadListener> set = null;
                    // The copy is made under the array's own monitor, so listeners added or
                    // removed while callbacks run do not change this loop, as long as writers lock
                    // the same array.
                    synchronized (downloadEventListenerSet) {
                        set = downloadEventListenerSet.clone();
                    }
                    for (int i = 0; i < set.size(); i++) {
                        DownloadListener downloadEventListener = set.get(set.keyAt(i));
                        if (downloadEventListener != null) {
                            switch (id) {
                                case 1:
                                    downloadEventListener.onPrepare(downloadInfo);
                                    break;
                                case 2:
                                    downloadEventListener.onStart(downloadInfo);
                                    break;
                                case 4:
                                    downloadEventListener.onProgress(downloadInfo);
                                    break;
                                case 5:
                                    downloadEventListener.onRetry(downloadInfo, baseException);
                                    break;
                                case 6:
                                    downloadEventListener.onFirstStart(downloadInfo);
                                    break;
                                case 7:
                                    downloadEventListener.onRetryDelay(downloadInfo, baseException);
                                    break;
                                case 11:
                                    if (downloadEventListener instanceof DownloadHandlerListener) {
                                        DownloadHandlerListener downloadHandlerEventListener = (DownloadHandlerListener) downloadEventListener;
                                        downloadHandlerEventListener.onHandlerEvent(downloadInfo);
                                    }

                                    break;

                                case -7:
                                    if (downloadEventListener instanceof DownloadInterceptListener) {
                                        DownloadInterceptListener downloadOutsideCallListener = (DownloadInterceptListener) downloadEventListener;

                                        if (DownloadLogger.isDebugEnabled() && downloadInfo != null) {
                                            DownloadLogger.debug("c.i.a.d.b.d.p", new StringBuilder().append(" onIntercept -- ").append(downloadInfo.name).toString());
                                        }
                                    }

                                    break;
                                case -6:
                                    downloadEventListener.onFirstSuccess(downloadInfo);
                                    break;
                                case -5:
                                    downloadEventListener.onPause(downloadInfo);
                                    break;
                                case -4:
                                    downloadEventListener.onCanceled(downloadInfo);
                                    break;
                                case -3:
                                    downloadEventListener.onSuccessed(downloadInfo);
                                    break;
                                case -2:
                                    downloadEventListener.onPause(downloadInfo);
                                    break;
                                case -1:
                                    downloadEventListener.onFailed(downloadInfo, baseException);
                                    break;
                            }

                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 映射的工具
     */

    public static String getHttpStatusText(int httpStatus) {
        switch (httpStatus) {
            case 100:
                return "Continue";
            case 101:
                return "Switching Protocols";
            case 102:
                return "Processing";
            case 200:
                return "OK";
            case 201:
                return "Created";
            case 202:
                return "Accepted";
            case 203:
                return "Non-Authoritative Information";
            case 204:
                return "No Content";
            case 205:
                return "Reset Content";
            case 206:
                return "Partial Content";
            case 207:
                return "Multi-Status";
            case 300:
                return "Multiple Choices";
            case 301:
                return "Moved Permanently";
            case 302:
                return "Move Temporarily";
            case 303:
                return "See Other";
            case 304:
                return "Not Modified";
            case 305:
                return "Use Proxy";
            case 306:
                return "Switch Proxy";
            case 307:
                return "Temporary Redirect";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 402:
                return "Payment Required";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 406:
                return "Not Acceptable";
            case 407:
                return "Proxy Authentication Required";
            case 408:
                return "Request Timeout";
            case 409:
                return "Conflict";
            case 410:
                return "Gone";
            case 411:
                return "Length Required";
            case 412:
                return "Precondition Failed";
            case 413:
                return "Request Entity Too Large";
            case 414:
                return "Request-URI Too Long";
            case 415:
                return "Unsupported Media Type";
            case 416:
                return "Requested Range Not Satisfiable";
            case 417:
                return "Expectation Failed";
            case 418:
                return "I\'m a teapot";
            case 421:
                return "Too Many Connections";
            case 422:
                return "Unprocessable Entity";
            case 423:
                return "Locked";
            case 424:
                return "Failed Dependency";
            case 425:
                return "Unordered Collection";
            case 426:
                return "Upgrade Required";
            case 449:
                return "Retry With";
            case 451:
                return "Unavailable For Legal Reasons";
            case 500:
                return "Internal Server Error";
            case 501:
                return "Not Implemented";
            case 502:
                return "Bad Gateway";
            case 503:
                return "Service Unavailable";
            case 504:
                return "Gateway Timeout";
            case 505:
                return "HTTP Version Not Supported";
            case 506:
                return "Variant Also Negotiates";
            case 507:
                return "Insufficient Storage";
            case 509:
                return "Bandwidth Limit Exceeded";
            case 510:
                return "Not Extended";
            case 600:
                return "Unparseable Response Headers";
            default:
                return "";
        }
    }

    /**
     * True for any positive status except 7 and 8. 200 is valid, while 0, -1, 7 and 8 are not.
     */
    public static boolean isValidResponseCode(int status) {
        if (status > 0 && status != 7 && status != 8) {
            return true;
        }
        return false;
    }

    /**
     * Fails fast with a RuntimeException rather than returning the SDK's manager before sdkInited
     * has been set.
     */
    public static TTAdManager getAdManager() {
        if (sdkInited) {
            return TTAdSdk.getAdManager();
        } else {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
    }


    /**
     * Each request uses a new AsyncHttpClient, passes the endpoint through ServerAddress.url and
     * delivers the JSON result or failure only through the given handler.
     */
    public static void requestStickerList(JsonHttpResponseHandler httpResponseHandler){
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ServerAddress.url("http://203.0.113.10/action/SCData.php?MTH=QRY&sc_type=item_sticker"), httpResponseHandler);
    }

    public static void requestStickerDetails(int scId,JsonHttpResponseHandler httpResponseHandler){
        // scId is appended after ServerAddress.url has handled the base, so the id is not part of
        // that transform.
        String url = ServerAddress.url("http://203.0.113.10/action/SCDataDtl.php?MTH=QRY&sc_id=")+scId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, httpResponseHandler);
    }

    public static void requestEmoticonList(JsonHttpResponseHandler httpResponseHandler){
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ServerAddress.url("http://203.0.113.10/action/SCData.php?MTH=QRY&sc_type=item_emoticon"), httpResponseHandler);
    }


    /**
     * Builds a chooser for getting an image. Camera capture intents come first, and only when
     * needsCameraPermission is false. Gallery intents follow, from GET_CONTENT or, if none
     * resolve, PICK. The last intent becomes the chooser's main target and the rest become initial
     * intents. With 2 camera and 3 gallery intents, the third gallery intent is the target and
     * four are initial intents. The result arrives with request code 200.
     */
    public static void startImagePicker(@NonNull Activity activity) {
        String title = activity.getString(R.string.pick_image_intent_chooser_title);
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        if (!needsCameraPermission(activity)) {
            List<Intent> galleryIntents = new ArrayList<>();
            Uri captureImageOutputUri = getPickImageUri(activity);
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");

            for (ResolveInfo res : packageManager.queryIntentActivities(captureIntent, 0)) {
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                if (captureImageOutputUri != null) {
                    // "output" tells the camera where to write the photo. It is left out when no
                    // external cache dir exists, and the capture app then decides where to put it.
                    intent.putExtra("output", captureImageOutputUri);
                }

                galleryIntents.add(intent);
            }

            allIntents.addAll(galleryIntents);
        }

        List<Intent> galleryIntents = queryImageIntents(packageManager, "android.intent.action.GET_CONTENT", false);
        if (galleryIntents.size() == 0) {
            galleryIntents = queryImageIntents(packageManager, "android.intent.action.PICK", false);
        }

        allIntents.addAll(galleryIntents);
        Intent target;
        // With no handlers at all, a blank Intent is the chooser's target, so the chooser still
        // opens.
        if (allIntents.isEmpty()) {
            target = new Intent();
        } else {
            target = allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }

        Intent chooserIntent = Intent.createChooser(target, title);
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", allIntents.toArray(new Parcelable[allIntents.size()]));
        activity.startActivityForResult(chooserIntent, 200);
    }
    //清单中声明了相机权限但尚未授予时返回true
    public static boolean needsCameraPermission(@NonNull Context context) {
        // Stays true unless the app's own manifest requests CAMERA, compared ignoring case. A
        // missing package info also leaves it true.
        boolean noCameraDefined = true;
        String packageName = context.getPackageName();

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            if (permissions != null && permissions.length > 0) {
                for (String perm : permissions) {
                    if (perm.equalsIgnoreCase("android.permission.CAMERA")) {
                        noCameraDefined = false;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // An app that never declares CAMERA gets false and is offered camera intents. An app that
        // declares it gets true until the user grants it.
        return !noCameraDefined && context.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED;
    }
    @Nullable
    public static Uri getPickImageUri(@NonNull Context context) {
        File getImage = context.getExternalCacheDir();
        return getImage != null ? Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg")) : null;
    }
    public static List<Intent> queryImageIntents(@NonNull PackageManager packageManager, String action, boolean includeDocuments) {
        List<Intent> intents = new ArrayList<>();
        Intent galleryIntent = action == "android.intent.action.GET_CONTENT" ? new Intent(action) : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);

        Intent intent;
        // Each resolved activity gets its own explicit copy of the intent, so the chooser can list
        // every handler separately.
        for (ResolveInfo res : listGallery) {
            intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intents.add(intent);
        }

        // Removes at most one DocumentsActivity entry when documents are excluded. The break right
        // after the removal ends the iteration before the changed list is read again.
        if (!includeDocuments) {
            Iterator<Intent> iterator = intents.iterator();

            while(iterator.hasNext()) {
                intent = iterator.next();
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    intents.remove(intent);
                    break;
                }
            }
        }

        return intents;
    }
    //未授予读取存储权限且无法打开该uri时返回true
    public static boolean canReadUri(@NonNull Context context, @NonNull Uri uri) {
        int permissionCheck = context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            boolean cannotOpen = true;

            try {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                if (stream != null) {
                    stream.close();
                }

                cannotOpen = false;
            } catch (Exception ignored) {
            }

            if (cannotOpen) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing unless "monitor_download_connect" is above 0 and url is not empty. It reads the
     * status code and the SLA real host IP from the connection. For a response outside 200 to 399,
     * it replaces the code with 1049 when offline, or with the code of the BaseException that
     * logException throws. Levels 2 and 3 send "download_connect". Level 1 builds the JSON but
     * never sends it.
     */
    public static void reportConnectStatus(@Nullable DownloadConnection connection, String url, String hostIp, long connectTime, String connectType, int netLib, IOException exception, DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        SettingsManager settings = SettingsManager.obtain(downloadInfo.getId());
        int monitorLevel = settings.optInt("monitor_download_connect", 0);
        if (monitorLevel > 0) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Stays -1 when there is no connection or getResponseCode throws. A -1 then takes the
            // failure branch below.
            int statusCode = -1;
            String errorMsg = null;
            String realHostIp;
            if (connection != null) {
                try {
                    statusCode = connection.getResponseCode();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                realHostIp = null;

                try {
                    if (connection instanceof SlaResponse) {
                        realHostIp = ((SlaResponse) connection).getRealHostIp();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    // A failure while reading the real host IP ends the report completely, unlike
                    // a failure while reading the status code.
                    return;
                }
            } else {
                realHostIp = null;
            }

            try {
                if (statusCode < 200 || statusCode >= 400) {
                    // Failures are reported only on the first attempt, or when the previous
                    // attempt's status was a success. With curRetryTime 2 and a previous 500, it
                    // returns. With curRetryTime 2 and a previous 200, it reports.
                    if (downloadInfo.curRetryTime == 0 || downloadInfo.httpStatusCode >= 200 && downloadInfo.httpStatusCode < 400) {
                        if (exception != null) {
                            if (!DownloadUtils.isNetworkAvailable(AppContext.getContext())) {
                                statusCode = 1049;
                            } else {
                                try {
                                    // If logException returns normally, statusCode keeps the value
                                    // read from the connection and errorMsg stays null.
                                    DownloadUtils.logException(exception, "");
                                } catch (BaseException e) {
                                    statusCode = e.errorCode;
                                    errorMsg = e.errorMessage;
                                }
                            }
                        }
                    } else {
                        return;
                    }
                }

                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String rawPath = uri.getPath();
                String lastPathSegment = uri.getLastPathSegment();
                String path = rawPath;
                if (!TextUtils.isEmpty(rawPath)) {
                    if (!TextUtils.isEmpty(lastPathSegment)) {
                        try {
                            path = rawPath.substring(0, rawPath.length() - lastPathSegment.length());
                        } catch (Throwable ignored) {
                        }
                    }
                }

                JSONObject json = new JSONObject();

                try {
                    json.put("setting_tag", settings.optString("setting_tag", ""));
                    json.put("url_host", host);
                    json.putOpt("host_ip", hostIp);
                    json.putOpt("host_real_ip", realHostIp);
                    json.put("url_path", path);
                    json.put("url_last_path_segment", lastPathSegment);
                    json.put("net_lib", netLib);
                    json.put("connect_type", connectType);
                    json.put("status_code", statusCode);
                    if (errorMsg != null) {
                        // The message is shortened to "exception_msg_length" characters, 500 by
                        // default.
                        json.put("err_msg", DownloadUtils.truncate(errorMsg, settings.optInt("exception_msg_length", 500)));
                    }

                    json.put("connect_time", connectTime);
                    json.put("pkg_name", downloadInfo.packageName);
                    json.put("name", downloadInfo.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (monitorLevel == 2 || monitorLevel == 3) {
                    AppContext.getEventLogger().logEvent(downloadInfo.getId(), "download_connect", json);
                    return;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }


    /**
     * Reports one timed transfer when the level is above 0 and downloadNanos is positive. The
     * status is 1 when canceled, 2 when paused, the exception's code (or 1049 when offline) on
     * error, and 0 on success, checked in that order. Sizes and times are converted to MB, seconds
     * and MB/s. Levels 2 and 3 send the event under eventName.
     */
    public static void reportDownloadSpeed(String eventName, int monitorLevel, SettingsManager settings, DownloadInfo downloadInfo, String url, String hostIp, String realHostIp, ResponseHeaders headers, boolean canceled, boolean paused, BaseException exception, long downloadBytes, long downloadNanos, boolean hasRwTime, long readNanos, long writeNanos, long syncNanos) {
        if (monitorLevel > 0) {
            if (downloadNanos > 0L) {
                try {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String rawPath = uri.getPath();
                    String lastPathSegment = uri.getLastPathSegment();
                    String path = rawPath;
                    if (!TextUtils.isEmpty(rawPath)) {
                        if (!TextUtils.isEmpty(lastPathSegment)) {
                            try {
                                path = rawPath.substring(0, rawPath.length() - lastPathSegment.length());
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    String errorMsg;
                    int statusCode;
                    if (canceled) {
                        errorMsg = null;
                        statusCode = 1;
                    } else if (paused) {
                        errorMsg = null;
                        statusCode = 2;
                    } else if (exception != null) {
                        if (DownloadUtils.isNetworkAvailable(AppContext.getContext())) {
                            statusCode = exception.errorCode;
                        } else {
                            statusCode = 1049;
                        }
                        errorMsg = exception.errorMessage;
                    } else {
                        errorMsg = null;
                        statusCode = 0;
                    }

                    JSONObject json = new JSONObject();
                    int hitCdnCache;
                    int netLibType;
                    // net_lib is 0 for a CacheResponse, 1 for other headers and -1 with no
                    // headers. hit_cdn_cache is 1 if X-Cache contains "hit" in any case, 0
                    // otherwise, and -1 if the header is absent or there are no headers.
                    if (headers != null) {
                        if (headers instanceof CacheResponse) {
                            netLibType = 0;
                        } else {
                            netLibType = 1;
                        }

                        String xCache = headers.getHeader("X-Cache");
                        if (!TextUtils.isEmpty(xCache)) {
                            hitCdnCache = xCache.toLowerCase().contains("hit") ? 1 : 0;
                        } else {
                            hitCdnCache = -1;
                        }

                        if (settings.optInt("monitor_sla", 1) == 1 && !canceled && !paused && headers instanceof SlaResponse) {
                            SlaResponse slaResponse = (SlaResponse) headers;
                        }
                    } else {
                        netLibType = -1;
                        hitCdnCache = -1;
                    }

                    // 5242880 bytes over 2000000000 ns gives 5.0 MB and 2.0 s, so download_speed
                    // is 2.5. The speed is written only when seconds are positive.
                    double downloadMb = (double)downloadBytes / 1048576.0D;
                    double totalNanos = (double)downloadNanos;
                    double downloadSec = totalNanos / (double)TimeUnit.SECONDS.toNanos(1L);
                    json.put("setting_tag", settings.optString("setting_tag", ""));
                    json.put("url_host", host);
                    json.putOpt("host_ip", hostIp);
                    json.putOpt("host_real_ip", realHostIp);
                    json.put("url_path", path);
                    json.put("url_last_path_segment", lastPathSegment);
                    json.put("net_lib", netLibType);
                    json.put("hit_cdn_cache", hitCdnCache);
                    json.put("status_code", statusCode);
                    if (errorMsg != null) {
                        json.put("err_msg", DownloadUtils.truncate(errorMsg, settings.optInt("exception_msg_length", 500)));
                    }

                    json.put("download_sec", downloadSec);
                    json.put("download_mb", downloadMb);
                    if (downloadSec > 0.0D) {
                        json.put("download_speed", downloadMb / downloadSec);
                    }

                    // Read, write and sync times are written as fractions of the total, so
                    // 500000000 ns of reading out of 2000000000 gives 0.25.
                    if (hasRwTime) {
                        json.put("rw_read_time", (double)readNanos / totalNanos);
                        json.put("rw_write_time", (double)writeNanos / totalNanos);
                        json.put("rw_sync_time", (double)syncNanos / totalNanos);
                    }

                    json.put("pkg_name", downloadInfo.packageName);
                    json.put("name", downloadInfo.getName());
                    if (monitorLevel == 2 || monitorLevel == 3) {
                        AppContext.getEventLogger().logEvent(downloadInfo.getId(), eventName, json);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        }
    }

    /**
     * True only when a service of that exact class name is exported, enabled and needs no
     * permission. A missing package, or a package with no services, where services is null, throws
     * inside the try and gives false.
     */
    public static boolean hasExportedService(Context context, String packageName, String serviceName) {
        try {
            for (ServiceInfo info : context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES).services) {
                if (info.exported && info.enabled && info.permission == null && info.name.equals(serviceName)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps each column in double quotes and separates them with commas. ["a","b"] appends "a","b"
     * with the quotes. An empty array leaves the builder unchanged. Returns the same builder, so
     * calls can be chained.
     */
    public static StringBuilder appendQuotedColumns(StringBuilder builder, String[] columns) {
        int length = columns.length;
        for (int i = 0; i < length; i++) {
            builder.append('"');
            builder.append(columns[i]);
            builder.append('"');
            if (i < length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * Returns null when data or key is empty. Otherwise it Base64-decodes the normalized data and
     * XORs each byte with the key characters in turn, starting over when the key runs out. With a
     * 3-character key, byte 3 uses key char 0 and byte 4 uses key char 1. Each result value
     * becomes one char.
     */
    public static String xorDecode(String data, String key) {
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(key)) {
            byte[] bytes = Base64.decode(DownloadUtils.normalizeBase64(data), 0);
            int keyLength = key.length();
            int length = bytes.length;
            StringBuilder builder = new StringBuilder();
            int keyIndex = 0;
            for (int i = 0; i < length; i++) {
                if (keyIndex >= keyLength) {
                    keyIndex %= keyLength;
                }
                builder.append((char) (bytes[i] ^ key.charAt(keyIndex)));
                keyIndex++;
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Builds one MaterialPackageItem per element. Every element must be a JSON object, and missing
     * fields become 0 or "". A "/" is appended to sc_path so parseStickerItems can join baseUrl,
     * path and file name directly.
     */
    public static List<MaterialPackageItem> parseStickerPacks(JSONArray array) {
        List<MaterialPackageItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            String msg = "父项：" + object.toString();
            list.add(new MaterialPackageItem(object.optInt("sc_id"), object.optString("sc_ename"), object.optString("sc_cname"),
                    object.optString("sc_baseurl"), object.optString("sc_path") + "/", object.optString("sc_type"),
                    object.optString("sc_thumbnail"), object.optInt("sc_price")));
        }
        return list;
    }

    /**
     * Writes count question marks joined by commas, so 3 gives "?,?,?". Zero or a negative count
     * appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                builder.append("?,");
            } else {
                builder.append('?');
            }
        }
        return builder;
    }

    /**
     * Orientation 0 gives a vertical bounce, 1 gives a horizontal one, and any other value throws
     * IllegalArgumentException.
     */
    public static IOverScrollDecor createRecyclerHelper(RecyclerView view, int orientation) {
        if (orientation != 0) {
            if (orientation != 1) {
                throw new IllegalArgumentException("orientation");
            }
            return new HorizontalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(view));
        }
        return new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(view));
    }

    /**
     * Each item's URL is category.baseUrl + category.path + the file name. With "b/", "p/" and
     * "f.png" that gives "b/p/f.png". Elements must be JSON objects.
     */
    public static List<MaterialItem> parseStickerItems(MaterialPackageItem category, JSONArray array) {
        List<MaterialItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            String msg = "子项：" + object.toString();
            String url = category.baseUrl + category.path + object.optString("scdtl_filename");
            list.add(new MaterialItem(object.optInt("scdtl_id"), object.optString("scdtl_filename"), url));
        }
        return list;
    }

    /**
     * For table "t" and columns ["a","b"], appends t."a"=?,t."b"=? so that one bound value follows
     * per column. The table name is written without quotes.
     */
    public static StringBuilder appendColumnAssignments(StringBuilder builder, String table, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            builder.append(table);
            builder.append(".\"");
            builder.append(column);
            builder.append('"');
            builder.append("=?");
            if (i < columns.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * Attaches a horizontal bounce effect to the scroll view. createPagerHelper below does the
     * same for a ViewPager.
     */
    public static IOverScrollDecor createScrollHelper(HorizontalScrollView view) {
        return new HorizontalOverScrollBounceEffectDecorator(new HorizontalScrollViewOverScrollDecorAdapter(view));
    }

    /**
     * Joins all lines without newlines and parses them as one JSON array, using the platform's
     * default charset. A read error keeps what was read so far. A parse error returns null.
     * Closing the reader also closes the given stream.
     */
    public static JSONArray readJsonArray(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuffer buffer = new StringBuffer();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONArray array = null;
        try {
            array = new JSONArray(buffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static IOverScrollDecor createPagerHelper(ViewPager pager) {
        return new HorizontalOverScrollBounceEffectDecorator(new ViewPagerOverScrollDecorAdapter(pager));
    }

    //编译着色器，失败时返回0
    public static int loadShader(String source, int type) {
        // Must run on a thread with a current GL context. type is the shader kind passed to
        // glCreateShader, and compile success is read back into compiled[0].
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String msg = "Compilation\n" + GLES20.glGetShaderInfoLog(shader);
            return 0;
        }
        return shader;
    }

    /**
     * 0 to 2 set brightness, contrast and saturation from value. 3 sets white balance with
     * temperature fixed at 5000 and value as the tint. 4 uses value as highlights with shadows 0.
     * 5 uses value as shadows with highlights 1. 6 sharpens. Each known type also updates
     * currentFilter. Any other type returns the previous filter unchanged.
     */
    public static GPUImageFilter createTransformation(int type, float value) {
        switch (type) {
            case 0:
                currentFilter = new GPUImageBrightnessFilter(value);
                break;
            case 1:
                currentFilter = new GPUImageContrastFilter(value);
                break;
            case 2:
                currentFilter = new GPUImageSaturationFilter(value);
                break;
            case 3:
                currentFilter = new GPUImageWhiteBalanceFilter(5000.0F, value);
                break;
            case 4:
                currentFilter = new GPUImageHighlightShadowFilter(0.0F, value);
                break;
            case 5:
                currentFilter = new GPUImageHighlightShadowFilter(value, 1.0F);
                break;
            case 6:
                currentFilter = new GPUImageSharpenFilter(value);
                break;
            default:
                break;
        }
        return currentFilter;
    }

    /**
     * Loads the bitmap, then adds one filter to a new group for each map entry, in the map's
     * iteration order. The group is applied and the filtered bitmap is returned. A null or empty
     * map applies an empty group. A null value in the map throws during unboxing.
     */
    public static Bitmap renderBitmap(GPUImage processor, Bitmap bitmap, Map<Integer, Float> filterValues) {
        processor.setImage(bitmap);
        processor.requestRender();
        GPUImageFilterGroup group = new GPUImageFilterGroup(null);
        if (filterValues != null && filterValues.size() > 0) {
            for (Map.Entry<Integer, Float> entry : filterValues.entrySet()) {
                // An unknown key adds the previously created filter object again, so the same
                // instance can appear twice in the group.
                group.addFilter(createTransformation(entry.getKey().intValue(), entry.getValue().floatValue()));
            }
        }
        processor.setFilter(group);
        processor.requestRender();
        return processor.getBitmapWithFilterApplied();
    }
}
