/*
 * Holds one page of money-log entries, with offset and total beside the list. Each entry records
 * an amount, its change and pay types, a date and time, and a plate number.
 */
package com.dalralio.app.member.model.response;

import com.dalralio.app.member.R;

import java.util.List;

public class BillDetailData {

    public int offset;
    public int total;
    public List<MoneyLogsData> money_logs;

    public static class MoneyLogsData {

        public String _bill_id;
        public int id;
        public Object deposit_id;
        public Object updated_at;
        public int change_type;
        public Object refund_id;
        public int payment_id;
        public String amount;
        public String intro;
        public int pay_method;
        public int pay_type;
        public int member_id;
        public String created_at;
        public String date;
        public String time;
        public String vehicle_plate_number;

        /**
         * Returns a drawable id rather than a code: pay methods 2 and 3 get their own icons, while
         * 1 and any unknown value, say 9, fall back to the balance icon.
         */
        public int getPayMethod() {
            int iconId = R.mipmap.icon_pay_balance;
            switch (pay_method) {
                case 1:
                    iconId = R.mipmap.icon_pay_balance;
                    break;
                case 2:
                    iconId = R.mipmap.icon_pay_wx;
                    break;
                case 3:
                    iconId = R.mipmap.icon_pay_ali;
                    break;
            }
            return iconId;
        }


    }
}
