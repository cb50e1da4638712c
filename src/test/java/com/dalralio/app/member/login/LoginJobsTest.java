/*
 * Drives the sign-in screens end to end against the fake backend. Each test types into a screen,
 * taps its buttons and then checks three things: the request the server recorded, the toast shown,
 * and what the app stored in preferences. The helpers tie these together. typeSentCode asks the
 * server for a code and types whatever it sent. assertLoggedIn checks that home was started, that
 * the login flag is set, and that the stored token maps to the expected member's session in the
 * backend store. The flows covered are code login, the btn_wx and btn_qq sign-ins, phone binding,
 * session expiry and the older multi-screen path.
 */
package com.dalralio.app.member.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.activity.*;
import com.dalralio.app.member.wxapi.WXEntryActivity;
import com.dalralio.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginJobsTest extends AppTest {

    /** The seed member's number. */
    private static final String MOBILE = "13800138000";

    /** A tap reaches only a clickable view: Login and BindPhone unlock their buttons as the fields fill. */
    private static void tapClickable(Activity a, int id) {
        // Failing here rather than tapping silently catches a button that is still locked because
        // a field it waits on is empty.
        assertTrue(a.findViewById(id).isClickable());
        tap(a, id);
    }

    /** Login and BindPhone show their messages in a custom toast view. */
    private static String viewToast() {
        // These screens put the message in their own layout, so the text is read from tv_msg
        // rather than from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** Home opens and the stored token is a session of the member the server knows. */
    private static void assertLoggedIn(Activity from, int memberId) {
        // Compares class names from the started intent, so this only proves home was launched, not
        // that it rendered.
        assertEquals(MainActivity.class.getName(), started(from).getComponent().getClassName());
        // The default is false, so the check passes only if the app explicitly wrote true.
        assertTrue(PreferenceUtils.getBoolean(app(), "SPKEY_HAS_LOGIN", false));
        String token = PreferenceUtils.getString(app(), "SPKEY_COOKIE", "");
        // Looks the stored token up in the backend's sessions table, so a token the server never
        // issued, or one for another member, fails here.
        assertEquals(memberId, backend.store().find("sessions", "token", token).get("member_id").getAsInt());
        // The screen must close itself so that back from home does not return to it.
        assertTrue(from.isFinishing());
    }

    /** Asks for a code on the screen and types the one the server sent. */
    private static void typeSentCode(Activity a) {
        // Types the seed number first, because send_three stays unclickable until a number is
        // present.
        type(a, R.id.et_mobile, MOBILE);
        tapClickable(a, R.id.send_three);
        // Reads the code from the backend after the send, so it is the code issued by this very
        // request.
        type(a, R.id.et_code, smsCode(MOBILE));
    }

    /**
     * Traces the resend lock. An invalid number is rejected locally and no request is sent. A
     * valid number sends one request and the label counts down from 60. A tap at 30 s sends
     * nothing, so the count stays at 1. After 61 s in total the label reads resend and a tap sends
     * again, raising the count to 2.
     */
    @Test
    public void anSmsCodeIsRequestedForAValidNumberAndSendingLocksForAMinute() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_mobile, "12812345678");
        tapClickable(login, R.id.send_three);
        assertEquals("请填写正确的手机号码", viewToast());
        assertEquals(0, count("GET /v1/auth/verify_code"));

        type(login, R.id.et_mobile, MOBILE);
        tapClickable(login, R.id.send_three);
        assertEquals(MOBILE, backend.last("GET /v1/auth/verify_code").query("mobile"));
        assertEquals("发送成功", viewToast());
        assertEquals("60  (S)", text(login, R.id.send_three));

        idleFor(30000);
        tapClickable(login, R.id.send_three);
        assertEquals(1, count("GET /v1/auth/verify_code"));
        idleFor(31000);
        assertEquals("重新发送", text(login, R.id.send_three));
        tapClickable(login, R.id.send_three);
        assertEquals(2, count("GET /v1/auth/verify_code"));
    }

    /**
     * A plain login posts type 1 with the code as the password and oauth_id 0, then logs in member
     * 1001, whose list shows the seeded plate. An unknown number gets a new member record from the
     * server and is logged in as that member.
     */
    @Test
    public void loggingInWithMobileAndCodeStoresTheTokenAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        typeSentCode(login);
        String code = smsCode(MOBILE);
        tapClickable(login, R.id.btn_login);

        FakeBackend.Recorded sent = backend.last("POST /v1/auth/login");
        assertEquals("1", sent.field("type"));
        assertEquals(MOBILE, sent.field("mobile"));
        assertEquals(code, sent.field("password"));
        assertEquals("0", sent.field("oauth_id"));
        assertLoggedIn(login, 1001);
        assertEquals("登陆成功", toast());
        assertEquals("浙A12345", rowText(open(VehicleListActivity.class), R.id.listView, 0, R.id.tv_plate_number));

        LoginActivity newcomer = open(LoginActivity.class);
        type(newcomer, R.id.et_mobile, "13912345678");
        tapClickable(newcomer, R.id.send_three);
        type(newcomer, R.id.et_code, smsCode("13912345678"));
        tapClickable(newcomer, R.id.btn_login);
        // The id is read back from the store because the backend assigns it when the newcomer
        // first logs in.
        int created = backend.store().find("members", "mobile", "13912345678").get("id").getAsInt();
        assertLoggedIn(newcomer, created);
        assertEquals(1, rows(open(VehicleListActivity.class), R.id.listView));
    }

    /**
     * Local checks run before any request. A missing code is caught first, then a bad number, and
     * the assertNull proves neither reached the server.
     */
    @Test
    public void loginChecksNumberAndCodeAndShowsAWrongCode() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_mobile, MOBILE);
        tapClickable(login, R.id.btn_login);
        assertEquals("请输入有效验证码", viewToast());
        type(login, R.id.et_mobile, "12812345678");
        type(login, R.id.et_code, "2468");
        tapClickable(login, R.id.btn_login);
        assertEquals("请填写正确的手机号码", viewToast());
        assertNull(backend.last("POST /v1/auth/login"));

        typeSentCode(login);
        // Picks a code guaranteed to differ from the real one: 2469 unless that happens to be the
        // sent code, then 2470.
        String wrong = smsCode(MOBILE).equals("2469") ? "2470" : "2469";
        type(login, R.id.et_code, wrong);
        tapClickable(login, R.id.btn_login);
        assertEquals(wrong, backend.last("POST /v1/auth/login").field("password"));
        assertEquals("验证码错误", toast());
        // After the server rejects the code, nothing is stored, nothing is started and the screen
        // stays open for another try.
        assertFalse(PreferenceUtils.getBoolean(app(), "SPKEY_HAS_LOGIN", false));
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }

    /**
     * A controller is kept here, not a plain open(), so the test can pause and resume the screen.
     * The code left in wx_code is only exchanged on resume.
     */
    @Test
    public void weChatSignInExchangesItsCodeOnResumeAndLogsInOrAsksToBindAPhone() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        tap(login, R.id.btn_wx);
        Intent answer = started(login);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = open(WXEntryActivity.class, answer);
        assertTrue(entry.isFinishing());
        // Opening the entry screen finishes it and leaves the code in the wx_code preference for
        // the login screen to pick up.
        String code = PreferenceUtils.getString(app(), "wx_code", "");
        assertTrue(code.startsWith("stub-wx-code-"));

        c.pause().resume();
        idle();
        assertEquals(code, backend.last("POST /v1/auth/wx_oauth").field("code"));
        // The code is cleared after the exchange, so a later resume does not send it a second
        // time.
        assertEquals("", PreferenceUtils.getString(app(), "wx_code", ""));
        assertLoggedIn(login, 1001);

        // With oauth record 78 unlinked from any member, the same exchange must lead to the bind
        // screen instead. That screen receives the oauth id as DATA and the head image URL the
        // backend serves.
        change("oauth", 78, "member_id", null);
        ActivityController<LoginActivity> c2 = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(c2.get(), R.id.btn_wx);
        open(WXEntryActivity.class, started(c2.get()));
        c2.pause().resume();
        idle();
        Intent bind = started(c2.get());
        assertEquals(BindPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(78, bind.getIntExtra("DATA", 0));
        assertEquals(backend.url() + "files/wx_head_1001.png", bind.getStringExtra("headimgurl"));
    }

    /**
     * The btn_qq tap posts the profile the stub returns (openid, name, icon URL, gender) and logs
     * in straight away while oauth 77 is linked. Once record 77 is unlinked, the same tap shows a
     * toast and opens the bind screen with that oauth id and icon.
     */
    @Test
    public void qqSignInSendsTheProfileToTheServerAndLogsInOrAsksToBindAPhone() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.btn_qq);
        FakeBackend.Recorded sent = backend.last("POST /v1/auth/oauth");
        assertEquals("stub-qq-openid", sent.field("openid"));
        assertEquals("stub-qq-user", sent.field("name"));
        assertEquals("http://stub.invalid/qq/icon.png", sent.field("iconurl"));
        assertEquals("1", sent.field("gender"));
        assertLoggedIn(login, 1001);

        change("oauth", 77, "member_id", null);
        LoginActivity again = open(LoginActivity.class);
        tap(again, R.id.btn_qq);
        assertEquals("授权成功", viewToast());
        Intent bind = started(again);
        assertEquals(BindPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(77, bind.getIntExtra("DATA", 0));
        assertEquals("http://stub.invalid/qq/icon.png", bind.getStringExtra("headimgurl"));
    }

    /**
     * Builds the intent that the sign-in flows send: DATA is the oauth record id, headimgurl an
     * image URL on the fake backend.
     */
    private static BindPhoneNumberActivity openBind(int oauthId) {
        Intent intent = new Intent(app(), BindPhoneNumberActivity.class)
                .putExtra("DATA", oauthId).putExtra("headimgurl", backend.url() + "files/qq77.png");
        return open(BindPhoneNumberActivity.class, intent);
    }

    /**
     * Binding posts the oauth id alongside the number and code, which links record 77 to the seed
     * member again. The later btn_qq sign-in therefore logs in directly instead of asking to bind.
     */
    @Test
    public void bindingAPhoneAfterThirdPartySignInLogsInWithTheOauthId() {
        change("oauth", 77, "member_id", null);
        BindPhoneNumberActivity bind = openBind(77);
        typeSentCode(bind);
        assertEquals(MOBILE, backend.last("GET /v1/auth/verify_code").query("mobile"));
        assertEquals("发送成功", viewToast());

        String code = smsCode(MOBILE);
        tapClickable(bind, R.id.btn_login);
        FakeBackend.Recorded sent = backend.last("POST /v1/auth/login");
        assertEquals(MOBILE, sent.field("mobile"));
        assertEquals(code, sent.field("password"));
        assertEquals("77", sent.field("oauth_id"));
        assertLoggedIn(bind, 1001);

        LoginActivity qq = open(LoginActivity.class);
        tap(qq, R.id.btn_qq);
        assertLoggedIn(qq, 1001);
    }

    @Test
    public void bindingChecksNumberAndCodeAndShowsANumberAlreadyBound() {
        // Adds an unlinked oauth record 80. Binding it to the seed number, which already has its
        // own link, is refused by the server with the already-bound toast.
        backend.store().add("oauth", backend.store().update(new JsonObject(), "id", 80, "platform", "qq", "openid", "other-qq"));
        BindPhoneNumberActivity bind = openBind(80);
        type(bind, R.id.et_mobile, "12812345678");
        tapClickable(bind, R.id.send_three);
        assertEquals("请填写正确的手机号码", viewToast());
        type(bind, R.id.et_mobile, MOBILE);
        tapClickable(bind, R.id.btn_login);
        assertEquals("请输入有效验证码", viewToast());
        assertNull(backend.last("POST /v1/auth/login"));

        typeSentCode(bind);
        tapClickable(bind, R.id.btn_login);
        assertEquals("该号码已被绑定", toast());
        assertFalse(PreferenceUtils.getBoolean(app(), "SPKEY_HAS_LOGIN", false));
        assertFalse(bind.isFinishing());
    }

    /**
     * Removing the session makes the server reject the stored token. The vehicle load still
     * carries it as a Bearer header. A default of true on the flag read means only an explicit
     * logout write makes the check pass.
     */
    @Test
    public void anExpiredSessionAnswer4001LogsTheUserOut() {
        login();
        backend.store().remove("sessions", backend.store().find("sessions", "token", "tok-1001-5f2c9a7e"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals("Bearer tok-1001-5f2c9a7e", backend.last("GET /v1/vehicle").header("Authorization"));
        assertFalse(PreferenceUtils.getBoolean(app(), "SPKEY_HAS_LOGIN", true));

        // The no-login panel is checked after a pause and resume, and tapping the person icon then
        // leads to the login screen.
        c.pause().resume();
        idle();
        assertTrue(shown(c.get(), R.id.ll_car_no_login));
        tap(c.get(), R.id.iv_person);
        assertEquals(LoginActivity.class.getName(), started(c.get()).getComponent().getClassName());
    }

    /**
     * Walks the older screens in order. PreAuth hands off to VerifyMobile and closes. VerifyMobile
     * rejects a seven-digit number, sends a code and starts VerifyCode. There a resend raises the
     * request count to 2, and the code typed into the et_mobile field logs the member in.
     */
    @Test
    public void theOlderScreensRequestACodeAndLogIn() {
        PreAuthActivity pre = open(PreAuthActivity.class);
        tap(pre, R.id.btn_login);
        assertEquals(VerifyMobileActivity.class.getName(), started(pre).getComponent().getClassName());
        assertTrue(pre.isFinishing());

        VerifyMobileActivity verify = open(VerifyMobileActivity.class);
        type(verify, R.id.et_mobile, "1381234");
        tap(verify, R.id.btn_submit);
        assertEquals("请填写正确的手机号码", toast());
        type(verify, R.id.et_mobile, MOBILE);
        tap(verify, R.id.btn_submit);
        assertEquals(MOBILE, backend.last("GET /v1/auth/verify_code").query("mobile"));
        Intent next = started(verify);
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());

        VerifyCodeActivity code = open(VerifyCodeActivity.class, next);
        assertEquals(MOBILE, text(code, R.id.tv_mobile));
        tap(code, R.id.btn_submit);
        assertEquals("请输入有效验证码", toast());
        tap(code, R.id.btn_code);
        assertEquals(2, count("GET /v1/auth/verify_code"));
        String sms = smsCode(MOBILE);
        type(code, R.id.et_mobile, sms);
        tap(code, R.id.btn_submit);
        FakeBackend.Recorded sent = backend.last("POST /v1/auth/login");
        assertEquals(MOBILE, sent.field("mobile"));
        assertEquals(sms, sent.field("password"));
        assertLoggedIn(code, 1001);
    }
}
