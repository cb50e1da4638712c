package com.dalralio.app.member.model.response;

import java.io.Serializable;

/**
 * One row of the floor list on the find-car map. flag marks the floor being shown.
 */
public class ReverseSearchFloorData implements Serializable {

    public String floorName;
    public boolean flag;

    public ReverseSearchFloorData(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorName() {
        return floorName;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
