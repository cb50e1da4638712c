/*
 * The member's profile: contact, nickname, avatar, birthday, notification flags as ints and
 * vehicle count.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;

public class UserProfile implements Serializable{

    public int id;
    public String mobile;
    public String nickname;
    public String avatar;
    public int sex;
    public String birthday;
    public int enable_sms;
    public int enable_push;
    public int vehicle_count;

    /**
     * Sex 1 and 2 map to the male and female labels; 0 or any other value keeps the not-set label.
     */
    public String getGender() {
        String status = "未设置";
        switch (this.sex) {
            case 1:
                status = "男";
                break;
            case 2:
                status = "女";
                break;
        }
        return status;
    }
}
