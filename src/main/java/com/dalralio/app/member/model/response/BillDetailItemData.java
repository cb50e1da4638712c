/*
 * Holds a single money-log entry with the deposit or payment it came from nested inside. Every
 * nested type is Serializable so the whole entry can be serialized, but the Object-typed fields
 * serialize only if the value placed in them is itself serializable. getChangeType labels the
 * entry, and each nested type labels its own pay method.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;

public class BillDetailItemData implements Serializable {

    public MoneyLogsBean money_logs;

    public static class MoneyLogsBean implements Serializable {

        public Object updated_at;
        public int id;
        public int change_type;
        public Object refund_id;
        public int deposit_id;
        public String amount;
        public Object payment_id;
        public int member_id;
        public String created_at;
        public DepositBean deposit;
        public PaymentBean payment;

        /**
         * Change type 1 returns the balance top-up label and 2 the parking-bill deduction label;
         * anything else, such as 0, returns unknown.
         */
        public String getChangeType () {
            String typeStr = "未知";
            switch (change_type) {
                case 1:
                    typeStr = "账户余额充值";
                    break;
                case 2:
                    typeStr = "停车账单扣费";
                    break;
            }
            return typeStr;
        }

        /**
         * The deposit side of the entry, with the channel account, trade number and paid time kept
         * as strings.
         */
        public static class DepositBean implements Serializable {

            public String updated_at;
            public int id;
            public Object related_id;
            public int pay_method;
            public String pay_id;
            public String created_at;
            public int purpose;
            public int status;
            public String amount;
            public int member_id;
            public String pay_account;
            public String trade_no;
            public String paid_at;

            /**
             * Maps 1, 2 and 3 to the balance label and two third-party payment labels; PaymentBean
             * repeats this mapping, so a new method code must be added to both.
             */
            public String getPayMethod() {
                String methodStr = "未知";
                switch (pay_method) {
                    case 1:
                        methodStr = "账户余额";
                        break;
                    case 2:
                        methodStr = "微信";
                        break;
                    case 3:
                        methodStr = "支付宝";
                        break;
                }
                return  methodStr;
            }
        }

        /**
         * The payment side of the entry, identified by payment_sn rather than a trade number.
         */
        public static class PaymentBean implements Serializable {

            public Object updated_at;
            public int id;
            public int member_id;
            public int status;
            public String created_at;
            public Object watchman_id;
            public String payment_sn;
            public String intro;
            public int pay_method;
            public String amount;
            public String paid_at;
            public Object deleted_at;

            public String getPayMethod() {
                String methodStr = "未知";
                switch (pay_method) {
                    case 1:
                        methodStr = "账户余额";
                        break;
                    case 2:
                        methodStr = "微信";
                        break;
                    case 3:
                        methodStr = "支付宝";
                        break;
                }
                return methodStr;
            }
        }
    }
}
