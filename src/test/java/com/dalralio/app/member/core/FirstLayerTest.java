/*
 * Tests pieces that sit below the screens: response-envelope unwrapping, the local database of
 * search history and messages, and the mobile-number check. The unwrap helper wraps a value in an
 * ApiResponse, runs it through handleResult, and returns a TestSubscriber holding either the
 * emitted value or the error.
 */
package com.dalralio.app.member.core;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.db.DBManager;
import com.dalralio.app.member.db.HistoryName;
import com.dalralio.app.member.db.User;
import com.dalralio.app.member.http.RxResultHelper;
import com.dalralio.app.member.http.ServerException;
import com.dalralio.app.member.model.ApiResponse;
import com.dalralio.app.member.model.response.Empty;
import com.dalralio.utils.RegularUtils;

import org.junit.Test;

import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FirstLayerTest extends AppTest {

    private static <T> TestSubscriber<T> unwrap(int ret, T data, String msg) {
        ApiResponse<T> response = new ApiResponse<>();
        response.ret = ret;
        response.data = data;
        response.msg = msg;
        TestSubscriber<T> s = new TestSubscriber<>();
        // just emits once and completes on the calling thread, so the subscriber already holds the
        // outcome when unwrap returns.
        Observable.just(response).compose(RxResultHelper.<T>handleResult()).subscribe(s);
        return s;
    }

    @Test
    public void theEnvelopeGivesDataOnRetZeroAndAServerExceptionOtherwise() {
        unwrap(0, "data", "ok").assertValue("data");
        // With ret 0 and null data of type Empty, an Empty instance is still emitted, so callers
        // of empty responses still receive onNext.
        assertTrue(unwrap(0, (Empty) null, "ok").getOnNextEvents().get(0) instanceof Empty);

        // A known code such as 8314 gets a fixed local message in place of the server's, while an
        // unknown code keeps the server's text; the raw code stays readable either way.
        ServerException known = (ServerException) unwrap(8314, null, "dup").getOnErrorEvents().get(0);
        assertEquals("账单已经申诉过或在申诉中", known.getMessage());
        ServerException other = (ServerException) unwrap(7777, null, "车位已满").getOnErrorEvents().get(0);
        assertEquals("车位已满", other.getMessage());
        assertEquals(4001, ((ServerException) unwrap(4001, null, "expired").getOnErrorEvents().get(0)).getRawErrorCode());
    }

    @Test
    public void searchHistoryAndMessagesAreStoredListedAndDeleted() {
        DBManager db = DBManager.getInstance(app());
        db.saveData(new HistoryName(null, "西湖", 30.25, 120.16));
        db.saveData(new HistoryName(null, "武林广场", 30.27, 120.17));
        // A repeated name with the same coordinates is stored once, leaving 2 entries.
        db.saveData(new HistoryName(null, "西湖", 30.25, 120.16));
        List<HistoryName> history = db.queryAllHistoryName();
        assertEquals(2, history.size());
        assertEquals("西湖", history.get(0).getName());
        db.deleteHistoryName(history.get(1));
        assertEquals(1, db.queryAllHistoryName().size());
        db.deleteHistoryName();
        assertTrue(db.queryAllHistoryName().isEmpty());

        // 25 messages page as 20 and then 5. The last one inserted comes first, even though its
        // time field (ending in 6, since 24 mod 9 is 6) is not the largest.
        for (int i = 0; i < 25; i++) {
            db.insertUser(new User(null, false, "内容" + i, "2026-12-0" + (i % 9), "标题" + i));
        }
        assertEquals(20, db.queryAll(0, 20).size());
        assertEquals("标题24", db.queryAll(0, 20).get(0).getTitle());
        assertEquals(5, db.queryAll(20, 20).size());
        db.deleteAllUser();
        assertTrue(db.queryAll(0, 20).isEmpty());
    }

    @Test
    public void mobileNumbersAreChecked() {
        assertTrue(RegularUtils.isMobile("13812345678"));
        // A second digit of 2 is rejected, and so is a ten-digit number.
        assertFalse(RegularUtils.isMobile("12812345678"));
        assertFalse(RegularUtils.isMobile("1381234567"));
    }
}
