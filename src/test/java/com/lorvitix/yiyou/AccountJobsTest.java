/*
 * Robolectric tests that drive the account screens through AppDriver d: they type into views,
 * click and wait for activities, then check the toasts, the screen reached and what PrefUtils,
 * UserPref and OrganizationPref saved. Every test builds its own driver, and tearDown stops it.
 * SMS codes are read back from d.server. Organization 10001, with one user whose password is
 * 123456 and whose mobile is 13800000002, serves most tests.
 */
package com.lorvitix.yiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvitix.yiyou.login.ForgetPwdActivity;
import com.lorvitix.yiyou.login.LoginActivity;
import com.lorvitix.yiyou.login.RegisterActivity;
import com.lorvitix.yiyou.login.SelectOrganizationActivity;
import com.lorvitix.yiyou.main.MainActivity;
import com.lorvitix.yiyou.utils.OrganizationPref;
import com.lorvitix.yiyou.utils.PrefUtils;
import com.lorvitix.yiyou.utils.UserPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;

import io.rong.imkit.RongIM;

/**
 * Choosing the organization, logging in, registering and resetting the password, driven through
 * the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Assigned at the start of every test; tearDown calls stop on it, so each test creates it
     * before any step that can fail.
     */
    private AppDriver d;

    @After
    public void tearDown() {
        d.stop();
    }

    /** From a fresh start, chooses organization 10001 and waits for the login screen. */
    private void toLogin() {
        // On a fresh start the first screen is SelectOrganizationActivity, as
        // startRoutesByWhatIsSaved checks.
        d.start();
        d.type(R.id.et_input_organization, "10001");
        d.click(R.id.btn_add_organization);
        d.waitForActivity(LoginActivity.class);
    }

    /** On the login screen, types the name and password and clicks log in. */
    private void enter(String name, String password) {
        d.type(R.id.et_login_name, name);
        d.type(R.id.et_login_pwd, password);
        d.click(R.id.btn_login);
    }

    /** Clicks the button and tells whether the field starts shaking. */
    private boolean shakes(int button, int field) {
        // The click is done with performClick and the animation is read before settle, so the
        // check sees the state the click left; settle then runs the pending work before the next
        // step.
        d.view(button).performClick();
        boolean shaking = d.view(field).getAnimation() != null;
        d.settle();
        return shaking;
    }

    @Test
    public void startRoutesByWhatIsSaved() throws Exception {
        d = new AppDriver(3600);
        assertTrue(d.start() instanceof SelectOrganizationActivity);
        assertNotNull(d.view(R.id.et_input_organization));
        toLogin();
        // A restart after an organization is saved opens the login screen, and a restart after a
        // login opens MainActivity, so start picks the screen from saved data.
        assertTrue(d.start() instanceof LoginActivity);
        enter("lina", "123456");
        d.waitForActivity(MainActivity.class);
        assertTrue(d.start() instanceof MainActivity);
    }

    @Test
    public void chooseOrganizationByNumber() throws Exception {
        d = new AppDriver(3600);
        d.start();
        // An empty organization field shakes instead of being submitted.
        assertTrue(shakes(R.id.btn_add_organization, R.id.et_input_organization));
        d.type(R.id.et_input_organization, "99999");
        d.click(R.id.btn_add_organization);
        assertTrue(d.toastIs("没有找到组织“99999”，请检查组织号"));
        assertTrue(d.current() instanceof SelectOrganizationActivity);
        // An unknown number is not saved, so the organization stays null.
        assertNull(PrefUtils.getOrganization());

        d.type(R.id.et_input_organization, "10001");
        d.click(R.id.btn_add_organization);
        d.waitForActivity(LoginActivity.class);
        assertEquals("10001", OrganizationPref.getOrgNo());
        assertEquals("易游示范学校", OrganizationPref.getOrgName());
        ImageView logo = d.view(R.id.iv_login_logo);
        // An intrinsic width that differs from the launcher icon's is taken as the sign that the
        // organization's logo has replaced the default image.
        assertTrue(d.waitFor(() -> logo.getDrawable() != null
                && logo.getDrawable().getIntrinsicWidth() != d.app.getDrawable(R.drawable.ic_launcher).getIntrinsicWidth()));
    }

    @Test
    public void logInSavesTheUserAndConnectsIm() throws Exception {
        d = new AppDriver(3600);
        toLogin();
        assertTrue(shakes(R.id.btn_login, R.id.et_login_name));
        // A wrong password shows a toast and leaves the user on LoginActivity.
        enter("lina", "654321");
        assertTrue(d.toastIs("用户名或密码错误"));
        assertTrue(d.current() instanceof LoginActivity);

        enter("lina", "123456");
        d.waitForActivity(MainActivity.class);
        assertEquals("lina", UserPref.getUsername());
        assertEquals("123456", UserPref.getPassword());
        // uid 2 with the UIUtils prefix gives ryid_yiyou_user_2, and the saved IM token begins
        // with that id and a colon.
        assertEquals("ryid_yiyou_user_2", PrefUtils.getUserAccount());
        assertTrue(PrefUtils.getUserToken().startsWith("ryid_yiyou_user_2:"));
        // Both of these are polled with waitFor, because they may arrive after MainActivity opens.
        assertTrue(d.waitFor(() -> "ryid_yiyou_user_2".equals(RongIM.getInstance().getCurrentUserId())));
        assertTrue(d.waitFor(() -> "李娜".equals(d.text(R.id.tv_username))));
    }

    private void fillRegister(String mobile, String pwd, String pwd2) {
        d.type(R.id.et_register_account, mobile);
        d.type(R.id.et_register_pwd, pwd);
        d.type(R.id.et_register_pwd2, pwd2);
    }

    @Test
    public void registerWithSmsCodeThenLogInWithTheNewAccount() throws Exception {
        d = new AppDriver(3600);
        toLogin();
        d.click(R.id.tv_register);
        d.waitForActivity(RegisterActivity.class);
        fillRegister("13900000009", "abcdef", "abcdef");
        d.click(R.id.btn_verify_code);
        // The code is read from d.server, and the button must then show its countdown text.
        assertTrue(d.waitFor(() -> d.server.smsCode("13900000009") != null));
        assertTrue(d.waitFor(() -> d.text(R.id.btn_verify_code).endsWith("s后重新获取")));
        d.type(R.id.et_verify_code, d.server.smsCode("13900000009"));
        d.click(R.id.btn_register_submit);
        d.waitForActivity(MainActivity.class);
        String ryid = PrefUtils.getUserAccount();
        // A new account gets the prefix plus a numeric uid; the uid is not fixed, so only the
        // pattern is checked.
        assertTrue(ryid.matches("ryid_yiyou_user_\\d+"));
        assertEquals(ryid, RongIM.getInstance().getCurrentUserId());

        // The app keeps no password after registering, so a restart asks for a login.
        assertTrue(d.start() instanceof LoginActivity);
        // The mobile number works as the login name.
        enter("13900000009", "abcdef");
        d.waitForActivity(MainActivity.class);
        assertEquals(ryid, PrefUtils.getUserAccount());
    }

    @Test
    public void registerRefusesBadInputAndAWrongCode() throws Exception {
        d = new AppDriver(3600);
        toLogin();
        d.click(R.id.tv_register);
        d.waitForActivity(RegisterActivity.class);
        fillRegister("12345", "abcdef", "abcdef");
        d.click(R.id.btn_verify_code);
        // The checks run in this order: mobile format, matching passwords, then a length of at
        // least six; each failure shows its toast at once.
        assertEquals("请输入正确的手机号", d.toast());
        fillRegister("13900000009", "abcdef", "abcdeg");
        d.click(R.id.btn_verify_code);
        assertEquals("两次密码输入不一致，请重新输入", d.toast());
        fillRegister("13900000009", "abc", "abc");
        d.click(R.id.btn_verify_code);
        assertEquals("密码至少是六位", d.toast());
        // None of the refused inputs asked the server for a code.
        assertNull(d.server.smsCode("13900000009"));

        fillRegister("13900000009", "abcdef", "abcdef");
        d.click(R.id.btn_verify_code);
        assertTrue(d.waitFor(() -> d.server.smsCode("13900000009") != null));
        // Picks a six-digit code that surely differs from the real one: 000001 if the real code is
        // 000000, otherwise 000000.
        String wrong = d.server.smsCode("13900000009").equals("000000") ? "000001" : "000000";
        d.type(R.id.et_verify_code, wrong);
        d.click(R.id.btn_register_submit);
        assertTrue(d.toastIs("验证码错误"));
        assertTrue(d.current() instanceof RegisterActivity);
        // A refused code saves no IM account.
        assertNull(PrefUtils.getUserAccount());
    }

    /** Goes to the login screen and resets lina's password (mobile 13800000002) to newpass1 with the SMS code. */
    private void resetLinasPassword() {
        toLogin();
        d.click(R.id.tv_forget_password);
        d.waitForActivity(ForgetPwdActivity.class);
        d.type(R.id.et_forget_account, "13800000002");
        d.type(R.id.et_forget_resetpwd, "newpass1");
        d.click(R.id.btn_forget_verifycode);
        assertTrue(d.waitFor(() -> d.server.smsCode("13800000002") != null));
        d.type(R.id.et_forget_verifycode, d.server.smsCode("13800000002"));
        d.click(R.id.btn_forget_submit);
        d.waitForActivity(LoginActivity.class);
        assertEquals("密码已重置，请用新密码登录", d.toast());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        d = new AppDriver(3600);
        resetLinasPassword();

        // After the reset, the old password is refused, while the new one logs in and is saved.
        enter("lina", "123456");
        assertTrue(d.toastIs("用户名或密码错误"));
        enter("lina", "newpass1");
        d.waitForActivity(MainActivity.class);
        assertEquals("newpass1", UserPref.getPassword());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        // The driver is built with 1 instead of 3600 and idles 1500 ms before the next request;
        // the contacts list must still load, with a new aftoken saved and MainActivity kept.
        d = new AppDriver(1);
        d.logIn("lina");
        String first = UserPref.getAftoken();
        d.idle(1500);
        d.click(R.id.ll_contacts);
        // Five contacts must appear after the refresh, so the contacts request produced its full
        // result.
        assertTrue(d.waitFor(() -> ((ListView) d.view(R.id.lv_constacts)).getAdapter().getCount() == 5));
        assertTrue(d.screen().contains("张伟") && d.screen().contains("王强"));
        assertNotEquals(first, UserPref.getAftoken());
        assertTrue(d.current() instanceof MainActivity);
    }

    /** Another phone resets the password through the SMS code, as the app's reset screen does. */
    private void resetPasswordElsewhere(String mobile, String password) throws Exception {
        // Asking for the code returns a cookie; only its name=value part before the first ";" is
        // sent back with the password request.
        HttpURLConnection c = d.postForm("act=reg_send_sms&mobile=" + mobile, null);
        String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        // Reading and closing each response makes the request complete and frees the connection
        // before the next step.
        c.getInputStream().close();
        d.postForm("act=mobile_edit_password&mobile=" + mobile + "&password=" + password
                + "&mobile_vcode=" + d.server.smsCode(mobile), cookie).getInputStream().close();
    }

    @Test
    public void refusedRefreshReturnsToLoginKeepingTheName() throws Exception {
        d = new AppDriver(1);
        d.logIn("lina");
        // the home screen's own requests are answered before the password changes
        assertTrue(d.waitFor(() -> d.screen().contains("未读日志") && d.screen().contains("图书馆")));
        // The password now differs from the saved one, so the refresh after the idle is refused.
        resetPasswordElsewhere("13800000002", "newpass1");
        d.idle(1500);
        d.click(R.id.ll_contacts);
        d.waitForActivity(LoginActivity.class);
        assertEquals("用户名或密码错误", d.toast());
        // The name stays in the field, while the password field and the saved password are both
        // emptied.
        assertEquals("lina", d.text(R.id.et_login_name));
        assertEquals("", d.text(R.id.et_login_pwd));
        assertNull(UserPref.getPassword());
    }

    @Test
    public void switchOrganizationClearsItAndRefillsTheForm() throws Exception {
        d = new AppDriver(3600);
        toLogin();
        d.click(R.id.tv_select_organization);
        d.waitForActivity(SelectOrganizationActivity.class);
        // The number chosen before is refilled, while the saved organization flag, number and host
        // are all cleared, so a restart asks for an organization again.
        assertEquals("10001", d.text(R.id.et_input_organization));
        assertNull(PrefUtils.getOrganization());
        assertNull(OrganizationPref.getOrgNo());
        assertNull(OrganizationPref.getOrgHost());
        assertTrue(d.start() instanceof SelectOrganizationActivity);
    }

    @Test
    public void aPhoneWithoutADeviceIdResetsThePasswordAndLogsIn() throws Exception {
        d = new AppDriver(3600);
        // Robolectric's TelephonyManager shadow is set to return a null device id, and both the
        // reset and the login must still succeed.
        shadowOf(d.app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        resetLinasPassword();
        enter("lina", "newpass1");
        assertTrue(d.waitForActivity(MainActivity.class) instanceof MainActivity);
    }

    @Test
    public void aCodeAskedForJustBeforeLeavingTheAppIsShownOnReturn() throws Exception {
        d = new AppDriver(3600);
        toLogin();
        d.click(R.id.tv_register);
        d.waitForActivity(RegisterActivity.class);
        fillRegister("13900000009", "abcdef", "abcdef");
        // performClick is followed at once by leave with no settle, so the code request is still
        // running when the app goes to the background.
        d.view(R.id.btn_verify_code).performClick();
        d.leave();
        assertTrue(d.waitFor(() -> d.server.smsCode("13900000009") != null));
        d.comeBack();
        assertTrue(d.waitFor(() -> d.text(R.id.btn_verify_code).endsWith("s后重新获取")));
        // On return, the countdown is shown and the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
