/*
 * Tests the member centre, card purchase and credit screens against the fake backend. openCardPay
 * goes from the centre's renew button to the pay screen, whose tabs list price rows. buy taps a
 * row's pay button, then a method and submit in the choice dialog. The tests then read the
 * recorded POST /v1/vip_card/pay, where method is 1 for balance, 2 for WeChat and 3 for Alipay,
 * and type comes from the tab. Other tests cover a recreated pay screen, extra plan types, a
 * failed centre load, the two-card limit, and the credit history and deductions.
 */
package com.dalralio.app.member.wallet;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.activity.CreditActivity;
import com.dalralio.app.member.ui.activity.CreditDeductActivity;
import com.dalralio.app.member.ui.activity.CreditHistoryActivity;
import com.dalralio.app.member.ui.activity.MemberCardPayActivity;
import com.dalralio.app.member.ui.activity.MemberCenterActivity;
import com.dalralio.app.member.ui.activity.WalletActivity;
import com.dalralio.app.member.wxapi.WXPayEntryActivity;
import com.dalralio.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberTest extends AppTest {

    /** Member centre → 立即续费 → the pay screen, with its tabs and price rows. */
    private MemberCardPayActivity openCardPay() {
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        centre.findViewById(R.id.btn_submit).performClick();
        // startedAs checks that the centre started the pay screen and returns that intent, which
        // is used to open it.
        return open(MemberCardPayActivity.class, startedAs(centre, MemberCardPayActivity.class));
    }

    /** Taps a price row of the first tab, then the method and the pay button in the dialog. */
    private void buy(MemberCardPayActivity pay, int row, int method) {
        // The row's own btn_pay opens the method dialog; the method view and submit are then
        // tapped inside that same dialog.
        tap(row((ListView) pay.findViewById(R.id.listview), row).findViewById(R.id.btn_pay));
        Dialog choice = dialog();
        tap(choice.findViewById(method));
        tap(choice.findViewById(R.id.btn_submit));
    }

    @Test
    public void theMemberCentreShowsTheMemberAndBuysACardFromBalance() {
        login();
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        assertEquals("停车小能手", text(centre, R.id.tv_user_name));
        assertTrue(shown(centre, R.id.iv_member_icon));
        assertEquals("普通会员权益", text(centre, R.id.tv_member_title));
        assertEquals("立即续费", text(centre, R.id.btn_submit));

        MemberCardPayActivity pay = openCardPay();
        TabLayout tabs = pay.findViewById(R.id.tab_title);
        assertEquals("超级会员", tabs.getTabAt(1).getText().toString());
        // Row 1 of the first tab is the three-month card.
        assertEquals("3个月", rowText((ListView) pay.findViewById(R.id.listview), 1, R.id.tv_time));
        buy(pay, 1, R.id.cb_balance);
        // The dialog shows the price 27.00 against the balance 86.50, so paying from the balance
        // leaves 86.50 − 27.00 = 59.50, as checked in the wallet below.
        assertEquals("27.00", ((TextView) dialog().findViewById(R.id.tv_money)).getText().toString());
        assertEquals("余额 86.50", ((TextView) dialog().findViewById(R.id.tv_balance)).getText().toString());
        // Balance is method 1, and type 1 is the card type of the first tab.
        assertEquals("1", sent("POST /v1/vip_card/pay", "method"));
        assertEquals("3", sent("POST /v1/vip_card/pay", "month"));
        assertEquals("1", sent("POST /v1/vip_card/pay", "type"));
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        // The new expiry is today plus the three months bought, so it is computed from
        // LocalDate.now.
        assertEquals("普通会员 " + LocalDate.now().plusMonths(3) + " 到期", text(open(MemberCenterActivity.class), R.id.tv_member_status));
        assertEquals("59.50", text(open(WalletActivity.class), R.id.tv_balance));
    }

    @Test
    public void theRecreatedPayScreenKeepsItsCardsAndAPaymentAnsweredAfterLeavingIsTold() {
        login();
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        centre.findViewById(R.id.btn_submit).performClick();
        // A controller is used so the screen can be recreated and later destroyed on demand.
        ActivityController<MemberCardPayActivity> controller = Robolectric.buildActivity(MemberCardPayActivity.class,
                startedAs(centre, MemberCardPayActivity.class)).setup();
        // The system builds the screen again, its pages from their saved state.
        MemberCardPayActivity pay = controller.recreate().get();
        // Runs pending work so the restored pages load their price rows.
        idle();
        ListView prices = pay.findViewById(R.id.listview);
        assertEquals("3个月", rowText(prices, 1, R.id.tv_time));

        // A crash in a response on the main thread reaches the error hook.
        List<Throwable> crashes = new ArrayList<>();
        // The hook collects errors instead of letting them escape, so a failure while handling the
        // late reply shows up in this list.
        RxJavaHooks.setOnError(crashes::add);
        tap(row(prices, 1).findViewById(R.id.btn_pay));
        tap(dialog().findViewById(R.id.cb_balance));
        // The pay request is left pending while the screen is paused, stopped and destroyed; only
        // the following idle delivers its reply.
        dialog().findViewById(R.id.btn_submit).performClick();
        controller.pause().stop().destroy();
        idle();
        assertEquals("1", sent("POST /v1/vip_card/pay", "method"));
        assertEquals("支付成功", toast());
        // An empty list means the reply, handled after the screen was gone, raised nothing.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aCardIsBoughtByWechatOrAlipayAndBothAnswerUnpaid() {
        login();
        MemberCardPayActivity pay = openCardPay();
        buy(pay, 0, R.id.cb_wx);
        // Without the WeChat package installed, the choice is refused on the device and no pay
        // request is sent.
        assertEquals("请先安装微信", toast());
        assertNull(backend.last("POST /v1/vip_card/pay"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package under that name makes the package manager report it as installed.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        // The flag is cleared first so the assertion shows the WeChat path set it.
        PreferenceUtils.putBoolean(app(), "pay_recharge", false);
        buy(pay, 0, R.id.cb_wx);
        assertEquals("2", sent("POST /v1/vip_card/pay", "method"));
        assertTrue(PreferenceUtils.getBoolean(app(), "pay_recharge", false));
        // The entry screen is opened with the intent the pay screen started; the fake answer is a
        // cancelled payment.
        open(WXPayEntryActivity.class, startedAs(pay, WXPayEntryActivity.class));
        assertEquals("用户取消微信支付", toast());

        // Alipay is answered as unpaid, which the screen reports as 充值未完成.
        buy(pay, 0, R.id.cb_ali);
        assertEquals("3", sent("POST /v1/vip_card/pay", "method"));
        assertEquals("充值未完成", toast());
    }

    @Test
    public void aFourthCardTypeShowsItsOwnCards() {
        login();
        for (int type = 3; type <= 4; type++) {
            // Plans for types 3 and 4 copy the type-2 plan, each with one 12-month card titled
            // after its type, so the pager gains pages up to index 3.
            backend.store().add("vip_plans", backend.store().update(backend.store().find("vip_plans", "type", 2).deepCopy(), "type", type,
                    "cards", new Gson().fromJson("[{\"title\":\"" + type + "年\",\"month\":12,\"price\":\"360.00\",\"type\":" + type + "}]", JsonArray.class)));
        }
        MemberCardPayActivity pay = openCardPay();
        ((ViewPager) pay.findViewById(R.id.vp_member_card_pay)).setCurrentItem(3);
        idle();
        boolean shown = false;
        for (Fragment page : pay.getSupportFragmentManager().getFragments()) {
            shown |= "4年".equals(rowText((ListView) page.getView().findViewById(R.id.listview), 0, R.id.tv_time));
        }
        assertTrue(shown);
    }

    @Test
    public void payingBeforeTheMemberCentreHasLoadedDoesNothing() {
        login();
        // The centre's GET answers with an error envelope, so the member data never loads and the
        // renew button starts nothing.
        backend.setEnvelope("GET /v1/vip_card", 5000, "会员中心维护中", null);
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        centre.findViewById(R.id.btn_submit).performClick();
        assertNull(started(centre));
    }

    @Test
    public void aThirdCardIsRefused() {
        login();
        // A second card record, id 2 with type 2, sits beside record 1; the centre then refuses to
        // sell another with the two-card limit.
        backend.store().add("vip_cards", backend.store().update(record("vip_cards", 1).deepCopy(), "id", 2, "type", 2));
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        centre.findViewById(R.id.btn_submit).performClick();
        assertEquals("最多开通2次会员卡", toast());
        assertNull(started(centre));
    }

    @Test
    public void theCreditScreenShowsTheScoreHistoryAndNegativeRecords() {
        login();
        CreditActivity credit = open(CreditActivity.class);
        assertEquals("680", text(credit, R.id.tv_credit_number));
        assertEquals("超过了82%的车主", text(credit, R.id.tv_percent));
        assertEquals("信用良好，继续保持", text(credit, R.id.tv_hint));

        tap(credit, R.id.ll_credit_history);
        CreditHistoryActivity history = open(CreditHistoryActivity.class, started(credit));
        // The history screen lists two score entries, and row 1 is the owner-certification one.
        assertEquals(2, rows(history, R.id.listView));
        assertEquals("完成车主认证", rowText(history, R.id.listView, 1, R.id.tv_score_name));

        tap(credit, R.id.ll_negative_record);
        CreditDeductActivity deduct = open(CreditDeductActivity.class, started(credit));
        assertEquals("逾期未缴停车费", rowText(deduct, R.id.listView, 0, R.id.tv_score_name));

        // Emptying the member's deduct array makes the deductions screen show its empty-state
        // background.
        record("members", 1001).getAsJsonObject("credit").add("deduct", new JsonArray());
        credit = open(CreditActivity.class);
        tap(credit, R.id.ll_negative_record);
        deduct = open(CreditDeductActivity.class, started(credit));
        assertTrue(shown(deduct, R.id.rl_background));
    }
}
