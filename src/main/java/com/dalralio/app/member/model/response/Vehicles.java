/*
 * Lists a member's vehicles; each keeps plate and licence details, bill counts, parking status and
 * monthly cards, and turns verify_status and auto_pay into display text and a switch state. Only
 * Vehicle and MonthlyCardsBean implement Serializable.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class Vehicles {

    public List<Vehicle> vehicles;

    public static class Vehicle implements Serializable{

        public int member_id;
        public int verify_status;
        public int auto_pay;
        public int lot_id;
        public String vehicle_license;
        public String created_at;
        public String updated_at;
        /**
         * deleted_at and vehicle_image are typed Object, so reading them needs a cast or a type
         * check.
         */
        public Object deleted_at;
        public String licence_no;
        public String area;
        public String plate_color;
        public int bill_count;
        public int unpaid_bill_count;
        public Object vehicle_image;
        public int id;
        public int latest_space_id;
        public String parking_status;
        public String parking_status_text;
        public int vehicle_id;
        public String plate_number;
        public String real_name;
        public List<MonthlyCardsBean> monthly_cards;

        /**
         * Shares its name with the int field but returns a String label: 0 not reviewed, 1 under
         * review, 2 passed, 3 failed; any other value, such as 4, keeps the unknown label.
         */
        public String getVerify_status() {
            String status = "未知";
            switch (this.verify_status) {
                case 0:
                    status = "未经过审核";
                    break;
                case 1:
                    status = "审核中";
                    break;
                case 2:
                    status = "审核通过";
                    break;
                case 3:
                    status = "审核失败";
                    break;
            }
            return status;
        }

        public String getAutoPay() {
            // Only 1 gives the enabled text; 0, 2 or any other value gives the disabled text, the
            // same split getSwitch uses.
            return auto_pay == 1 ? "自动付费已开启" : "自动付费未开启";
        }

        /**
         * Kept apart from auto_pay; getSwitch reads auto_pay, so setting this does not change what
         * getSwitch returns.
         */
        public boolean isSwitch;

        public void setSwitch(boolean isSwitch) {
            this.isSwitch = isSwitch;
        }

        // Switched on only when auto pay is 1.
        public boolean getSwitch() {
            boolean s = false;
            switch (auto_pay) {
                case 0:
                    s = false;
                    break;
                case 1:
                    s = true;
                    break;
            }
            return s;
        }

        public static class MonthlyCardsBean implements Serializable {

            public int id;
            public Object created_at;
            public String intro;
            public String name;
            public String plate_color;
            public String plate_number;
            public int section_id;
            public int status;
            /**
             * time_remains is an int while the validity bounds are strings, so no date parsing
             * happens in this class.
             */
            public int time_remains;
            public Object updated_at;
            public String valid_from;
            public String valid_until;
            public int vehicle_id;
        }
    }

}
