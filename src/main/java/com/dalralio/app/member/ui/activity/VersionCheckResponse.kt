/*
 * Receives the server's version data for MainActivity and compares mVersionCode with version_code
 * and valid_from to choose between no dialog, a forced update dialog and an optional one. In
 * either dialog, the download button starts an in-app APK download when canDownloadState allows
 * it, and otherwise opens the download settings. onFinish then moves on to the activity's
 * permission request.
 */
package com.dalralio.app.member.ui.activity

import com.dalralio.app.member.http.Response
import com.dalralio.app.member.model.response.VersionData
import com.dalralio.app.member.provider.AppInnerDownLoder
import com.dalralio.utils.LogUtils

class VersionCheckResponse(private val activity: MainActivity) : Response<VersionData>() {

    /**
     * A null reply shows no dialog.
     */
    override fun onSuccess(versionData: VersionData?) {
        if (versionData != null) {
            val serverVersionCode = versionData!!.version_code
            val valid_from = versionData!!.valid_from
            val change_log = versionData!!.change_log
            //获取升级公告
            val sb = StringBuffer()
            // Joins the change-log lines with newlines and then drops the last newline, so ["a",
            // "b"] becomes "a\nb", and a null or empty log gives empty text.
            if (change_log != null && change_log!!.isNotEmpty()) {
                for (s in change_log!!) {
                    sb.append(s + "\n")
                }
            }
            if (sb.length > 0) {
                sb.deleteCharAt(sb.length - 1)
            }
            val change = sb.toString()
            LogUtils.i("服务器版本为： $serverVersionCode")
            LogUtils.i("服务器支持的最低版本为： $valid_from")
            val downUrl = versionData!!.url
            // When the local and server codes are equal, no dialog is shown.
            if (activity.mVersionCode != serverVersionCode) {
                // True when local < valid_from or local > version_code. Example with version_code
                // 10 and valid_from 7: 5 gets the forced dialog, 12 gets none, 7 and 8 get the
                // optional one.
                if (valid_from > activity.mVersionCode || serverVersionCode - 1 < activity.mVersionCode) {
                    //强制升级
                    if (activity.mVersionCode < serverVersionCode && activity.mVersionCode < valid_from) {
                        // Only intValue 2 starts a download.
                        activity.mDialogManager.showUpdateDialog(activity.mContext, change, true) { title, intValue ->
                            if (intValue == 2) {
                                // On the forced path the activity finishes after the button press,
                                // whether the download starts or the settings page opens instead.
                                if (!activity.canDownloadState()) {
                                    activity.showDownloadSetting()
                                } else {
                                    AppInnerDownLoder.downLoadApk(activity.mContext, downUrl, "大熊停车")
                                }
                                // The button closes the dialog, so the outdated app closes with it.
                                activity.finish()
                            }
                        }.show()
                    }
                } else {
                    //主动升级
                    activity.mDialogManager.showUpdateDialog(activity.mContext, change, false) { title, intValue ->
                        if (intValue == 2) {
                            // The optional path leaves the activity open, and any other button
                            // value does nothing here.
                            if (!activity.canDownloadState()) {
                                activity.showDownloadSetting()
                            } else {
                                AppInnerDownLoder.downLoadApk(activity.mContext, downUrl, "大熊停车")
                            }
                        }
                    }.show()
                }
            }
        }
    }

    override fun onFinish() {
        //版本更新结束
        LogUtils.i("完成了")
        // The permission request is only made once the version check completes.
        activity.getPermission()
    }
}
