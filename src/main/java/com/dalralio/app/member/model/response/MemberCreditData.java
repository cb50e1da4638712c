/*
 * Holds a score with its date and text, a variable title and text, and two lists of timestamped
 * name/text rows. DeductBean and HistoryBean have the same fields but are separate types, so one
 * cannot stand in for the other.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 会员信用模型
 */

public class MemberCreditData implements Serializable{

    public String score_date;
    public String score_text;
    public String var_timestamp;
    public int score;
    public String var_title;
    public String var_text;
    public List<DeductBean> deduct;
    public List<HistoryBean> history;

    public static class DeductBean implements Serializable {

        public String timestamp;
        public String name;
        public String text;
    }

    public static class HistoryBean implements Serializable {

        public String timestamp;
        public String name;
        public String text;
    }
}
