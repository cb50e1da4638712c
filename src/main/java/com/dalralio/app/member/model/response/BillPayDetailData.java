/*
 * Holds a total amount to pay and the bills it covers. Each bill keeps its origin, paid and
 * remaining amounts as separate strings, named in camelCase beside snake_case fields, and its
 * billing rule id is an untyped Object.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class BillPayDetailData implements Serializable {

    public String amount;
    public List<BillsBean> bills;

    public static class BillsBean implements Serializable {

        public String ended_at;
        public String plate;
        public String paidAmount;
        public String remainsAmount;
        public String price_daily_max;
        public int price_unit;
        public String price;
        public int free_minutes;
        public String lot_name;
        public int vehicle_id;
        public String started_at;
        public String originAmount;
        public String duration;
        public String bill_sn;
        public int status;
        public String intro;
        public Object billing_rule_id;
        public int id;
    }
}
