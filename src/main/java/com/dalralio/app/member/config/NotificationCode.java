/*
 * Fixed integer codes, 90001 to 90006, that tell apart vehicle, bill and message notifications.
 */
package com.dalralio.app.member.config;

public interface NotificationCode {

    int VEHICLE_ENTER = 90001;         //车辆入场
    int VEHICLE_LEAVE = 90002;          //车辆离场
    int NEW_BILL = 90003;               //新生成账单
    int DEPOSIT_DONE = 90004;             //存车完成
    int BILL_PAID_SUCCESS = 90005;      //账单支付完成
    int MESSAGE = 90006;                //消息
}
