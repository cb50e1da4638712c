package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class VehicleStatus implements Serializable{

    public int vehicle_id;
    public String photo;
    public String plate_number;
    public String start_time;
    public String parking_space;
    public String parking_status;
    public String amount;
    /**
     * Two image fields: photo is one string and photos a list of strings.
     */
    public List<String> photos;
    public double latitude;
    public double longitude;

}
