/*
 * Lists points, each placed by lot_id, floor_id, floor_sequence and x, y, with a shape; every type
 * here implements Serializable.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class ReverseSearchPointData implements Serializable{

    public List<PointsBean> points;

    public static class PointsBean implements Serializable {

        public int id;
        public EntitiesBean entities;
        public int floor_id;
        public String description;
        public int lot_id;
        public int floor_sequence;
        public int x;
        public int y;

        /**
         * Holds width, height, radian and radius together; colors are strings here, unlike the int
         * colors in ParkingMapDetailData.
         */
        public static class EntitiesBean implements Serializable{

            public int type;
            public int height;
            public int width;
            public double radian;
            public String border_color;
            public String fill_color;
            public int radius;
        }
    }
}
