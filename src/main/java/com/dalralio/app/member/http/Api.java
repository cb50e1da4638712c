/*
 * Declares the app's HTTP endpoints as a Retrofit service interface; Retrofit generates the
 * implementation at runtime, and each method builds one request from its annotations. Every call
 * returns an RxJava 1 Observable whose item is an ApiResponse wrapping a typed body. As with
 * Retrofit's Rx adapter generally, nothing is sent until the Observable is subscribed. Query
 * parameters, form fields, multipart parts and path placeholders are taken directly from the
 * arguments, so the annotation keys, not the Java parameter names, define the wire format. The
 * interface holds no state. List endpoints page with a shared offset and limit pair.
 */
package com.dalralio.app.member.http;

import com.dalralio.app.member.model.ApiResponse;
import com.dalralio.app.member.model.response.AppSetting;
import com.dalralio.app.member.model.response.AppealData;
import com.dalralio.app.member.model.response.AppealDetailData;
import com.dalralio.app.member.model.response.AppealResult;
import com.dalralio.app.member.model.response.BillDetailData;
import com.dalralio.app.member.model.response.BillDetailItemData;
import com.dalralio.app.member.model.response.BillListData;
import com.dalralio.app.member.model.response.BillListDetailData;
import com.dalralio.app.member.model.response.BillListSelector;
import com.dalralio.app.member.model.response.BillPayDetailData;
import com.dalralio.app.member.model.response.BookingBillData;
import com.dalralio.app.member.model.response.BookingBillListDetailData;
import com.dalralio.app.member.model.response.BookingData;
import com.dalralio.app.member.model.response.BookingParkingData;
import com.dalralio.app.member.model.response.CardData;
import com.dalralio.app.member.model.response.CreditCardData;
import com.dalralio.app.member.model.response.ElectronInvoiceApplicationData;
import com.dalralio.app.member.model.response.ElectronInvoiceDefaultHeadData;
import com.dalralio.app.member.model.response.ElectronInvoiceDetailData;
import com.dalralio.app.member.model.response.ElectronInvoiceHeadForData;
import com.dalralio.app.member.model.response.ElectronInvoicesData;
import com.dalralio.app.member.model.response.ElectronInvoicesDeleteHeadData;
import com.dalralio.app.member.model.response.ElectronInvoicesHeadData;
import com.dalralio.app.member.model.response.Empty;
import com.dalralio.app.member.model.response.IntData;
import com.dalralio.app.member.model.response.Login;
import com.dalralio.app.member.model.response.MemberCreditData;
import com.dalralio.app.member.model.response.MessagesData;
import com.dalralio.app.member.model.response.ParkingLotData;
import com.dalralio.app.member.model.response.ParkingMapDetailData;
import com.dalralio.app.member.model.response.PayData;
import com.dalralio.app.member.model.response.ProfileBenefitListData;
import com.dalralio.app.member.model.response.ProfileDepositIdData;
import com.dalralio.app.member.model.response.ProfileDepositRecordListData;
import com.dalralio.app.member.model.response.ReverseSearchMapData;
import com.dalralio.app.member.model.response.ReverseSearchPointData;
import com.dalralio.app.member.model.response.ReverseSearchVehicleData;
import com.dalralio.app.member.model.response.ShareBookingParkOrderData;
import com.dalralio.app.member.model.response.ShareParkBenefitDetailData;
import com.dalralio.app.member.model.response.ShareParkBenefitListData;
import com.dalralio.app.member.model.response.ShareSearchParkingLotData;
import com.dalralio.app.member.model.response.ShareSpaceIssueData;
import com.dalralio.app.member.model.response.ShareSpaceListData;
import com.dalralio.app.member.model.response.ShareSpaceSwitch;
import com.dalralio.app.member.model.response.StringData;
import com.dalralio.app.member.model.response.ThirdLoginData;
import com.dalralio.app.member.model.response.UseElectronInvoicesData;
import com.dalralio.app.member.model.response.UserProfile;
import com.dalralio.app.member.model.response.VehicleStatus;
import com.dalralio.app.member.model.response.Vehicles;
import com.dalralio.app.member.model.response.VersionData;
import com.dalralio.app.member.model.response.WxLoginTokenData;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths with a leading slash resolve against the host root of the configured base URL. The few
 * written without one, such as v2/reservation, resolve relative to the base URL's path, so the two
 * forms reach the same prefix only when the base URL has no path. Several paths are shared and
 * told apart only by HTTP method or parsed type: GET /v1/bill is read as BillListData by getBills
 * and as BillListSelector by selectVehicle. putShareSpace and switchShareSpace build identical PUT
 * requests. Ids are int in some methods and String in others; Retrofit turns either into the path
 * text.
 */
public interface Api {
    /**
     * 获取版本号
     */
    @GET("/v1/app_version_info")
    Observable<ApiResponse<VersionData>> versionCode(@Query("os") String os);


    /**
     * 获取应用设置
     */
    @GET("/v1/app_setting")
    Observable<ApiResponse<ArrayList<AppSetting>>> setting();

    /**
     * 注册或登陆
     */
    @FormUrlEncoded
    @POST("/v1/auth/login")
    Observable<ApiResponse<Login>> login(@Field("type") int type,
                                         @Field("mobile") String mobile,
                                         @Field("password") String password,
                                         @Field("client_id") String client_id,
                                         @Field("oauth_id") int oauth_id);

    /**
     * 登陆
     */
    @POST("/v1/auth/verify_code")
    Observable<ApiResponse<UserProfile>> login(@Query("mobile") String mobile,
                                               @Query("password") String vcode);


    /**
     * 退出登陆
     */
    @POST("/v1/auth/logout")
    Observable<ApiResponse<Empty>> logout();

    /**
     * 发送验证码
     */
    @GET("/v1/auth/verify_code")
    Observable<ApiResponse<Empty>> verifyCode(@Query("mobile") String mobile);

    /**
     * 第三方登陆
     */
    @FormUrlEncoded
    @POST("/v1/auth/oauth")
    Observable<ApiResponse<ThirdLoginData>> thirdLogin(@Field("openid") String openid,
                                                       @Field("refresh_token") String accessToken,
                                                       @Field("name") String username,
                                                       @Field("iconurl") String iconUrl,
                                                       @Field("gender") int gender);

    /**
     * 获取车辆列表
     */
    @GET("/v1/vehicle")
    Observable<ApiResponse<Vehicles>> vehicle();

    /**
     * 添加车辆
     */
    @FormUrlEncoded
    @POST("/v1/vehicle")
    Observable<ApiResponse<Vehicles.Vehicle>> addVehicle(@Field("auto_pay") int auto_pay,
                                                         @Field("plate_number") String plate_number,
                                                         @Field("plate_color") String plate_color);

    /**
     * 修改车辆
     */
    @FormUrlEncoded
    @PUT("/v1/vehicle/{id}")
    Observable<ApiResponse<Vehicles.Vehicle>> modifyVehicle(@Path("id") int id,
                                                            @Field("plate_number") String plate_number,
                                                            @Field("auto_pay") int auto_pay);

    /**
     * 删除车辆
     */
    @DELETE("/v1/vehicle/{id}")
    Observable<ApiResponse<IntData>> deleteVehicle(@Path("id") int id);

    /**
     * 车辆状态
     */
    @GET("/v1/vehicle/{id}")
    Observable<ApiResponse<VehicleStatus>> vehicleStatus(@Path("id") int id);

    /**
     * 设置默认车辆
     */
    @POST("/v1/vehicle/{id}/default")
    Observable<ApiResponse<Empty>> setDefaultVehicle(@Path("id") String id);

    /**
     * 车辆认证
     */
    @Multipart
    @POST("/v1/vehicle/{id}/licence")
    Observable<ApiResponse<Vehicles.Vehicle>> licence(@Path("id") String id,
                                                      @Part MultipartBody.Part image,
                                                      @Part("name") String name,
                                                      @Part("licence") String licence);

    /**
     * 修改信息
     */
    @PUT("/v1/profile")
    @FormUrlEncoded
    Observable<ApiResponse<UserProfile>> modifyProfile(@FieldMap Map<String, String> fields);

    /**
     * 获取个人信息
     */
    @GET("/v1/profile")
    Observable<ApiResponse<UserProfile>> profile();

    /**
     * 修改头像
     */
    @Multipart
    @POST("/v1/profile/avatar")
    Observable<ApiResponse<UserProfile>> avatar(@Part MultipartBody.Part avatar);

    /**
     * 查看余额变动明细
     */
    @GET("/v1/moneylog")
    Observable<ApiResponse<BillDetailData>> balanceDetail(@Query("offset") int offset,
                                                          @Query("limit") int limit);

    /**
     * 余额变动详情
     */
    @GET("/v1/moneylog/{id}")
    Observable<ApiResponse<BillDetailItemData>> getBalanceDetail(@Path("id") int id);


    /**
     * 获取账单列表
     */
    @GET("/v1/bill")
    Observable<ApiResponse<BillListData>> getBills(@Query("offset") int offset,
                                                   @Query("limit") int limit,
                                                   @Query("vehicle_id") int vehicle_id,
                                                   @Query("status") int status);

    /**
     * 获取账单列表中的车辆详情
     */
    @GET("/v1/bill")
    Observable<ApiResponse<BillListSelector>> selectVehicle(@Query("vehicle_id") int vehicle_id);

    /**
     * 支付账单
     */
    @POST("/v1/bill/{id}/payment")
    @FormUrlEncoded
    Observable<ApiResponse<PayData>> payBill(@Path("id") String id, @Field("method") String method);

    /**
     * 批量支付账单
     */
    @POST("/v1/bill/batch_payment")
    @FormUrlEncoded
    Observable<ApiResponse<PayData>> payBills(@Field("bill_ids") String bill_ids, @Field("method") String method);

    /**
     * 账单列表详情
     */
    @GET("/v1/bill/{id}")
    Observable<ApiResponse<BillListDetailData>> getBillDetails(@Path("id") int id);

    /**
     * 余额查询
     */
    @GET("/v1/balance")
    Observable<ApiResponse<StringData>> balance();

    /**
     * 余额充值
     */
    @POST("/v1/deposit")
    @FormUrlEncoded
    Observable<ApiResponse<PayData>> deposit(@Field("amount") String amount,
                                             @Field("method") int method);

    /**
     * 获取会员卡信息
     */
    @GET("/v1/vip_card")
    Observable<ApiResponse<CreditCardData>> getMemberCenter();

    /**
     * Fetches the member's credit record. The request takes no argument, so whatever tells the
     * server which member is meant is not among this method's inputs.
     */
    @GET("/v1/profile/credit")
    Observable<ApiResponse<MemberCreditData>> getMemberCredit();

    /**
     * Buys or renews the VIP card as a form post; the Java parameter months is sent under the key
     * month. Here the payment method is a String, as in payBill and payBookingBills, while deposit
     * takes it as an int, so callers must pass the form each method declares. Like the other
     * payment calls it returns PayData.
     */
    @FormUrlEncoded
    @POST("/v1/vip_card/pay")
    Observable<ApiResponse<PayData>> memberPay(@Field("method") String method,
                                               @Field("month") int months,
                                               @Field("type") int type);

    /**
     * 添加发票抬头
     */
    @FormUrlEncoded
    @POST("/v1/invoice/title")
    Observable<ApiResponse<ElectronInvoiceHeadForData>> addElectronInvoiceHead(@Field("buyername") String buyername,
                                                                               @Field("type") int type,
                                                                               @Field("tax") String tax,
                                                                               @Field("mobile") String mobile,
                                                                               @Field("email") String email,
                                                                               @Field("default") int isDefault);

    /**
     * 删除发票抬头
     */
    @DELETE("/v1/invoice/title/{id}")
    Observable<ApiResponse<ElectronInvoicesDeleteHeadData>> deleteInvoiceDefaultHead(@Path("id") int id);

    /**
     * 提交发票申请
     */
    @FormUrlEncoded
    @POST("/v1/invoice")
    Observable<ApiResponse<ElectronInvoiceApplicationData>> applicationElectronInvoice(@Field("deposit_ids") String depositIds,
                                                                                       @Field("title_id") int title_id);


    /**
     * 获取发票记录列表
     */
    @GET("/v1/invoice")
    Observable<ApiResponse<ElectronInvoicesData>> getElectronInvoices(@Query("offset") int offset,
                                                                      @Query("limit") int limit,
                                                                      @Query("status") int status);


    /**
     * 发票记录详情
     */
    @GET("/v1/invoice/{id}")
    Observable<ApiResponse<ElectronInvoiceDetailData>> getElectronInvoicesDetail(@Path("id") int id);


    /**
     * 获取发票抬头列表
     */
    @GET("/v1/invoice/title")
    Observable<ApiResponse<ElectronInvoicesHeadData>> getElectronInvoicesHead(@Query("offset") int offset,
                                                                              @Query("limit") int limit);

    /**
     * 获取可开发票列表
     */
    @GET("/v1/invoice/paid")
    Observable<ApiResponse<UseElectronInvoicesData>> getUseElectronInvoices(@Query("offset") int offset,
                                                                            @Query("limit") int limit);


    /**
     * 修改发票抬头
     */
    @FormUrlEncoded
    @PUT("/v1/invoice/title/{id}")
    Observable<ApiResponse<Empty>> updateElectronInvoiceHead(@Path("id") String id,
                                                             @Field("buyername") String buyername,
                                                             @Field("type") int type,
                                                             @Field("tax") String tax,
                                                             @Field("mobile") String mobile,
                                                             @Field("email") String email);


    /**
     * 设置默认发票抬头
     */
    @PUT("/v1/invoice/title/{id}/default")
    @FormUrlEncoded
    Observable<ApiResponse<ElectronInvoiceDefaultHeadData>> setElectronInvoiceDefaultHead(@Path("id") String id, @Field("default") int isDefault);


    // 收益列表
    @GET("/v1/incomelog")
    Observable<ApiResponse<ProfileBenefitListData>> getIncomeList(@Query("offset") int offset, @Query("limit") int limit);


    // 房主-收益详情
    @GET("/v1/benefit/{id}")
    Observable<ApiResponse<ShareParkBenefitDetailData>> getBenefitDetail(@Path("id") int id);


    // 房主-我分享的收益
    @GET("/v1/benefit")
    Observable<ApiResponse<ShareParkBenefitListData>> getBenefitList(@Query("offset") int offset, @Query("limit") int limit);

    // 获取申诉列表
    @GET("/v1/appeal")
    Observable<ApiResponse<AppealDetailData>> getAppeals(@Query("offset") int offset, @Query("limit") int limit);

    // 申诉
    @POST("/v1/appeal")
    @FormUrlEncoded
    Observable<ApiResponse<AppealData>> appeal(@Field("bill_id") int bill_id, @Field("intro") String intro, @Field("type") String type);

    // 获取申诉结果
    @GET("/v1/appeal/{id}")
    Observable<ApiResponse<AppealResult>> appealResult(@Path("id") int id);

    /**
     * Records a named point within a parking lot by POSTing to /v1/map/point. The same path is
     * sent with PUT by updateCarLocation and with GET by getReverseSearchMapDetails, so the HTTP
     * method alone selects the server operation; changing an annotation here changes which one
     * runs. Here lot_id is an int, while point_id in the other two calls is a String.
     */
    @POST("/v1/map/point")
    @FormUrlEncoded
    Observable<ApiResponse<ReverseSearchPointData>> myLocation(@Field("point_name") String point_name, @Field("lot_id") int lot_id);

    /**
     * 提交预定订单
     */
    @FormUrlEncoded
    @POST("v2/reservation")
    Observable<ApiResponse<ShareBookingParkOrderData>> reservation(@Field("start_time") String start_time,
                                                                   @Field("time_long") String time_long,
                                                                   @Field("vehicle_id") int vehicleId,
                                                                   @Field("space_id") int spaceId);

    /**
     * 获取可预定的共享停车场
     */
    @GET("v2/reservation/lot")
    Observable<ApiResponse<BookingParkingData>> getBookingShareParkLot(@Query("longitude") String longitude,
                                                                       @Query("latitude") String latitude,
                                                                       @Query("start_time") String start_time,
                                                                       @Query("time_long") String time_long);

    // 获取月卡
    @GET("/v1/monthly_card")
    Observable<ApiResponse<CardData>> getCards();

    /**
     * 搜索分享停车场
     */
    @GET("/v2/sharespace/lot")
    Observable<ApiResponse<ShareSearchParkingLotData>> getShareSearchLot(@Query("keyword") String keyword);

    /**
     * 获取分享车位列表
     */
    @GET("/v2/sharespace")
    Observable<ApiResponse<ShareSpaceListData>> getShareSpace();

    /**
     * 删除分享车位
     */
    @DELETE("/v2/sharespace/{id}")
    Observable<ApiResponse<Empty>> deleteShareSpace(@Path("id") int id);


    /**
     * 修改分享车位
     */
    @PUT("/v2/sharespace/{id}")
    @FormUrlEncoded
    Observable<ApiResponse<ShareSpaceSwitch>> putShareSpace(
            @Path("id") int id,
            @Field("start_time") String start_time,
            @Field("end_time") String end_time,
            @Field("day") String day,
            @Field("switch") int isSwitch);

    /**
     * 发布（一键发布）分享车位
     */
    @POST("/v2/sharespace")
    @Multipart
    Observable<ApiResponse<ShareSpaceIssueData>> issuePark(
            @Query("share_lot_id") int share_lot_id,
            @Query("space_sn") String space_sn,
            @Query("name") String name,
            @Query("mobile") String mobile,
            @Query("verify_number") String verify_number,
            @Part MultipartBody.Part image);


    /**
     * 分享车位切换是否开启车位
     */
    @FormUrlEncoded
    @PUT("/v2/sharespace/{id}")
    Observable<ApiResponse<ShareSpaceSwitch>> switchShareSpace(@Path("id") int id,
                                                               @Field("start_time") String start_time,
                                                               @Field("end_time") String end_time,
                                                               @Field("day") String day,
                                                               @Field("switch") int isSwitch);

    /**
     * 停车场详情
     */
    @GET("/v1/parking_lot/{id}")
    Observable<ApiResponse<BookingData>> parkBookings(@Path("id") int id);

    // 更新车辆当前位置
    @FormUrlEncoded
    @PUT("/v1/map/point")
    Observable<ApiResponse<Empty>> updateCarLocation(@Field("point_id") String point_id, @Field("vehicle_id") int vehicle_id);

    // 根据车辆id反向搜车
    @GET("/v1/map/{vehicleId}/point")
    Observable<ApiResponse<ReverseSearchVehicleData>> getReverseSearchVehicleData(@Path("vehicleId") int vehicleId);

    // 根据点id和车辆id反向搜车
    @GET("/v1/map/point")
    Observable<ApiResponse<ReverseSearchMapData>> getReverseSearchMapDetails(@Query("point_id") String point_id, @Query("lot_id") int lot_id, @Query("vehicle_id") int vehicle_id);

    /**
     * 呼叫巡查员
     */
    @FormUrlEncoded
    @POST("/v1/call_watchman")
    Observable<ApiResponse<Empty>> callWatch(@Field("member_vehicle_id") int member_vehicle_id,
                                             @Field("reason") int reason,
                                             @Field("msg") String msg);

    /**
     * 保证金充值
     */
    @FormUrlEncoded
    @POST("/v1/teller")
    Observable<ApiResponse<ProfileDepositIdData>> depositMoney(@Field("name") String name,
                                                               @Field("account") String account,
                                                               @Field("amount") String amount);

    /**
     * 获取保证金记录列表
     */
    @GET("/v1/tellers")
    Observable<ApiResponse<ProfileDepositRecordListData>> getTellerList(@Query("offset") int offset,
                                                                        @Query("limit") int limit);


    // 获取预定停车订单列表
    @GET("v2/reservation")
    Observable<ApiResponse<BookingBillData>> getReservation(@Query("offset") int offset, @Query("limit") int limit);

    // 获取预定停车订单列表详情
    @GET("v2/reservation/{id}")
    Observable<ApiResponse<BookingBillListDetailData>> getBookingBillDetail(@Path("id") int id);


    // 取消预定停车订单
    @POST("/v2/reservation/{id}")
    Observable<ApiResponse<Empty>> cancelBookingBills(@Path("id") int id);

    // 预定停车订单支付
    @POST("/v2/reservation/{id}/payment")
    @FormUrlEncoded
    Observable<ApiResponse<PayData>> payBookingBills(@Path("id") int id, @Field("method") String method);


    /**
     * Sends free-text feedback as a single form field. The body type is Empty, so callers learn
     * only whether the request succeeded.
     */
    @POST("/v1/complaint")
    @FormUrlEncoded
    Observable<ApiResponse<Empty>> feedback(@Field("content") String content);

    /**
     * Pages through the member's messages using the same offset and limit pair as the other list
     * calls, e.g. offset 20 with limit 10 asks for the third page of ten.
     */
    @GET("/v1/message")
    Observable<ApiResponse<MessagesData>> messages(@Query("offset") int offset, @Query("limit") int limit);

    // 获取地图范围内的停车场列表
    @GET("/v1/parking_lot")
    Observable<ApiResponse<ParkingLotData>> parkLots(@Query("user_lat") String user_lat,
                                                     @Query("user_lng") String user_lng,
                                                     @Query("max_lat") String max_lat,
                                                     @Query("max_lng") String max_lng,
                                                     @Query("min_lat") String min_lat,
                                                     @Query("min_lng") String min_lng);


    // 获取车场地图详情
    @GET("/v1/parking_lot/{id}/plan")
    Observable<ApiResponse<ParkingMapDetailData>> getMapDetail(@Path("id") int id);


    // 获取账单支付结果
    @GET("/v1/billpay")
    Observable<ApiResponse<BillPayDetailData>> payDetail(@Query("bill_ids") String bill_ids);

    // 微信认证登录
    @FormUrlEncoded
    @POST("/v1/auth/wx_oauth")
    Observable<ApiResponse<WxLoginTokenData>> wxAuthLogin(@Field("code") String code, @Field("client_id") String clientId);
}
