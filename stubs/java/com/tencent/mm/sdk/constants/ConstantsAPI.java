// Stand-in for the old WeChat SDK's ConstantsAPI (not served here): the command types the app compares getType() with.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}
