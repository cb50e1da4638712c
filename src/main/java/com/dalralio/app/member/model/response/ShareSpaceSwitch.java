/*
 * switch is a Java keyword, so @SerializedName maps that key onto switchX; isCheck is separate
 * state set by setCheck.
 */
package com.dalralio.app.member.model.response;

import com.google.gson.annotations.SerializedName;

public class ShareSpaceSwitch {

    /**
     * switch : 开关参数
     */

    @SerializedName("switch")
    public String switchX;
    public boolean isCheck;

    public void setCheck(boolean check) {
        isCheck = check;
    }

}
