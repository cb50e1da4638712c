// Stand-in for the old WeChat SDK's BaseResp (not served here): the response IWXAPI.handleIntent hands to onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    /** The command type, one of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
