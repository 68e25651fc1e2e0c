/*
 * Robolectric tests that drive the attendance sign-in screens through an AppDriver, then check the
 * screens, the toasts and the records the backend returns. Each test builds its own driver in d
 * with the argument 3600, and tearDown stops it along with any backend a test restarts. openSignIn
 * reaches the sign-in home from the home page's row, and rows() reads that home list as "time |
 * address" strings. addPhoto and awaitUpload feed pictures to the publish screen and wait for them
 * to reach the backend. serverRecords reads what the server stored, so a test can compare it with
 * what the screen shows.
 */
package com.lorvitix.yiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.lorvitix.yiyou.signin.SignInDetail;
import com.lorvitix.yiyou.signin.SignInMainActivity;
import com.lorvitix.yiyou.signin.SignInPublishedActivity;
import com.lorvitix.yiyou.signin.SignInRecord;
import com.lorvitix.yiyou.signin.SignInRecordNewActivity;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.worklog.PhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Stays null until a test assigns it, so tearDown checks it first; a test that fails before
     * assigning it would otherwise throw a second error during cleanup.
     */
    private AppDriver d;
    /**
     * Set only by the test that stops d.server and starts a new backend on the same port; tearDown
     * stops it separately from d.
     */
    private BackendServer restarted;

    @After
    public void tearDown() {
        if (d != null) {
            d.stop();
        }
        if (restarted != null) {
            restarted.stop();
        }
    }

    /** Chooses org 10001, logs in as the user and taps 考勤签到 on the home page; waits for the records. */
    private void openSignIn(String user) {
        d.logIn(user);
        d.tap(d.row(R.id.rv_pre, "考勤签到"));
        d.waitForActivity(SignInMainActivity.class);
        // The assert makes a list that never loads fail here, not in a later assertion that would
        // be harder to read.
        assertTrue(d.waitFor(() -> rows().size() > 0));
    }

    /** The home list's rows as "time | address", top to bottom. */
    private List<String> rows() {
        // Each row is asked from the adapter with a null convertView, so the text comes from the
        // adapter's data and rows not laid out on screen are included.
        ListView list = d.view(R.id.lv_signin_main_record);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_signin_main_time) + " | " + text(row, R.id.tv_signin_main_address));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        // Throws a ClassCastException or NullPointerException if the row has no TextView with that
        // id, and that fails the calling test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private GridView photoGrid() {
        return d.view(R.id.gv_signin_published);
    }

    /** Taps the add cell, then 拍照 or 相册, and answers as the camera or the gallery with a small picture. */
    private void addPhoto(boolean camera) throws Exception {
        // The add cell is the grid's last position; with no photos yet the count is 1, so position
        // 0 is tapped.
        d.clickItem(R.id.gv_signin_published, photoGrid().getAdapter().getCount() - 1);
        shadowOf(d.app).getLatestPopupWindow().getContentView()
                .findViewById(camera ? R.id.item_popupwindows_camera : R.id.item_popupwindows_Photo).performClick();
        d.settle();
        // settle lets the popup's click start its activity; nothing handles that intent, so it is
        // read back from d.lastUnresolvedIntent.
        Intent started = d.lastUnresolvedIntent;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
            d.answerCamera(started);
        } else {
            assertEquals(Intent.ACTION_PICK, started.getAction());
            // nanoTime keeps each picked picture's file name distinct, so several gallery picks in
            // one test (as in the nine-photo test) do not overwrite one another.
            File f = new File(d.app.getCacheDir(), "IMG_" + System.nanoTime() + ".png");
            AppDriver.writePicture(f);
            d.answerGallery(started, f);
        }
    }

    /** Waits until the backend holds the uploaded file (its answer to the app is then on its way) and lets it arrive. */
    private void awaitUpload(int fileId) {
        assertTrue(d.waitFor(() -> {
            // Proxy.NO_PROXY sends the HEAD request straight to the backend's port, whatever proxy
            // system properties are set.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + d.server.getPort()
                    + "/uploads/worklog/" + fileId + ".jpeg").openConnection(Proxy.NO_PROXY);
            c.setRequestMethod("HEAD");
            return c.getResponseCode() == 200;
        }));
        // The backend has stored the file before the app has read the reply, so the extra 200 ms
        // lets that reply be handled.
        d.idle(200);
    }

    private JSONArray serverRecords() throws Exception {
        // Uses the app's current token, so the list is read as the logged-in account.
        return d.api("act=load_sign_in_list&af_token=" + UserPref.getAftoken()).getJSONArray("jsondata");
    }

    private static BaiduMap map(View mapView) {
        return ((MapView) mapView).getMap();
    }

    @Test
    public void homeShowsThePlaceOnceLocatedAndTheRecordsNewestFirst() throws Exception {
        d = new AppDriver(3600);
        openSignIn("lina");
        // No fix has arrived yet, so the label still shows its placeholder and signing in must be
        // refused with the toast below.
        assertEquals("正在定位…", d.text(R.id.tv_signin_main_location));
        assertEquals(List.of("2024-05-07  07:58 | 易游示范学校东门", "2024-05-06  07:52 | 易游示范学校东门"), rows());

        d.click(R.id.btn_signin_main_sign);
        assertEquals("定位失败，请重新定位", d.toast());
        assertTrue(d.current() instanceof SignInMainActivity);

        // Once located, the label shows the coordinates as "latitude,longitude" exactly as they
        // were set.
        d.setLocation(39.9087, 116.3975);
        assertTrue(d.waitFor(() -> d.text(R.id.tv_signin_main_location).equals("39.9087,116.3975")));
    }

    @Test
    public void signInWithNotesAndPhotosHeadsTheList() throws Exception {
        d = new AppDriver(3600);
        // The location is set before the screen opens, so the sign button goes straight on to the
        // publish screen.
        d.setLocation(39.9087, 116.3975);
        openSignIn("lina");
        d.click(R.id.btn_signin_main_sign);
        SignInPublishedActivity published = d.waitForActivity(SignInPublishedActivity.class);
        assertEquals("39.9087,116.3975", d.text(R.id.tv_sign_published_address));
        addPhoto(true);
        addPhoto(false);
        // In a fresh backend the first upload gets file id 4 and the second gets 5, so waiting for
        // 5 covers both photos.
        awaitUpload(5);
        // 3 = the camera photo + the gallery photo + the add cell.
        assertEquals(3, photoGrid().getAdapter().getCount());
        d.clickItem(R.id.gv_signin_published, 1);
        assertTrue(d.waitForActivity(PhotoActivity.class).getIntent().getStringExtra("file_path").startsWith("content://media/"));
        d.back();

        d.type(R.id.et_signin_published_content, "到校了");
        d.click(R.id.btn_login);
        // Both must hold: the publish screen has closed and the home list has reloaded with the
        // new third row.
        assertTrue(d.waitFor(() -> published.isDestroyed() && rows().size() == 3));
        assertEquals("签到成功", d.toast());
        assertTrue(rows().get(0).endsWith(" | 39.9087,116.3975"));
        // The new record is the server's third entry (index 2), while the app shows it first, so
        // the two lists are ordered in opposite directions.
        JSONObject mine = serverRecords().getJSONObject(2);
        assertEquals("39.9087", mine.getString("location_x"));
        assertEquals("116.3975", mine.getString("location_y"));
        assertEquals("39.9087,116.3975", mine.getString("location_text"));
        assertEquals("到校了", mine.getString("notes"));
        assertEquals(2, mine.getJSONArray("pic").size());
    }

    @Test
    public void tappedRecordShowsItsPlaceOnTheMapAndOpensItsDetails() throws Exception {
        d = new AppDriver(3600);
        openSignIn("lina");
        // Position 0 is the newest record, the one dated 2024-05-07.
        d.clickItem(R.id.lv_signin_main_record, 0);
        d.waitForActivity(SignInRecordNewActivity.class);
        assertEquals("2024-05-07  07:58", d.text(R.id.tv_signin_new_record_time));
        assertEquals("易游示范学校东门", d.text(R.id.tv_signin_new_record_address));
        BaiduMap map = map(d.view(R.id.bdmap_record));
        // One overlay, the record's marker; the 1e-9 tolerance compares the doubles as the same
        // value.
        assertEquals(1, map.getOverlays().size());
        assertEquals(39.915, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(116.404, map.getMapStatus().target.longitude, 1e-9);

        d.click(R.id.rl_signin_record_new_detail);
        d.waitForActivity(SignInDetail.class);
        assertEquals("2024-05-07  07:58", d.text(R.id.tv_detail_time));
    }

    @Test
    public void allRecordsHaveAMarkerAndACardThatOpensItsDetails() throws Exception {
        d = new AppDriver(3600);
        openSignIn("lina");
        d.click(R.id.btn_signin_main_record);
        d.waitForActivity(SignInRecord.class);
        // One marker for each of the two records.
        assertEquals(2, map(d.view(R.id.bdmap_record)).getOverlays().size());
        ViewPager pager = d.view(R.id.vp_signin_record);
        // The pager creates its page views only during layout, and only the pages near the current
        // one, so it is laid out before and after moving to page 1. The loop then finds the older
        // record's card by its date rather than by child index.
        AppDriver.layout(pager);
        pager.setCurrentItem(1);
        AppDriver.layout(pager);
        View older = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_record_time).equals("2024-05-06")) {
                older = pager.getChildAt(i);
            }
        }
        // older stays null if no card showed that date, and the resulting NullPointerException
        // fails the test.
        older.performClick();
        d.waitForActivity(SignInDetail.class);
        assertEquals("2024-05-06  07:52", d.text(R.id.tv_detail_time));
    }

    @Test
    public void recordDetailsShowNotesAndPhotosThatOpen() throws Exception {
        d = new AppDriver(3600);
        openSignIn("lina");
        // Position 1 is the older record, whose details have notes and one photo.
        d.clickItem(R.id.lv_signin_main_record, 1);
        d.click(R.id.rl_signin_record_new_detail);
        d.waitForActivity(SignInDetail.class);
        assertEquals("易游示范学校东门", d.text(R.id.tv_detail_address));
        assertEquals("早到，准备早读。", d.text(R.id.tv_detail_content));
        assertEquals(39.915, map(d.view(R.id.bdmap_detail)).getMapStatus().target.latitude, 1e-9);
        GridView photos = d.view(R.id.gv_signin_detail_submit_image);
        assertEquals(1, photos.getAdapter().getCount());
        d.clickItem(R.id.gv_signin_detail_submit_image, 0);
        // A stored photo is passed to the viewer as its full server URL, not as a local path.
        assertEquals("http://org.yiyou.test/uploads/worklog/3.png",
                d.waitForActivity(PhotoActivity.class).getIntent().getStringExtra("file_path"));
    }

    @Test
    public void expiredTokenIsRenewedAndTheSignInRepeatedOnce() throws Exception {
        d = new AppDriver(3600);
        d.setLocation(39.9087, 116.3975);
        d.logIn("lina");
        // Waiting for the home page lets the login's own requests finish before the token is
        // spoiled.
        assertTrue(d.waitFor(() -> d.screen().contains("未读日志") && d.screen().contains("考勤签到")));
        // Each request below starts with a token the server no longer knows: the app renews it and repeats the request.
        UserPref.saveAftoken("expired");
        d.tap(d.row(R.id.rv_pre, "考勤签到"));
        d.waitForActivity(SignInMainActivity.class);
        assertTrue(d.waitFor(() -> rows().size() == 2));
        assertNotEquals("expired", UserPref.getAftoken());
        d.click(R.id.btn_signin_main_sign);
        d.waitForActivity(SignInPublishedActivity.class);
        // The token is spoiled again so the sign-in request itself also has to be renewed.
        UserPref.saveAftoken("expired");
        d.click(R.id.btn_login);
        assertTrue(d.waitFor(() -> d.current() instanceof SignInMainActivity && rows().size() == 3));
        assertEquals("签到成功", d.toast());
        // After a further 500 ms there are still 3 rows, so the repeated request produced one
        // record, not two.
        d.idle(500);
        assertEquals(3, rows().size());
    }

    @Test
    public void refusedSignInShowsTheTipsAndStays() throws Exception {
        d = new AppDriver(3600);
        d.setLocation(39.9087, 116.3975);
        openSignIn("lina");
        d.click(R.id.btn_signin_main_sign);
        d.waitForActivity(SignInPublishedActivity.class);
        addPhoto(false);
        // The first upload to a fresh backend gets file id 4.
        awaitUpload(4);
        // the backend restarts and has lost the upload (and the session)
        int port = d.server.getPort();
        d.server.stop();
        // The new backend takes the same port and argument but has neither the uploaded file nor
        // the session.
        restarted = BackendServer.start(port, 3600);
        d.click(R.id.btn_login);
        // The tip names the missing picture by its id, 4.
        assertTrue(d.toastIs("图片4不存在，请重新上传"));
        assertTrue(d.current() instanceof SignInPublishedActivity);
    }

    @Test
    public void atMostNinePhotosAndTheNextVisitStartsAfresh() throws Exception {
        d = new AppDriver(3600);
        d.setLocation(39.9087, 116.3975);
        openSignIn("lina");
        d.click(R.id.btn_signin_main_sign);
        d.waitForActivity(SignInPublishedActivity.class);
        for (int i = 0; i < 9; i++) {
            // Even i answers as the camera and odd i as the gallery, so both routes fill the grid.
            addPhoto(i % 2 == 0);
        }
        // 9 photos and no add cell: at the limit the grid drops that cell, whereas with two photos
        // it shows 3 entries.
        assertEquals(9, photoGrid().getAdapter().getCount());
        // Position 8 is the ninth photo, not an add cell, so tapping it opens the viewer.
        d.clickItem(R.id.gv_signin_published, 8);
        d.waitForActivity(PhotoActivity.class);
        d.back();
        d.click(R.id.tv_back);

        d.waitForActivity(SignInMainActivity.class);
        d.click(R.id.btn_signin_main_sign);
        d.waitForActivity(SignInPublishedActivity.class);
        // Only the add cell, so the photos from the screen that was left are not kept.
        assertEquals(1, photoGrid().getAdapter().getCount());
        addPhoto(false);
        assertEquals(2, photoGrid().getAdapter().getCount());
    }

    @Test
    public void recordsScreenStartedWithoutRecordsShowsNone() throws Exception {
        d = new AppDriver(3600);
        openSignIn("lina");
        // Started directly, without any records passed in.
        d.current().startActivity(new Intent(d.app, SignInRecord.class));
        d.waitForActivity(SignInRecord.class);
        assertEquals("签到记录", d.text(R.id.tv_title));
        assertEquals(0, ((ViewPager) d.view(R.id.vp_signin_record)).getAdapter().getCount());
        assertEquals(0, map(d.view(R.id.bdmap_record)).getOverlays().size());
    }
}
