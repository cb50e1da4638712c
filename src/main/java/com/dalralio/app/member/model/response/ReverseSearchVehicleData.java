/*
 * Gives one vehicle's point together with the lot name and its floors; the point carries a
 * floor_id, and each floor has its own width, height and file_url image.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class ReverseSearchVehicleData {

    /**
     * This field name is camelCase while the others are snake_case, so a mapping by field name
     * looks for the key vehiclePoint.
     */
    public VehiclePointBean vehiclePoint;
    public String name;
    public List<FloorsBean> floors;

    public static class VehiclePointBean {

        public int id;
        public int floor_id;
        public int point_id;
        public int x;
        public int y;
        public EntitiesBean entities;
        public String description;
        public int lot_id;
        public int vehicle_id;
        public int type;

        public static class EntitiesBean {

            public int type;
            public int width;
            public int height;
            public double radian;
            public String border_color;
            public String fill_color;

        }
    }

    public static class FloorsBean {

        public int id;
        public String name;
        public int floor_sequence;
        public int height;
        public int width;
        public String floor_name;
        public int lot_id;
        public String file_url;
        public int attachment_id;

    }
}
