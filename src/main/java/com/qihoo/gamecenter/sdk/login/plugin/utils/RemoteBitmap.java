/*
 * Returns a Bitmap for a URL through a file cache in the app cache folder remote_pic, either
 * blocking in loadSync or on a new thread that posts the result to a Handler. Each loadSync call
 * first deletes files older than seven days, then decodes the file named by Md5Util.md5(url). If
 * that file is absent or does not decode, it downloads into a _temp file, copies it over the cache
 * file and decodes the copy, giving null when both paths fail.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpConnectionFactory;
import com.qihoo.gamecenter.sdk.login.plugin.profile.Md5Util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;

public class RemoteBitmap {
    protected static final String TAG = "Utils.RemoteBitmap";
    /**
     * 如果缓存超过7天则删除
     */
    protected static final long exceedTime = 1000 * 60 * 60 * 24 * 7;

    public static void load(final Context context, final String url, final Handler handler) {
        load(context, url, handler, 0);
    }

    /**
     * Starts one new thread per call; the Message has what = messageId and obj = the bitmap or
     * null, and it is handled on the Handler's own thread.
     */
    public static void load(final Context context, final String url, final Handler handler, final int messageId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = loadSync(context, url);
                handler.obtainMessage(messageId, bitmap).sendToTarget();
            }
        }).start();
    }

    /**
     * Does disk and network I/O on the calling thread, so keep it off the main thread, as load
     * does.
     */
    public static Bitmap loadSync(Context context, final String url) {

        File rootFilesDir = new File(context.getCacheDir(), "remote_pic");
        if (!rootFilesDir.exists()) {
            rootFilesDir.mkdirs();             // 如果文件夹不存在，创建文件夹
        }
        // Pruning runs before the lookup, so an expired cache file is deleted and fetched again in
        // this same call.
        clearCache(rootFilesDir);

        String name = Md5Util.md5(url);
        File cacheFile = new File(rootFilesDir, name);
        Bitmap bitmap = null;
        String cacheFilePath = cacheFile.getAbsolutePath();

        if (cacheFile.exists()) {
            bitmap = BitmapFactory.decodeFile(cacheFilePath);
            LogUtil.d(TAG, "loadPic from cache : " + cacheFilePath);
        }
        // Null covers both a missing file and one that fails to decode, so a corrupt cache file is
        // also fetched again.
        if (bitmap == null) {
            LogUtil.d(TAG, "loadPic from url begin : " + url);
            String pathTemp = cacheFile.getAbsolutePath() + "_temp";
            File fileTemp = new File(pathTemp);
            try {
                URL imgUrl = new URL(HttpConnectionFactory.rewrite(url));
                URLConnection conn = imgUrl.openConnection();
                conn.connect();
                InputStream in;
                in = conn.getInputStream();
                FileUtils.copyInputStreamToFile(in, fileTemp);
            } catch (Exception e) {
                LogUtil.e(TAG, "loadPic from url error : " + e.getMessage(), e);
                // a partial download never replaces the cache
                fileTemp.delete();
            }

            if (fileTemp.exists()) {
                if (cacheFile.exists()) {
                    LogUtil.d(TAG, "delete org cache file");
                    cacheFile.delete();
                }
                try {
                    LogUtil.d(TAG, "copy tempFile to cacheFile");
                    FileUtils.copyFile(fileTemp, cacheFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    fileTemp.renameTo(cacheFile);
                }
                // deleteOnExit removes the temp file only when the process ends; until then it
                // stays in the folder, where the next download overwrites it and clearCache
                // removes it after seven days.
                fileTemp.deleteOnExit();

                bitmap = BitmapFactory.decodeFile(cacheFilePath);
            }
        }
        return bitmap;
    }

    /**
     * Deletes regular files whose last-modified time plus exceedTime is before now, so a file
     * changed eight days ago goes and one changed six days ago stays; subfolders are skipped.
     */
    private static void clearCache(File rootFilesDir) {
        File files[] = rootFilesDir.listFiles();
        long curTime = System.currentTimeMillis();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile() && file.exists()) {
                if (file.lastModified() + exceedTime < curTime) {      //  文件修改时间加7天小于当前时间，删除
                    LogUtil.d(TAG, "delete  cache : " + file);
                    file.delete();
                }
            }
        }
    }
}
