/*
 * One page of a member's income log, with total and offset; each entry turns its numeric type into
 * a label.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class ProfileBenefitListData {

    public int total;
    public int offset;
    public List<IncomeLogsBean> income_logs;

    public static class IncomeLogsBean {

        public int id;
        public int member_id;
        public int change_type;
        public String amount;
        public int income_id;
        public int type;
        public String created_at;
        public Object teller_id;

        /**
         * Type 1 gives the parking-space income label and 2 gives the withdrawal label; any other
         * type, such as 3, returns the empty string.
         */
        public String getText() {
            String status = "";
            switch (type) {
                case 1:
                    status = "停车位收益";
                    break;
                case 2:
                    status = "提现";
                    break;
            }
            return status;
        }
    }
}
