/*
 * One page of paid orders with total and offset, plus the default invoice title with buyer, tax,
 * email and mobile. Each paid order can be checked and maps its pay_method to an icon resource
 * from R.
 */
package com.dalralio.app.member.model.response;

import com.dalralio.app.member.R;

import java.io.Serializable;
import java.util.List;

public class UseElectronInvoicesData {

    public DefaultTitleBean default_title;
    public int total;
    public int offset;
    public List<PaidBean> paid;

    public static class DefaultTitleBean implements Serializable{

        public int id;
        public String email_address;
        public String buyername;
        public int type;
        public String tax;
        public String mobile;
    }

    public static class PaidBean implements Serializable{

        public int id;
        public String purpose_name;
        public String paid_at;
        public int pay_method;
        public String total_amount;
        public String trade_no;
        public boolean isCheck;

        public void setCheck(boolean check) {
            isCheck = check;
        }

        // Icon for the payment method; anything but 2 shows the Alipay icon.
        public int getPayMethod() {
            // The default and case 3 give the same icon, so only 2 changes the result; for
            // example, 1 and 3 both yield icon_pay_ali.
            int status = R.mipmap.icon_pay_ali;
            switch (this.pay_method) {
                case 2:
                    status = R.mipmap.icon_pay_wx;
                    break;
                case 3:
                    status = R.mipmap.icon_pay_ali;
                    break;
            }
            return status;
        }
    }
}
