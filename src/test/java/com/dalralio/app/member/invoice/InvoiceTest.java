/*
 * Drives the electronic-invoice screens against the test backend: the issued-invoice list and its
 * detail, applying for invoices on paid deposit records, the application records, and managing
 * invoice titles. Each test logs in, opens one screen, and follows each start with `startedAs`,
 * opening the target activity with that intent. Robolectric does not hand results back between
 * these activities, so tests pass `setResult` outcomes on by hand with `receiveResult`. Requests
 * the screens made are checked through `sent` and `backend.last`, with toasts checked for
 * validation messages.
 */
package com.dalralio.app.member.invoice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.activity.ApplicationInvoiceDetailActivity;
import com.dalralio.app.member.ui.activity.ApplicationOpenInvoiceActivity;
import com.dalralio.app.member.ui.activity.ApplicationRecordActivity;
import com.dalralio.app.member.ui.activity.BigImageActivity;
import com.dalralio.app.member.ui.activity.BillOpenInvoiceActivity;
import com.dalralio.app.member.ui.activity.ElectronInvoiceActivity;
import com.dalralio.app.member.ui.activity.ElectronInvoiceDetailActivity;
import com.dalralio.app.member.ui.activity.InvoiceAddHeadActivity;
import com.dalralio.app.member.ui.activity.InvoiceHeadActivity;
import com.dalralio.app.member.ui.activity.InvoiceHeadEditActivity;
import com.dalralio.app.member.AppTest;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvoiceTest extends AppTest {

    /**
     * Reads the code the activity passed to `setResult`, as captured by its shadow.
     */
    private static int resultCode(Activity a) {
        return shadowOf(a).getResultCode();
    }

    /** 发票抬头 as the invoice screen opens it (type 555). */
    private InvoiceHeadActivity openTitles() {
        // Going through the invoice screen's title button makes the title list open in its
        // management mode. In that mode a row click opens the editor, unlike the picking mode
        // (type 666) used when applying.
        ElectronInvoiceActivity invoices = open(ElectronInvoiceActivity.class);
        tap(invoices, R.id.invoice_head);
        return open(InvoiceHeadActivity.class, startedAs(invoices, InvoiceHeadActivity.class));
    }

    @Test
    public void issuedInvoicesAreListedAndOneIsViewedWithItsImage() {
        login();
        ElectronInvoiceActivity invoices = open(ElectronInvoiceActivity.class);
        // Only issued invoices are listed; the screen asks for them with `status=1`.
        assertEquals("1", backend.last("GET /v1/invoice").query("status"));
        assertEquals("共 1 张", text(invoices, R.id.invoice_count));
        assertEquals("杭州云泊科技有限公司", rowText(invoices, R.id.listView, 0, R.id.tv_company_name));
        clickRow(invoices, R.id.listView, 0);
        ElectronInvoiceDetailActivity detail = open(ElectronInvoiceDetailActivity.class,
                startedAs(invoices, ElectronInvoiceDetailActivity.class));
        assertEquals("033002300111", text(detail, R.id.invoice_code));
        tap(detail, R.id.watch_invoice);
        // The invoice image URL is built from the backend base URL plus the file path, and handed
        // to the big-image screen as `DATA`.
        assertEquals(backend.url() + "files/invoice_501.png",
                startedAs(detail, BigImageActivity.class).getStringExtra("DATA"));
    }

    @Test
    public void onePaidRecordIsInvoicedUnderTheDefaultTitle() {
        login();
        ElectronInvoiceActivity invoices = open(ElectronInvoiceActivity.class);
        tap(invoices, R.id.bill_open_invoice);
        BillOpenInvoiceActivity bills = open(BillOpenInvoiceActivity.class, startedAs(invoices, BillOpenInvoiceActivity.class));
        // Two paid deposit records can be invoiced; clicking the second applies for that record
        // alone.
        assertEquals(2, rows(bills, R.id.listView));
        clickRow(bills, R.id.listView, 1);
        Intent applying = startedAs(bills, ApplicationOpenInvoiceActivity.class);
        ApplicationOpenInvoiceActivity apply = open(ApplicationOpenInvoiceActivity.class, applying);
        assertEquals("100.00", text(apply, R.id.tv_money_count));
        // The default title (id 41) is filled in without the user picking one.
        assertEquals("张伟", text(apply, R.id.tv_head_name));
        tap(apply, R.id.rl_application_open_invoice);
        // Submitting posts the single deposit id and the default title id, then finishes with
        // `RESULT_OK`.
        assertEquals("6001", sent("POST /v1/invoice", "deposit_ids"));
        assertEquals("41", sent("POST /v1/invoice", "title_id"));
        assertEquals("申请开票中", toast());
        assertEquals(Activity.RESULT_OK, resultCode(apply));
        assertTrue(apply.isFinishing());

        // Handing the OK result back makes the bill list reload, so the invoiced record drops out
        // and one row remains.
        shadowOf(bills).receiveResult(applying, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, rows(bills, R.id.listView));
        ApplicationRecordActivity records = open(ApplicationRecordActivity.class);
        // The new application is listed first, pending, under the default title's buyer name.
        assertEquals(2, rows(records, R.id.listView));
        assertEquals("申请中", rowText(records, R.id.listView, 0, R.id.invoice_status));
        assertEquals("张伟", rowText(records, R.id.listView, 0, R.id.name));
    }

    @Test
    public void aRefreshedListHasNoRecordTicked() {
        login();
        BillOpenInvoiceActivity bills = open(BillOpenInvoiceActivity.class);
        // Ticking one row puts a count of 1 on the invoice button.
        tap(row(list(bills, R.id.listView), 0).findViewById(R.id.checkbox_select_data));
        assertEquals("开票( 1 )", text(bills, R.id.all_application_invoice));
        // A pull-to-refresh from the top reloads the list and clears every tick, so the button
        // loses its count and starts nothing when tapped.
        bills.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idle();
        assertEquals("开票", text(bills, R.id.all_application_invoice));
        tap(bills, R.id.all_application_invoice);
        assertNull(started(bills));
    }

    @Test
    public void severalPaidRecordsAreInvoicedAtOnce() {
        login();
        // The amounts are changed so the total can be checked: 150.10 + 28.20 = 178.30.
        change("deposits", 6001, "amount", "150.10");
        change("deposits", 6002, "amount", "28.20");
        BillOpenInvoiceActivity bills = open(BillOpenInvoiceActivity.class);
        // With nothing ticked, the invoice button starts nothing.
        tap(bills, R.id.all_application_invoice);
        assertNull(started(bills));
        tap(bills, R.id.all_checkbox);
        assertEquals("开票( 2 )", text(bills, R.id.all_application_invoice));
        ListView list = bills.findViewById(R.id.listView);
        // Unticking row 1 drops the count to 1; ticking it again brings both records back before
        // applying.
        tap(row(list, 1).findViewById(R.id.checkbox_select_data));
        assertEquals("开票( 1 )", text(bills, R.id.all_application_invoice));
        tap(row(list, 1).findViewById(R.id.checkbox_select_data));

        tap(bills, R.id.all_application_invoice);
        ApplicationOpenInvoiceActivity apply = open(ApplicationOpenInvoiceActivity.class,
                startedAs(bills, ApplicationOpenInvoiceActivity.class));
        assertEquals("178.30", text(apply, R.id.tv_money_count));
        tap(apply, R.id.rl_application_open_invoice);
        // The ids are expected in the order "6002,6001", not in ascending order.
        assertEquals("6002,6001", sent("POST /v1/invoice", "deposit_ids"));
        assertEquals("178.30", rowText(open(ApplicationRecordActivity.class), R.id.listView, 0, R.id.invoice_total_ammount));
        // Once both records are invoiced, a newly opened bill list has no rows.
        assertEquals(0, rows(open(BillOpenInvoiceActivity.class), R.id.listView));
    }

    @Test
    public void theTitleIsChosenWhenApplyingEvenWithNoDefault() {
        login();
        // With no title marked default, the apply screen opens with an empty title name.
        change("invoice_titles", 41, "default", 0);
        BillOpenInvoiceActivity bills = open(BillOpenInvoiceActivity.class);
        clickRow(bills, R.id.listView, 0);
        ApplicationOpenInvoiceActivity apply = open(ApplicationOpenInvoiceActivity.class,
                startedAs(bills, ApplicationOpenInvoiceActivity.class));
        assertEquals("", text(apply, R.id.tv_head_name));

        tap(apply, R.id.rl_goto_invoice_head);
        Intent pick = startedAs(apply, InvoiceHeadActivity.class);
        // The apply screen opens the title list with type 666, in which a row click returns the
        // title instead of opening the editor.
        assertEquals(666, pick.getIntExtra("type", 0));
        InvoiceHeadActivity titles = open(InvoiceHeadActivity.class, pick);
        clickRow(titles, R.id.listView, 1);
        assertEquals(Activity.RESULT_OK, resultCode(titles));
        assertTrue(titles.isFinishing());
        // The title list's own result intent is passed back to the apply screen, which then shows
        // title 42 and posts its id.
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, shadowOf(titles).getResultIntent());
        idle();
        assertEquals("杭州云泊科技有限公司", text(apply, R.id.tv_head_name));
        tap(apply, R.id.rl_application_open_invoice);
        assertEquals("6002", sent("POST /v1/invoice", "deposit_ids"));
        assertEquals("42", sent("POST /v1/invoice", "title_id"));
    }

    @Test
    public void applicationsShowTheirProgress() {
        login();
        ElectronInvoiceActivity invoices = open(ElectronInvoiceActivity.class);
        tap(invoices, R.id.application_record);
        ApplicationRecordActivity records = open(ApplicationRecordActivity.class,
                startedAs(invoices, ApplicationRecordActivity.class));
        assertEquals("已开票", rowText(records, R.id.listView, 0, R.id.invoice_status));
        clickRow(records, R.id.listView, 0);
        ApplicationInvoiceDetailActivity detail = open(ApplicationInvoiceDetailActivity.class,
                startedAs(records, ApplicationInvoiceDetailActivity.class));
        assertEquals("已开票", text(detail, R.id.open_status));
        assertEquals("2024-05-06 09:00:00", text(detail, R.id.updated_finish));
        assertTrue(shown(detail, R.id.updated_at));

        // Adds a copy of invoice 501 as a pending record 502 with no `updated_at`.
        backend.store().add("invoices", backend.store().update(record("invoices", 501).deepCopy(),
                "id", 502, "status", 1, "updated_at", null));
        records = open(ApplicationRecordActivity.class);
        // The pending copy is listed first.
        assertEquals("申请中", rowText(records, R.id.listView, 0, R.id.invoice_status));
        clickRow(records, R.id.listView, 0);
        detail = open(ApplicationInvoiceDetailActivity.class, started(records));
        // With no `updated_at`, that view is hidden as `INVISIBLE`, not `GONE`.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.updated_at).getVisibility());
    }

    @Test
    public void aCompanyOrPersonalTitleIsAddedAfterItsChecks() {
        login();
        InvoiceHeadActivity titles = openTitles();
        tap(titles, R.id.add_head);
        InvoiceAddHeadActivity add = open(InvoiceAddHeadActivity.class, startedAs(titles, InvoiceAddHeadActivity.class));
        // The add screen starts on the company form, where the tax-number field is shown.
        assertTrue(shown(add, R.id.rl_tax));
        // Checks run in a fixed order: phone first (the ten-digit number is rejected), then tax
        // number, then name. Each failure shows a toast, and nothing is posted until all pass.
        type(add, R.id.et_phone_number_company, "1380013800");
        tap(add, R.id.rl_save_title);
        assertEquals("请填写正确的手机号码", toast());
        type(add, R.id.et_phone_number_company, "13800138000");
        tap(add, R.id.rl_save_title);
        assertEquals("请填写税号", toast());
        type(add, R.id.et_tax, "91330106MA2B654321");
        tap(add, R.id.rl_save_title);
        assertEquals("请填写抬头名称", toast());
        assertNull(backend.last("POST /v1/invoice/title"));
        type(add, R.id.et_name, "杭州新泊有限公司");
        tap(add, R.id.rl_save_title);
        String title = "POST /v1/invoice/title";
        assertEquals("杭州新泊有限公司", sent(title, "buyername"));
        // A company title is sent as type 2, and since the switch was left alone, default is 0.
        assertEquals("2", sent(title, "type"));
        assertEquals("91330106MA2B654321", sent(title, "tax"));
        assertEquals("13800138000", sent(title, "mobile"));
        assertEquals("0", sent(title, "default"));
        assertEquals("添加成功", toast());
        assertEquals(Activity.RESULT_OK, resultCode(add));

        add = open(InvoiceAddHeadActivity.class);
        // The individual form is sent as type 1 with the email; turning the switch on sends
        // default 1.
        tap(add, R.id.tv_individual);
        type(add, R.id.et_name, "李娜");
        type(add, R.id.et_phone_number_individual, "13900139000");
        type(add, R.id.et_email, "lina@example.com");
        ((Switch) add.findViewById(R.id.switch_head)).setChecked(true);
        tap(add, R.id.rl_save_title);
        assertEquals("1", sent(title, "type"));
        assertEquals("lina@example.com", sent(title, "email"));
        assertEquals("1", sent(title, "default"));

        titles = openTitles();
        // The row count is reduced by one before comparing, so after two additions four titles are
        // expected.
        assertEquals(4, rows(titles, R.id.listView) - 1);
        // Making the new individual title default removes the badge from the title at row 0, and
        // row 3 (the one just added) now shows it.
        assertEquals(View.GONE, row(list(titles, R.id.listView), 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals("李娜", rowText(titles, R.id.listView, 3, R.id.buyer_name));
        assertEquals(View.VISIBLE, row(list(titles, R.id.listView), 3).findViewById(R.id.tv_default).getVisibility());
    }

    @Test
    public void aTitleIsEdited() {
        login();
        InvoiceHeadActivity titles = openTitles();
        clickRow(titles, R.id.listView, 1);
        InvoiceHeadEditActivity edit = open(InvoiceHeadEditActivity.class, startedAs(titles, InvoiceHeadEditActivity.class));
        assertEquals("杭州云泊科技有限公司", text(edit, R.id.et_name));
        // A blank phone number fails the same check as a malformed one.
        type(edit, R.id.et_phone_number_company, "");
        tap(edit, R.id.rl_save_title);
        assertEquals("请填写正确的手机号码", toast());
        type(edit, R.id.et_phone_number_company, "13700137000");
        type(edit, R.id.et_name, "杭州云泊科技股份有限公司");
        tap(edit, R.id.rl_save_title);
        String title = "PUT /v1/invoice/title/42";
        assertEquals("杭州云泊科技股份有限公司", sent(title, "buyername"));
        assertEquals("13700137000", sent(title, "mobile"));
        // The tax number was not retyped, yet it is still sent with its stored value alongside the
        // edited fields.
        assertEquals("91330106MA2B123456", sent(title, "tax"));
        assertEquals("修改成功", toast());
        assertEquals(Activity.RESULT_OK, resultCode(edit));
        assertEquals("杭州云泊科技股份有限公司", rowText(openTitles(), R.id.listView, 1, R.id.buyer_name));
    }

    @Test
    public void aTitleIsMadeDefaultAndDeleted() {
        login();
        InvoiceHeadActivity titles = openTitles();
        ListView list = titles.findViewById(R.id.listView);
        // The menu item switches the list to its management mode, which shows the set-default and
        // delete controls on each row.
        shadowOf(titles).clickMenuItem(R.id.electron_invoice_manager);
        idle();
        View company = row(list, 1);
        assertEquals(View.VISIBLE, company.findViewById(R.id.rl_setting_and_delete_layout).getVisibility());
        int before = backend.requests().size();
        tap(company.findViewById(R.id.tv_setting_default));
        assertEquals("1", sent("PUT /v1/invoice/title/42/default", "default"));
        // The request right after the default PUT reloads the titles, which is how the row labels
        // update.
        assertEquals("GET /v1/invoice/title", backend.requests().get(before + 1).methodAndPath());
        assertEquals("默认抬头", rowText(list, 1, R.id.tv_setting_default));
        assertEquals("设为默认", rowText(list, 0, R.id.tv_setting_default));

        tap(row(list, 1).findViewById(R.id.tv_delete));
        // Tapping delete sends nothing at first; the DELETE for title 42 goes out only when the
        // snackbar action is clicked.
        assertNull(backend.last("DELETE /v1/invoice/title"));
        titles.findViewById(R.id.snackbar_action).performClick();
        idle();
        assertNotNull(backend.last("DELETE /v1/invoice/title/42"));
        // After the delete, one title is left once the extra row is subtracted.
        assertEquals(1, rows(titles, R.id.listView) - 1);
    }
}
