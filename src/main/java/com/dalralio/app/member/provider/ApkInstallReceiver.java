/*
 * Listens for finished downloads and starts the package installer for one particular download.
 * When a completion broadcast arrives, its download id is compared with the id kept in default
 * shared preferences under the DownloadManager.EXTRA_DOWNLOAD_ID key. Only a match goes on to the
 * install step. Whatever starts the download must store that id first.
 */
package com.dalralio.app.member.provider;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            //获得下载完成的apk ID
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //安装APK
            installApk(context, downloadApkId);
        }
    }

    private void installApk(Context context, long downloadApkId) {
        //获取下载管理器保存的下载项ID
        long downId = PreferenceManager.getDefaultSharedPreferences(context).getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        //检查要安装的APK目标ID是否存在并且是否下载完成
        if (downloadApkId == downId) {
            DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // DownloadManager returns null here when the download did not finish successfully,
            // which leads to the failure toast instead of the installer.
            Uri downloadFileUri = downManager.getUriForDownloadedFile(downloadApkId);
            if (downloadFileUri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // The receiver has no activity task of its own, so starting an activity from its
                // context needs NEW_TASK.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
