/*
 * One page of income rows with total and offset; each row keeps times and the amount as strings
 * and derives a label from its status.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class ShareParkBenefitListData {

    public int total;
    public int offset;
    public List<AmountListBean> amount_list;

    public static class AmountListBean {

        public int income_id;
        public int status;
        public String date;
        public String long_time;
        public String amount;
        public String name;
        public String started_at;
        public String duration;
        public String ended_at;
        public int bill_id;

        /**
         * Starts from the pending label, so 0 and any unlisted value such as 7 read as pending;
         * only 1 reads as issued.
         */
        public String getStatus() {
            String status = "确认中";
            switch (this.status) {
                case 0:
                    status = "确认中";
                    break;
                case 1:
                    status = "已发放";
                    break;
            }
            return status;
        }
    }
}
