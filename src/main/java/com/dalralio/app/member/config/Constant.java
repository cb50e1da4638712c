/*
 * Shared constants for the app: preference and cache keys, activity request codes, paging size,
 * payment-method codes, network timeout, buffer size, the app folder name and the runtime
 * permissions the app asks for.
 */
package com.dalralio.app.member.config;

import android.Manifest;

public interface Constant {
    String IS_TEST_MODE = "IS_TEST_MODE";
    String SPKEY_HAS_LOGIN = "SPKEY_HAS_LOGIN";
    String SPKEY_COOKIE = "SPKEY_COOKIE";
    String DATA = "DATA";
    String MAP_DETAIL = "MAP_DETAIL";
    String SP_LOGIN = "SP_LOGIN";

    //用于缓存的 key
    String CACHE_KEY_PROFILE = "CACHE_KEY_PROFILE";

    int REQUEST_CODE_DEFAULT = 1000;
    int REQUEST_CODE_ALTER = 1001;
    int BAIDU_READ_PHONE_STATE = 100;

    int PAGE_SIZE = 20;

    /**
     * App uses this both for the share platform key and for registering the WeChat API, so the two
     * always match.
     */
    String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    int PAYMENT_ACCOUNT = 1;                            //账户
    int PAYMENT_WXPAY = 2;                             //微信
    int PAYMENT_ALIPAY = 3;                            //支付宝

    /**
     * 连接超时时间
     */
    long CONNECT_TIME = 10000; // 10s
    /**
     * IO缓冲区大小
     */
    int IO_BUFFER_SIZE = 2 * 1024;

    /**
     * App.initDirs appends this to the external storage root to make the app folder.
     */
    String APP_FOLDER_NAME = "ZJParking"; // APP根目录名称

    /**
     * 所需权限
     */
    String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * 个推Action
     */
    String GETUI_ACTION = "com.igexin.sdk.action.fWHIsoKSHl9Uahgq43NJJA";
}
