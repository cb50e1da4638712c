/*
 * Identifies a bill by id, sn and name, with bill_amount held as an int.
 */
package com.dalralio.app.member.model.response;

import java.io.Serializable;

public class ShareBookingParkOrderData implements Serializable {

    public int bill_id;
    public String bill_sn;
    public int bill_amount;
    public String bill_name;

}
