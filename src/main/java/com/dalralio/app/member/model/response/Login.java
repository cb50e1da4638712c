/*
 * Holds an access token string, a member id and a mobile number.
 */
package com.dalralio.app.member.model.response;

public class Login {
    public String access_token;
    public int member_id;
    public String mobile;
}
