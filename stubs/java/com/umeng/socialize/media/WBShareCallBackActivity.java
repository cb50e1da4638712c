// Stand-in for UMeng share's Weibo callback activity (not served here): a plain Activity for WBShareActivity to extend.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
