package com.dalralio.app.member.provider;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.dalralio.utils.PreferenceUtils;

/**
 * Downloads a new APK with the system DownloadManager. The download id goes to the default
 * preferences under DownloadManager.EXTRA_DOWNLOAD_ID, where ApkInstallReceiver looks for it
 * to install the finished file.
 */
public class AppInnerDownLoder {

    public static void downLoadApk(Context context, String url, String appName) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || url == null || url.length() == 0) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setDescription("正在下载" + appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        } catch (IllegalStateException e) {
            // No usable external storage: DownloadManager keeps the file in its own cache.
            e.printStackTrace();
        }
        long id = manager.enqueue(request);
        PreferenceUtils.putLong(context, DownloadManager.EXTRA_DOWNLOAD_ID, id);
        Toast.makeText(context, "正在后台下载", Toast.LENGTH_SHORT).show();
    }
}
