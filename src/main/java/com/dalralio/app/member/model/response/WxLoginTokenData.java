/*
 * Login result with a token, status, member and oauth ids, plus member_info holding the account's
 * unionid and openid, avatar url, sex, nickname and location.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class WxLoginTokenData {

    public String access_token;
    public int status;
    public int member_oauth_id;
    public String mobile;
    public MemberInfoBean member_info;
    public int member_id;

    public static class MemberInfoBean {

        public String unionid;
        public String openid;
        public String headimgurl;
        public int sex;
        public String nickname;
        public String language;
        public String city;
        public String province;
        public String country;
        /**
         * privilege is a wildcard list, so its items come back untyped.
         */
        public List<?> privilege;
    }
}
