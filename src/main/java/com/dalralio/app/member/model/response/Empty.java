/*
 * Holds a named layout of floors and vehicle points. Each floor has a file url, name and sequence;
 * each point has x and y, a floor id and index, a lot id, a description and an EntitiesBean giving
 * radius plus border and fill colors as strings.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class Empty {

    public String name;
    public List<FloorsBean> floors;
    public List<VehiclePointsBean> vehicle_points;

    public static class FloorsBean {

        public String file_url;
        public int id;
        public String floor_name;
        public int lot_id;
        public String name;
        public int floor_sequence;
    }

    public static class VehiclePointsBean {

        public int floor_id;
        public int type;
        public int x;
        public int vehicle_id;
        public int floor_index;
        public String description;
        public int y;
        public EntitiesBean entities;
        public int point_id;
        public int lot_id;

        public static class EntitiesBean {

            public int radius;
            public int type;
            public String border_color;
            public String fill_color;
        }
    }
}
