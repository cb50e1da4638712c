/*
 * Shows a referral web page and lets that page start a native share. Settings are fetched first:
 * the first value is loaded as the page, and together with the second value it forms the link to
 * share. The page calls shareToApp through the JSInterface bridge, which fills the shared
 * Defaultcontent title and text and opens the share board. Tapping a platform shares the link with
 * that title and text.
 */
package com.dalralio.app.member.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import com.dalralio.app.member.R
import com.dalralio.app.member.http.Response
import com.dalralio.app.member.http.RxResultHelper
import com.dalralio.app.member.model.response.AppSetting
import com.dalralio.app.member.model.response.ShareData
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.utils.Defaultcontent
import com.dalralio.utils.LogUtils
import com.dalralio.utils.ShareUtils
import kotlinx.android.synthetic.main.activity_um_share.*

class UmShareActivity : BaseActivity() {
    // Filled only by the settings response; setWebView reads entries 0 and 1 by position.
    private var mSettingList = ArrayList<AppSetting>()
    // Exposed to the page as "JSInterface". shareToApp expects JSON matching ShareData, stores its
    // title and content in Defaultcontent, then opens the share board on the main thread (the
    // bridge is called on a background thread).
    class JavaScriptInterfaces(var umShareActivity: UmShareActivity){
        @JavascriptInterface
        fun shareToApp(data:String){
            // Gson parses the JSON into ShareData, and only its title and content are carried into
            // the share.
            var shareData = Gson().fromJson(data, ShareData::class.java)
            Log.i("ggg",data)
            Log.i("ggg",Thread.currentThread().name)
            Log.i("ggg",shareData.content)
            Defaultcontent.title=shareData.title
            Defaultcontent.text=shareData.content
            umShareActivity.runOnUiThread { umShareActivity.umShare() }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_um_share)
        setSupportActionBar(toolbar)
        toolbar.title = ""
            tv_title.text = "推荐有奖"
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        show()
        // The page loads only after settings arrive, because setWebView needs the setting values.
        // If the call fails, nothing is loaded and onFinish closes the progress.
        mApiInvoker.setting().compose(RxResultHelper.handleResult())
                .subscribe(object : Response<ArrayList<AppSetting>>() {
                    override fun onSuccess(data: ArrayList<AppSetting>) {
                        mSettingList.addAll(data)

                        setWebView()
                    }

                    override fun onFinish() {
                        dismiss()
                    }
                })
    }

    // JavaScript is enabled and the bridge is registered before loadUrl, so the page can call
    // shareToApp. At least two settings are needed: values A and B load page A and set the share
    // link to A/B.
    private fun setWebView() {
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
       webView!!.addJavascriptInterface(JavaScriptInterfaces(this),"JSInterface")
       webView!!.loadUrl(mSettingList[0].value)
        Defaultcontent.url=mSettingList[0].value+"/"+mSettingList[1].value
        LogUtils.i(Defaultcontent.url)
        dismiss()
    }

    //设置分享模式
    private fun umShare() {
        LogUtils.i("我调用了么")
        // The board lists four platforms: WeChat, WeChat Moments, QQ and Sina.
        ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(shareBoardListener)
                .open()
    }

    //分享面板的点击回调
    private val shareBoardListener = object : ShareBoardlistener {
        override fun onclick(snsPlatform: SnsPlatform, share_media: SHARE_MEDIA) {

            // Whichever platform is tapped, the same link, title, text and image are shared. Title
            // and text are whatever the last shareToApp call set.
            ShareUtils.shareWeb(this@UmShareActivity, Defaultcontent.url, Defaultcontent.title, Defaultcontent.text
                    , Defaultcontent.imageurl, R.mipmap.ic_launcher, share_media)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Platform share screens return here, and the result is passed on to Umeng so it can
        // complete the share.
        super.onActivityResult(requestCode, resultCode, data)
        /** 友盟ActivityResult  */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        /** 友盟资源释放  */
        UMShareAPI.get(this).release()
    }
}
