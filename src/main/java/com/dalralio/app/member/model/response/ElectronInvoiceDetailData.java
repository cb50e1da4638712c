/*
 * Holds one invoice's detail: total amount, type name, buyer, contact mobile and email, a url,
 * status text, and the invoice number and code as strings.
 */
package com.dalralio.app.member.model.response;

/**
 * 电子发票详情
 */

public class ElectronInvoiceDetailData {

    public int id;
    public String total_amount;
    public String type_name;
    public String mobile;
    public String write_date;
    public String email;
    public String url;
    public String buyer_name;
    public String status_text;
    public String invoice_num;
    public String invoice_code;

}
