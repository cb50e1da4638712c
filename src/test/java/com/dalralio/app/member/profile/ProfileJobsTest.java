/*
 * Robolectric tests of the member's profile area. Most tests log in and open ProfileActivity,
 * which loads the profile the other screens read. They then follow a row into the info, settings,
 * feedback, about or referral screens and check the recorded backend requests, toasts,
 * preferences, cached profile, and which screens start or finish. openProfile and openFrom carry
 * that login-then-navigate order; screens opened directly skip it. A custom ImageDecoder shadow
 * lets the avatar test decode a picked file on SDK 31 and later. Some tests change the backend's
 * store to show that a reopened screen reads fresh server data.
 */
package com.dalralio.app.member.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.webkit.WebView;
import android.widget.EditText;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.app.member.model.response.UserProfile;
import com.dalralio.app.member.ui.activity.*;
import com.dalralio.utils.ACache;
import com.dalralio.utils.PreferenceUtils;
import com.rey.material.widget.Switch;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import stubs.backend.FakeBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AppTest {

    /** Profile as Main opens it for a logged-in user; it loads the profile the other screens read. */
    private static ProfileActivity openProfile() {
        // Logging in before opening means the profile request already carries the session token in
        // its Authorization header.
        login();
        return open(ProfileActivity.class);
    }

    /** A screen that Profile (or Settings) opens with the given row. */
    private static <A extends Activity> A openFrom(Activity from, int row, Class<A> cls) {
        // Taps the row on the given screen, then opens the screen that tap started as cls.
        tap(from, row);
        return follow(from, cls);
    }

    @Test
    public void theProfileShowsNameAndBalanceAndReachesItsSections() {
        ProfileActivity profile = openProfile();
        // The header is "Bearer " followed by the token that login stored.
        assertEquals("Bearer tok-1001-5f2c9a7e", backend.last("GET /v1/profile").header("Authorization"));
        assertEquals("停车小能手", text(profile, R.id.tv_name));
        // The balance is shown with two decimals after a fixed label.
        assertEquals("余额 86.50", text(profile, R.id.tv_money));

        int[] rows = {R.id.tv_profile_info, R.id.rl_vehicle, R.id.rl_wallet, R.id.rl_setting, R.id.rl_bill,
                R.id.rl_member, R.id.rl_credit, R.id.rl_share, R.id.rl_appeal};
        Class<?>[] screens = {ProfileInfoActivity.class, VehicleListActivity.class, WalletActivity.class,
                SettingsActivity.class, BillListRecordActivity.class, MemberCenterActivity.class, CreditActivity.class,
                ShareMyParkActivity.class, AppealListActivity.class};
        // rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        for (int i = 0; i < rows.length; i++) {
            tap(profile, rows[i]);
            startedAs(profile, screens[i]);
        }

        // Clearing the member's nickname on the server makes a freshly opened profile show the
        // default name instead.
        change("members", 1001, "nickname", null);
        assertEquals("示例用户", text(open(ProfileActivity.class), R.id.tv_name));
    }

    /** Robolectric's legacy ImageDecoder lacks SDK 31+'s nCreate(fd, length, ...), which setImageURI(file Uri) reaches. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Reads the descriptor as a stream and hands it to the stream-based decoder, with a
            // new 8192-byte buffer for reading.
            return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void aCroppedPictureIsUploadedAsTheAvatar() throws IOException {
        ProfileInfoActivity info = openFrom(openProfile(), R.id.tv_profile_info, ProfileInfoActivity.class);
        assertEquals("13800138000", text(info, R.id.tv_number));

        tap(info, R.id.rl_portrait);
        // Calls the permission callback directly with a denied result, as if the user refused the
        // camera.
        info.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获取相应权限, 操作中止", toast());

        // After the grant, the same tap must start the cropper for a result.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(info, R.id.rl_portrait);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Drains what is left of the started-for-result queue; none of it may be a cropper, so the
        // denied attempt started no crop.
        for (ShadowActivity.IntentForResult earlier; (earlier = shadowOf(info).getNextStartedActivityForResult()) != null; ) {
            assertFalse("no crop after the denial", earlier.intent.toString().contains("CropImageActivity"));
        }

        // The cropper asks for a picture, gets the picked file and hands the crop back.
        assertEquals(Activity.RESULT_OK, runCropper(info, crop.intent, picture("picked.png")));

        FakeBackend.Recorded upload = backend.last("POST /v1/profile/avatar");
        // The upload holds a single part named avatar, and its body has to be longer than 100
        // bytes, so real image data was sent.
        assertEquals("[avatar]", upload.parts.toString());
        assertTrue(upload.body.length > 100);
        assertEquals("上传成功", toast());
        open(ProfileActivity.class);
        // Reopening the profile refreshes the cached copy, whose avatar now points into the
        // backend's files under member 1001.
        String avatar = ((UserProfile) ACache.get(app()).getAsObject("CACHE_KEY_PROFILE")).avatar;
        assertTrue(avatar, avatar.startsWith(backend.url() + "files/avatar_1001_"));
    }

    @Test
    public void aNewNicknameIsSavedAndTheScreenCloses() {
        ProfileInfoActivity info = openFrom(openProfile(), R.id.tv_profile_info, ProfileInfoActivity.class);
        assertEquals("停车小能手", text(info, R.id.owner));
        ((EditText) info.findViewById(R.id.owner)).setText("  夜行侠 ");
        shadowOf(info).clickMenuItem(R.id.profile_sure);
        idle();
        // The surrounding spaces typed above are trimmed before the nickname is sent.
        assertEquals("夜行侠", backend.last("PUT /v1/profile").field("nickname"));
        assertTrue(info.isFinishing());
        // openProfile logs in again and reloads, so the new name comes from the server.
        assertEquals("夜行侠", text(openProfile(), R.id.tv_name));
    }

    @Test
    public void pushAndSmsNoticesAreSwitchedOnTheServer() {
        SettingsActivity settings = openFrom(openProfile(), R.id.rl_setting, SettingsActivity.class);
        Switch push = settings.findViewById(R.id.switch_push);
        Switch sms = settings.findViewById(R.id.switch_sms);
        assertTrue(push.isChecked());
        assertTrue(sms.isChecked());
        // Both switches start checked, and showing them sends no update.
        assertNull(backend.last("PUT /v1/profile"));

        push.toggle();
        idle();
        // Turning a notice off sends it as "0" and confirms with a toast.
        assertEquals("0", backend.last("PUT /v1/profile").field("enable_push"));
        assertEquals("修改成功", toast());
        assertFalse(push.isChecked());

        sms.toggle();
        idle();
        assertEquals("0", backend.last("PUT /v1/profile").field("enable_sms"));
        assertFalse(sms.isChecked());

        // A reopened settings screen reads the switch states back from the saved profile.
        settings = openFrom(openProfile(), R.id.rl_setting, SettingsActivity.class);
        assertFalse(((Switch) settings.findViewById(R.id.switch_push)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.switch_sms)).isChecked());
    }

    @Test
    public void feedbackIsSentAndAboutIsShown() {
        SettingsActivity settings = openFrom(openProfile(), R.id.rl_setting, SettingsActivity.class);
        AboutActivity about = openFrom(settings, R.id.rl_about, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        // The about screen has to show the app name somewhere in its view tree.
        assertTrue(showsText(about.getWindow().getDecorView(), about.getString(R.string.app_name)));

        FeedbackActivity feedback = openFrom(settings, R.id.rl_nav_feedback, FeedbackActivity.class);
        tap(feedback, R.id.btn_submit);
        // An empty submission is blocked with a toast before anything is sent.
        assertEquals("请填写反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("出口道闸太慢");
        // The counter shows the six characters entered against the 300 limit.
        assertEquals("6/300", text(feedback, R.id.tv_count));
        tap(feedback, R.id.btn_submit);
        assertEquals("出口道闸太慢", backend.last("POST /v1/complaint").field("content"));
        assertEquals("操作成功", toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackTestSwitchesTheTestServerOnAndOff() {
        // The first "test" submission turns test mode on and the second turns it off, with no
        // complaint sent.
        for (boolean on : new boolean[]{true, false}) {
            FeedbackActivity feedback = open(FeedbackActivity.class);
            ((EditText) feedback.findViewById(R.id.et_content)).setText("test");
            tap(feedback, R.id.btn_submit);
            // The default passed in is the opposite of the expected value, so a missing key also
            // fails.
            assertEquals(on, PreferenceUtils.getBoolean(app(), "IS_TEST_MODE", !on));
            assertEquals(on ? "开启测试模式,请退出重进" : "关闭测试模式,请退出重进", toast());
            assertTrue(feedback.isFinishing());
        }
        assertNull(backend.last("POST /v1/complaint"));
    }

    @Test
    public void loggingOutAfterTheConfirmClearsTheSessionAndOpensLogin() {
        ProfileActivity profile = openProfile();
        SettingsActivity settings = openFrom(profile, R.id.rl_setting, SettingsActivity.class);
        tap(settings, R.id.btn_ensure);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_cancel).performClick();
        // Cancelling the confirm dialog sends no logout.
        idle();
        assertNull(backend.last("POST /v1/auth/logout"));

        tap(settings, R.id.btn_ensure);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_correct).performClick();
        idle();
        assertEquals("Bearer tok-1001-5f2c9a7e", backend.last("POST /v1/auth/logout").header("Authorization"));
        // A confirmed logout removes the session on the server, clears the login flag and the
        // cached profile, and finishes both screens before opening login.
        assertNull(backend.store().find("sessions", "token", "tok-1001-5f2c9a7e"));
        assertFalse(PreferenceUtils.getBoolean(app(), "SPKEY_HAS_LOGIN", true));
        assertNull(ACache.get(app()).getAsObject("CACHE_KEY_PROFILE"));
        assertEquals("登出成功", toast());
        assertTrue(profile.isFinishing());
        assertTrue(settings.isFinishing());
        startedAs(settings, LoginActivity.class);
    }

    @Test
    public void aFailedSettingsRequestClosesTheReferralProgress() {
        // Answering the settings request with error code 5000 makes it fail, and the progress
        // dialog must not stay showing.
        backend.setEnvelope("GET /v1/app_setting", 5000, "服务繁忙", null);
        open(UmShareActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theReferralPageFromTheSettingsIsSharedThroughTheShareBoard() {
        // The referral page is reached from the main screen's award entry.
        UmShareActivity share = openFrom(open(MainActivity.class), R.id.ll_groom_award, UmShareActivity.class);
        WebView web = share.findViewById(R.id.webView);
        assertEquals(backend.url() + "share", shadowOf(web).getLastLoadedUrl());

        // The page calls its bridge when the user taps its share button.
        ((UmShareActivity.JavaScriptInterfaces) shadowOf(web).getJavascriptInterface("JSInterface"))
                .shareToApp("{\"title\":\"停车送好礼\",\"content\":\"邀请好友得停车券\"}");
        idle();
        // The share goes to WEIXIN. Title and description come from the page's JSON, and the link
        // is the invite page for member 1001.
        ShareAction shared = ShareAction.getLastShared();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals(backend.url() + "share/invite/1001", shared.getWeb().toUrl());
        assertEquals("停车送好礼", shared.getWeb().getTitle());
        assertEquals("邀请好友得停车券", shared.getWeb().getDescription());
        assertEquals("分享成功", toast());
    }
}
