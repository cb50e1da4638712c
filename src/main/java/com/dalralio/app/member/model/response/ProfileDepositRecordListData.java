/*
 * One page of teller records with total and offset; each record keeps the amount and account names
 * as strings, type and status as ints, and update_at and pay_sn as untyped Object.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class ProfileDepositRecordListData {

    public int total;
    public int offset;
    public List<TellersBean> tellers;

    public static class TellersBean {

        public int id;
        public Object update_at;
        public String create_at;
        public Object pay_sn;
        public int account_id;
        public String amount;
        public String fund_account;
        public String name_account;
        public int type;
        public int status;
    }
}
