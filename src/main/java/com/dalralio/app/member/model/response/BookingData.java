/*
 * Holds a parking lot with its spaces and extra labelled rows. The lot keeps coordinates, prices
 * and geohashes as strings and its total and spare space counts as ints. Each space has a serial,
 * device fields and a status that getStatus turns into a label.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class BookingData implements Serializable{

    public LotBean lot;
    public List<SpacesBean> spaces;
    public List<ExtraBean> extra;


    public static class LotBean implements Serializable{

        public String longitude;
        public String price_daily_max;
        public Object owner;
        public String intro;
        public String image;
        public String updated_at;
        public int id;
        public int price_unit;
        public String latitude;
        public int free_minutes;
        public String geo_hash6;
        public String address;
        public String price;
        public int type;
        public int is_own;
        public String geo_hash;
        public String created_at;
        public Object note;
        public Object tel;
        public Object person;
        public int space_count;
        public int spare_count;
        public int billing_rule_id;
        public int status;
        public String name;
        public Object deleted_at;

    }

    /**
     * One space, carrying parking_lot_id along with device_id and device_psid for its device.
     */
    public static class SpacesBean implements Serializable{

        public String updated_at;
        public String sn;
        public int id;
        public Object latest_snapshot;
        public String intro;
        public String device_psid;
        public int parking_lot_id;
        public String created_at;
        public Object deleted_at;
        public int device_id;
        public int status;

        /**
         * The default is the not-enabled label, so status 0 and any unmatched value read as not
         * enabled; 1 is reserved, 2 in use, 3 faulty and 4 reservation pending.
         */
        public String getStatus() {
            String typeStr = "未启用";
            switch (status) {
                case 1:
                    typeStr = "预约";
                    break;
                case 2:
                    typeStr = "使用中";
                    break;
                case 3:
                    typeStr = "车位故障";
                    break;
                case 4:
                    typeStr = "车位预约中";
                    break;
            }
            return typeStr;
        }
    }

    public static class ExtraBean implements Serializable{

        public String value;
        public String key;
        public String title;
    }
}
