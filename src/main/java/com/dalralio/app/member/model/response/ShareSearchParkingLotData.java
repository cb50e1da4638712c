/*
 * Lists parking lots by id, name and address; both classes implement Serializable.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;
import java.util.List;

public class ShareSearchParkingLotData implements Serializable {

    public List<LotsBean> lots;

    public static class LotsBean implements Serializable {

        public int id;
        public String name;
        public String address;

    }
}
