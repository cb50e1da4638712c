/*
 * Holds one page of parking bills, with offset and total, plus a list of vehicles. Each Bill
 * carries its lot, plate, price rules, timing and amount, a numeric status that getStatus turns
 * into a label, and a selection flag. All three types are Serializable, but Object-typed fields
 * serialize only if the value they hold does.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class BillListData implements Serializable {

    public int offset;
    public int total;
    public List<VehiclesBean> vehicles;
    public List<Bill> bills;

    /**
     * Minimal vehicle record: id, plate number and color, with the group fields left as Object.
     */
    public static class VehiclesBean implements Serializable{

        public int id;
        public String plate_number;
        public Object vehicle_group_type;
        public String plate_color;
        public Object vehicle_group_id;
    }

    public static class  Bill implements Serializable {
        /**
         * Defaults to false and changes through setCheck or by direct assignment, since the field
         * is public.
         */
        public boolean isCheck;
        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
        public int status;
        /**
         * Status 1 is billing, 2 reserved, 3 awaiting payment, 4 paid, 5 cancelled and 6
         * completed; any other value, for example 0, returns unknown.
         */
        public String getStatus() {
            String statusStr = "未知";
            switch (status) {
                case 1:
                    statusStr = "计费中";
                    break;
                case 2:
                    statusStr = "预约中";
                    break;
                case 3:
                    statusStr = "待支付";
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
        public int id;
        public int vehicle_id;
        public String bill_sn;
        public Object reserve_member_id;
        public String price_daily_max;
        public String vehicle_plate_number;
        public Object ended_at;
        public Object vehicle_group_id;
        public String price;
        public String started_at;
        public Object enter_plate_feature;
        public String duration;
        public Object updated_at;
        public String vehicle_plate_color;
        public Object leave_plate_feature;
        public Object left_at;
        public int creator_type;
        public Object origin_plate_color;
        public int space_id;
        public Object last_paid_at;
        public int billing_rule_id;
        public int verify_status;
        public int lot_id;
        public String intro;
        public String entered_at;
        /**
         * free_minutes and price_unit are whole numbers while price and price_daily_max are
         * strings, so arithmetic on prices needs parsing first.
         */
        public int free_minutes;
        public int price_unit;
        public String created_at;
        public int type;
        public String amount;
        public String lot_name;
        public Object creator_id;
        public Object fixed_at;
        public Object origin_plate_number;
        public Object deleted_at;
        public Object duty_watchman_id;
    }
}
