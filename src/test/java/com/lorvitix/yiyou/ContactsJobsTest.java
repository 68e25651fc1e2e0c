package com.lorvitix.yiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitix.yiyou.bean.ContactsInfo;
import com.lorvitix.yiyou.chat.AddFriendsPreActivity;
import com.lorvitix.yiyou.chat.ScanCaptureActivity;
import com.lorvitix.yiyou.chat.scan.ScanUserDetailsActivity;
import com.lorvitix.yiyou.main.ContactDetailActivity;
import com.lorvitix.yiyou.main.MainActivity;
import com.lorvitix.yiyou.main.SelectFriendsActivity;
import com.lorvitix.yiyou.sqlite.DatabaseHelper;
import com.lorvitix.yiyou.sqlite.DatabaseManager;
import com.lorvitix.yiyou.utils.UserPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The contacts: the list, adding and scanning contacts and starting chats, driven through the
 * screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * The expected rows, each ending in "|" as rows() builds them: group headers, each followed by
     * its members. The string ends with a header that has no members yet, so a contact added to
     * that group shows as the very next row, which is why tests compare against LINA_LIST plus the
     * new name and "|".
     */
    private static final String LINA_LIST = "校领导|张伟|教务处|王强|后勤处|";
    private AppDriver d;

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void anExpiredTokenOrAFailedPullKeepsTheShownContacts() throws Exception {
        // With 3600 seconds, no token runs out during a test; tests bring about expiry by saving
        // the token "expired" instead.
        d = new AppDriver(3600);
        contactsOf("lina");
        DatabaseManager db = new DatabaseManager(d.app);
        StringBuilder saved = new StringBuilder();
        // Only members are cached, not group headers, so two contacts give two nickname and
        // identity pairs.
        for (ContactsInfo c : db.queryContacts()) {
            saved.append(c.getNickname()).append(c.getIdentity()).append('|');
        }
        db.closeDatabase();
        assertEquals("张伟校长|王强数学教师|", saved.toString());

        // The list shown from the cache stays while the token is renewed and the list asked again.
        d.click(R.id.ll_domain);
        // The server does not know this token, so the next request is refused; the app must renew
        // the token and ask again.
        UserPref.saveAftoken("expired");
        answerOneThenHold(() -> d.click(R.id.ll_contacts));
        // rows() reads only laid-out children, so the list is measured and laid out before it is
        // read.
        AppDriver.layout(d.view(R.id.lv_constacts));
        // Checked while the request that follows the first answer is held back, so this proves the
        // cached list stays on screen in the meantime.
        assertEquals(LINA_LIST, rows());
        d.idle(500);
        // After that held request is answered, the list is still unchanged.
        assertEquals(LINA_LIST, rows());
        UserPref.saveAftoken("expired");
        answerOneThenHold(() -> menu(2));
        assertTrue(d.current() instanceof SelectFriendsActivity);
        AppDriver.layout(d.view(R.id.lv_constacts));
        assertEquals(LINA_LIST, rows());
        d.idle(300);
        d.back();
        d.waitForActivity(MainActivity.class);
        d.idle(500);

        // A pull that cannot reach the server stops the spinner and says so.
        SwipeRefreshLayout refresh = d.view(R.id.refresh_contacts);
        // pullDown calls the listener directly, with no gesture to start the spinner, so the
        // spinner is switched on by hand; the later check shows the app's failure path turned it
        // off.
        refresh.setRefreshing(true);
        d.server.stop();
        d.pullDown(refresh);
        assertTrue(d.toastIs("网络异常"));
        assertFalse(refresh.isRefreshing());
        assertEquals(LINA_LIST, rows());
    }

    /**
     * Takes the step while the stand-in is held (it answers under its own lock), lets it answer
     * what the step sent, and hands that answer to the app with the stand-in held again: a
     * request the answer starts waits until the caller's checks have run, then is answered.
     */
    private void answerOneThenHold(Runnable step) throws InterruptedException {
        // The step's request is sent but not answered while the lock is held.
        synchronized (d.server) {
            step.run();
        }
        Thread.sleep(1500);
        synchronized (d.server) {
            // Idling under the lock delivers the answer to the app; any request the answer sets
            // off stays unanswered until the block ends and the test idles again.
            d.idle(300);
        }
    }

    @Test
    public void addingAContactRenewsAnExpiredTokenAndReportsAFailure() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        menu(0);
        d.waitForActivity(AddFriendsPreActivity.class);
        d.type(R.id.et_search, "liufang");
        d.click(R.id.btn_search);
        d.waitForActivity(ContactDetailActivity.class);
        assertTrue(d.waitFor(() -> d.text(R.id.tv_contact_nickname).equals("刘芳")));
        UserPref.saveAftoken("expired");
        // The add request is sent with a token the server does not know; the success toast shows
        // the app renewed the token and repeated the request.
        d.click(R.id.btn_send_message);
        assertTrue(d.toastIs("添加成功"));
        d.waitForActivity(AddFriendsPreActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Counts rows for uid 4 with the matching RYID; exactly one means the contact was cached
        // with no duplicate.
        assertEquals(1, cached("SELECT * FROM user_infos WHERE uid = 4 AND RYID = 'ryid_yiyou_user_4'"));

        d.type(R.id.et_search, "zhangwei");
        d.click(R.id.btn_search);
        d.waitForActivity(ContactDetailActivity.class);
        assertTrue(d.waitFor(() -> d.text(R.id.tv_contact_introduce_text).equals("负责学校全面工作。")));
        // With the server gone, the add fails: the error toast shows, the loading dialog closes,
        // and the detail screen stays.
        d.server.stop();
        d.click(R.id.btn_send_message);
        assertTrue(d.toastIs("请求服务器异常，请稍后再试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(d.current() instanceof ContactDetailActivity);
    }

    /** Logs in and opens the contacts tab. */
    private void contactsOf(String name) {
        d.logIn(name);
        d.click(R.id.ll_contacts);
        // The list fills in asynchronously, so this waits until a member's name appears instead of
        // reading it at once.
        assertTrue(d.waitFor(() -> rows().contains("王强")));
    }

    /** The rows the list shows: a group name for a header, the nickname for a member. */
    private String rows() {
        ListView list = d.view(R.id.lv_constacts);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(rowText(list.getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    private static String rowText(View row) {
        // A header row is recognised by having the group-name view; otherwise the member's name
        // view is read.
        TextView t = row.findViewById(R.id.tv_contacts_group_name);
        return (t != null ? t : (TextView) row.findViewById(R.id.tv_contacts_list_name)).getText().toString();
    }

    /** Opens the "+" menu of the contacts tab and picks its row. */
    private void menu(int row) {
        d.click(R.id.iv_title_right);
        // Rows 0, 1 and 2 map to re_item2, re_item3 and re_item4; for example, menu(1) picks
        // re_item3, which opens the scanner. AppDriver.view finds these views in the showing
        // popup.
        d.click(new int[]{R.id.re_item2, R.id.re_item3, R.id.re_item4}[row]);
    }

    /** Taps the shown row of the list, as a finger would. */
    private void tap(int position) {
        ListView list = d.view(R.id.lv_constacts);
        // performItemClick needs the child view, so the adapter position is turned into a child
        // index: with first visible position 2, tap(3) uses child 1. The position also serves as
        // the id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        d.settle();
    }

    /** Scans a user's code: the scanner app answers ScanCaptureActivity with the text. */
    private void scan(String text) {
        menu(1);
        d.waitForActivity(ScanCaptureActivity.class);
        // The scanner intent resolves to no activity of the app, so the driver does not start it
        // and keeps it as lastUnresolvedIntent.
        assertEquals("com.google.zxing.client.android.SCAN", d.lastUnresolvedIntent.getAction());
        // Answering that intent with SCAN_RESULT plays the scanner app's part.
        d.answer(d.lastUnresolvedIntent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        d.waitForActivity(ScanUserDetailsActivity.class);
    }

    private int cached(String sql, String... args) {
        // Opens the app's own database through its helper; try-with-resources closes both the
        // cursor and the database.
        try (SQLiteDatabase db = new DatabaseHelper(d.app).getReadableDatabase();
             Cursor c = db.rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    @Test
    public void contactsListShowsGroupsCachesThemAndPullReloads() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        assertEquals(LINA_LIST, rows());
        assertTrue(d.screen().contains("\"校长\""));
        // "||" is SQLite string concatenation, so each row's RYID must match its own uid, for
        // example uid 3 with ryid_yiyou_user_3.
        assertEquals(2, cached("SELECT * FROM user_infos WHERE uid IN (1, 3) AND RYID = 'ryid_yiyou_user_' || uid"));
        assertEquals(4, cached("SELECT * FROM group_infos"));

        // Another client of the account adds a contact; pulling the list down shows them.
        assertEquals(0, (int) d.apiAs("lina", "act", "contactadd", "targetuid", "4").getInteger("errno"));
        d.pullDown(d.view(R.id.refresh_contacts));
        assertTrue(d.waitFor(() -> rows().equals(LINA_LIST + "刘芳|")));
        assertEquals(3, cached("SELECT * FROM user_infos"));
    }

    @Test
    public void contactDetailsStartAPrivateChatShownInTheMessageTab() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        // Position 1 is the first member, the row after the first header.
        d.clickItem(R.id.lv_constacts, 1);
        d.waitForActivity(ContactDetailActivity.class);
        assertTrue(d.waitFor(() -> d.text(R.id.tv_contact_introduce_text).equals("负责学校全面工作。")));
        assertEquals("张伟", d.text(R.id.tv_contact_nickname));
        assertEquals("校长", d.text(R.id.tv_contact_identity));
        assertEquals("男", d.text(R.id.tv_contact_sex_text));
        d.click(R.id.btn_audio_call);
        // Read at once without waiting: the audio-call button answers with a toast and sends no
        // request.
        assertEquals("收费功能，暂不开通", d.toast());

        d.click(R.id.btn_send_message);
        d.waitForActivity(ConversationActivity.class);
        Conversation chat = RongIM.getInstance().getConversationList().get(0);
        assertEquals(Conversation.ConversationType.PRIVATE, chat.getConversationType());
        assertEquals("ryid_yiyou_user_1", chat.getTargetId());
        d.back();
        d.waitForActivity(MainActivity.class);
        d.click(R.id.ll_message);
        // The message tab asks the server for the user behind the RYID (uid 1).
        assertTrue(d.waitFor(() -> "张伟".equals(RongIM.getInstance().getUserInfo("ryid_yiyou_user_1").getName())));
        assertTrue(d.screen().contains("\"张伟\""));
    }

    @Test
    public void searchAndAddAContact() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        menu(0);
        d.waitForActivity(AddFriendsPreActivity.class);
        assertEquals("添加联系人", d.text(R.id.tv_title));
        // A blank key sends no search: no loading dialog comes up.
        Dialog shown = ShadowDialog.getLatestDialog();
        d.type(R.id.et_search, "  ");
        d.click(R.id.btn_search);
        // The same latest dialog shows no loading dialog was created for the blank key.
        assertSame(shown, ShadowDialog.getLatestDialog());

        d.type(R.id.et_search, "liufang");
        d.click(R.id.btn_search);
        d.waitForActivity(ContactDetailActivity.class);
        assertTrue(d.waitFor(() -> d.text(R.id.tv_contact_nickname).equals("刘芳")));
        assertEquals("添加好友", d.text(R.id.btn_send_message));
        d.click(R.id.btn_send_message);
        assertTrue(d.toastIs("添加成功"));
        d.waitForActivity(AddFriendsPreActivity.class);
        // The new contact is cached once, with the RYID a chat needs.
        assertEquals(1, cached("SELECT * FROM user_infos WHERE uid = 4 AND RYID = 'ryid_yiyou_user_4'"));
        d.back();
        // Back on the main screen, the list is reloaded and now ends with the new contact.
        assertTrue(d.waitFor(() -> rows().equals(LINA_LIST + "刘芳|")));
    }

    @Test
    public void scanAUsersCodeAndAddThem() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        scan("liufang");
        // The scanned text is looked up on the server, and the screen shows the user it returns.
        assertTrue(d.waitFor(() -> d.text(R.id.tv_scan_nickname).equals("昵称：刘芳")));
        assertEquals("身份：后勤主管", d.text(R.id.tv_scan_identy));
        d.click(R.id.btn_scan_add);
        assertTrue(d.toastIs("添加成功"));
        d.waitForActivity(MainActivity.class);
        assertTrue(d.waitFor(() -> rows().equals(LINA_LIST + "刘芳|")));
        // The new contact's details are cached once (the list's reload leaves them).
        assertEquals(1, cached("SELECT * FROM user_detail WHERE uid = 4"));
    }

    @Test
    public void startADiscussionWithTheTickedContacts() throws Exception {
        d = new AppDriver(3600);
        contactsOf("zhangwei");
        menu(2);
        d.waitForActivity(SelectFriendsActivity.class);
        // This user's own list: a different member set under the same groups.
        assertTrue(d.waitFor(() -> rows().equals("校领导|教务处|李娜|王强|后勤处|刘芳|")));
        tap(0);
        // Row 3 is tapped twice, so it ends unticked; only rows 2 and 5 stay ticked. The header
        // tap at row 0 ticks nothing.
        for (int row : new int[]{2, 3, 5, 3}) {
            tap(row);
        }
        ListView list = d.view(R.id.lv_constacts);
        assertFalse(((CheckBox) list.getChildAt(3).findViewById(R.id.cb_dis_select)).isChecked());
        d.click(R.id.btn_title_right);
        d.waitForActivity(ConversationActivity.class);
        Conversation group = RongIM.getInstance().getConversationList().get(0);
        assertEquals(Conversation.ConversationType.DISCUSSION, group.getConversationType());
        assertEquals("李娜,刘芳和我的讨论组", group.getConversationTitle());
        // The member ids include the starter's own id (uid 1) ahead of the two ticked contacts,
        // uid 2 and uid 4.
        assertEquals(Arrays.asList("ryid_yiyou_user_1", "ryid_yiyou_user_2", "ryid_yiyou_user_4"), group.getMemberIds());
        d.back();
        d.waitForActivity(MainActivity.class);
        d.click(R.id.ll_message);
        assertTrue(d.screen().contains("\"李娜,刘芳和我的讨论组\""));
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheRequestRepeated() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        // Each step below starts with a token the server no longer knows.
        UserPref.saveAftoken("expired");
        // Row 3 is a member; its details are fetched with the expired token, and the sex text
        // appearing proves the renewed request went through.
        d.clickItem(R.id.lv_constacts, 3);
        d.waitForActivity(ContactDetailActivity.class);
        assertTrue(d.waitFor(() -> d.text(R.id.tv_contact_sex_text).equals("男")));
        d.back();
        scan("liufang");
        assertTrue(d.waitFor(() -> d.text(R.id.tv_scan_nickname).equals("昵称：刘芳")));
        UserPref.saveAftoken("expired");
        d.click(R.id.btn_scan_add);
        assertTrue(d.toastIs("添加成功"));
        assertTrue(d.waitFor(() -> rows().equals(LINA_LIST + "刘芳|")));
    }

    @Test
    public void refusalsShowTheServersTips() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        menu(0);
        d.type(R.id.et_search, "nobody");
        d.click(R.id.btn_search);
        // An unknown user opens no detail screen: the test waits for the loading dialog to close
        // and then checks the screen stayed.
        assertTrue(d.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(d.current() instanceof AddFriendsPreActivity);

        d.type(R.id.et_search, "王强");
        d.click(R.id.btn_search);
        d.waitForActivity(ContactDetailActivity.class);
        d.click(R.id.btn_send_message);
        // Searching an existing contact by nickname opens its details, but adding is refused with
        // the server's own tip.
        assertTrue(d.toastIs("对方已经是你的联系人"));
        assertTrue(d.current() instanceof ContactDetailActivity);
        d.back();
        // Two steps back: from the details, then from the add-contact screen.
        d.back();
        d.waitForActivity(MainActivity.class);

        scan("nobody");
        assertTrue(d.toastIs("该用户不存在"));
        // No uid was found, so adding sends nothing.
        Dialog shown = ShadowDialog.getLatestDialog();
        d.click(R.id.btn_scan_add);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cachedContactsShowWithoutTheServer() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        // A null active network makes the app treat the network as unavailable, so it shows the
        // cached list and toasts the "no network" string.
        shadowOf(d.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        d.click(R.id.ll_domain);
        d.click(R.id.ll_contacts);
        assertEquals(LINA_LIST, rows());
        assertEquals(d.app.getString(R.string.network_is_not_available), d.toast());
        d.clickItem(R.id.lv_constacts, 3);
        d.waitForActivity(ContactDetailActivity.class);
        assertEquals("王强", d.text(R.id.tv_contact_nickname));
        assertEquals("数学教师", d.text(R.id.tv_contact_identity));
        d.click(R.id.btn_send_message);
        d.waitForActivity(ConversationActivity.class);
        // The chat opens from cached data alone, using the cached RYID of uid 3.
        assertEquals("ryid_yiyou_user_3", RongIM.getInstance().getConversationList().get(0).getTargetId());
    }

    @Test
    public void recycledRowsShowTheirOwnPerson() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        checkRecycling();
        menu(2);
        d.waitForActivity(SelectFriendsActivity.class);
        assertTrue(d.waitFor(() -> rows().equals(LINA_LIST)));
        // Ticks row 1 so that the later reuse of this row can be checked.
        tap(1);
        checkRecycling();
        ListView list = d.view(R.id.lv_constacts);
        // Builds position 3 from child 1, the ticked row; a reused row must not carry its tick
        // over to another person.
        View row = list.getAdapter().getView(3, list.getChildAt(1), list);
        assertFalse(((CheckBox) row.findViewById(R.id.cb_dis_select)).isChecked());
    }

    /** Hands each row builder a scrolled-off row of the other kind or of another person. */
    private void checkRecycling() {
        ListView list = d.view(R.id.lv_constacts);
        ListAdapter adapter = list.getAdapter();
        // Freshly built views of each kind are passed as convertView for the other kind, and a
        // member row is reused for another member at position 3.
        View header = adapter.getView(0, null, list);
        View member = adapter.getView(1, null, list);
        assertEquals("张伟", rowText(adapter.getView(1, header, list)));
        assertEquals("校领导", rowText(adapter.getView(0, member, list)));
        assertEquals("王强", rowText(adapter.getView(3, adapter.getView(1, null, list), list)));
    }

    @Test
    public void searchRenewsAnExpiredTokenAndAddingSaysWhenTheServerIsGone() throws Exception {
        d = new AppDriver(3600);
        contactsOf("lina");
        menu(0);
        d.waitForActivity(AddFriendsPreActivity.class);
        UserPref.saveAftoken("expired");
        d.type(R.id.et_search, "liufang");
        d.click(R.id.btn_search);
        // One condition covers both the activity switch and the loaded nickname, since both arrive
        // asynchronously after the renewal.
        assertTrue(d.waitFor(() -> d.current() instanceof ContactDetailActivity && d.text(R.id.tv_contact_nickname).equals("刘芳")));
        d.back();
        d.back();
        d.waitForActivity(MainActivity.class);

        scan("liufang");
        assertTrue(d.waitFor(() -> d.text(R.id.tv_scan_nickname).equals("昵称：刘芳")));
        d.server.stop();
        // The add fails with the server gone: the error toast shows, the dialog closes, and the
        // scan details stay on screen.
        d.click(R.id.btn_scan_add);
        assertTrue(d.toastIs("请求服务器异常，请稍后再试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(d.current() instanceof ScanUserDetailsActivity);
    }
}
