/*
 * Holds the detail of one reservation bill: its status and amounts, the timeout flag, and two
 * lists of labelled title/key/value rows, one for the bill and one for its space.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class BookingBillListDetailData implements Serializable {

    public BillBean bill;
    public int id;
    public int time_out;  //0未超时 1超时
    public List<BillItemsBean> bill_items;
    public List<SpaceItemsBean> space_items;

    public static class BillItemsBean implements Serializable {
        public String value;
        public String key;
        public String title;
    }

    public static class  BillBean implements Serializable{
        public int status;
        public String amount;
        public String timeout_amount;   //超时费用
    }

    public static class SpaceItemsBean implements Serializable {
        public String value;
        public String key;
        public String title;
    }
}
