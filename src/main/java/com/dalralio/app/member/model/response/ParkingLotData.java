/*
 * Wraps a list of ParkingLot entries under the field lots.
 */
package com.dalralio.app.member.model.response;

import java.util.List;

public class ParkingLotData {
    public List<ParkingLot> lots;
}
