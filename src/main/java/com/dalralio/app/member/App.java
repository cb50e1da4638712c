/*
 * Application subclass that sets up the app process. An instance initializer registers
 * social-share platform keys, attachBaseContext installs multidex, and onCreate sets up sharing,
 * screen-size layout scaling, crash reporting, the WeChat API, the database, push messaging, the
 * notification manager and the dependency-injection component, then makes the app folder on
 * external storage. Other code reaches this state through the static getApp and the getters, which
 * return null until onCreate has filled them. sHA1 formats the signing certificate's SHA-1 digest
 * as colon-separated uppercase hex.
 */
package com.dalralio.app.member;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.di.component.AppComponent;
import com.dalralio.app.member.di.component.DaggerAppComponent;
import com.dalralio.app.member.di.module.AppModule;
import com.dalralio.app.member.service.PushIntentService;
import com.dalralio.app.member.service.PushService;
import com.dalralio.utils.LogUtils;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 自定义Application
 */
public class App extends Application {

    {
        // Instance initializer, so it runs while the object is constructed, before
        // attachBaseContext and onCreate; the keys are therefore registered before UMShareAPI.get
        // is called in onCreate.
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin(Constant.WECHAT_APP_ID, "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com");
        Config.DEBUG = true;
    }

    /**
     * Static handle set in onCreate; getApp returns null if it is called before then.
     */
    private static App mApp;

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context exists before MultiDex.install uses this
        // Application.
        super.attachBaseContext(base);
        // 启用multidex
        MultiDex.install(this);
    }

    private AppComponent mAppComponent;

    public static App getApp() {
        return mApp;
    }

    /**
     * Root of external storage, set only by initDirs when media is mounted; otherwise getSDPath
     * returns null.
     */
    private String mSDCardPath;

    public String getSDPath() {
        return mSDCardPath;
    }

    private NotificationManager mNotificationManager;

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    /**
     * 获取签名证书的SHA1
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so an app signed with several certificates
            // yields just the first certificate's fingerprint.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff"; a one-digit value such as 0x0A gives "A" and is padded to "0A" on
                // the next line.
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon: a 20-byte SHA-1 digest gives 20 hex pairs and 19 colons,
            // 59 characters in all.
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package is not found or the SHA1 algorithm is unavailable, so
        // callers must handle null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //友盟分享
        UMShareAPI.get(this);
        // Must come before createWXAPI below, which is passed mApp.
        mApp = this;

        AutoLayoutConifg.getInstance().useDeviceSize();

        // 初始化腾讯Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // 初始化微信
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mApp, null);
        wxapi.registerApp(Constant.WECHAT_APP_ID);

        // 初始化DB
        DBManager.getInstance(this);

        // The push service is initialized before the client id is read and before the intent
        // service class is registered.
        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        final String clientID = PushManager.getInstance().getClientid(this);
        LogUtils.i("clientID  "  + clientID);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The module receives this Application; the component built from it is what getComponent
        // returns.
        AppModule mAppModule = new AppModule(this);
        mAppComponent = DaggerAppComponent
                .builder()
                .appModule(mAppModule)
                .build();
        // sHA1 may return null, in which case the log line reads "SHA1null".
        LogUtils.i("SHA1" + sHA1(getApplicationContext()));

        // 创建文件夹
        initDirs();
    }

    public AppComponent getComponent() {
        return mAppComponent;
    }

    /**
     * Returns true when the app folder already exists or mkdir creates it, and false when storage
     * is not mounted or creation fails.
     */
    private boolean initDirs() {
        boolean result = false;
        //1.checkExistence 2.createSDCardDir
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            mSDCardPath = Environment.getExternalStorageDirectory().toString();
            if (mSDCardPath != null) {
                // For example, with storage at /storage/emulated/0 the folder is
                // /storage/emulated/0/ZJParking; mkdir creates only this last level.
                File path = new File(mSDCardPath + File.separator + Constant.APP_FOLDER_NAME);
                if (path.exists()) {
                    result = true;
                } else {
                    try {
                        result = path.mkdir();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
