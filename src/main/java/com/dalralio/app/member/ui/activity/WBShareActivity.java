package com.dalralio.app.member.ui.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享要求继承此Activity
 * 接受分享后的信息
 */
public class WBShareActivity extends WBShareCallBackActivity{
}
