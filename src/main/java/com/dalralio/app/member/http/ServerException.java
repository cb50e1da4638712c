/*
 * Exception carrying a server error code, whose message is looked up from that code, or carrying a
 * plain message. For example, new ServerException(8004) gets the verification-code message and raw
 * code 8004.
 */
package com.dalralio.app.member.http;

import com.dalralio.utils.LogUtils;

public class ServerException extends Exception {

    /**
     * Stays -1 when built from a message string, so code checks such as 4001 never match.
     */
    private int mRawErrorCode = -1;

    public ServerException(int errorCode) {
        super(getErrorMsg(errorCode));
        mRawErrorCode = errorCode;
    }

    public ServerException(String detailMessage) {
        super(detailMessage);
    }

    public int getRawErrorCode() {
        return mRawErrorCode;
    }


    /**
     * Logs every code it maps. Code 500 and any unlisted code both yield the generic server-error
     * text.
     */
    public static String getErrorMsg(int errorCode) {
        LogUtils.e("错误码 : "+errorCode);
        String msg = "服务器错误";
        switch (errorCode) {
            case 500:
                msg = "服务器错误";
                break;
            case 8203:
                msg = "您已添加该车俩";
                break;
            case 8306:
                msg = "请先进行车主认证";
                break;
            case 8314:
                msg = "账单已经申诉过或在申诉中";
                break;
            case 9001:
                msg = "用户名不存在";
                break;
            case 9002:
                msg = "密码错误";
                break;
            case 9003:
                msg = "巡查员不存在";
                break;

            case 9101:
                msg = "签到状态错误";
                break;
            case 9102:
                msg = "上班签到错误";
                break;
            case 9103:
                msg = "下班签到错误";
                break;
            case 8004:
                msg = "验证码错误";
                break;
            case 8006:
                msg = "该号码已被绑定";
                break;
            default:
                break;
        }
        return msg;
    }
}
