package com.dalralio.app.member.model.response;

/**
 * Both values stay strings; no numeric parsing happens here.
 */
public class StringData {

    /**
     * balance : 余额
     * income : 收益
     */

    public String balance;
    public String income;

}
