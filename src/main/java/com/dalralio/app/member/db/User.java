package com.dalralio.app.member.db;

/**
 * A pushed message kept in the message centre. read is false until the message is opened.
 * Stored by UserDao (table USER); the DAO code is hand-written in greenDAO 3 form.
 */
public class User {

    private Long id;
    private boolean read;
    private String content;
    private String time;
    private String title;

    public User() {
    }

    public User(Long id, boolean read, String content, String time, String title) {
        this.id = id;
        this.read = read;
        this.content = content;
        this.time = time;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
