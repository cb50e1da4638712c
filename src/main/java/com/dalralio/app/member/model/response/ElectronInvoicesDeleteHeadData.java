/*
 * Holds a single integer field, del, and nothing else.
 */
package com.dalralio.app.member.model.response;

/**
 * 删除电子发票抬头返回
 */

public class ElectronInvoicesDeleteHeadData {

    public int del;
}
