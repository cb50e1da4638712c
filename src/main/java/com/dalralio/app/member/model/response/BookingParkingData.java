/*
 * Holds a list of lots, each with location strings, price and distance text, a type label from
 * getType, and the ids and serials of its spaces.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class BookingParkingData implements Serializable{

    public List<LotsBean> lots;

    public static class LotsBean implements Serializable{

        public String longitude;
        public String price;
        public int type;
        public String name;
        public int id;
        public int distance;
        public int price_unit;
        public String latitude;
        public String price_daily_max;
        public String distance_text;
        public String address;
        public String price_text;
        public String timeout_price;
        public List<SpacesBean> spaces;

        /**
         * Only types 4 and 5 get a label, unit sharing and personal sharing; every other type,
         * such as 1, returns an empty label.
         */
        public String getType() {
            String typeStr = "";
            switch (type) {
                case 4:
                    typeStr = "单位共享";
                    break;
                case 5:
                    typeStr = "个人共享";
                    break;
            }
            return typeStr;
        }

        public static class SpacesBean implements Serializable{

            public int lot_id;
            public int id;
            public String sn;
        }
    }
}
