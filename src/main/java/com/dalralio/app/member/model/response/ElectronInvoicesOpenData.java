/*
 * Shares its fields with ElectronInvoiceApplicationData, but amount is an int here rather than a
 * double.
 */
package com.dalralio.app.member.model.response;

/**
 * 开具电子发票接口
 */

public class ElectronInvoicesOpenData {

    public int amount;
    public String buyername;
    public String deposit_ids;
    public String email_address;
    public int member_id;
    public String mobile;
    public int status;
    public String tax;
    public int type;
    public String write_date;
}
