/*
 * Holds the id as a primitive int, so a missing value reads as 0.
 */
package com.dalralio.app.member.model.response;

/**
 * 此接口返回只有一个id
 */

public class IntData {

    public int id;
}
