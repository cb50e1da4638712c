/*
 * Carries only the numeric id of an appeal, with no other fields.
 */
package com.dalralio.app.member.model.response;

public class AppealData {

    public int id;
}
