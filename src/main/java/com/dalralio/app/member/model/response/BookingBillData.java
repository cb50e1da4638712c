/*
 * Holds one page of reservation bills with offset and total. Each bill tracks lot, space, times,
 * amounts, verify status and a timeout flag, and getStatus derives its label from them.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class BookingBillData {

    public int offset;
    public int total;
    public List<BookingBillData.BillsBean> bills;

    public static class BillsBean {

        public String duration;
        public int status;
        public String ended_at;
        public int id;
        public int vehicle_id;
        public String park_time;
        public int pay_member_id;
        public String timeout_amount;
        public String lot_name;
        public String started_at;
        public String park_space;
        public String intro;
        public int time_out;  //1超时,0未超时
        public String amount;
        public String paid_amount;
        public int verify_status;

        /**
         * Status 0 and 3 both give the awaiting-payment label, 1 to 6 otherwise match the bill
         * labels, and unknown values stay unknown. The timeout check runs last and overrides all
         * of them: status 4 with time_out 1 returns the timed-out label.
         */
        public String getStatus() {
            String typeStr = "未知";
            switch (status) {
                case 0:
                    typeStr = "待支付";
                    break;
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
            if (time_out == 1) {
                typeStr = "已超时";
            }
            return typeStr;
        }
    }
}
