/*
 * Holds a list of cards, each bound to a vehicle and plate, with a validity window as strings,
 * remaining time as an int and a status code.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class CardData {

    public List<CardsBean> cards;

    public static class CardsBean {

        public String plate_number;
        public Object updated_at;
        public int vehicle_id;
        public int id;
        public Object created_at;
        public String plate_color;
        public String name;
        public int time_remains;
        public String valid_from;
        public int status;
        public int section_id;
        public String valid_until;
        public String intro;
    }
}
