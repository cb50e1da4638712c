/*
 * Holds one page of invoices with offset and total. Each invoice has buyer, dates, amount and type
 * name as strings plus numeric status and type, and only the inner type is Serializable.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * 电子发票列表
 */

public class ElectronInvoicesData {

    public int offset;
    public int total;
    public List<InvoicesBean> invoices;

    public static class InvoicesBean implements Serializable {

        public String write_date;
        public String updated_at;
        public String created_at;
        public String buyer_name;
        public int status;
        public int type;
        public String status_text;
        public String total_amount;
        public String type_name;
        public int id;
        public String invoice_date;
    }
}
