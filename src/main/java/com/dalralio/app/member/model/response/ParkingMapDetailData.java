/*
 * Holds a lot's floor plan: lot_id plus a plan with a background image, a size and a list of
 * shapes, each with a type, position, size, rotation and two int colors. Only the nested types
 * implement Serializable, not the outer class.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class ParkingMapDetailData {

    public int lot_id;
    public PlanBean plan;

    public static class PlanBean implements Serializable {

        public String name;
        public String background_image;
        public int width;
        public int height;
        public List<EntitiesBean> entities;

        public static class EntitiesBean implements Serializable{

            public int type;
            public double x;
            public double y;
            public int width;
            public int height;
            public double radian;
            public int border_color;
            public int fill_color;
        }
    }
}
