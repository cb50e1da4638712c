/*
 * Describes a lot by name, a single point, its floors with file_url images, and a list of vehicle
 * points placed on floors by floor_id, floor_index and x, y.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class ReverseSearchMapData {

    public String name;
    public PointBean point;
    public List<FloorsBean> floors;
    public List<VehiclePointsBean> vehicle_points;

    public static class FloorsBean {

        public int id;
        public String name;
        public int floor_sequence;
        public String floor_name;
        public int lot_id;
        public String file_url;
    }

    public static class VehiclePointsBean {

        public int floor_id;
        public int point_id;
        public int x;
        public int y;
        /**
         * Unlike PointBean, whose entities is a raw String, vehicle points carry an object with a
         * type, string colors and a radius.
         */
        public EntitiesBean entities;
        public String description;
        public int lot_id;
        public int vehicle_id;
        public int floor_index;
        public int type;

        public static class EntitiesBean {

            public int type;
            public String fill_color;
            public String border_color;
            public int radius;
        }
    }

    public static class PointBean {

        public int id;
        /**
         * entities stays a String here, so any shape data inside it is left for the caller to
         * read.
         */
        public String entities;
        public int floor_id;
        public int x;
        public int y;
        public int type;
        public String description;
    }
}
