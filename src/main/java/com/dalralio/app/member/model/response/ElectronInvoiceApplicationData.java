/*
 * Shares its fields with ElectronInvoicesOpenData, but amount is a double here rather than an int.
 */
package com.dalralio.app.member.model.response;

/**
 * 申请电子发票接口
 */

public class ElectronInvoiceApplicationData {

    public double amount;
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
