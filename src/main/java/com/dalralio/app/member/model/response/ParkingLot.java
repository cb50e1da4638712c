/*
 * Holds one parking lot with its location, space counts, price and distance text. getStatus labels
 * is_own, and getLatitude and getLongitude parse the coordinate strings into doubles with fixed
 * fallbacks.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;

public class ParkingLot implements Serializable {

    public int id;
    public int is_own;
    //是否已开通大熊停车
    public String getStatus(){
        // The fallback equals the case 0 label, so is_own 0 and any value other than 1 read the
        // same.
        String statusStr ="暂未开通大熊停车";
        switch (is_own){
            case 0:
                statusStr = "暂未开通大熊停车";
                break;
            case 1:
                statusStr = "已开通大熊停车";
                break;
        }
        return statusStr;
    }
    public String latitude;
    public String longitude;
    public String name;
    public int status;
    public int space_count;
    public int spare_count;
    public String price_intro;
    public int distance;
    public String intro;
    public String price;
    public String distance_text;
    public String distance_center;
    public Object price_daily_max;
    public int price_unit;

    /**
     * Parses the string field; if parsing throws NumberFormatException, the trace is printed and
     * the fixed default is returned, so "30.5" gives 30.5 while "abc" gives the default.
     */
    public double getLatitude() {
        double latitude=30.26870492880526;
        try {
            latitude=Double.parseDouble(this.latitude);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return latitude;
    }

    /**
     * Works like getLatitude, with its own fixed default.
     */
    public double getLongitude() {
        double longitude=120.1706256007036;
        try {
            longitude=Double.parseDouble(this.longitude);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return longitude;
    }
}
