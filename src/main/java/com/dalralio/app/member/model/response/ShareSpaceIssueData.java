/*
 * Carries a single int id and nothing else.
 */
package com.dalralio.app.member.model.response;

public class ShareSpaceIssueData {

    public int id;
}
