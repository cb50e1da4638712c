/*
 * Release info: version code and name, os_type, url, issue date and change_log lines; valid_from
 * is an int.
 */
package com.dalralio.app.member.model.response;

public class VersionData {

    public int version_code;
    public String version_name;
    public String os_type;
    public String url;
    public int valid_from;
    public String issue_date;
    public String[] change_log;

}
