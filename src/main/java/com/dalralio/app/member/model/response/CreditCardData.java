/*
 * Gathers a member's name, avatar, balance, status text, whether paying is enabled and a level
 * type, with lists of vehicles, cards and grouped card options. getMemberIcon turns the level type
 * into a badge drawable, and every nested type is Serializable.
 */
package com.dalralio.app.member.model.response;

import com.dalralio.app.member.R;

import java.io.Serializable;
import java.util.List;

public class CreditCardData implements Serializable {

    public List<VehiclesBean> vehicles;
    public List<CardsBean> cards;
    public List<CardListBean> card_list;
    public int type;
    /**
     * Types 1, 2 and 3 map to three member badge drawables; type 0 and any other value return 0,
     * which is no resource, so a caller has to check for 0 before setting an image.
     */
    public int getMemberIcon() {
        int avatarRes=0;
        switch(type){
            case 0:
                avatarRes=0;
                break;
            case 1:
                avatarRes = R.mipmap.member_common_icon;
                break;
            case 2:
                avatarRes= R.mipmap.member_super_icon;
                break;
            case 3:
                avatarRes= R.mipmap.member_supremacy_icon;
                break;
        }
        return avatarRes;
    }
    public String name;
    public String avatar;
    public String balance;
    public String status_text;
    public boolean pay_enable;

    public static class VehiclesBean implements Serializable {

        public int auto_pay;
        public Object deleted_at;
        public Object licence_no;
        public String created_at;
        public String plate_color;
        public int parking_status;
        public int member_id;
        public int id;
        public Object vehicle_image;
        public int verify_status;
        public String updated_at;
        public Object vehicle_license;
        public int latest_space_id;
        public Object real_name;
        public String plate_number;
        public Object verified_at;
        public String area;
        public int vehicle_id;
    }

    /**
     * A card with its benefit title and content, type and status labels, and a validity start and
     * end.
     */
    public static class CardsBean implements Serializable {

        public int status;
        public BenefitBean benefit;
        public int type;
        public String type_text;
        public String valid_from;
        public String valid_util;
        public String status_text;

        public static class BenefitBean implements Serializable {

            public String title;
            public String content;
        }
    }

    /**
     * A group of card options under a title and type; each option gives a month count and a price
     * string.
     */
    public static class CardListBean implements Serializable {

        public String title;
        public int type;
        public List<CardsBeanX> cards;

        public static class CardsBeanX implements Serializable {

            public String title;
            public int month;
            public String price;
            public int type;
        }
    }
}
