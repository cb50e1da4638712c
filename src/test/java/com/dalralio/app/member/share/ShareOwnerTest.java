/*
 * Robolectric tests of a member's own shared parking spaces: the list with each space's review or
 * sharing state, publishing a new space, setting its hours and weekdays, switching sharing,
 * deleting, and the income bills. Each flow drives the real screens in turn. A started intent is
 * opened with open(cls, intent), and a sub-screen's result code and intent are passed back by hand
 * through receiveResult. The private helpers wrap those hand-offs for the profile entry, the row
 * popup, the community search and the photo cropper. Assertions read the recorded backend requests
 * and the backend store's share_spaces and benefits records.
 */
package com.dalralio.app.member.share;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.app.member.R;
import com.dalralio.app.member.ui.activity.*;
import com.dalralio.utils.PreferenceUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.rey.material.widget.Switch;

import org.junit.Test;

import java.io.IOException;

import stubs.backend.FakeBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareOwnerTest extends ShareScreens {

    /** Profile → 我的车位, as the member reaches it. */
    private static ShareMyParkActivity openMySpaces() {
        // Logs in and opens Profile first so the profile is loaded, then opens whatever its share
        // row started.
        login();
        ProfileActivity profile = open(ProfileActivity.class);
        tap(profile, R.id.rl_share);
        return open(ShareMyParkActivity.class, started(profile));
    }

    private static boolean visible(View row, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as false.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the row's iv_pop, then popup item 0 共享设置 or 1 删除车位. */
    private static void popupItem(View row, int item) {
        row.findViewById(R.id.iv_pop).performClick();
        ViewGroup items = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
        // Item 0 is child 0 and item 1 is child 2, so only the popup's even-index children are
        // tapped.
        items.getChildAt(item * 2).performClick();
        idle();
    }

    /** Picks the community through the search screen the name field opens. */
    private static void pickCommunity(ShareIssueParkActivity issue, String keyword) {
        tap(issue, R.id.et_name);
        Intent pick = started(issue);
        ShareSearchParkingLotActivity search = open(ShareSearchParkingLotActivity.class, pick);
        type(search, R.id.et_content, keyword);
        ListView lots = search.findViewById(R.id.listView_search);
        // Search results arrive after typing, so the row is picked only once the adapter has any.
        waitFor(() -> lots.getAdapter().getCount() > 0);
        clickRow(lots, 0);
        // The search screen's result is handed back to the issue screen by hand, which fills in
        // the picked community.
        shadowOf(issue).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    /** Takes the space photo: the cropper gets a picked image and hands back its crop. */
    private static void takePhoto(ShareIssueParkActivity issue) throws IOException {
        tap(issue, R.id.iv_park_lot);
        // The picked picture goes through the cropper, and its crop comes back to the issue
        // screen.
        runCropper(issue, started(issue), picture("space.jpg"));
    }

    @Test
    public void mySpacesShowTheirReviewOrSharingState() {
        // Adds a copy of space 402 with id 405 and status 1 before the screen loads, so the list
        // holds three spaces. The deep copy leaves 402 itself unchanged.
        backend.store().add("share_spaces", backend.store().update(record("share_spaces", 402).deepCopy(), "id", 405, "status", 1));
        ShareMyParkActivity mine = openMySpaces();
        ListView spaces = mine.findViewById(R.id.listView);
        assertEquals("A-023", rowText(spaces, 0, R.id.tv_share_park_number));

        View review = row(spaces, 2);
        assertTrue(visible(review, R.id.tv_share_status));
        // A space under review shows its status text and hides the sharing switch.
        assertFalse(visible(review, R.id.rl_switch));
        View sharing = row(spaces, 0);
        assertTrue(visible(sharing, R.id.tv_sharing));
        assertTrue(((Switch) sharing.findViewById(R.id.switch_on)).isChecked());
        View hidden = row(spaces, 1);
        assertFalse(visible(hidden, R.id.tv_sharing));
        assertFalse(((Switch) hidden.findViewById(R.id.switch_on)).isChecked());
    }

    @Test
    public void publishANewSharedSpace() throws Exception {
        ShareMyParkActivity mine = openMySpaces();
        ListView spaces = mine.findViewById(R.id.listView);
        // The add button sits in the list's last row.
        row(spaces, spaces.getAdapter().getCount() - 1).findViewById(R.id.iv_add_park_lot).performClick();
        ShareIssueParkActivity issue = open(ShareIssueParkActivity.class, started(mine));
        // The mobile field is filled in from the member's profile.
        assertEquals("13800138000", text(issue, R.id.et_mobile));

        pickCommunity(issue, "翠苑");
        assertEquals("翠苑", backend.last("GET /v2/sharespace/lot").query("keyword"));
        type(issue, R.id.et_number, "A-025");
        type(issue, R.id.et_my_name, "张伟");
        tap(issue, R.id.send_three);
        assertEquals("13800138000", backend.last("GET /v1/auth/verify_code").query("mobile"));
        String code = smsCode("13800138000");
        // The wrong code is whichever of 1234 and 4321 differs from the one sent, so this first
        // submission always fails the check.
        type(issue, R.id.et_code, code.equals("1234") ? "4321" : "1234");
        takePhoto(issue);
        tap(issue, R.id.btn_submit);
        assertEquals("验证码错误", toast());
        // A failed submission starts no screen.
        assertNull(started(issue));

        type(issue, R.id.et_code, code);
        tap(issue, R.id.btn_submit);
        FakeBackend.Recorded sent = backend.last("POST /v2/sharespace");
        // The picked community is sent as share_lot_id 21, next to the typed fields, the code and
        // an image part.
        assertEquals("21", sent.query("share_lot_id"));
        assertEquals("A-025", sent.query("space_sn"));
        assertEquals("张伟", sent.query("name"));
        assertEquals(code, sent.query("verify_number"));
        assertTrue(sent.parts.contains("image"));
        Intent hours = started(issue);
        assertOpened(ShareIssuesParkActivity.class, hours);
        // On success the hours screen opens for the new space id 405 and its community name, the
        // jump flag is set, and the issue screen finishes.
        assertEquals(405, hours.getIntExtra("id", 0));
        assertEquals("翠苑一区", hours.getStringExtra("name"));
        assertTrue(PreferenceUtils.getBoolean(issue, "jump", false));
        assertTrue(issue.isFinishing());

        spaces = openMySpaces().findViewById(R.id.listView);
        // Reopened, the list shows the new space in row 2, under review.
        assertEquals("A-025", rowText(spaces, 2, R.id.tv_share_park_number));
        assertTrue(visible(row(spaces, 2), R.id.tv_share_status));
    }

    @Test
    public void publishingChecksCommunityCodeFieldsPhotoAndMobile() throws Exception {
        login();
        open(ProfileActivity.class);
        // Opened directly with no community picked, so each check below fails in turn.
        ShareIssueParkActivity issue = open(ShareIssueParkActivity.class);
        tap(issue, R.id.btn_submit);
        assertEquals("请输入小区名称", toast());

        pickCommunity(issue, "嘉绿");
        type(issue, R.id.et_code, "123");
        tap(issue, R.id.btn_submit);
        // A three-digit code is rejected before the fields are checked; "1234" below passes that
        // length check.
        assertEquals("请输入有效验证码", toast());

        type(issue, R.id.et_code, "1234");
        tap(issue, R.id.btn_submit);
        assertEquals("请填写完整内容", toast());

        type(issue, R.id.et_number, "C-105");
        type(issue, R.id.et_my_name, "张伟");
        tap(issue, R.id.btn_submit);
        assertEquals("请拍摄车位照片", toast());
        // No failed check along the way sent a publish request.
        assertNull(backend.last("POST /v2/sharespace"));

        type(issue, R.id.et_mobile, "1380013800");
        tap(issue, R.id.send_three);
        // A ten-digit mobile is rejected before any code request is sent.
        assertEquals("请填写正确的手机号码", toast());
        assertNull(backend.last("GET /v1/auth/verify_code"));
    }

    @Test
    public void setTheSharingHoursAndWeekdays() {
        ShareMyParkActivity mine = openMySpaces();
        // Popup item 0 of row 0 opens the sharing settings of space 401.
        popupItem(row(mine.findViewById(R.id.listView), 0), 0);
        Intent next = started(mine);
        assertOpened(ShareIssuesParkActivity.class, next);
        ShareIssuesParkActivity hours = open(ShareIssuesParkActivity.class, next);
        assertEquals("共享设置", text(hours, R.id.tv_title));
        assertEquals("翠苑一区", text(hours, R.id.tv_search_name));

        tap(hours, R.id.tv_start_time);
        confirmTime(8, 0);
        tap(hours, R.id.tv_end_times);
        // The end time is picked with minutes, so 18:30 is sent exactly as picked.
        confirmTime(18, 30);

        tap(hours, R.id.rl_day);
        Intent days = started(hours);
        ShareIssueParkWeekActivity week = open(ShareIssueParkWeekActivity.class, days);
        tap(week, R.id.rl_1);
        tap(week, R.id.rl_6);
        shadowOf(week).clickMenuItem(R.id.action_save);
        // The weekday screen's result is handed back by hand, which fills in the day text.
        shadowOf(hours).receiveResult(days, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        idle();
        assertEquals("周一 周六", text(hours, R.id.tv_day));

        tap(hours, R.id.btn_submit);
        FakeBackend.Recorded sent = backend.last("PUT /v2/sharespace/401");
        assertEquals("08:00", sent.field("start_time"));
        assertEquals("18:30", sent.field("end_time"));
        // Days are sent as seven flags indexed from rl_0 to rl_6, so picking rl_1 and rl_6 gives
        // 0,1,0,0,0,0,1.
        assertEquals("0,1,0,0,0,0,1", sent.field("day"));
        assertEquals("18:30", record("share_spaces", 401).get("end_time").getAsString());
        assertOpened(ShareMyParkActivity.class, started(hours));
        assertTrue(PreferenceUtils.getBoolean(hours, "jump", false));

        tap(hours, R.id.rl_day);
        week = open(ShareIssueParkWeekActivity.class, started(hours));
        assertTrue(shown(week, R.id.iv_1) && shown(week, R.id.iv_6));
        // Reopened, the weekday screen marks only the saved days.
        assertFalse(shown(week, R.id.iv_0));
    }

    @Test
    public void savingTheHoursWithoutPickingDaysKeepsTheDays() {
        ShareMyParkActivity mine = openMySpaces();
        popupItem(row(mine.findViewById(R.id.listView), 0), 0);
        tap(open(ShareIssuesParkActivity.class, started(mine)), R.id.btn_submit);
        // Submitting without opening the weekday screen keeps the stored days, all seven set.
        assertEquals("1,1,1,1,1,1,1", record("share_spaces", 401).get("day").getAsString());
    }

    @Test
    public void switchSharingOnAndOff() {
        ShareMyParkActivity mine = openMySpaces();
        ListView spaces = mine.findViewById(R.id.listView);
        View hidden = row(spaces, 1);
        ((Switch) hidden.findViewById(R.id.switch_on)).toggle();
        idle();
        // Turning the hidden space 402 on sends switch "1" and shows its sharing label.
        assertEquals("1", backend.last("PUT /v2/sharespace/402").field("switch"));
        assertTrue(visible(hidden, R.id.tv_sharing));

        View sharing = row(spaces, 0);
        ((Switch) sharing.findViewById(R.id.switch_on)).toggle();
        idle();
        assertEquals("0", backend.last("PUT /v2/sharespace/401").field("switch"));
        assertFalse(visible(sharing, R.id.tv_sharing));

        spaces = openMySpaces().findViewById(R.id.listView);
        // A reopened list reads both switch states back from the server.
        assertFalse(visible(row(spaces, 0), R.id.tv_sharing));
        assertTrue(visible(row(spaces, 1), R.id.tv_sharing));
    }

    @Test
    public void deleteASpaceOnlyAfterTheConfirm() {
        ShareMyParkActivity mine = openMySpaces();
        View space = row(mine.findViewById(R.id.listView), 0);
        popupItem(space, 1);
        // The confirm text names the space's community.
        assertEquals("是否删除 翠苑一区 的车位?", ((TextView) dialog().findViewById(R.id.tv_text)).getText().toString());
        tap(dialog().findViewById(R.id.tv_cancel));
        // Cancelling sends no delete request of any id.
        assertNull(backend.last("DELETE /v2/sharespace"));

        popupItem(space, 1);
        // Earlier recordings are cleared, so only the confirmed delete is checked.
        backend.reset();
        tap(dialog().findViewById(R.id.tv_correct));
        assertNotNull(backend.last("DELETE /v2/sharespace/401"));
        assertEquals("删除成功", toast());
        ListView spaces = mine.findViewById(R.id.listView);
        assertEquals("C-105", rowText(spaces, 0, R.id.tv_share_park_number));
        // The list reloads without space 401, so C-105 moves to row 0.
        assertEquals(2, spaces.getAdapter().getCount());
    }

    @Test
    public void aDeletedSpaceKeepsItsIncomeBills() {
        ShareMyParkActivity mine = openMySpaces();
        popupItem(row(mine.findViewById(R.id.listView), 0), 1);
        tap(dialog().findViewById(R.id.tv_correct));
        assertEquals("删除成功", toast());
        shadowOf(mine).clickMenuItem(R.id.share_park_benefit_bill);
        ShareParkBillBenefitActivity bills = open(ShareParkBillBenefitActivity.class, started(mine));
        assertEquals("翠苑一区共享车位", rowText(bills.findViewById(R.id.listView), 0, R.id.tv_park_lot_name));
        clickRow(bills.findViewById(R.id.listView), 0);
        ListView items = open(ShareParkBenefitDetailActivity.class, started(bills)).findViewById(R.id.listView);
        // The bill and its detail still name the deleted space's community and number A-023.
        assertEquals("A-023", rowText(items, 1, R.id.indent_details_value));
    }

    @Test
    public void mySharingIncomeBillsAndOneBillsDetail() {
        ShareMyParkActivity mine = openMySpaces();
        shadowOf(mine).clickMenuItem(R.id.share_park_benefit_bill);
        ShareParkBillBenefitActivity bills = open(ShareParkBillBenefitActivity.class, started(mine));
        ListView list = bills.findViewById(R.id.listView);
        assertEquals("翠苑一区共享车位", rowText(list, 0, R.id.tv_park_lot_name));
        assertEquals("已发放", rowText(list, 0, R.id.tv_state));

        clickRow(list, 0);
        // Opening a bill fetches that bill's own detail.
        assertNotNull(backend.last("GET /v1/benefit/9102"));
        ShareParkBenefitDetailActivity detail = open(ShareParkBenefitDetailActivity.class, started(bills));
        ListView items = detail.findViewById(R.id.listView);
        assertEquals(4, items.getAdapter().getCount());
        // The detail has four rows, and the amount is in row 3 with two decimals.
        assertEquals("12.00元", rowText(items, 3, R.id.indent_details_value));

        backend.store().list("benefits").clear();
        // With the benefits emptied, a top refresh clears the list and toasts that there are no
        // more bills.
        bills.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idle();
        assertEquals("没有更多账单了", toast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theReviewProgressScreenOpens() {
        login();
        // Opened directly after login, with no space chosen.
        ShareParkExamineProgressActivity progress = open(ShareParkExamineProgressActivity.class);
        assertEquals("审核进度", text(progress, R.id.tv_title));
    }
}
