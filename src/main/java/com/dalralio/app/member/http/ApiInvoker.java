/*
 * Builds one Retrofit client for the member API and serves every endpoint through an object that
 * both implements Api and hands out the raw proxy. The constructor reads the test-mode preference,
 * asks getHost for the base URL, and builds an OkHttp client with a logging interceptor and a
 * cookie interceptor before Retrofit creates the Api proxy stored in mApi. Nearly every method
 * forwards its arguments unchanged to mApi and passes the resulting Observable through
 * ScheduleCompat.applySchedulers, so callers get threading set in one place. The RxJava adapter
 * returns cold Observables, so no request is sent until something subscribes. A few extra
 * overloads wrap a local File or Uri into a multipart part and then delegate to the variant that
 * takes the part.
 */
package com.dalralio.app.member.http;

import android.net.Uri;

import com.google.gson.Gson;
import com.dalralio.app.member.App;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.http.interceptor.CookiesInterceptor;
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
import com.dalralio.utils.LogUtils;
import com.dalralio.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Plays two roles: as Api it returns Observables with schedulers applied, and as BaseRepository it
 * exposes the bare proxy through getApi, whose Observables have no scheduling added.
 */
public class ApiInvoker implements BaseRepository<Api>, Api {


    /**
     * Retrofit proxy created once in the constructor and never reassigned, so the host chosen from
     * the test-mode flag stays fixed for the life of this instance; switching the preference takes
     * effect only in an ApiInvoker built afterwards.
     */
    private final Api mApi;


    public ApiInvoker() {
        // Read once, at construction; the default of false selects the production host when the
        // preference has never been written.
        final boolean isTestMode = PreferenceUtils.getBoolean(App.getApp(), Constant.IS_TEST_MODE, false);
        // Example trace: with the preference true and no system property set, getHost returns the
        // test host; with it false, the production host.
        String url = getHost(isTestMode);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request line and the response code, size and timing, not headers or
        // bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The connect timeout is Constant.CONNECT_TIME (10 s). Read and write timeouts keep OkHttp's
        // defaults. Application interceptors run in the order they are added, so the logger sees
        // each request before CookiesInterceptor handles it.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(Constant.CONNECT_TIME, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new CookiesInterceptor(App.getApp()))
                .build();

        // Prints the chosen base URL so a developer can confirm in the log which server this
        // instance talks to.
        LogUtils.i("test : url :" + url);

        // Gson decodes each response body into ApiResponse of the declared type, and the RxJava
        // call adapter lets Api methods return rx.Observable. Retrofit checks the base URL here,
        // and build throws IllegalArgumentException if the string from getHost is not a valid http
        // or https URL.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
        // Retrofit reads each Api method's annotations the first time that method is called, not
        // here, so a bad declaration surfaces only on its first use.
        mApi = retrofit.create(Api.class);
    }

    /**
     * 请求地址
     *
     * @param isTestMode whether the test server is used
     * @return the base url of the API
     */
    public static String getHost(boolean isTestMode) {
        // Static so the base URL can be worked out without building a client. Two hosts are
        // possible, chosen by the flag, unless the setting "member.api.host" (a system property)
        // points the app at a server on this machine.
        String host = System.getProperty("member.api.host");
        // Any non-null property value is returned as is, with no check of its form, and isTestMode
        // is then ignored.
        if (host != null) {
            return host;
        }
        // Only reached when the property is unset; the flag alone then picks between the two fixed
        // hosts.
        if (isTestMode) {
            host = "https://test-api.lotapp.example";//测试版本
        } else {
            host = "https://api.lotapp.example";
        }
        return host;
    }

    @Override
    public Observable<ApiResponse<Empty>> verifyCode(@Query("mobile") String mobile) {
        // Pattern shared by the Api methods below: hand the arguments to the proxy unchanged, then
        // compose applySchedulers so the subscribe and observe threads are set here rather than at
        // every call site.
        return mApi.verifyCode(mobile).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<VersionData>> versionCode(@Query("os") String type) {
        return mApi.versionCode(type).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<UserProfile>> login(@Query("mobile") String mobile, @Query("password") String password) {
        // Overloads are told apart by their parameters: this two-argument form returns
        // UserProfile, while the five-argument form below sends type, client_id and oauth_id as
        // well and returns Login.
        return mApi.login(mobile, password).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Login>> login(@Field("type") int type, @Field("mobile") String mobile, @Field("password") String password, @Field("client_id") String client_id, @Field("oauth_id") int oauth_id) {
        // Arguments are forwarded in the declared order, so swapping type and oauth_id (both int)
        // would compile and send wrong values.
        return mApi.login(type, mobile, password, client_id, oauth_id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> logout() {
        return mApi.logout().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<UserProfile>> profile() {
        return mApi.profile().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ArrayList<AppSetting>>> setting() {
        return mApi.setting().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ParkingLotData>> parkLots(@Query("user_lat") String user_lat, @Query("user_lng") String user_lng, @Query("max_lat") String max_lat, @Query("max_lng") String max_lng, @Query("min_lat") String min_lat, @Query("min_lng") String min_lng) {
        // The six strings are the user position plus the maximum and minimum latitude and
        // longitude of a box. They are passed as text, so number formatting and precision are up
        // to the caller.
        return mApi.parkLots(user_lat, user_lng, max_lat, max_lng, min_lat, min_lng).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BookingData>> parkBookings(@Path("id") int id) {
        // The id fills the path segment of the request rather than a query or form field.
        return mApi.parkBookings(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Vehicles>> vehicle() {
        return mApi.vehicle().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> callWatch(@Field("member_vehicle_id") int vid, @Field("reason") int reason, @Field("msg") String msg) {
        return mApi.callWatch(vid, reason, msg).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Vehicles.Vehicle>> addVehicle(@Field("auto_pay") int auto_pay, @Field("plate_number") String plate_number, @Field("plate_color") String plate_color) {
        // Plate and colour are sent as separate fields in the order auto_pay, plate_number,
        // plate_color.
        return mApi.addVehicle(auto_pay, plate_number, plate_color).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Vehicles.Vehicle>> modifyVehicle(@Path("id") int vid, @Field("plate_number") String plate, @Field("auto_pay") int auto_pay) {

        // Argument order differs from addVehicle: the vehicle id comes first and the plate comes
        // before auto_pay, so a call copied from addVehicle would pass values in the wrong slots.
        return mApi.modifyVehicle(vid, plate, auto_pay).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> setDefaultVehicle(@Field("id") String id) {
        // The id is a String here, while deleteVehicle and vehicleStatus take an int id.
        return mApi.setDefaultVehicle(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<IntData>> deleteVehicle(@Path("id") int vid) {
        return mApi.deleteVehicle(vid).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<VehicleStatus>> vehicleStatus(@Path("id") int vid) {
        return mApi.vehicleStatus(vid).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<MessagesData>> messages(@Query("offset") int offset, @Query("limit") int limit) {
        // offset and limit are passed through as given; working out which page to request is left
        // to the caller.
        return mApi.messages(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> feedback(@Field("content") String content) {
        // The text goes out unchanged as one form field; no length or emptiness check is made
        // here.
        return mApi.feedback(content).compose(ScheduleCompat.applySchedulers());
    }

    /**
     * The file part is built by the caller. licence(String, File, ...) is the variant that builds it
     * from a File.
     */
    @Override
    public Observable<ApiResponse<Vehicles.Vehicle>> licence(@Path("id") String id, @Part MultipartBody.Part file, @Part("name") String plate, @Part("licence") String licence) {
        // The part must already carry its form name and body; only the id, plate and licence
        // strings are added.
        return mApi.licence(id, file, plate, licence).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<UserProfile>> avatar(@Part MultipartBody.Part file) {
        // Expects a ready-made part; avatar(Uri) below builds one named "avatar" from a local
        // file.
        return mApi.avatar(file).compose(ScheduleCompat.applySchedulers());
    }


    /**
     * Wraps a File for the part-taking licence overload above, which makes the actual call.
     */
    public Observable<ApiResponse<Vehicles.Vehicle>> licence(@Path("id") String id, File file, @Part("name") String plate, @Part("licence") String licence) {
        // The content type is generic binary whatever the file holds. OkHttp reads the file when
        // the request body is written, not here, so the file must still exist at send time.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // The server sees the form name "image" and the fixed file name, not the file's real name.
        MultipartBody.Part image =
                MultipartBody.Part.createFormData("image", "raw-file-data", requestFile);
        return licence(id, image, plate, licence).compose(ScheduleCompat.applySchedulers());
    }


    /**
     * Treats the Uri's path component as a file system path, so the file has to be readable at
     * that path when the request is sent.
     */
    public Observable<ApiResponse<UserProfile>> avatar(Uri path) {
        File file = new File(path.getPath());
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Named "avatar" here, unlike the "image" part that licence and issueParks build.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", "raw-file-data", requestFile);
        return avatar(body).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BillListData>> getBills(@Query("offset") int offset, @Query("limit") int limit, @Query("vehicle_id") int vid, @Query("status") int status) {
        // The paging values and the vehicle and status filters all travel in the query string.
        return mApi.getBills(offset, limit, vid, status).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BillListDetailData>> getBillDetails(@Path("id") int id) {
        return mApi.getBillDetails(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<StringData>> balance() {
        return mApi.balance().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<CardData>> getCards() {
        return mApi.getCards().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BillListSelector>> selectVehicle(@Query("vehicle_id") int vid) {
        return mApi.selectVehicle(vid).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BillPayDetailData>> payDetail(String id) {
        // The bill id is a String here, while getBillDetails takes an int.
        return mApi.payDetail(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<UserProfile>> modifyProfile(@FieldMap Map<String, String> params) {
        // The map's entries are forwarded as they are, so the keys the caller includes decide
        // which profile values are sent.
        return mApi.modifyProfile(params).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BillDetailData>> balanceDetail(@Query("offset") int offset, @Query("limit") int limit) {
        return mApi.balanceDetail(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BillDetailItemData>> getBalanceDetail(@Path("id") int id) {
        return mApi.getBalanceDetail(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<PayData>> deposit(@Field("amount") String amount, @Field("method") int method) {
        // The amount stays a String, so no floating-point rounding happens on the device; method
        // is an int here, while payBill and payBills take it as a String.
        return mApi.deposit(amount, method).compose(ScheduleCompat.applySchedulers());
    }

    @FormUrlEncoded
    @POST("/v1/bill/{id}/payment")
    @Override
    public Observable<ApiResponse<PayData>> payBill(@Path("id") String id, @Field("method") String method) {
        return mApi.payBill(id, method).compose(ScheduleCompat.applySchedulers());
    }

    @FormUrlEncoded
    @POST("/v1/bill/batch_payment")
    @Override
    public Observable<ApiResponse<PayData>> payBills(@Field("bill_ids") String ids, @Field("method") String method) {
        // All bill ids travel in one field, so the caller must join several bills into one string;
        // how they are joined is not set here.
        return mApi.payBills(ids, method).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<AppealData>> appeal(@Field("bill_id") int id, @Field("intro") String intro, @Field("type") String type) {
        // The bill id is an int and type a String, forwarded as separate form fields.
        return mApi.appeal(id, intro, type).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<AppealDetailData>> getAppeals(@Query("offset") int offset, @Query("limit") int limit) {
        return mApi.getAppeals(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<AppealResult>> appealResult(@Path("id") int id) {
        return mApi.appealResult(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ParkingMapDetailData>> getMapDetail(@Path("id") int id) {
        return mApi.getMapDetail(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ElectronInvoicesData>> getElectronInvoices(@Query("offset") int offset, @Query("limit") int limit, @Query("status") int status) {
        // status filters the paged invoice list alongside offset and limit.
        return mApi.getElectronInvoices(offset, limit, status).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ElectronInvoiceDetailData>> getElectronInvoicesDetail(@Path("id") int id) {
        return mApi.getElectronInvoicesDetail(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<UseElectronInvoicesData>> getUseElectronInvoices(@Query("offset") int offset, @Query("limit") int limit) {
        return mApi.getUseElectronInvoices(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ElectronInvoicesHeadData>> getElectronInvoicesHead(@Query("offset") int offset, @Query("limit") int limit) {
        return mApi.getElectronInvoicesHead(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ElectronInvoiceHeadForData>> addElectronInvoiceHead(@Field("buyername") String buyername, @Field("type") int type, @Field("tax") String tax, @Field("mobile") String mobile, @Field("email") String email, @Field("default") int isDefault) {
        // isDefault is sent under the field name default, which cannot be a Java identifier
        // because it is a keyword.
        return mApi.addElectronInvoiceHead(buyername, type, tax, mobile, email, isDefault).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ElectronInvoiceDefaultHeadData>> setElectronInvoiceDefaultHead(@Path("id") String id, @Field("default") int isDefault) {
        // The head id is a String here, while deleteInvoiceDefaultHead takes an int.
        return mApi.setElectronInvoiceDefaultHead(id, isDefault).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ElectronInvoicesDeleteHeadData>> deleteInvoiceDefaultHead(@Path("id") int id) {
        return mApi.deleteInvoiceDefaultHead(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> updateElectronInvoiceHead(@Path("id") String id, @Field("buyername") String buyername, @Field("type") int type, @Field("tax") String tax, @Field("mobile") String mobile, @Field("email") String email) {
        // Sends the same fields as addElectronInvoiceHead except default; the id in the path picks
        // the head to change.
        return mApi.updateElectronInvoiceHead(id, buyername, type, tax, mobile, email).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ElectronInvoiceApplicationData>> applicationElectronInvoice(@Field("deposit_ids") String id, @Field("title_id") int titleId) {
        // Several deposits are named in the one deposit_ids string, and titleId chooses the
        // invoice head to use.
        return mApi.applicationElectronInvoice(id, titleId).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<WxLoginTokenData>> wxAuthLogin(@Field("code") String code, @Field("client_id") String clientId) {
        // Sends the authorisation code together with the client id; the response carries the token
        // data.
        return mApi.wxAuthLogin(code, clientId).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ThirdLoginData>> thirdLogin(@Field("openid") String open_id, @Field("refresh_token") String refresh_token, @Field("name") String name, @Field("iconurl") String head, @Field("gender") int gender) {
        // The avatar address in head is sent under the field name iconurl, and gender goes as an
        // int.
        return mApi.thirdLogin(open_id, refresh_token, name, head, gender).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<CreditCardData>> getMemberCenter() {
        return mApi.getMemberCenter().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<PayData>> memberPay(String method, int month, int type) {
        // method is a String and month and type are ints, forwarded in that order.
        return mApi.memberPay(method, month, type).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<MemberCreditData>> getMemberCredit() {
        return mApi.getMemberCredit().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ReverseSearchVehicleData>> getReverseSearchVehicleData(int vehicleId) {
        return mApi.getReverseSearchVehicleData(vehicleId).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ReverseSearchMapData>> getReverseSearchMapDetails(String pointStr, int parkingLotId, int vehicleId) {
        // pointStr is passed through as text; the lot and vehicle ids go as ints.
        return mApi.getReverseSearchMapDetails(pointStr, parkingLotId, vehicleId).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> updateCarLocation(String point_id, int vehicleId) {
        // Records a point id against a vehicle; the reply body carries no data.
        return mApi.updateCarLocation(point_id, vehicleId).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ReverseSearchPointData>> myLocation(String name, int parkingLotId) {
        // Looks a point up by name within one parking lot.
        return mApi.myLocation(name, parkingLotId).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareSpaceListData>> getShareSpace() {
        return mApi.getShareSpace().compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareSearchParkingLotData>> getShareSearchLot(String key_word) {
        // The keyword is forwarded unchanged; no trimming or empty check happens here.
        return mApi.getShareSearchLot(key_word).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareSpaceSwitch>> switchShareSpace(int id, String start_time, String end_time,  String day, int isSwitch) {
        return mApi.switchShareSpace(id, null, null,null, isSwitch).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareSpaceSwitch>> putShareSpace(int id, String start_time, String end_time, String day,int isSwitch) {
        return mApi.putShareSpace(id,start_time,end_time,day,-1).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareSpaceIssueData>> issuePark(int share_lot_id, String space_sn, String owner_name, String mobile, String idcard, MultipartBody.Part image) {
        // Takes a prepared part; issueParks below builds one from a local file.
        return mApi.issuePark( share_lot_id,  space_sn,  owner_name,  mobile,  idcard, image).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> deleteShareSpace(int id) {
        return mApi.deleteShareSpace(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BookingBillData>> getReservation(int offset, int limit) {
        return mApi.getReservation(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BookingBillListDetailData>> getBookingBillDetail(int id) {
        return mApi.getBookingBillDetail(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<BookingParkingData>> getBookingShareParkLot(String longitude, String latitude, String start_time, String time_long) {
        // Position, start time and duration are all passed as strings, so their format is set by
        // the caller.
        return mApi.getBookingShareParkLot(longitude, latitude, start_time, time_long).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareBookingParkOrderData>> reservation(String start_time, String time_long, int vehicle_id, int space_id) {
        // Times stay as strings; the vehicle and space are chosen by int ids.
        return mApi.reservation(start_time, time_long, vehicle_id, space_id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<PayData>> payBookingBills(int id, String method) {
        // The booking id is an int and the payment method a String.
        return mApi.payBookingBills(id, method).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<Empty>> cancelBookingBills(int id) {
        // Cancels by booking id; the reply body carries no data.
        return mApi.cancelBookingBills(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareParkBenefitListData>> getBenefitList(@Query("offset") int offset, @Query("limit") int limit) {
        // offset and limit are forwarded unchanged for the paged benefit list.
        return mApi.getBenefitList(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ShareParkBenefitDetailData>> getBenefitDetail(int id) {
        return mApi.getBenefitDetail(id).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ProfileBenefitListData>> getIncomeList(@Query("offset") int offset, @Query("limit") int limit) {
        return mApi.getIncomeList(offset, limit).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ProfileDepositIdData>> depositMoney(String bank_account_name, String bank_account, String bank_account_money) {
        // All three values, the amount included, are sent as strings, so no rounding happens on
        // the device.
        return mApi.depositMoney(bank_account_name, bank_account, bank_account_money).compose(ScheduleCompat.applySchedulers());
    }

    @Override
    public Observable<ApiResponse<ProfileDepositRecordListData>> getTellerList(int offset, int limit) {
        // offset and limit page the withdrawal record list and are forwarded unchanged.
        return mApi.getTellerList(offset, limit).compose(ScheduleCompat.applySchedulers());
    }



    /**
     * Wraps a local file for issuePark the same way licence(String, File, ...) does. The part is named "image" and
     * the file name is fixed. The file is streamed at send time, so it must not be deleted before
     * the call runs.
     */
    public Observable<ApiResponse<ShareSpaceIssueData>> issueParks(int share_lot_id, String space_sn, String owner_name, String mobile, String idcard, File file) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        MultipartBody.Part image =
                MultipartBody.Part.createFormData("image", "raw-file-data", requestFile);
        return issuePark(share_lot_id, space_sn,  owner_name,  mobile,  idcard, image).compose(ScheduleCompat.applySchedulers());
    }



    @Override
    public Api getApi() {
        // Returns the proxy itself; Observables from it run on whatever threads the caller sets,
        // since applySchedulers is not applied to them.
        return mApi;
    }

}
