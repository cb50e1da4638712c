// Stand-in for the old WeChat SDK's BaseReq (not served here): the request type handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** The command type, one of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
