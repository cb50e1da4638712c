/*
 * One message with its type, title, intro, content and url, plus a watchman id and timestamps as
 * strings.
 */
package com.dalralio.app.member.model.response;

public class Message {

    public int id;
    public int type;
    public String title;
    public String intro;
    public String url;
    public String content;
    public String watchman_id;
    public String updated_at;
    public String created_at;
}
