// Stand-in for UMeng's WeChat callback activity (not served here): a plain Activity for WXEntryActivity to extend.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
