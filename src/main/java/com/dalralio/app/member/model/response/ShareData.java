/*
 * Three strings: a title, content text and a command.
 */
package com.dalralio.app.member.model.response;

public class ShareData {

    public String title;
    public String content;
    public String command;

}
