/*
 * Holds the two server hosts and the relative endpoint paths used by the member app's HTTP layer,
 * grouped by feature: auth, profile, vehicles, bills, reservations, shared spaces, messages,
 * parking lots, invoices, earnings, stored value and cards. The paths carry no host, so they are
 * meant to be joined to one of the two hosts. Segments in braces are templates that the caller
 * fills in before sending. Several paths repeat under different names, so the name of the
 * constant, not its text, shows which action is meant.
 */
package com.dalralio.app.member.http;

/**
 * Fields declared in an interface are implicitly public, static and final, so each entry is a
 * compile-time constant reached as Urls.NAME without an instance.
 */
public interface Urls {

    /**
     * API_BASE and API_TEST are alternative hosts, and nothing here selects between them, so that
     * choice lies with the code that builds requests.
     */
    String API_BASE = "https://api.carpark-member.example";
    String API_TEST = "https://api.carpark-staging.example";
    String REGISTER = "/v1/auth/wxLogin";
    String THIRD_LOGIN = "/v1/auth/oauth";
    String WX_LOGIN = "/v1/auth/wx_oauth";
    String LOG_OUT = "/v1/auth/logout";
    String LOG_IN = "/v1/auth/login";
    String VERIFY_CODE = "/v1/auth/verify_code";

    /**
     * GET_PROFILE and UPDATE_PROFILE hold the identical string, so a comparison on the path cannot
     * tell them apart, and the distinction exists only in which constant the caller picks.
     */
    String GET_PROFILE = "/v1/profile";
    String UPDATE_PROFILE = "/v1/profile";
    String GET_MEMBER_CREDIT = "/v1/profile/credit";//获取用户信誉
    String UPDATE_AVATAR = "/v1/profile/avatar";
    String APP_SETTING = "/v1/app_setting";
    String GET_VEHICLE = "/v1/vehicle";
    String NEW_VEHICLE = "/v1/vehicle";
    /**
     * The {id} segment must be replaced with the vehicle's identifier before use, as with the
     * other brace templates below.
     */
    String UPDATE_VEHICLE = "/v1/vehicle/{id}";
    String UPDATE_VEHICLE_IMAGE = "/v1/vehicle/{id}/image";
    String UPDATE_VEHICLE_LICENCE = "/v1/vehicle/{id}/licence";
    String DELETE_VEHICLE = "/v1/vehicle/{id}";
    String DEFAULT_VEHICLE = "/v1/vehicle/{id}/default";
    String GET_BILLS = "/v1/bill";
    String PAY_BILL = "/v1/bill/{id}/payment";
    String GET_BILL_DETAIL = "/v1/bill/{id}";
    String PAY_BILLS = "/v1/bill/batch_payment";
    String GET_RESERVATION = "v2/reservation";
    String POST_RESERVATION = "v2/reservation";
    String GET_SHARE_PARKING_LIST = "/v2/sharespace/lot";
    String GET_RESERVATION_DETAILS = "v2/reservation/{id}";
    String POST_PAY_RESERVATION = "/v2/reservation/{id}/payment";
    String POST_CANCEL = "/v2/reservation/{id}";
    String GET_PAY_DETAIL = "/v1/billpay";
    String COMPLAINT = "/v1/complaint";
    String APPEAL = "/v1/appeal";
    String APPEAL_DETAIL = "/v1/appeal/{id}";
    String MESSSAGE_LIST = "/v1/message";
    String MESSSAGE_COUNT = "/v1/message/count";
    String MESSAGE_DETAIL = "/v1/message/{id}";
    String GET_PARKING_LOT = "/v1/parking_lot"; //用于小区车位搜索
    String GET_PARKING_BOKING = "/v1/parking_lot/{id}";//预订车位详情
    String GET_SHARE_PARKING_LOT = "v2/reservation/lot"; //停车库预订 之 停车库搜索
    String GET_PARKING_MAP_DETAIL = "/v1/parking_lot/{id}/plan"; //小区车位预订之平面图预订
    /**
     * These three map-point constants share one path, like the profile pair above.
     */
    String POST_SEARCH_LOCATION = "/v1/map/point"; //添加车辆位置
    String GET_MAP_DETAILS = "/v1/map/point";//获取车辆位置
    String PUT_CAR_LOCATION = "/v1/map/point";//更新车辆位置
    /**
     * This template names its placeholder {vehicleId} rather than {id}, so substitution keyed on
     * the name id would leave it unfilled.
     */
    String GET_VEHICLE_DETAILS = "/v1/map/{vehicleId}/point";//获取车辆位置详情
    String CALL_WATCH_MAN = "/v1/call_watchman";//呼叫车场管理员
    String GET_ELECTRON_INVOICES = "/v1/invoice";//获取所有电子发票申请列表
    String GET_ELECTRON_INVOICES_DETAIL = "/v1/invoice/{id}";//获取所有电子发票申请详细
    String GET_ELECTRON_INVOICES_HEAD = "/v1/invoice/title";//获取电子发票所有发票抬头
    String GET_USE_ELECTRON_INVOICES = "/v1/invoice/paid";//获取可开电子发票流水
    String POST_APPLICATION_ADDELECTRON_INVOICE = "/v1/invoice";//申请开电子发票
    String POST_ADDELECTRON_INVOICE_HEAD = "/v1/invoice/title";//添加电子发票抬头
    String POST_ADDELECTRON_INVOICE_DEFAULT_HEAD = "/v1/invoice/title/{id}/default";//设置默认的抬头
    String UPDATE_ADDELECTRON_INVOICE_HEAD = "/v1/invoice/title/{id}";//修改发票抬头
    String DELETE_ADDELECTRON_INVOICE_HEAD = "/v1/invoice/title/{id}";//删除发票抬头
    String GET_BENEFIT = "/v1/benefit";//获取收益统计
    String GET_BENEFIT_DETAIL = "/v1/benefit/{id}";//获取收益统计详情
    String GET_BENEFIT_LIST = "/v1/incomelog";//获取收益流水
    String GET_MONEY_LOG = "/v1/moneylog";//获取储值流水
    String GET_MONEY_DETAIL = "/v1/moneylog/{id}";//获取储值流水详情
    String GET_BALANCE = "/v1/balance";//获取累计储值
    String POST_DEPOSIT_MONEY = "/v1/teller";//微信扫码储值
    String GET_TELLERS_LIST = "/v1/tellers";//获取所有储值标准列表
    String DEPOSIT = "/v1/deposit";//获取储值流水
    String GET_MEMBER_CENTER = "/v1/vip_card";//获取VIP卡信息
    String POST_MEMBER_PAY = "/v1/vip_card/pay";//VIP卡支付
    String VERSION_CODE = "/v1/app_version_info";
    String GET_SHARE_SPACE = "/v2/sharespace";
    String POST_SHARE_SPACE = "/v2/sharespace";
    String PUT_SHARE_SPACE = "/v2/sharespace/{id}";
    String DELETE_SHARE_SPACE = "/v2/sharespace/{id}";

    /**
     * GET_CARD is the only monthly-card path, and like the others it is relative to a host.
     */
    String GET_CARD = "/v1/monthly_card";


}
