/*
 * Holds a list of appeals, each a Serializable record of the bill, lot, plate, amount and status
 * it concerns. Amounts and times stay strings as received, and getStatus turns the numeric status
 * into a display label beside the status_text string.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class AppealDetailData {

    public List<Appeal> appeals;

    public static class Appeal implements Serializable {

        public String created_at;
        public String bill_sn;
        public String plate_color;
        public int status;
        public int id;
        public String lot_name;
        public String status_text;
        public String amount;
        public String plate_number;
        public int bill_id;

        /**
         * Statuses 1 to 3 return the fixed strings written below, 4 to 6 return the paid,
         * cancelled and completed labels, and any other value, such as 0, keeps the unknown label.
         */
        public String getStatus() {
            String statusStr = "未知";
            switch (status) {
                case 1:
                    statusStr = "xxxx";
                    break;
                case 2:
                    statusStr = "xxx";
                    break;
                case 3:
                    statusStr = "xxx";
                    break;
                case 4:
                    statusStr = "已支付";
                    break;
                case 5:
                    statusStr = "已销单";
                    break;
                case 6:
                    statusStr = "已完成";
                    break;
            }
            return statusStr;
        }
    }
}
