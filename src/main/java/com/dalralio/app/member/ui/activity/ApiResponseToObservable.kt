/*
 * Rx function that returns an Observable emitting the given parking-lot API response, unchanged,
 * as its single item.
 */
package com.dalralio.app.member.ui.activity

import com.dalralio.app.member.model.ApiResponse
import com.dalralio.app.member.model.response.ParkingLotData

import rx.Observable
import rx.functions.Func1

object ApiResponseToObservable : Func1<ApiResponse<ParkingLotData>, Observable<ApiResponse<ParkingLotData>>> {
    override fun call(t: ApiResponse<ParkingLotData>): Observable<ApiResponse<ParkingLotData>> {
        return Observable.just(t)
    }
}
