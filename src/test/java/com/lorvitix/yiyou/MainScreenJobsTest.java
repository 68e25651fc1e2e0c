package com.lorvitix.yiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorvitix.yiyou.app.UserConstant;
import com.lorvitix.yiyou.login.LoginActivity;
import com.lorvitix.yiyou.login.SelectOrganizationActivity;
import com.lorvitix.yiyou.main.ChangePwdActivity;
import com.lorvitix.yiyou.main.ContactDetailActivity;
import com.lorvitix.yiyou.main.MainActivity;
import com.lorvitix.yiyou.main.OrganizationDetailActivity;
import com.lorvitix.yiyou.main.WorklogActivity;
import com.lorvitix.yiyou.main.fragment.ContactsFragment;
import com.lorvitix.yiyou.main.fragment.DomainFragment;
import com.lorvitix.yiyou.main.fragment.MeSettingFragment;
import com.lorvitix.yiyou.setting.activity.UserProfileEditItemActivity;
import com.lorvitix.yiyou.signin.SignInMainActivity;
import com.lorvitix.yiyou.utils.OrganizationPref;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.web.WebActivity;
import com.squareup.picasso.Transformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The main screen: its tabs, home page, web apps and personal page, driven through the screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Every web-app URL the tests expect begins with this host; loaded URLs are compared with it
     * as a prefix because the screen appends more query parameters after an "&".
     */
    private static final String HOST = "http://org.yiyou.test";
    /**
     * Assigned at the start of each test, so the token lifetime can differ per test (3600 in most,
     * 1 where expiry is tested); tearDown stops it.
     */
    private AppDriver d;

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void aChatStartedBeforeTheMessageTabShowsTheServersName() throws Exception {
        // The server changes zhangwei's nickname before the chat opens, so the conversation screen
        // can only show the new name if it asks the server rather than reusing the contacts list
        // it came from.
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_contacts);
        assertTrue(d.waitFor(() -> d.screen().contains("张伟")));
        d.clickItem(R.id.lv_constacts, 1);
        d.waitForActivity(ContactDetailActivity.class);
        d.apiAs("zhangwei", "act", "user_edit", "nickname", "张校长");
        d.click(R.id.btn_send_message);
        d.waitForActivity(ConversationActivity.class);
        assertTrue(d.waitFor(() -> d.screen().contains("张校长")));
    }

    @Test
    public void organizationLogoKeepsItsShapeInItsBox() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.tv_find_org_detail);
        d.waitForActivity(OrganizationDetailActivity.class);
        // The logo transformation is a private field, so it is read by reflection from the live
        // OrganizationDetailActivity.
        Field field = OrganizationDetailActivity.class.getDeclaredField("transformation");
        field.setAccessible(true);
        Transformation logo = (Transformation) field.get(d.current());
        // Worked numbers: a 200x100 bitmap scales by 0.4 to 80x40, and a 100x1000 bitmap scales by
        // 0.08 to 8x80. Both keep their aspect ratio with the longer side at 80.
        Bitmap wide = logo.transform(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Bitmap tall = logo.transform(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888));
        assertEquals("80x40 8x80", wide.getWidth() + "x" + wide.getHeight() + " " + tall.getWidth() + "x" + tall.getHeight());
    }

    @Test
    public void worklogScreenRecreatedShowsOneListPerTab() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        // WorklogActivity is built directly rather than opened through the home grid, so the test
        // controls its recreate call.
        ActivityController<WorklogActivity> worklog = Robolectric.buildActivity(WorklogActivity.class).setup();
        d.idle(300);
        worklog.recreate();
        d.idle(300);
        ViewGroup container = worklog.get().findViewById(R.id.fl_worklog_container);
        // After recreation the container must hold exactly one child; more would mean fragments
        // restored by the system plus fresh ones added again.
        assertEquals(1, container.getChildCount());
        worklog.get().findViewById(R.id.ll_worklog_select_team).performClick();
        d.idle(300);
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            shown += container.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Switching to the team tab must still leave exactly one visible list, however many
        // children the container holds.
        assertEquals(1, shown);
        // The manually built activity is walked through the rest of its lifecycle here, since
        // nothing else finishes it.
        worklog.pause().stop().destroy();
    }

    private Fragment shownFragment() {
        // Reads the fragment now in the main activity's container; the cast throws if the current
        // activity is not MainActivity.
        return ((MainActivity) d.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private int iconRes(int id) {
        // Robolectric's shadow reports which drawable resource the icon came from, which is how
        // the pressed and normal tab icons are told apart.
        return shadowOf(((ImageView) d.view(id)).getDrawable()).getCreatedFromResId();
    }

    private int color(int id) {
        return ((TextView) d.view(id)).getCurrentTextColor();
    }

    /** Whether Picasso has put a picture from the server into the view in place of its resource. */
    private boolean loaded(ImageView iv) {
        // Polls because Picasso loads asynchronously. A resource id of zero or less means the
        // drawable was not inflated from a resource, so it is the downloaded picture.
        return d.waitFor(() -> iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() <= 0);
    }

    /** The user as the server now holds it. */
    private JSONObject userOnServer(String uid) throws Exception {
        // The lookup is made with zhangwei's account through the driver, not through the app, so
        // it reflects what the server saved. Its cuid is lina's user id "2".
        return d.apiAs("zhangwei", "act", "contactsone", "cuid", uid).getJSONObject("jsondata");
    }

    @Test
    public void tabsShowTheirFragmentAndTintTheChosenTab() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        // The chosen tab's label takes this green; every other tab stays grey.
        int pressed = UIUtils.getColor(R.color.color_main_bottom_tab_pressed_89C897);
        int grey = UIUtils.getColor(R.color.color_grey_999999);
        assertTrue(shownFragment() instanceof DomainFragment);
        assertEquals(pressed, color(R.id.tv_domain));
        assertEquals(R.drawable.tab_domain_pressed, iconRes(R.id.iv_domain));
        // The shared top bar is hidden on the home tab and again on the personal tab, and shown
        // with a title on the message and contacts tabs.
        assertEquals(View.GONE, d.view(R.id.main_activity_topbar).getVisibility());

        d.click(R.id.ll_message);
        assertTrue(shownFragment() instanceof ConversationListFragment);
        assertEquals("消息", d.text(R.id.tv_title));
        assertEquals(pressed, color(R.id.tv_message));
        assertEquals(R.drawable.tab_message_pressed, iconRes(R.id.iv_message));
        assertEquals(grey, color(R.id.tv_domain));
        assertEquals(R.drawable.tab_domain_normal, iconRes(R.id.iv_domain));

        d.click(R.id.ll_contacts);
        assertTrue(shownFragment() instanceof ContactsFragment);
        assertEquals("通讯录", d.text(R.id.tv_title));
        assertEquals(View.VISIBLE, d.view(R.id.iv_title_right).getVisibility());
        assertEquals(R.drawable.tab_contacts_pressed, iconRes(R.id.iv_contacts));

        d.click(R.id.ll_personal);
        assertTrue(shownFragment() instanceof MeSettingFragment);
        assertEquals(View.GONE, d.view(R.id.main_activity_topbar).getVisibility());
        assertEquals(R.drawable.tab_personal_pressed, iconRes(R.id.iv_personal));
        assertTrue(d.screen().contains("\"我的\""));
    }

    @Test
    public void homeHeaderShowsTheOrganizationAndTheUser() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        assertEquals("易游示范学校", d.text(R.id.tv_orgname));
        assertEquals("李娜", d.text(R.id.tv_username));
        assertEquals("语文教师", d.text(R.id.tv_identity));
        assertTrue(loaded(d.view(R.id.iv_org_logo)));
    }

    @Test
    public void appsFillBothGridsAndOpenTheirScreens() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        // The pinned grid fills once the server's app list arrives, so the test waits for its four
        // items before checking the two-item grid below it.
        assertTrue(d.waitFor(() -> ((RecyclerView) d.view(R.id.rv_pre)).getAdapter().getItemCount() == 4));
        assertEquals(2, ((RecyclerView) d.view(R.id.rv_domain)).getAdapter().getItemCount());
        for (String name : new String[]{"工作日志", "考勤签到", "通知公告", "校历"}) {
            // Each icon must be replaced by the server's picture, not left as a placeholder
            // resource; the name is the assertion message.
            assertTrue(name, loaded(d.row(R.id.rv_pre, name).findViewById(R.id.iv_list_item_domain)));
        }
        assertTrue(loaded(d.row(R.id.rv_domain, "食堂菜单").findViewById(R.id.iv_list_item_domain)));

        d.tap(d.row(R.id.rv_pre, "工作日志"));
        d.waitForActivity(WorklogActivity.class);
        d.back();
        d.tap(d.row(R.id.rv_pre, "考勤签到"));
        d.waitForActivity(SignInMainActivity.class);
        d.back();
        d.tap(d.row(R.id.rv_domain, "图书馆"));
        WebActivity web = d.waitForActivity(WebActivity.class);
        assertEquals("图书馆", d.text(R.id.tv_webview_top_title));
        // The intent carries the bare app URL, while the WebView loads it with extra parameters
        // appended, hence an exact match here and a prefix match below.
        assertEquals(HOST + "/web/app.php?ap=ap_library", web.getIntent().getStringExtra("ap_url"));
        assertTrue(shadowOf((WebView) d.view(R.id.af_webview)).getLastLoadedUrl().startsWith(HOST + "/web/app.php?ap=ap_library&"));
    }

    @Test
    public void countersShowTheServersAmountsAndOpenTheirPage() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        String[][] expected = {{"我的日志", "2"}, {"未读日志", "1"}, {"签到次数", "2"}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], ((TextView) d.row(R.id.rv_content, e[0]).findViewById(R.id.tv_domain_content_content)).getText().toString());
        }
        d.tap(d.row(R.id.rv_content, "签到次数"));
        d.waitForActivity(WebActivity.class);
        assertEquals("签到次数", d.text(R.id.tv_webview_top_title));
        // The counter's page URL carries lina's user id 2 before the app parameter.
        assertTrue(shadowOf((WebView) d.view(R.id.af_webview)).getLastLoadedUrl().startsWith(HOST + "/web/app.php?uid=2&ap=my_signin&"));
    }

    @Test
    public void organizationDetailsAndChangingOrganization() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.tv_find_org_detail);
        d.waitForActivity(OrganizationDetailActivity.class);
        assertTrue(d.waitFor(() -> "易游示范学校".equals(d.text(R.id.tv_orgdetail_name))));
        assertEquals("机构详情", d.text(R.id.tv_title));
        assertEquals("10001", d.text(R.id.tv_orgdetail_code));
        assertTrue(d.text(R.id.tv_detail_intro).startsWith("易游示范学校是一所九年一贯制学校。"));
        assertTrue(loaded(d.view(R.id.iv_orgdetail_logo)));

        d.click(R.id.btn_change_org);
        d.waitForActivity(SelectOrganizationActivity.class);
        // The selection screen is prefilled with the old organization code 10001, yet the stored
        // organization number and username are both cleared. Restarting the app therefore lands on
        // organization selection, not login.
        assertEquals("10001", d.text(R.id.et_input_organization));
        assertNull(OrganizationPref.getOrgNo());
        assertNull(UserPref.getUsername());
        assertTrue(d.start() instanceof SelectOrganizationActivity);
    }

    /** Calls a method of the page's JavaScript bridge `app`, as the page's script would. */
    private Object callBridge(String method, String... args) throws Exception {
        // Robolectric's shadow returns the object the activity registered under the JavaScript
        // name "app"; the page's script would see the same object.
        Object bridge = shadowOf((WebView) d.view(R.id.af_webview)).getJavascriptInterface("app");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // Every bridge argument arrives as a String, so the method is looked up by name with that
        // many String parameters.
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        Object result = m.invoke(bridge, (Object[]) args);
        // Lets the main looper run whatever the call posted, such as toasts or started activities,
        // before the caller checks the result.
        d.settle();
        return result;
    }

    private void openWebApp(String name) {
        // Logs in as lina and opens the named app from the pinned grid, so callers start on a
        // WebActivity.
        d.logIn("lina");
        d.tap(d.row(R.id.rv_pre, name));
        d.waitForActivity(WebActivity.class);
    }

    @Test
    public void webAppShowsItsPageAndAnswersThePagesCalls() throws Exception {
        d = new AppDriver(3600);
        openWebApp("通知公告");
        assertEquals("通知公告", d.text(R.id.tv_webview_top_title));
        assertTrue(shadowOf((WebView) d.view(R.id.af_webview)).getLastLoadedUrl().startsWith(HOST + "/web/app.php?ap=ap_notice&"));

        callBridge("playVideo", HOST + "/media/lesson.mp4");
        // Nothing in the test environment handles the viewer intent, so the driver keeps it as the
        // last unresolved one.
        Intent video = d.lastUnresolvedIntent;
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(HOST + "/media/lesson.mp4", video.getDataString());
        assertTrue(video.getType().startsWith("video/"));

        // Simulates the page starting a file download; the app must wrap a view intent for that
        // file in a chooser.
        shadowOf((WebView) d.view(R.id.af_webview)).getDownloadListener()
                .onDownloadStart(HOST + "/files/plan.doc", "ua", "attachment", "application/msword", 100);
        d.settle();
        Intent chooser = d.lastUnresolvedIntent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(HOST + "/files/plan.doc", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void rangeCheckUsesTheDevicesFix() throws Exception {
        d = new AppDriver(3600);
        openWebApp("校历");
        // No location has been set yet, so the check fails with the failure toast even though the
        // target is the given point itself.
        assertEquals(false, callBridge("isRange", "39.915", "116.404", "100"));
        assertEquals("定位失败", d.toast());

        d.setLocation(39.915, 116.404);
        d.settle();
        // About 55 m north of the device, then about 1.1 km.
        assertEquals(true, callBridge("isRange", "39.9155", "116.404", "100"));
        // The success toast only appears once the device has a fix. The 1.1 km point is then
        // outside the 100 m radius and returns false.
        assertEquals("定位成功", d.toast());
        assertEquals(false, callBridge("isRange", "39.925", "116.404", "100"));
    }

    @Test
    public void personalPageShowsTheProfileAndOpensItsRows() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        assertEquals("李娜", d.text(R.id.tv_me_nickname));
        assertEquals("语文教师", d.text(R.id.tv_me_identity));
        assertEquals("三年级二班班主任。", d.text(R.id.tv_me_introduce));
        assertTrue(loaded(d.view(R.id.iv_me_avatar)));

        // Each pair maps a personal-page row to the string resource the editor should show as its
        // title.
        int[][] rows = {{R.id.rl_me_nickname, R.string.nickname}, {R.id.rl_me_identity, R.string.identity},
                {R.id.rl_me_introduce, R.string.introduce}};
        for (int[] r : rows) {
            d.click(r[0]);
            d.waitForActivity(UserProfileEditItemActivity.class);
            assertEquals(d.app.getString(r[1]), d.text(R.id.tv_title));
            // The editor's back button must return to MainActivity without saving.
            d.click(R.id.tv_back);
            d.waitForActivity(MainActivity.class);
        }
        d.click(R.id.rl_me_change_pwd);
        d.waitForActivity(ChangePwdActivity.class);
        assertEquals("lina", d.text(R.id.tv_change_account));
    }

    /**
     * Opens the editor from the given personal-page row, types the value and presses save. It does
     * not wait afterwards, because a refused value keeps the editor open.
     */
    private void editField(int row, String value) {
        d.click(row);
        d.waitForActivity(UserProfileEditItemActivity.class);
        d.type(R.id.et_profile, value);
        d.click(R.id.btn_title_right);
    }

    @Test
    public void editedNicknameIsSavedAndShownOnBothPages() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        editField(R.id.rl_me_nickname, "小娜");
        d.waitForActivity(MainActivity.class);
        assertEquals("小娜", d.text(R.id.tv_me_nickname));
        // The new nickname must reach three places: the personal page, the stored preference and
        // the server, and also the home header after switching tabs.
        assertEquals("小娜", UserPref.getNickname());
        assertEquals("小娜", userOnServer("2").getString("nickname"));
        d.click(R.id.ll_domain);
        assertEquals("小娜", d.text(R.id.tv_username));
    }

    @Test
    public void emptyValuesAreHandledAsTheEditorDoes() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        // A nickname of only spaces counts as empty: the editor refuses it with a toast and stays
        // open.
        editField(R.id.rl_me_nickname, "  ");
        assertEquals(d.app.getString(R.string.nickname_empty), d.toast());
        assertTrue(d.current() instanceof UserProfileEditItemActivity);
        d.click(R.id.tv_back);

        // An empty introduction, unlike a nickname, is accepted and saved as an empty string under
        // the server key "decription". The nickname on the server stays unchanged.
        editField(R.id.rl_me_introduce, "");
        d.waitForActivity(MainActivity.class);
        assertEquals("", d.text(R.id.tv_me_introduce));
        assertEquals("", userOnServer("2").getString("decription"));
        assertEquals("李娜", userOnServer("2").getString("nickname"));
    }

    /**
     * Fills the three password fields in order and submits; callers check the toast or the return
     * to MainActivity.
     */
    private void changePassword(String old, String pwd, String confirm) {
        d.type(R.id.et_original_password, old);
        d.type(R.id.et_new_password, pwd);
        d.type(R.id.et_confirm_password, confirm);
        d.click(R.id.btn_change_pwd);
    }

    @Test
    public void changedPasswordIsStoredOnServerAndPhone() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        d.click(R.id.rl_me_change_pwd);
        d.waitForActivity(ChangePwdActivity.class);
        // Old password 123456 is lina's current one; the new one must be at least six characters
        // and match its confirmation.
        changePassword("123456", "abcdef", "abcdef");
        d.waitForActivity(MainActivity.class);
        assertEquals("abcdef", UserPref.getPassword());
        // Logging in directly against the server with the new password must succeed, errno 0.
        assertEquals(0, (int) d.api("act=login&user_name=lina&user_password=abcdef").getInteger("errno"));
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        d.click(R.id.rl_me_change_pwd);
        d.waitForActivity(ChangePwdActivity.class);
        changePassword("654321", "abcdef", "abcdef");
        // Three refusals in turn: a wrong old password, a confirmation that differs and a new
        // password shorter than six characters. None changes the stored password or the one the
        // server accepts.
        assertTrue(d.toastIs("原密码错误"));
        changePassword("123456", "abcdef", "abcdeg");
        assertEquals("密码不一致", d.toast());
        changePassword("123456", "abc", "abc");
        assertEquals(d.app.getString(R.string.password_length_6), d.toast());
        assertTrue(d.current() instanceof ChangePwdActivity);
        assertEquals("123456", UserPref.getPassword());
        assertEquals(0, (int) d.api("act=login&user_name=lina&user_password=123456").getInteger("errno"));
    }

    @Test
    public void expiredTokenIsRefreshedOnTheseScreens() throws Exception {
        // A lifetime of 1 instead of 3600, so by the end of each 1500 ms idle the test expects the
        // token to have lapsed. Every following request must then go through a refresh.
        d = new AppDriver(1);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        d.idle(1500);
        d.click(R.id.ll_domain);
        // Both home lists must still fill after the refresh: four pinned apps and three counters.
        assertTrue(d.waitFor(() -> ((RecyclerView) d.view(R.id.rv_pre)).getAdapter().getItemCount() == 4));
        assertTrue(d.waitFor(() -> ((RecyclerView) d.view(R.id.rv_content)).getAdapter().getItemCount() == 3));

        d.click(R.id.ll_personal);
        d.click(R.id.rl_me_change_pwd);
        d.waitForActivity(ChangePwdActivity.class);
        d.idle(1500);
        // The password change itself runs on a lapsed token, and the refresh after it must use the
        // new password.
        changePassword("123456", "abcdef", "abcdef");
        d.waitForActivity(MainActivity.class);
        assertEquals("abcdef", UserPref.getPassword());

        // The next refresh logs in with the new password.
        d.idle(1500);
        editField(R.id.rl_me_identity, "班主任");
        d.waitForActivity(MainActivity.class);
        assertEquals("班主任", d.text(R.id.tv_me_identity));
        assertEquals("班主任", userOnServer("2").getString("identity"));
    }

    @Test
    public void logOutKeepsTheNameAndDropsThePassword() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        d.click(R.id.btn_me_logout);
        d.waitForActivity(LoginActivity.class);
        // Logging out keeps the login name in its field but clears the password field and the
        // stored password, so a restart opens the login screen.
        assertEquals("lina", d.text(R.id.et_login_name));
        assertEquals("", d.text(R.id.et_login_pwd));
        assertNull(UserPref.getPassword());
        assertTrue(d.start() instanceof LoginActivity);
    }

    @Test
    public void messageTabListsChatsWithNamesFromTheServer() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_message);
        // Before any chat the message list shows its empty placeholder; after the chat is opened
        // and left it must list the chat under the server's new name.
        assertTrue(d.screen().contains("暂无会话"));
        d.click(R.id.ll_contacts);
        assertTrue(d.waitFor(() -> d.screen().contains("张伟")));
        d.clickItem(R.id.lv_constacts, 1);
        d.waitForActivity(ContactDetailActivity.class);
        // zhangwei renames himself on his phone: the chat keeps the cached name as its title, and
        // the name shown comes from the app's UserInfoProvider, which asks the server.
        d.apiAs("zhangwei", "act", "user_edit", "nickname", "张校长");
        d.click(R.id.btn_send_message);
        d.waitForActivity(ConversationActivity.class);
        d.back();
        d.waitForActivity(MainActivity.class);
        d.click(R.id.ll_message);
        assertTrue(d.waitFor(() -> d.screen().contains("张校长")));
        assertFalse(d.screen().contains("暂无会话"));
    }

    @Test
    public void genderIsEditedOnTheOneLineScreen() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        d.click(R.id.ll_personal);
        // The gender editor is opened by calling startActivity directly with the gender key and
        // the current value, rather than through a personal-page row.
        UserProfileEditItemActivity.startActivity(d.current(), UserConstant.KEY_GENDER, "女");
        d.waitForActivity(UserProfileEditItemActivity.class);
        assertEquals(d.app.getString(R.string.gender), d.text(R.id.tv_title));
        d.type(R.id.et_profile, "男");
        d.click(R.id.btn_title_right);
        d.waitForActivity(MainActivity.class);
        // The server stores gender under the key "sex".
        assertEquals("男", userOnServer("2").getString("sex"));
    }
}
