/*
 * Holds the detail of one parking bill: its status and amount, labelled rows of bill information,
 * photo entries, the member vehicle id, and whether group payment is enabled along with its
 * amount.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class BillListDetailData implements Serializable {

    public BillBean bill;
    public int id;
    public int member_vehicle_id;
    public boolean group_pay_enable;
    public String group_pay_amount;
    public List<BillItemsBean> bill_items;// 停车账单基础信息
    public List<String> bill_photos;     // 停车图片信息


    public static class BillItemsBean implements Serializable {
        public String value;
        public String key;
        public String title;
    }

    public static class BillBean implements Serializable{
        public int status;
        /**
         * Uses the same six status labels as BillListData.Bill, so a change of meaning has to be
         * made in both places; unmatched values return unknown.
         */
        public String getStatus() {
            String typeStr = "未知";
            switch (status) {
                case 1:
                    typeStr = "计费中";
                    break;
                case 2:
                    typeStr = "预约中";
                    break;
                case 3:
                    typeStr = "待支付";
                    break;
                case 4:
                    typeStr = "已支付";
                    break;
                case 5:
                    typeStr = "已销单";
                    break;
                case 6:
                    typeStr = "已完成";
                    break;
            }
            return typeStr;
        }

        public String amount;

    }
}
