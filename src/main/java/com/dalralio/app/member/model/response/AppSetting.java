/*
 * Holds one setting row as three strings: a title, a key and its value.
 */
package com.dalralio.app.member.model.response;

public class AppSetting {

    public String title;
    public String key;
    public String value;

}
