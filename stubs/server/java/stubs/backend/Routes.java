// Part of the stand-in for the app's backend server (see FakeBackend): the routes of Api.java, doing the server's work on
// the state in Store. Reads compute their answers from the records and the request; writes change the records.
//
// The app's screens send two ids for one vehicle, and each route takes the one its callers send: Vehicle.id (the member's
// binding) for GET, PUT and DELETE /v1/vehicle/{id}, the bills' vehicle_id and call_watchman; Vehicle.vehicle_id (the
// car) for default, the map points and reservations; licence and default take either. POST /v1/bill/batch_payment
// takes bill ids, and a reservation's id for its overtime fee.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Routes {

    /** An error answer: the envelope's ret and msg. */
    static final class Refusal extends RuntimeException {
        final int ret;

        Refusal(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    interface Handler {
        JsonElement handle(Call call);
    }

    /** One request with the member its token belongs to. */
    static final class Call {
        final FakeBackend.Recorded request;
        final JsonObject member;

        Call(FakeBackend.Recorded request, JsonObject member) {
            this.request = request;
            this.member = member;
        }

        /** A query or form value, or null. */
        String param(String name) {
            String value = request.query(name);
            return value != null ? value : request.field(name);
        }

        int number(String name) {
            String value = param(name);
            try {
                return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Refusal(8400, "参数错误：" + name);
            }
        }

        /** The path's segment i as a number (the {id} of a route). */
        int id(int i) {
            try {
                return Integer.parseInt(request.segments.get(i));
            } catch (NumberFormatException e) {
                throw new Refusal(8404, "记录不存在");
            }
        }

        /** The signed-in member; a request without a token the server knows answers 4001. */
        JsonObject me() {
            if (member == null) {
                throw new Refusal(4001, "登录已失效，请重新登录");
            }
            return member;
        }

        int meId() {
            return me().get("id").getAsInt();
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] BILL_STATUS = {"", "计费中", "预约中", "等待支付", "已完成", "已销单", "已完成"};
    private static final String[] RESERVATION_STATUS = {"待支付", "计费中", "预约中", "待支付", "已支付", "已销单", "已完成"};
    private static final String[] APPEAL_STATUS = {"", "处理中", "已通过", "已驳回"};
    private static final String[] INVOICE_STATUS = {"", "申请中", "已开票"};
    private static final String[] TITLE_TYPE = {"", "个人", "企业"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store mStore;
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final List<Object[]> mRoutes = new ArrayList<>();

    Routes(Store store) {
        mStore = store;
        on("GET /v1/app_version_info", this::version);
        on("GET /v1/app_setting", c -> array(mStore.list("app_settings")));
        on("GET /v1/auth/verify_code", this::sendCode);
        on("POST /v1/auth/login", this::login);
        on("POST /v1/auth/logout", this::logout);
        on("POST /v1/auth/oauth", this::qqLogin);
        on("POST /v1/auth/wx_oauth", this::wechatLogin);
        on("GET /v1/profile", c -> profile(c.me()));
        on("PUT /v1/profile", this::changeProfile);
        on("POST /v1/profile/avatar", this::avatar);
        on("GET /v1/profile/credit", c -> c.me().get("credit"));
        on("GET /v1/balance", c -> obj("balance", text(c.me(), "balance"), "income", text(c.me(), "income")));
        on("GET /v1/vehicle", c -> obj("vehicles", map(mine("vehicles", c), this::vehicle)));
        on("POST /v1/vehicle", this::addVehicle);
        on("GET /v1/vehicle/{id}", this::vehicleStatus);
        on("PUT /v1/vehicle/{id}", this::changeVehicle);
        on("DELETE /v1/vehicle/{id}", this::deleteVehicle);
        on("POST /v1/vehicle/{id}/default", this::defaultVehicle);
        on("POST /v1/vehicle/{id}/licence", this::licence);
        on("POST /v1/call_watchman", c -> record("watchman_calls", c, "member_vehicle_id", c.number("member_vehicle_id"),
                "reason", c.number("reason"), "msg", c.param("msg")));
        on("POST /v1/complaint", c -> record("complaints", c, "content", c.param("content")));
        on("GET /v1/monthly_card", this::monthlyCards);
        on("GET /v1/bill", this::bills);
        on("GET /v1/bill/{id}", this::bill);
        on("GET /v1/billpay", this::billPay);
        on("POST /v1/bill/batch_payment", this::payBills);
        on("GET /v1/moneylog", c -> paged(c, "money_logs", "money_logs", this::moneyLog));
        on("GET /v1/moneylog/{id}", this::moneyLogDetail);
        on("POST /v1/deposit", this::deposit);
        on("GET /v1/incomelog", c -> paged(c, "income_logs", "income_logs", r -> r));
        on("POST /v1/teller", this::withdraw);
        on("GET /v1/tellers", c -> paged(c, "tellers", "tellers", r -> r));
        on("GET /v1/benefit", c -> paged(c, "benefits", "amount_list", this::benefit));
        on("GET /v1/benefit/{id}", this::benefitDetail);
        on("GET /v1/vip_card", this::memberCenter);
        on("POST /v1/vip_card/pay", this::buyCard);
        on("GET /v1/invoice/paid", this::invoiceable);
        on("POST /v1/invoice", this::applyInvoice);
        on("GET /v1/invoice", this::invoices);
        on("GET /v1/invoice/{id}", this::invoice);
        on("GET /v1/invoice/title", c -> obj("offset", c.number("offset"), "total", mine("invoice_titles", c).size(),
                "titles", map(page(mine("invoice_titles", c), c), t -> with(t, "type_name", label(TITLE_TYPE, t, "type")))));
        on("POST /v1/invoice/title", this::addTitle);
        on("PUT /v1/invoice/title/{id}", this::changeTitle);
        on("PUT /v1/invoice/title/{id}/default", this::defaultTitle);
        on("DELETE /v1/invoice/title/{id}", c -> {
            mStore.remove("invoice_titles", owned("invoice_titles", c, c.id(3), "发票抬头"));
            return obj("del", 1);
        });
        on("GET /v1/appeal", c -> paged(c, "appeals", "appeals", this::appeal));
        on("POST /v1/appeal", this::addAppeal);
        on("GET /v1/appeal/{id}", this::appealDetail);
        on("GET /v1/parking_lot", this::nearbyLots);
        on("GET /v1/parking_lot/{id}", this::lotDetail);
        on("GET /v1/parking_lot/{id}/plan", c -> obj("lot_id", c.id(2), "plan", lot(c.id(2)).get("plan")));
        on("POST /v1/map/point", this::findPoint);
        on("PUT /v1/map/point", this::recordPoint);
        on("GET /v1/map/{id}/point", this::carPoint);
        on("GET /v2/reservation/lot", this::bookableLots);
        on("POST /v2/reservation", this::book);
        on("GET /v2/reservation", c -> paged(c, "reservations", "bills", this::reservation));
        on("GET /v2/reservation/{id}", this::reservationDetail);
        on("POST /v2/reservation/{id}", this::cancelReservation);
        on("POST /v2/reservation/{id}/payment", this::payReservation);
        on("GET /v2/sharespace/lot", this::communities);
        on("GET /v2/sharespace", c -> obj("share_spaces", map(live(mine("share_spaces", c)), s -> with(s,
                "lot_name", text(find("share_lots", s.get("share_lot_id"), "小区"), "name")))));
        on("POST /v2/sharespace", this::publishSpace);
        on("PUT /v2/sharespace/{id}", this::changeSpace);
        on("DELETE /v2/sharespace/{id}", this::deleteSpace);
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    private void on(String key, Handler handler) {
        String[] parts = key.split(" ");
        mRoutes.add(new Object[]{parts[0], parts[1].substring(1).split("/"), handler});
    }

    /** The handler for the request (a literal segment beats {id}), or null. */
    Handler find(FakeBackend.Recorded request) {
        Handler best = null;
        int bestWildcards = Integer.MAX_VALUE;
        for (Object[] route : mRoutes) {
            String[] segments = (String[]) route[1];
            if (!route[0].equals(request.method) || segments.length != request.segments.size()) {
                continue;
            }
            int wildcards = 0;
            boolean matches = true;
            for (int i = 0; i < segments.length && matches; i++) {
                boolean wildcard = segments[i].startsWith("{");
                wildcards += wildcard ? 1 : 0;
                matches = wildcard || segments[i].equals(request.segments.get(i));
            }
            if (matches && wildcards < bestWildcards) {
                best = (Handler) route[2];
                bestWildcards = wildcards;
            }
        }
        return best;
    }

    /** The session of the token the request carries ("Authorization: Bearer token"), or null. */
    private JsonObject session(FakeBackend.Recorded request) {
        String auth = request.header("Authorization");
        return auth == null ? null : mStore.find("sessions", "token", auth.replaceFirst("^Bearer ", ""));
    }

    /** The member whose token the request carries, or null. */
    JsonObject member(FakeBackend.Recorded request) {
        JsonObject session = session(request);
        return session == null ? null : mStore.find("members", "id", session.get("member_id"));
    }

    /** A file the app uploaded (served under /files/), or null. */
    byte[] file(String name) {
        return mFiles.get(name);
    }

    void clearFiles() {
        mFiles.clear();
    }

    // ---------------------------------------------------------------------------------------------
    // App, sign-in, profile

    private JsonElement version(Call c) {
        JsonObject version = mStore.find("app_versions", "os_type", c.param("os"));
        if (version == null) {
            throw new Refusal(8404, "没有该系统的版本信息");
        }
        return version;
    }

    /** The SMS stand-in: makes a code for the mobile and logs it. */
    private JsonElement sendCode(Call c) {
        String mobile = c.param("mobile");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            throw new Refusal(8400, "手机号码格式不正确");
        }
        for (JsonObject old : mStore.all("sms_codes", "mobile", mobile)) {
            mStore.remove("sms_codes", old);
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        mStore.add("sms_codes", obj("mobile", mobile, "code", code, "created_at", now()));
        System.out.println("FakeBackend SMS to " + mobile + ": 验证码 " + code);
        return JsonNull.INSTANCE;
    }

    /** Checks the code sent to the mobile and uses it up; a wrong one answers 8004. */
    private void useCode(String mobile, String code) {
        JsonObject sent = mStore.find("sms_codes", "mobile", mobile);
        if (sent == null || !text(sent, "code").equals(code)) {
            throw new Refusal(8004, "验证码错误");
        }
        mStore.remove("sms_codes", sent);
    }

    private JsonElement login(Call c) {
        String mobile = c.param("mobile");
        useCode(mobile, c.param("password"));
        JsonObject member = mStore.find("members", "mobile", mobile);
        if (member == null) {
            member = mStore.add("members", mStore.list("new_member").get(0).deepCopy());
            mStore.update(member, "mobile", mobile);
        }
        if (c.param("client_id") != null) {
            mStore.update(member, "client_id", c.param("client_id"));
        }
        int oauthId = c.number("oauth_id");
        if (oauthId != 0) {
            JsonObject oauth = find("oauth", oauthId, "第三方账号");
            for (JsonObject other : mStore.all("oauth", "member_id", member.get("id"))) {
                if (other != oauth && text(other, "platform").equals(text(oauth, "platform"))) {
                    throw new Refusal(8006, "该号码已被绑定");
                }
            }
            mStore.update(oauth, "member_id", member.get("id"));
        }
        return obj("access_token", signIn(member), "member_id", member.get("id"), "mobile", mobile);
    }

    private String signIn(JsonObject member) {
        String token = "tok-" + text(member, "id") + "-" + Long.toHexString(RANDOM.nextLong() >>> 1);
        mStore.add("sessions", obj("token", token, "member_id", member.get("id")));
        return token;
    }

    private JsonElement logout(Call c) {
        JsonObject session = session(c.request);
        if (session != null) {
            mStore.remove("sessions", session);
        }
        return JsonNull.INSTANCE;
    }

    /** A third-party sign-in: status 0 with a token when its account is bound to a member, else status 1 to bind a phone. */
    private JsonObject oauthLogin(String platform, String openid, Object... details) {
        JsonObject oauth = null;
        for (JsonObject o : mStore.all("oauth", "openid", openid)) {
            oauth = text(o, "platform").equals(platform) ? o : oauth;
        }
        if (oauth == null) {
            oauth = mStore.add("oauth", mStore.update(obj("platform", platform, "openid", openid, "member_id", null), details));
        }
        JsonObject member = mStore.find("members", "id", text(oauth, "member_id"));
        if (member == null) {
            return obj("status", 1, "member_oauth_id", oauth.get("id"));
        }
        return obj("status", 0, "member_oauth_id", oauth.get("id"), "access_token", signIn(member),
                "member_id", member.get("id"), "mobile", member.get("mobile"));
    }

    private JsonElement qqLogin(Call c) {
        if (c.param("openid") == null || c.param("openid").isEmpty()) {
            throw new Refusal(8400, "QQ授权失败");
        }
        return oauthLogin("qq", c.param("openid"), "name", c.param("name"), "iconurl", c.param("iconurl"),
                "gender", c.number("gender"));
    }

    /** The code comes from the WeChat sign-in stand-in, which signs in its one account (wechat_users). */
    private JsonElement wechatLogin(Call c) {
        if (c.param("code") == null || c.param("code").isEmpty() || mStore.list("wechat_users").isEmpty()) {
            throw new Refusal(8400, "微信授权失败");
        }
        JsonObject user = mStore.list("wechat_users").get(0);
        JsonObject answer = oauthLogin("wechat", text(user, "openid"));
        answer.add("member_info", user);
        return answer;
    }

    private JsonObject profile(JsonObject m) {
        return obj("id", m.get("id"), "mobile", m.get("mobile"), "nickname", m.get("nickname"), "avatar", m.get("avatar"),
                "sex", m.get("sex"), "birthday", m.get("birthday"), "enable_sms", m.get("enable_sms"),
                "enable_push", m.get("enable_push"), "vehicle_count", mStore.all("vehicles", "member_id", m.get("id")).size());
    }

    private JsonElement changeProfile(Call c) {
        for (String field : new String[]{"nickname", "birthday"}) {
            if (c.param(field) != null) {
                mStore.update(c.me(), field, c.param(field));
            }
        }
        for (String field : new String[]{"sex", "enable_push", "enable_sms"}) {
            if (c.param(field) != null) {
                mStore.update(c.me(), field, c.number(field));
            }
        }
        return profile(c.me());
    }

    private JsonElement avatar(Call c) {
        mStore.update(c.me(), "avatar", upload(c, "avatar", "avatar_" + c.meId()));
        return profile(c.me());
    }

    /** Keeps the uploaded part and gives the address it is served at. */
    private String upload(Call c, String part, String name) {
        byte[] bytes = c.request.files.get(part);
        if (bytes == null) {
            throw new Refusal(8400, "请上传图片");
        }
        String file = name + "_" + (mFiles.size() + 1) + ".png";
        mFiles.put(file, bytes);
        return "{{base}}files/" + file;
    }

    // ---------------------------------------------------------------------------------------------
    // Vehicles and find-my-car

    private JsonObject vehicle(JsonObject v) {
        JsonArray cards = new JsonArray();
        for (JsonObject card : mStore.all("monthly_cards", "vehicle_id", v.get("vehicle_id"))) {
            cards.add(card);
        }
        int bills = 0;
        int unpaid = 0;
        for (JsonObject bill : mStore.all("bills", "vehicle_id", v.get("id"))) {
            bills++;
            unpaid += bill.get("status").getAsInt() == 3 ? 1 : 0;
        }
        String parking = "未停车";
        if ("1".equals(text(v, "parking_status"))) {
            JsonObject space = mStore.find("spaces", "id", v.get("latest_space_id"));
            parking = "停放于" + text(lot(v.get("lot_id").getAsInt()), "name") + (space == null ? "" : " " + text(space, "sn"));
        }
        return with(v, "area", text(v, "plate_number").isEmpty() ? "" : text(v, "plate_number").substring(0, 1),
                "bill_count", bills, "unpaid_bill_count", unpaid, "monthly_cards", cards, "parking_status_text", parking);
    }

    /** The member's vehicle by either of its ids (the car's vehicle_id first, then the binding id). */
    private JsonObject myVehicle(Call c, String id) {
        for (String field : new String[]{"vehicle_id", "id"}) {
            for (JsonObject v : mine("vehicles", c)) {
                if (text(v, field).equals(id)) {
                    return v;
                }
            }
        }
        throw new Refusal(8404, "车辆不存在");
    }

    private JsonElement addVehicle(Call c) {
        String plate = c.param("plate_number");
        if (plate == null || plate.isEmpty()) {
            throw new Refusal(8400, "请输入车牌号");
        }
        List<JsonObject> mine = mine("vehicles", c);
        for (JsonObject v : mine) {
            if (text(v, "plate_number").equals(plate)) {
                throw new Refusal(8203, "您已添加该车辆");
            }
        }
        if (mine.size() >= 5) {
            throw new Refusal(8204, "最多只能绑定5辆车");
        }
        JsonObject same = mStore.find("vehicles", "plate_number", plate);
        int carId = 0;
        for (JsonObject v : mStore.list("vehicles")) {
            carId = Math.max(carId, v.get("vehicle_id").getAsInt());
        }
        return vehicle(mStore.add("vehicles", obj("vehicle_id", same != null ? same.get("vehicle_id").getAsInt() : carId + 1,
                "member_id", c.meId(), "plate_number", plate, "plate_color", c.param("plate_color") == null ? "02" : c.param("plate_color"),
                "verify_status", 0, "auto_pay", c.number("auto_pay"), "lot_id", 0, "latest_space_id", 0, "parking_status", "0",
                "parked_at", null, "point_id", null, "vehicle_license", "", "licence_no", "", "real_name", "", "vehicle_image", null,
                "created_at", now(), "updated_at", now(), "deleted_at", null)));
    }

    private JsonElement changeVehicle(Call c) {
        JsonObject v = owned("vehicles", c, c.id(2), "车辆");
        if (c.param("plate_number") != null) {
            mStore.update(v, "plate_number", c.param("plate_number"));
        }
        return vehicle(mStore.update(v, "auto_pay", c.number("auto_pay"), "updated_at", now()));
    }

    private JsonElement deleteVehicle(Call c) {
        JsonObject v = owned("vehicles", c, c.id(2), "车辆");
        mStore.remove("vehicles", v);
        return obj("id", v.get("id"));
    }

    /** The default vehicle is the member's first: this one moves to the front. */
    private JsonElement defaultVehicle(Call c) {
        JsonObject v = myVehicle(c, c.request.segments.get(2));
        mStore.list("vehicles").remove(v);
        mStore.list("vehicles").add(0, v);
        return JsonNull.INSTANCE;
    }

    /** The owner's certificate: name and licence number (sent JSON-quoted) and the licence photo; review starts. */
    private JsonElement licence(Call c) {
        JsonObject v = myVehicle(c, c.request.segments.get(2));
        return vehicle(mStore.update(v, "real_name", unquote(c.param("name")), "licence_no", unquote(c.param("licence")),
                "vehicle_license", upload(c, "image", "licence_" + v.get("id")), "verify_status", 1, "updated_at", now()));
    }

    /** Where a vehicle is parked now, and what it has cost so far by its car park's price rule. */
    private JsonElement vehicleStatus(Call c) {
        JsonObject v = owned("vehicles", c, c.id(2), "车辆");
        JsonObject answer = obj("vehicle_id", v.get("vehicle_id"), "plate_number", v.get("plate_number"), "photo", null,
                "photos", new JsonArray(), "parking_status", "未停车", "amount", "0.00", "start_time", null, "parking_space", null);
        if (!"1".equals(text(v, "parking_status"))) {
            return answer;
        }
        JsonObject lot = lot(v.get("lot_id").getAsInt());
        JsonObject space = mStore.find("spaces", "id", v.get("latest_space_id"));
        LocalDateTime since = LocalDateTime.parse(text(v, "parked_at"), TIME);
        long minutes = Duration.between(since, LocalDateTime.now()).toMinutes();
        BigDecimal fee = BigDecimal.ZERO;
        if (minutes > lot.get("free_minutes").getAsInt()) {
            long charged = minutes - lot.get("free_minutes").getAsInt();
            long units = (charged + lot.get("price_unit").getAsInt() - 1) / lot.get("price_unit").getAsInt();
            long days = minutes / (24 * 60) + 1;
            fee = money(lot, "price").multiply(BigDecimal.valueOf(units)).min(money(lot, "price_daily_max").multiply(BigDecimal.valueOf(days)));
        }
        JsonArray photos = new JsonArray();
        photos.add("{{base}}files/vehicle_" + v.get("id") + "_entry.png");
        photos.add("{{base}}files/vehicle_" + v.get("id") + "_space.png");
        return mStore.update(answer, "parking_status", "停放中", "amount", fmt(fee), "start_time", v.get("parked_at"),
                "parking_space", text(lot, "name") + (space == null ? "" : " " + text(space, "sn")), "photo", photos.get(0),
                "photos", photos, "latitude", Double.parseDouble(text(lot, "latitude")), "longitude", Double.parseDouble(text(lot, "longitude")));
    }

    private JsonElement monthlyCards(Call c) {
        JsonArray cards = new JsonArray();
        for (JsonObject v : mine("vehicles", c)) {
            for (JsonObject card : mStore.all("monthly_cards", "vehicle_id", v.get("vehicle_id"))) {
                cards.add(card);
            }
        }
        return obj("cards", cards);
    }

    private JsonObject point(JsonObject p) {
        return obj("id", p.get("id"), "lot_id", p.get("lot_id"), "floor_id", p.get("floor_id"), "floor_sequence", p.get("floor_sequence"),
                "description", p.get("description"), "x", p.get("x"), "y", p.get("y"), "type", p.get("type"), "entities", p.get("entities"));
    }

    /** A point of the car park by its name or its id (what its QR code ends in). */
    private JsonElement findPoint(Call c) {
        int lotId = c.number("lot_id");
        lot(lotId);
        String name = c.param("point_name") == null ? "" : c.param("point_name").trim();
        for (JsonObject p : mStore.all("points", "lot_id", lotId)) {
            if (text(p, "name").equalsIgnoreCase(name) || text(p, "id").equals(name)) {
                JsonArray points = new JsonArray();
                points.add(point(p));
                return obj("points", points);
            }
        }
        throw new Refusal(8404, "车位不存在");
    }

    /** Records where the car is: a point id, or the name of a point in the car park it is in. */
    private JsonElement recordPoint(Call c) {
        JsonObject v = myVehicle(c, String.valueOf(c.number("vehicle_id")));
        String id = c.param("point_id") == null ? "" : c.param("point_id").trim();
        int lotId = v.get("lot_id").getAsInt();
        for (JsonObject p : mStore.list("points")) {
            boolean inLot = lotId == 0 || p.get("lot_id").getAsInt() == lotId;
            if (text(p, "id").equals(id) || inLot && text(p, "name").equalsIgnoreCase(id)) {
                mStore.update(v, "point_id", p.get("id"), "lot_id", p.get("lot_id"), "updated_at", now());
                return JsonNull.INSTANCE;
            }
        }
        throw new Refusal(8404, "车位不存在");
    }

    private JsonElement carPoint(Call c) {
        JsonObject v = myVehicle(c, String.valueOf(c.id(2)));
        JsonObject p = mStore.find("points", "id", text(v, "point_id"));
        int lotId = p != null ? p.get("lot_id").getAsInt() : v.get("lot_id").getAsInt();
        JsonObject lot = mStore.find("lots", "id", lotId);
        List<JsonObject> floors = mStore.all("floors", "lot_id", lotId);
        floors.sort(Comparator.comparingInt(f -> f.get("floor_sequence").getAsInt()));
        return obj("name", lot == null ? "" : lot.get("name"), "floors", array(floors),
                "vehiclePoint", p == null ? null : with(point(p), "point_id", p.get("id"), "vehicle_id", v.get("vehicle_id")));
    }

    // ---------------------------------------------------------------------------------------------
    // Car parks

    private JsonObject lot(int id) {
        return find("lots", id, "停车场");
    }

    private JsonElement nearbyLots(Call c) {
        double[] box = {decimal(c, "min_lat"), decimal(c, "max_lat"), decimal(c, "min_lng"), decimal(c, "max_lng")};
        List<JsonObject> lots = new ArrayList<>();
        for (JsonObject lot : mStore.list("lots")) {
            double lat = Double.parseDouble(text(lot, "latitude"));
            double lng = Double.parseDouble(text(lot, "longitude"));
            if (Double.isNaN(box[0]) || within(lat, box[0], box[1]) && within(lng, box[2], box[3])) {
                JsonObject answer = lot.deepCopy();
                answer.remove("extra");
                answer.remove("plan");
                lots.add(withDistance(answer, c.param("user_lat"), c.param("user_lng")));
            }
        }
        lots.sort(Comparator.comparingInt(l -> l.get("distance").getAsInt()));
        return obj("lots", array(lots));
    }

    private JsonElement lotDetail(Call c) {
        JsonObject lot = lot(c.id(2)).deepCopy();
        JsonElement extra = lot.remove("extra");
        lot.remove("plan");
        return obj("lot", lot, "spaces", array(mStore.all("spaces", "parking_lot_id", c.id(2))), "extra", extra);
    }

    private static boolean within(double value, double a, double b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    private static double decimal(Call c, String name) {
        try {
            return Double.parseDouble(c.param(name));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A copy of the place with its distance in metres from lat/lng ("420m", "1.2km"), 0 when they are not given. */
    private static JsonObject withDistance(JsonObject place, String lat, String lng) {
        int metres = 0;
        if (lat != null && lng != null) {
            double p1 = Math.toRadians(Double.parseDouble(lat));
            double p2 = Math.toRadians(Double.parseDouble(text(place, "latitude")));
            double dp = p2 - p1;
            double dl = Math.toRadians(Double.parseDouble(text(place, "longitude")) - Double.parseDouble(lng));
            double a = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
            metres = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        }
        return with(place, "distance", metres,
                "distance_text", metres < 1000 ? metres + "m" : BigDecimal.valueOf(metres / 1000.0).setScale(1, RoundingMode.HALF_UP) + "km");
    }

    // ---------------------------------------------------------------------------------------------
    // Bills and payments

    private JsonObject billRow(JsonObject b) {
        JsonObject lot = lot(b.get("lot_id").getAsInt());
        JsonObject v = mStore.find("vehicles", "id", b.get("vehicle_id"));
        return with(b, "lot_name", lot.get("name"), "intro", lot.get("intro"), "price", lot.get("price"), "price_unit", lot.get("price_unit"),
                "free_minutes", lot.get("free_minutes"), "price_daily_max", lot.get("price_daily_max"),
                "billing_rule_id", lot.get("billing_rule_id"), "verify_status", v == null ? 0 : v.get("verify_status").getAsInt());
    }

    /** status 1: not yet paid (计费中, 预约中, 待支付); 2: paid (已支付, 已完成); 0: all. */
    private JsonElement bills(Call c) {
        int vehicleId = c.number("vehicle_id");
        int status = c.number("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : mine("bills", c)) {
            int s = b.get("status").getAsInt();
            boolean statusMatches = status == 0 || (status == 1 ? s <= 3 : status == 2 ? s == 4 || s == 6 : s == status);
            if ((vehicleId == 0 || b.get("vehicle_id").getAsInt() == vehicleId) && statusMatches) {
                rows.add(b);
            }
        }
        rows.sort(Comparator.comparing((JsonObject b) -> text(b, "entered_at")).reversed());
        JsonArray vehicles = new JsonArray();
        for (JsonObject v : mine("vehicles", c)) {
            vehicles.add(obj("id", v.get("id"), "plate_number", v.get("plate_number"), "plate_color", v.get("plate_color"),
                    "vehicle_group_type", null, "vehicle_group_id", null));
        }
        return obj("offset", c.number("offset"), "total", rows.size(), "vehicles", vehicles, "bills", map(page(rows, c), this::billRow));
    }

    private JsonElement bill(Call c) {
        JsonObject b = owned("bills", c, c.id(2), "账单");
        JsonObject lot = lot(b.get("lot_id").getAsInt());
        JsonObject space = mStore.find("spaces", "id", b.get("space_id"));
        JsonArray items = new JsonArray();
        items.add(item("lot_name", "停车场", lot.get("name")));
        items.add(item("space_sn", "车位", space == null ? "" : space.get("sn")));
        items.add(item("space_intro", "车位说明", space == null ? "" : space.get("intro")));
        items.add(item("unit_price", "收费标准", lot.get("intro")));
        items.add(item("entered_at", "入场时间", b.get("entered_at")));
        items.add(item("left_at", "离场时间", text(b, "left_at").isEmpty() ? "车辆未驶离" : b.get("left_at")));
        items.add(item("duration", "停车时长", b.get("duration")));
        items.add(item("status", "账单状态", label(BILL_STATUS, b, "status")));
        JsonArray photos = new JsonArray();
        photos.add("{{base}}files/bill_" + b.get("id") + "_in.png");
        photos.add("{{base}}files/bill_" + b.get("id") + "_out.png");
        return obj("bill", obj("status", b.get("status"), "amount", b.get("amount")), "id", b.get("id"),
                "member_vehicle_id", b.get("vehicle_id"), "group_pay_enable", false, "group_pay_amount", "0.00",
                "bill_items", items, "bill_photos", photos);
    }

    private JsonElement billPay(Call c) {
        BigDecimal total = BigDecimal.ZERO;
        JsonArray bills = new JsonArray();
        for (String id : ids(c.param("bill_ids"))) {
            JsonObject b = owned("bills", c, Integer.parseInt(id), "账单");
            BigDecimal remains = money(b, "amount").subtract(money(b, "paid_amount"));
            total = total.add(remains);
            JsonObject row = billRow(b);
            bills.add(mStore.update(row, "plate", b.get("vehicle_plate_number"), "originAmount", b.get("amount"),
                    "paidAmount", b.get("paid_amount"), "remainsAmount", fmt(remains)));
        }
        return obj("amount", fmt(total), "bills", bills);
    }

    /** Pays parking bills, or a reservation's overtime fee (its id is sent as the bill id). */
    private JsonElement payBills(Call c) {
        List<JsonObject> bills = new ArrayList<>();
        List<JsonObject> overtime = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String id : ids(c.param("bill_ids"))) {
            JsonObject b = mStore.find("bills", "id", id);
            JsonObject r = mStore.find("reservations", "id", id);
            if (b != null && b.get("member_id").getAsInt() == c.meId()) {
                if (b.get("status").getAsInt() > 3) {
                    throw new Refusal(8400, "账单" + text(b, "bill_sn") + "已支付");
                }
                bills.add(b);
                total = total.add(money(b, "amount").subtract(money(b, "paid_amount")));
            } else if (r != null && r.get("member_id").getAsInt() == c.meId() && r.get("time_out").getAsInt() == 1) {
                overtime.add(r);
                total = total.add(money(r, "timeout_amount"));
            } else {
                throw new Refusal(8404, "账单不存在");
            }
        }
        String plate = bills.isEmpty() ? "" : text(bills.get(0), "vehicle_plate_number");
        return charge(c, c.param("method"), total, bills.isEmpty() ? "共享停车超时费用" : "停车账单扣费", plate, () -> {
            for (JsonObject b : bills) {
                mStore.update(b, "status", 4, "paid_amount", b.get("amount"), "last_paid_at", now(), "updated_at", now());
            }
            for (JsonObject r : overtime) {
                mStore.update(r, "time_out", 0, "status", 6);
            }
        });
    }

    /**
     * Method 1 (balance) checks and takes the balance, records the payment in the statement and runs paid; methods 2
     * (WeChat) and 3 (Alipay) answer the pay parameters for the payment SDKs and change nothing.
     */
    private JsonElement charge(Call c, String method, BigDecimal amount, String intro, String plate, Runnable paid) {
        if ("2".equals(method) || "3".equals(method)) {
            String order = "T" + System.currentTimeMillis() + c.meId();
            String nonce = Long.toHexString(RANDOM.nextLong() >>> 1);
            long timestamp = System.currentTimeMillis() / 1000;
            return obj("pay_params", obj("appid", "wx-stand-in", "partnerid", "stand-in-partner", "prepayid", "prepay-" + order,
                    "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp,
                    "sign", Integer.toHexString((order + nonce + timestamp + fmt(amount)).hashCode())),
                    "pay_string", "out_trade_no=" + order + "&total_amount=" + fmt(amount) + "&subject=" + intro);
        }
        if (!"1".equals(method)) {
            throw new Refusal(8400, "不支持的支付方式");
        }
        BigDecimal balance = money(c.me(), "balance");
        if (balance.compareTo(amount) < 0) {
            throw new Refusal(8200, "余额不足");
        }
        mStore.update(c.me(), "balance", fmt(balance.subtract(amount)));
        JsonObject payment = mStore.add("payments", obj("member_id", c.meId(), "intro", intro, "pay_method", 1, "amount", fmt(amount),
                "status", 2, "watchman_id", null, "created_at", now(), "paid_at", now(), "updated_at", null, "deleted_at", null));
        mStore.update(payment, "payment_sn", "P" + now().replaceAll("\\D", "") + payment.get("id"));
        mStore.add("money_logs", obj("member_id", c.meId(), "change_type", 2, "deposit_id", null, "payment_id", payment.get("id"),
                "refund_id", null, "amount", "-" + fmt(amount), "intro", intro, "pay_method", 1, "pay_type", 2,
                "vehicle_plate_number", plate, "created_at", now(), "updated_at", null));
        paid.run();
        return new JsonObject();
    }

    private JsonElement deposit(Call c) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.param("amount"));
        } catch (RuntimeException e) {
            throw new Refusal(8400, "充值金额不正确");
        }
        if (amount.signum() <= 0 || "1".equals(c.param("method"))) {
            throw new Refusal(8400, amount.signum() <= 0 ? "充值金额不正确" : "不支持的支付方式");
        }
        return charge(c, c.param("method"), amount, "账户余额充值", "", () -> { });
    }

    private JsonObject moneyLog(JsonObject log) {
        String at = text(log, "created_at");
        return with(log, "date", at.substring(5, 7) + "月" + at.substring(8, 10) + "日", "time", at.substring(11, 16));
    }

    private JsonElement moneyLogDetail(Call c) {
        JsonObject log = owned("money_logs", c, c.id(2), "记录");
        return obj("money_logs", with(log, "amount", text(log, "amount").replaceAll("^[+-]", ""),
                "deposit", mStore.find("deposits", "id", text(log, "deposit_id")),
                // The app's model has no refund: a refund's detail is read as its payment.
                "payment", text(log, "refund_id").isEmpty() ? mStore.find("payments", "id", text(log, "payment_id"))
                        : mStore.find("refunds", "id", text(log, "refund_id"))));
    }

    // ---------------------------------------------------------------------------------------------
    // Appeals

    private JsonObject appeal(JsonObject a) {
        JsonObject b = mStore.find("bills", "id", a.get("bill_id"));
        return with(a, "status_text", label(APPEAL_STATUS, a, "status"), "amount", b.get("amount"), "bill_sn", b.get("bill_sn"),
                "plate_number", b.get("vehicle_plate_number"), "plate_color", b.get("vehicle_plate_color"),
                "lot_name", lot(b.get("lot_id").getAsInt()).get("name"));
    }

    private JsonElement addAppeal(Call c) {
        JsonObject b = owned("bills", c, c.number("bill_id"), "账单");
        if (mStore.find("appeals", "bill_id", b.get("id")) != null) {
            throw new Refusal(8314, "账单已经申诉过或在申诉中");
        }
        JsonObject a = mStore.add("appeals", obj("member_id", c.meId(), "bill_id", b.get("id"), "type", c.number("type"),
                "content", c.param("intro"), "status", 1, "process_text", "客服正在核实", "remark", null, "operator_id", null,
                "created_at", now(), "updated_at", null, "confirmed_at", null, "done_at", null));
        return obj("id", a.get("id"));
    }

    private JsonElement appealDetail(Call c) {
        JsonObject a = appeal(owned("appeals", c, c.id(2), "申诉"));
        JsonObject b = mStore.find("bills", "id", a.get("bill_id"));
        JsonArray items = new JsonArray();
        items.add(item("bill_sn", "账单编号", b.get("bill_sn")));
        items.add(item("lot_name", "停车场", a.get("lot_name")));
        items.add(item("duration", "停车时长", b.get("duration")));
        items.add(item("status", "申诉状态：", a.get("status_text")));
        return obj("appeal", with(a, "items", items));
    }

    // ---------------------------------------------------------------------------------------------
    // Income, withdrawal, member cards

    private JsonElement withdraw(Call c) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.param("amount").trim());
        } catch (RuntimeException e) {
            throw new Refusal(8400, "提现金额不正确");
        }
        BigDecimal income = money(c.me(), "income");
        if (amount.signum() <= 0 || amount.compareTo(income) > 0) {
            throw new Refusal(8201, amount.signum() <= 0 ? "提现金额不正确" : "提现金额超过可提现收益");
        }
        mStore.update(c.me(), "income", fmt(income.subtract(amount)));
        JsonObject teller = mStore.add("tellers", obj("member_id", c.meId(), "account_id", c.meId(), "amount", fmt(amount),
                "fund_account", c.param("account"), "name_account", c.param("name"), "type", 1, "status", 1, "pay_sn", null,
                "create_at", now(), "update_at", null));
        mStore.add("income_logs", obj("member_id", c.meId(), "change_type", 2, "type", 2, "amount", "-" + fmt(amount),
                "income_id", 0, "teller_id", teller.get("id"), "created_at", now()));
        return obj("teller_id", teller.get("id"));
    }

    /** An income bill, described by the reservation of the member's space that earned it. */
    private JsonObject benefit(JsonObject income) {
        JsonObject r = find("reservations", income.get("bill_id"), "订单");
        JsonObject answer = reservation(r);
        return obj("income_id", income.get("id"), "bill_id", r.get("id"), "status", income.get("status"), "amount", income.get("amount"),
                "name", answer.get("lot_name"), "date", text(r, "started_at").substring(0, 10),
                "long_time", text(answer, "started_at").substring(11) + "-" + text(answer, "ended_at").substring(11),
                "duration", answer.get("duration"), "started_at", answer.get("started_at"), "ended_at", answer.get("ended_at"));
    }

    private JsonElement benefitDetail(Call c) {
        for (JsonObject income : mine("benefits", c)) {
            if (income.get("bill_id").getAsInt() == c.id(2)) {
                JsonObject b = benefit(income);
                JsonArray items = new JsonArray();
                items.add(item("lot_name", "停车场", b.get("name")));
                items.add(item("space_sn", "车位", reservation(find("reservations", b.get("bill_id"), "订单")).get("park_space")));
                items.add(item("duration", "共享时长", b.get("duration")));
                items.add(item("amount", "车位收入", text(b, "amount") + "元"));
                return obj("bill_items", items);
            }
        }
        throw new Refusal(8404, "收益记录不存在");
    }

    private JsonElement memberCenter(Call c) {
        JsonArray cards = new JsonArray();
        JsonObject best = null;
        for (JsonObject card : mine("vip_cards", c)) {
            JsonObject plan = find("vip_plans", card.get("type"), "会员卡", "type");
            boolean active = card.get("status").getAsInt() == 1;
            cards.add(obj("status", card.get("status"), "type", card.get("type"), "benefit", plan.get("benefit"), "type_text", plan.get("type_text"),
                    "valid_from", card.get("valid_from"), "valid_util", card.get("valid_util"), "status_text", active ? "生效中" : "已过期"));
            if (active && (best == null || card.get("type").getAsInt() > best.get("type").getAsInt())) {
                best = with(card, "type_text", plan.get("type_text"));
            }
        }
        JsonArray plans = new JsonArray();
        for (JsonObject plan : mStore.list("vip_plans")) {
            plans.add(obj("title", plan.get("title"), "type", plan.get("type"), "cards", plan.get("cards")));
        }
        JsonArray vehicles = new JsonArray();
        for (JsonObject v : mStore.all("vehicles", "member_id", c.meId())) {
            if (v.get("verify_status").getAsInt() == 2) {
                vehicles.add(v);
            }
        }
        return obj("vehicles", vehicles, "cards", cards, "card_list", plans, "type", best == null ? 0 : best.get("type"),
                "name", c.me().get("nickname"), "avatar", c.me().get("avatar"), "balance", c.me().get("balance"),
                "status_text", best == null ? "未开通会员" : text(best, "type_text") + " " + text(best, "valid_util") + " 到期",
                "pay_enable", cards.size() < 2);
    }

    /** Buys or renews a member card (a member holds at most two); the price comes from the plan. */
    private JsonElement buyCard(Call c) {
        int type = c.number("type");
        int months = c.number("month");
        JsonObject plan = find("vip_plans", type, "会员卡", "type");
        JsonObject offer = null;
        for (JsonElement e : plan.getAsJsonArray("cards")) {
            offer = e.getAsJsonObject().get("month").getAsInt() == months ? e.getAsJsonObject() : offer;
        }
        if (offer == null) {
            throw new Refusal(8404, "没有该会员卡");
        }
        JsonObject held = null;
        for (JsonObject card : mine("vip_cards", c)) {
            held = card.get("type").getAsInt() == type ? card : held;
        }
        if (held == null && mine("vip_cards", c).size() >= 2) {
            throw new Refusal(8202, "最多开通2次会员卡");
        }
        JsonObject card = held;
        return charge(c, c.param("method"), money(offer, "price"), "购买会员卡", "", () -> {
            LocalDate today = LocalDate.now();
            if (card == null) {
                mStore.add("vip_cards", obj("member_id", c.meId(), "type", type, "status", 1, "valid_from", today.toString(),
                        "valid_util", today.plusMonths(months).minusDays(1).toString()));
            } else {
                LocalDate until = LocalDate.parse(text(card, "valid_util"));
                mStore.update(card, "status", 1, "valid_util", (until.isBefore(today) ? today : until).plusMonths(months).toString());
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Invoices

    private JsonElement invoiceable(Call c) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject d : newest(mine("deposits", c))) {
            if (d.get("status").getAsInt() == 2 && text(d, "invoice_id").isEmpty()) {
                paid.add(d);
            }
        }
        JsonObject title = null;
        for (JsonObject t : mine("invoice_titles", c)) {
            title = t.get("default").getAsInt() == 1 ? t : title;
        }
        return obj("total", paid.size(), "offset", c.number("offset"), "default_title", title == null ? null
                        : obj("id", title.get("id"), "buyername", title.get("name"), "type", title.get("type"), "tax", title.get("tax_number"),
                        "mobile", title.get("mobile"), "email_address", title.get("email")),
                "paid", map(page(paid, c), d -> obj("id", d.get("id"), "purpose_name", d.get("purpose").getAsInt() == 2 ? "会员卡购买" : "余额充值",
                        "paid_at", d.get("paid_at"), "pay_method", d.get("pay_method"), "total_amount", d.get("amount"), "trade_no", d.get("trade_no"))));
    }

    /** An invoice for the paid records sent, to the title sent; the records leave the invoiceable list. */
    private JsonElement applyInvoice(Call c) {
        JsonObject title = owned("invoice_titles", c, c.number("title_id"), "发票抬头");
        List<JsonObject> deposits = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String id : ids(c.param("deposit_ids"))) {
            JsonObject d = owned("deposits", c, Integer.parseInt(id), "支付记录");
            if (d.get("status").getAsInt() != 2 || !text(d, "invoice_id").isEmpty()) {
                throw new Refusal(8400, "该记录不能开票");
            }
            deposits.add(d);
            total = total.add(money(d, "amount"));
        }
        if (deposits.isEmpty()) {
            throw new Refusal(8400, "请选择开票记录");
        }
        JsonObject invoice = mStore.add("invoices", obj("member_id", c.meId(), "title_id", title.get("id"), "buyer_name", title.get("name"),
                "type", title.get("type"), "mobile", title.get("mobile"), "email", title.get("email"), "total_amount", fmt(total),
                "deposit_ids", c.param("deposit_ids"), "status", 1, "write_date", now(), "created_at", now(), "updated_at", null,
                "invoice_date", null, "url", null, "invoice_num", null, "invoice_code", null));
        for (JsonObject d : deposits) {
            mStore.update(d, "invoice_id", invoice.get("id"));
        }
        return obj("amount", total.doubleValue(), "buyername", title.get("name"), "deposit_ids", c.param("deposit_ids"),
                "email_address", title.get("email"), "member_id", c.meId(), "mobile", title.get("mobile"), "status", 1,
                "tax", title.get("tax_number"), "type", title.get("type"), "write_date", invoice.get("write_date"));
    }

    /** status: the least invoice status to list (1 申请中 and on, 2 已开票 only); 0 lists all. */
    private JsonElement invoices(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : newest(mine("invoices", c))) {
            if (i.get("status").getAsInt() >= c.number("status")) {
                rows.add(with(i, "status_text", label(INVOICE_STATUS, i, "status"), "type_name", label(TITLE_TYPE, i, "type")));
            }
        }
        return obj("offset", c.number("offset"), "total", rows.size(), "invoices", array(page(rows, c)));
    }

    private JsonElement invoice(Call c) {
        JsonObject i = owned("invoices", c, c.id(2), "发票");
        return with(i, "status_text", label(INVOICE_STATUS, i, "status"), "type_name", label(TITLE_TYPE, i, "type"));
    }

    private JsonElement addTitle(Call c) {
        if (c.param("buyername") == null || c.param("buyername").trim().isEmpty()) {
            throw new Refusal(8400, "请填写发票抬头");
        }
        if (c.number("default") == 1) {
            for (JsonObject t : mine("invoice_titles", c)) {
                mStore.update(t, "default", 0);
            }
        }
        JsonObject title = mStore.add("invoice_titles", obj("member_id", c.meId(), "name", c.param("buyername"), "default", c.number("default"),
                "type", c.number("type"), "mobile", c.param("mobile"), "tax_number", c.param("tax") == null ? "" : c.param("tax"),
                "email", c.param("email")));
        return obj("title_id", title.get("id"));
    }

    private JsonElement changeTitle(Call c) {
        JsonObject title = owned("invoice_titles", c, c.id(3), "发票抬头");
        mStore.update(title, "name", c.param("buyername"), "type", c.number("type"), "mobile", c.param("mobile"),
                "email", c.param("email"), "tax_number", c.param("tax") == null ? "" : c.param("tax"));
        return JsonNull.INSTANCE;
    }

    private JsonElement defaultTitle(Call c) {
        JsonObject title = owned("invoice_titles", c, c.id(3), "发票抬头");
        for (JsonObject t : mine("invoice_titles", c)) {
            mStore.update(t, "default", t == title ? 1 : 0);
        }
        return obj("info", "设置成功");
    }

    // ---------------------------------------------------------------------------------------------
    // Shared parking

    private JsonObject reservation(JsonObject r) {
        JsonObject space = find("share_spaces", r.get("space_id"), "车位");
        JsonObject lot = find("share_lots", space.get("share_lot_id"), "小区");
        JsonObject v = mStore.find("vehicles", "vehicle_id", r.get("vehicle_id"));
        LocalDateTime start = LocalDateTime.parse(text(r, "started_at"), MINUTE);
        return with(r, "pay_member_id", r.get("member_id"), "lot_name", text(lot, "name") + "共享车位", "park_space", space.get("sn"),
                "ended_at", start.plusHours(r.get("hours").getAsInt()).format(MINUTE), "park_time", text(r, "started_at").substring(5),
                "duration", r.get("hours").getAsInt() + "小时", "intro", priceText(lot) + "，超时" + text(lot, "timeout_price"),
                "verify_status", v == null ? 0 : v.get("verify_status").getAsInt());
    }

    private JsonElement reservationDetail(Call c) {
        JsonObject r = reservation(owned("reservations", c, c.id(2), "订单"));
        JsonObject space = find("share_spaces", r.get("space_id"), "车位");
        JsonObject lot = find("share_lots", space.get("share_lot_id"), "小区");
        JsonObject v = mStore.find("vehicles", "vehicle_id", r.get("vehicle_id"));
        JsonArray lotItems = new JsonArray();
        lotItems.add(item("lot_name", "停车场：", r.get("lot_name")));
        lotItems.add(item("space_sn", "泊位号码：", space.get("sn")));
        lotItems.add(item("address", "地址：", lot.get("address")));
        lotItems.add(item("open_time", "开放时间：", text(space, "start_time") + "-" + text(space, "end_time")));
        lotItems.add(item("open_day", "开放日期：", space.get("day")));
        JsonArray mine = new JsonArray();
        mine.add(item("bill_sn", "订单编号：", r.get("bill_sn")));
        mine.add(item("plate_number", "车牌号：", v == null ? "" : v.get("plate_number")));
        mine.add(item("started_at", "预定时间：", r.get("started_at")));
        mine.add(item("duration", "预定时长：", r.get("duration")));
        mine.add(item("status", "当前状态：", r.get("time_out").getAsInt() == 1 ? "已超时" : label(RESERVATION_STATUS, r, "status")));
        return obj("bill", obj("status", r.get("status"), "amount", r.get("amount"), "timeout_amount", r.get("timeout_amount")),
                "id", r.get("id"), "time_out", r.get("time_out"), "bill_items", lotItems, "space_items", mine);
    }

    private static String priceText(JsonObject lot) {
        int unit = lot.get("price_unit").getAsInt();
        return money(lot, "price").stripTrailingZeros().toPlainString() + "元/" + (unit == 60 ? "小时" : unit + "分钟");
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /** Whether the space is shared on every day and in the hours the booking takes, and no live reservation holds them. */
    private boolean free(JsonObject space, LocalDateTime start, int hours) {
        if (space.get("status").getAsInt() != 2 || !text(space, "deleted_at").isEmpty()) {
            return false;
        }
        String[] days = text(space, "day").split(",");
        LocalDateTime end = start.plusHours(hours);
        try {
            for (LocalDateTime day = start.toLocalDate().atStartOfDay(); day.isBefore(end); day = day.plusDays(1)) {
                long from = Duration.between(day, start.isAfter(day) ? start : day).toMinutes();
                long to = Duration.between(day, end.isBefore(day.plusDays(1)) ? end : day.plusDays(1)).toMinutes();
                boolean shared = "1".equals(days[day.getDayOfWeek().getValue() % 7].trim());
                if (!shared || from < minutes(text(space, "start_time")) || to > minutes(text(space, "end_time"))) {
                    return false;
                }
            }
        } catch (RuntimeException unset) {
            return false;
        }
        for (JsonObject r : mStore.all("reservations", "space_id", space.get("id"))) {
            LocalDateTime from = LocalDateTime.parse(text(r, "started_at"), MINUTE);
            boolean live = r.get("status").getAsInt() <= 3;
            if (live && from.isBefore(end) && start.isBefore(from.plusHours(r.get("hours").getAsInt()))) {
                return false;
            }
        }
        return true;
    }

    /** The start the app sends, "yy-MM-dd HH:mm". */
    private static LocalDateTime start(Call c) {
        try {
            return LocalDateTime.parse("20" + c.param("start_time").trim(), MINUTE);
        } catch (RuntimeException e) {
            throw new Refusal(8400, "请选择开始时间");
        }
    }

    /** Communities within 5 km of the destination with spaces free for the start and length sent, nearest first. */
    private JsonElement bookableLots(Call c) {
        LocalDateTime start = start(c);
        int hours = c.number("time_long");
        List<JsonObject> lots = new ArrayList<>();
        for (JsonObject lot : mStore.list("share_lots")) {
            JsonArray spaces = new JsonArray();
            for (JsonObject s : mStore.all("share_spaces", "share_lot_id", lot.get("id"))) {
                boolean own = c.member != null && s.get("member_id").getAsInt() == c.meId();
                if (!own && hours > 0 && free(s, start, hours)) {
                    spaces.add(obj("id", s.get("id"), "lot_id", lot.get("id"), "sn", s.get("sn")));
                }
            }
            JsonObject answer = withDistance(lot, c.param("latitude"), c.param("longitude"));
            if (spaces.size() > 0 && answer.get("distance").getAsInt() <= 5000) {
                lots.add(mStore.update(answer, "spaces", spaces, "price_text", priceText(lot)));
            }
        }
        lots.sort(Comparator.comparingInt(l -> l.get("distance").getAsInt()));
        return obj("lots", array(lots));
    }

    /** Books the space for the start and hours sent, priced from its community's rule (capped by the daily maximum). */
    private JsonElement book(Call c) {
        JsonObject v = myVehicle(c, String.valueOf(c.number("vehicle_id")));
        if (v.get("verify_status").getAsInt() != 2) {
            throw new Refusal(8306, "请先进行车主认证");
        }
        JsonObject space = find("share_spaces", c.number("space_id"), "车位");
        LocalDateTime start = start(c);
        int hours = c.number("time_long");
        if (space.get("member_id").getAsInt() == c.meId() || hours <= 0 || !free(space, start, hours)) {
            throw new Refusal(8501, "该时段车位不可预定");
        }
        JsonObject lot = find("share_lots", space.get("share_lot_id"), "小区");
        int unit = lot.get("price_unit").getAsInt();
        BigDecimal amount = money(lot, "price").multiply(BigDecimal.valueOf((hours * 60 + unit - 1) / unit))
                .min(money(lot, "price_daily_max").multiply(BigDecimal.valueOf((hours + 23) / 24)));
        JsonObject r = mStore.add("reservations", obj("member_id", c.meId(), "vehicle_id", v.get("vehicle_id"), "space_id", space.get("id"),
                "started_at", start.format(MINUTE), "hours", hours, "status", 0, "time_out", 0, "amount", fmt(amount),
                "paid_amount", "0.00", "timeout_amount", "0.00", "created_at", now()));
        mStore.update(r, "bill_sn", "R" + now().substring(0, 10).replace("-", "") + r.get("id"));
        return obj("bill_id", r.get("id"), "bill_sn", r.get("bill_sn"), "bill_amount", amount,
                "bill_name", text(lot, "name") + "共享车位 预定停车");
    }

    private JsonElement cancelReservation(Call c) {
        JsonObject r = owned("reservations", c, c.id(2), "订单");
        if (r.get("status").getAsInt() >= 5) {
            throw new Refusal(8400, "订单已结束");
        }
        BigDecimal paid = money(r, "paid_amount");
        mStore.update(c.me(), "balance", fmt(money(c.me(), "balance").add(paid)));
        mStore.update(r, "status", 5);
        if (paid.signum() > 0) {
            JsonObject refund = mStore.add("refunds", obj("member_id", c.meId(), "reservation_id", r.get("id"), "intro", "共享车位预定退款",
                    "pay_method", 1, "amount", fmt(paid), "status", 2, "created_at", now()));
            mStore.update(refund, "payment_sn", "F" + now().replaceAll("\\D", "") + refund.get("id"));
            mStore.add("money_logs", obj("member_id", c.meId(), "change_type", 3, "deposit_id", null, "payment_id", null,
                    "refund_id", refund.get("id"), "amount", "+" + fmt(paid), "intro", "共享车位预定退款", "pay_method", 1, "pay_type", 2,
                    "vehicle_plate_number", "", "created_at", now(), "updated_at", null));
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement payReservation(Call c) {
        JsonObject r = owned("reservations", c, c.id(2), "订单");
        if (r.get("status").getAsInt() != 0) {
            throw new Refusal(8400, "该订单无需支付");
        }
        return charge(c, c.param("method"), money(r, "amount"), "共享车位预定", "",
                () -> mStore.update(r, "status", 2, "paid_amount", r.get("amount")));
    }

    private JsonElement communities(Call c) {
        String keyword = c.param("keyword") == null ? "" : c.param("keyword").trim();
        JsonArray lots = new JsonArray();
        for (JsonObject lot : mStore.list("share_lots")) {
            if (text(lot, "name").contains(keyword) || text(lot, "address").contains(keyword)) {
                lots.add(obj("id", lot.get("id"), "name", lot.get("name"), "address", lot.get("address")));
            }
        }
        return obj("lots", lots);
    }

    /** Publishes a space (the SMS code sent to the mobile is checked); it waits for review. */
    private JsonElement publishSpace(Call c) {
        useCode(c.param("mobile"), c.param("verify_number"));
        JsonObject lot = find("share_lots", c.number("share_lot_id"), "小区");
        String sn = c.param("space_sn") == null ? "" : c.param("space_sn").trim();
        if (sn.isEmpty()) {
            throw new Refusal(8400, "请填写车位号");
        }
        for (JsonObject s : live(mStore.all("share_spaces", "share_lot_id", lot.get("id")))) {
            if (text(s, "sn").equals(sn)) {
                throw new Refusal(8400, "该车位已发布");
            }
        }
        JsonObject space = mStore.add("share_spaces", obj("member_id", c.meId(), "share_lot_id", lot.get("id"), "sn", sn,
                "name", c.param("name"), "mobile", c.param("mobile"), "status", 1, "start_time", null, "end_time", null, "day", null,
                "image", upload(c, "image", "share"), "created_at", now()));
        return obj("id", space.get("id"));
    }

    /** Sets the hours and days sent; switch 1 starts sharing, 0 stops it, -1 leaves it. */
    private JsonElement changeSpace(Call c) {
        JsonObject space = owned("share_spaces", c, c.id(2), "车位");
        for (String field : new String[]{"start_time", "end_time", "day"}) {
            if (c.param(field) != null && !c.param(field).isEmpty()) {
                mStore.update(space, field, c.param(field));
            }
        }
        int status = space.get("status").getAsInt();
        if (c.number("switch") == 1 || c.number("switch") == 0) {
            if (status == 1) {
                throw new Refusal(8400, "车位审核中");
            }
            mStore.update(space, "status", c.number("switch") == 1 ? 2 : 3);
        }
        return obj("switch", space.get("status").getAsInt() == 2 ? "1" : "0");
    }

    private JsonElement deleteSpace(Call c) {
        JsonObject space = owned("share_spaces", c, c.id(2), "车位");
        for (JsonObject r : mStore.all("reservations", "space_id", space.get("id"))) {
            if (r.get("status").getAsInt() <= 3) {
                throw new Refusal(8400, "该车位还有未完成的预定");
            }
        }
        mStore.update(space, "deleted_at", now());
        return JsonNull.INSTANCE;
    }

    /** The records not deleted: a deleted space stays readable for the reservations and income bills that point at it. */
    private static List<JsonObject> live(List<JsonObject> rows) {
        rows.removeIf(r -> !text(r, "deleted_at").isEmpty());
        return rows;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /** The signed-in member's records of the list. */
    private List<JsonObject> mine(String list, Call c) {
        return mStore.all(list, "member_id", c.meId());
    }

    /** The member's record of the list with the id; another's or a missing one answers that it does not exist. */
    private JsonObject owned(String list, Call c, int id, String what) {
        JsonObject record = mStore.find(list, "id", id);
        if (record == null || record.get("member_id").getAsInt() != c.meId()) {
            throw new Refusal(8404, what + "不存在");
        }
        return record;
    }

    private JsonObject find(String list, Object id, String what) {
        return find(list, id, what, "id");
    }

    private JsonObject find(String list, Object id, String what, String field) {
        JsonObject record = mStore.find(list, field, id instanceof JsonElement ? ((JsonElement) id).getAsString() : id);
        if (record == null) {
            throw new Refusal(8404, what + "不存在");
        }
        return record;
    }

    private JsonElement record(String list, Call c, Object... pairs) {
        mStore.add(list, mStore.update(obj("member_id", c.meId(), "created_at", now()), pairs));
        return JsonNull.INSTANCE;
    }

    /** A page of the member's records of the list, newest first: {offset, total, key: the rows as show gives them}. */
    private JsonObject paged(Call c, String list, String key, Function<JsonObject, JsonObject> show) {
        List<JsonObject> rows = newest(mine(list, c));
        return obj("offset", c.number("offset"), "total", rows.size(), key, map(page(rows, c), show));
    }

    /** The rows from the request's offset, at most its limit (all when it sends none). */
    private static List<JsonObject> page(List<JsonObject> rows, Call c) {
        int from = Math.min(Math.max(c.number("offset"), 0), rows.size());
        int limit = c.number("limit");
        return rows.subList(from, limit <= 0 ? rows.size() : Math.min(rows.size(), from + limit));
    }

    /** Newest first: highest id first. */
    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
        return sorted;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty() || !String.join("", ids).matches("\\d+")) {
            throw new Refusal(8400, "参数错误");
        }
        return ids;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], Store.json(pairs[i + 1]));
        }
        return o;
    }

    /** A copy of the record with the fields set. */
    private static JsonObject with(JsonObject record, Object... pairs) {
        JsonObject copy = record.deepCopy();
        for (int i = 0; i < pairs.length; i += 2) {
            copy.add((String) pairs[i], Store.json(pairs[i + 1]));
        }
        return copy;
    }

    private static JsonObject item(String key, String title, Object value) {
        return obj("key", key, "title", title, "value", value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()
                ? ((JsonElement) value).getAsString() : value);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject r : rows) {
            array.add(r);
        }
        return array;
    }

    private static JsonArray map(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        JsonArray array = new JsonArray();
        for (JsonObject r : rows) {
            array.add(f.apply(r));
        }
        return array;
    }

    private static String label(String[] labels, JsonObject record, String field) {
        int i = record.get(field).getAsInt();
        return i >= 0 && i < labels.length ? labels[i] : "";
    }

    private static String text(JsonObject record, String field) {
        return Store.text(record, field);
    }

    private static BigDecimal money(JsonObject record, String field) {
        String value = text(record, field);
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String fmt(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A multipart text part as sent through the app's JSON converter ("\"张三\"") or plain. */
    private static String unquote(String value) {
        return value != null && value.startsWith("\"") ? new JsonParser().parse(value).getAsString() : value;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
