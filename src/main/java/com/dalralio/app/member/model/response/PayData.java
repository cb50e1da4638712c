package com.dalralio.app.member.model.response;

import java.io.Serializable;

/**
 * Reply of the pay calls (payBill, payBills, deposit, memberPay, payBookingBills). pay_string is
 * the Alipay order string; pay_params holds the WeChat PayReq fields. Only the part for the
 * chosen pay method is filled.
 */
public class PayData implements Serializable {

    public String pay_string;
    public PayParamsBean pay_params;

    public static class PayParamsBean implements Serializable {

        public String appid;
        public String noncestr;
        public String packageValue;
        public String partnerid;
        public String prepayid;
        public String sign;
        /**
         * Seconds; PayReq wants it as text.
         */
        public long timestamp;
    }
}
