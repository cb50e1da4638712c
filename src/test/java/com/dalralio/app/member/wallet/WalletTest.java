/*
 * Tests the wallet and the screens it reaches. These are balance and income, recharge by WeChat or
 * Alipay through POST /v1/deposit, the statement and its entry details, monthly cards, and
 * withdrawal of parking-space income through POST /v1/teller. Each test logs in, opens one screen,
 * and asserts its text, the intents it starts and the fields of the last request the fake backend
 * recorded. Amounts are checked on the screen before anything is sent.
 */
package com.dalralio.app.member.wallet;


import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.activity.CardActivity;
import com.dalralio.app.member.ui.activity.DepositMoneyActivity;
import com.dalralio.app.member.ui.activity.DepositMoneyRecordActivity;
import com.dalralio.app.member.ui.activity.PayActivity;
import com.dalralio.app.member.ui.activity.ShareParkBenefitActivity;
import com.dalralio.app.member.ui.activity.WalletActivity;
import com.dalralio.app.member.ui.activity.WalletDetailActivity;
import com.dalralio.app.member.ui.activity.WalletDetailItemActivity;
import com.dalralio.app.member.wxapi.WXPayEntryActivity;
import com.dalralio.utils.PreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    @Test
    public void theWalletShowsBalanceAndIncomeAndOpensItsScreens() {
        login();
        WalletActivity wallet = open(WalletActivity.class);
        assertEquals("86.50", text(wallet, R.id.tv_balance));
        assertEquals("收益 32.00", text(wallet, R.id.tv_benefit_money));
        // Each tap must start the named screen; the wallet itself stays open, so the taps can
        // follow one another.
        tap(wallet, R.id.rl_ali_pay);
        startedAs(wallet, PayActivity.class);
        tap(wallet, R.id.rl_bill_detail);
        startedAs(wallet, WalletDetailActivity.class);
        tap(wallet, R.id.rl_card);
        startedAs(wallet, CardActivity.class);
        tap(wallet, R.id.rl_benefit);
        startedAs(wallet, ShareParkBenefitActivity.class);
    }

    @Test
    public void rechargeByWechatMarksATopUpAndWechatAnswersCancelled() {
        login();
        // The top-up flag is cleared first, so the assertion below shows the WeChat recharge set
        // it.
        PreferenceUtils.putBoolean(app(), "pay_recharge", false);
        PayActivity pay = open(PayActivity.class);
        // The preset button chooses 100, and the WeChat option sends method 2.
        tap(pay, R.id.btn_100);
        tap(pay, R.id.iv_pay);
        tap(dialog().findViewById(R.id.tv_wechat));

        assertEquals("100", sent("POST /v1/deposit", "amount"));
        assertEquals("2", sent("POST /v1/deposit", "method"));
        assertTrue(PreferenceUtils.getBoolean(app(), "pay_recharge", false));
        open(WXPayEntryActivity.class, startedAs(pay, WXPayEntryActivity.class));
        assertEquals("用户取消微信支付", toast());
        // A cancelled WeChat payment leaves the balance at the seeded 86.50.
        assertEquals("86.50", text(open(WalletActivity.class), R.id.tv_balance));
    }

    @Test
    public void rechargeChecksTheAmountAndAlipayAnswersUnpaid() {
        login();
        PayActivity pay = open(PayActivity.class);
        // 9.99 is below the 10 minimum, so the screen refuses it and records no request.
        type(pay, R.id.et_amount, "9.99");
        tap(pay, R.id.iv_pay);
        assertEquals("充值金额需不少于10元", toast());
        assertNull(backend.last("POST /v1/deposit"));

        type(pay, R.id.et_amount, "55");
        tap(pay, R.id.iv_pay);
        tap(dialog().findViewById(R.id.tv_ali));
        // A typed amount of 55 is sent as typed, and Alipay is method 3; its unpaid answer keeps
        // the pay screen open.
        assertEquals("55", sent("POST /v1/deposit", "amount"));
        assertEquals("3", sent("POST /v1/deposit", "method"));
        assertEquals("充值未完成", toast());
        assertFalse(pay.isFinishing());

        // The deposit endpoint now answers with error code 7301; its message is shown as a toast
        // and no payment screen is started.
        backend.setEnvelope("POST /v1/deposit", 7301, "充值通道维护中", null);
        tap(pay, R.id.iv_pay);
        tap(dialog().findViewById(R.id.tv_wechat));
        assertEquals("充值通道维护中", toast());
        assertNull(started(pay));
    }

    @Test
    public void theStatementListsEntriesAndOpensADepositOrAPayment() {
        login();
        WalletDetailActivity detail = open(WalletDetailActivity.class);
        // The statement has three entries, and row 1 is a parking charge.
        assertEquals(3, rows(detail, R.id.listView));
        assertEquals("停车账单扣费", rowText(detail, R.id.listView, 1, R.id.tv_type));

        // Row 2 is a deposit, shown as +100.00 with its transaction number; row 1 is a payment,
        // shown as −15.00 with its bill number and type.
        clickRow(detail, R.id.listView, 2);
        WalletDetailItemActivity item = open(WalletDetailItemActivity.class, started(detail));
        assertEquals("+100.00", text(item, R.id.tv_bill_money));
        assertEquals("420000000020240501120000", text(item, R.id.tv_bill_number));

        clickRow(detail, R.id.listView, 1);
        item = open(WalletDetailItemActivity.class, started(detail));
        assertEquals("-15.00", text(item, R.id.tv_bill_money));
        assertEquals("P202405031940001", text(item, R.id.tv_bill_number));
        assertEquals("停车账单扣费", text(item, R.id.tv_bill_accounts));
    }

    @Test
    public void monthlyCardsAreListed() {
        login();
        CardActivity cards = open(CardActivity.class);
        assertEquals("浙A12345", rowText(cards, R.id.listView, 0, R.id.tv_card_name));
        assertEquals("西湖文化广场月卡", rowText(cards, R.id.listView, 0, R.id.tv_road));
        assertEquals("2024-05-31", rowText(cards, R.id.listView, 0, R.id.tv_times));
        assertEquals("适用范围:工作日全天", rowText(cards, R.id.listView, 0, R.id.tv_scope));
    }

    @Test
    public void incomeIsWithdrawnWithinTheIncomeAndRecordsAreListed() {
        login();
        ShareParkBenefitActivity income = open(ShareParkBenefitActivity.class);
        // Income starts at 32.00; row 0 of the records is a withdrawal and row 1 an income entry.
        assertEquals("32.00", text(income, R.id.tv_benefit));
        assertEquals("提现", rowText(income, R.id.listView, 0, R.id.tv_text));
        assertEquals("停车位收益", rowText(income, R.id.listView, 1, R.id.tv_text));
        income.findViewById(R.id.btn_submit).performClick();
        DepositMoneyActivity withdraw = open(DepositMoneyActivity.class, startedAs(income, DepositMoneyActivity.class));
        assertEquals("当前可提现金额 32.00 元", text(withdraw, R.id.tv_deposit_money));
        type(withdraw, R.id.et_name, "张伟");
        type(withdraw, R.id.et_ali_number, "zhangwei@example.com");
        // With the amount still empty, the form is reported as incomplete.
        withdraw.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写完整内容内容", toast());
        // 32.01 exceeds the 32.00 available; the limit in the message is printed as 32.0.
        type(withdraw, R.id.et_money, "32.01");
        withdraw.findViewById(R.id.btn_submit).performClick();
        assertEquals("提现金额不得大于32.0", toast());
        assertNull(backend.last("POST /v1/teller"));

        // The withdraw-all control fills in the full 32.00, which is sent with two decimals along
        // with the name and account.
        withdraw.findViewById(R.id.tv_all_deposit_money).performClick();
        tap(withdraw, R.id.btn_submit);
        assertEquals("张伟", sent("POST /v1/teller", "name"));
        assertEquals("zhangwei@example.com", sent("POST /v1/teller", "account"));
        assertEquals("32.00", sent("POST /v1/teller", "amount"));
        // Confirming the success dialog closes the withdraw screen.
        dialog().findViewById(R.id.tv_correct).performClick();
        assertTrue(withdraw.isFinishing());

        // The menu item opens the withdrawal records, which now list two entries with the new
        // 32.00 first.
        shadowOf(withdraw).clickMenuItem(R.id.share_park_deposit);
        DepositMoneyRecordActivity records = open(DepositMoneyRecordActivity.class, started(withdraw));
        assertEquals(2, rows(records, R.id.listView));
        assertEquals("32.00元", rowText(records, R.id.listView, 0, R.id.balance));
        // Reopened income shows 0.00 and one more record than before.
        income = open(ShareParkBenefitActivity.class);
        assertEquals("0.00", text(income, R.id.tv_benefit));
        assertEquals(3, rows(income, R.id.listView));
    }

    @Test
    public void aWithdrawalAmountThatIsNoNumberAsksToCompleteTheForm() {
        login();
        DepositMoneyActivity withdraw = open(DepositMoneyActivity.class);
        // An amount of "." is not a number, so it gets the same incomplete-form message and
        // nothing is sent.
        type(withdraw, R.id.et_money, ".");
        type(withdraw, R.id.et_name, "张伟");
        type(withdraw, R.id.et_ali_number, "zhangwei@example.com");
        withdraw.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写完整内容内容", toast());
        assertNull(backend.last("POST /v1/teller"));
    }
}
