/*
 * Login result carrying an access token, status, mobile and the member and oauth ids.
 */
package com.dalralio.app.member.model.response;

/**
 * Description : 第三方登录实体类
 */
public class ThirdLoginData {

    public String access_token;
    public int status;
    public int member_oauth_id;
    public String mobile;
    public int member_id;


}
