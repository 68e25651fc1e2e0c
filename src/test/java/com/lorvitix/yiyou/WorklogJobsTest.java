/*
 * Robolectric tests for the work log that drive the app through an AppDriver and check both the
 * screens and the logs the backend stores. The backend is read and written directly, as a named
 * account, through d.apiAs. The helpers open the log home from the home page. They find the two
 * log lists by fragment tag and tap rows with performItemClick. They flatten views into "|"-joined
 * visible text, confirm dialogs, and make a list report that it came to rest so the next page
 * loads. Each test creates its driver in d (openRecipientPicker does this for the picker tests),
 * and tearDown stops it.
 */
package com.lorvitix.yiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvitix.yiyou.main.WorklogActivity;
import com.lorvitix.yiyou.utils.StorageType;
import com.lorvitix.yiyou.utils.StorageUtil;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.worklog.ContactSelectActivity;
import com.lorvitix.yiyou.worklog.MyWorklogDetailActivity;
import com.lorvitix.yiyou.worklog.PhotoActivity;
import com.lorvitix.yiyou.worklog.SubmitWorklogNewActivity;
import com.lorvitix.yiyou.worklog.TeamWorklogDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The work log, from the launcher through its screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorklogJobsTest {

    /**
     * The org address that file paths on screen are expected to start with, and that upload posts
     * to.
     */
    private static final String ORG = "http://org.yiyou.test";
    /**
     * The backend's data folder; its files are compared with downloads or copied in as pictures.
     */
    private static final File DATA = new File("stubs/server/data");
    private AppDriver d;

    @After
    public void tearDown() {
        if (d != null) {
            d.stop();
        }
    }

    @Test
    public void laterPagesSurviveANetworkErrorAReturnAndAnExpiredToken() throws Exception {
        d = new AppDriver(3600);
        for (int i = 1; i <= 10; i++) {
            // The i < 10 check gives the own list 9 new logs, while the team list gets 10 logs
            // addressed with sub_idarr 2.
            if (i < 10) {
                d.apiAs("lina", "act", "worklog", "rest", "add", "content", "第" + i + "篇");
            }
            d.apiAs("zhangwei", "act", "worklog", "rest", "add", "content", "团队第" + i + "篇", "sub_idarr", "2");
        }
        openWorklog("lina");
        // 11 logs in each list: page 1 gives 12 rows (mine) and 11 rows (team), page 2 two rows more
        for (String tag : new String[]{"myWorkLogFragment", "teamWorkLogFragment"}) {
            // Only the second pass switches tabs; the first pass uses the list that shows by
            // default.
            if (tag.startsWith("team")) {
                d.click(R.id.ll_worklog_select_team);
            }
            ListView list = logList(tag);
            // first is the row count of page 1 for this list, taken from the figures in the
            // comment above.
            int first = tag.startsWith("my") ? 12 : 11;
            assertTrue(d.waitFor(() -> list.getAdapter().getCount() == first));
            // the network is down when the next page is asked for: a toast says so, and the page comes once it is back
            int toasts = ShadowToast.shownToastCount();
            networkUp(false);
            restAtEnd(list);
            assertTrue(d.waitFor(() -> ShadowToast.shownToastCount() > toasts && "网络异常".equals(d.toast())));
            networkUp(true);
            restAtEnd(list);
            assertTrue(d.waitFor(() -> list.getAdapter().getCount() == first + 2));
            // leaving the list and coming back starts again at page 1, and paging goes on from there
            tapItem(list, 1);
            d.back();
            assertTrue(d.waitFor(() -> list.getAdapter().getCount() == first));
            // the token has expired when the next page is asked for: it is renewed and page 2 goes below page 1
            UserPref.saveAftoken("expired");
            restAtEnd(list);
            assertTrue(d.waitFor(() -> list.getAdapter().getCount() == first + 2));
            assertNotEquals("expired", UserPref.getAftoken());
        }
    }

    /** The list comes to rest with its last row on screen, as after a fling: its scroll listener hears of it. */
    private void restAtEnd(ListView list) throws Exception {
        // setSelection alone does not move the rows; measuring at the list's current size and
        // laying it out puts the last row on screen.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The scroll listener is read from AbsListView's private field through reflection, because
        // an idle scroll state is otherwise reported only after real touch scrolling. The test
        // fails with NoSuchFieldException if the field is absent.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        d.settle();
    }

    /** Cuts the device off the network (nothing listens at port 1) or brings it back. */
    private void networkUp(boolean up) {
        // Requests to the org host reach the backend through the HTTP proxy port set here, so port
        // 1 turns every request into a connection error.
        System.setProperty("http.proxyPort", up ? String.valueOf(d.server.getPort()) : "1");
    }

    @Test
    public void aSlowSoundDoesNotHoldUpTheScreenAndStopsWhenTheScreenCloses() throws Exception {
        d = new AppDriver(3600);
        // "#!AMR\n" plus ten digits is 16 bytes; 16/1024 = 0.0156, shown on screen as "0.02K".
        String amr = upload("语音.amr", "#!AMR\n0000000000".getBytes());
        d.apiAs("lina", "act", "worklog", "rest", "add", "content", "听录音", "df_idarr", amr);
        // the device's media player takes 2 s to buffer the sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 2000));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is collected, so the last one is the player the tap
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openWorklog("lina");
        ListView list = logList("myWorkLogFragment");
        assertTrue(d.waitFor(() -> texts(list).contains("听录音")));
        long start = SystemClock.uptimeMillis();
        tapItem(list, 1);
        d.waitForActivity(MyWorklogDetailActivity.class);
        ListView files = d.view(R.id.lv_worklog_detail_file);
        assertTrue(d.waitFor(() -> texts(files).equals("0.02K")));
        tapItem(files, 0);
        // the screen went on without waiting for the player; the length and the sound come when it is ready
        assertTrue(SystemClock.uptimeMillis() - start < 2000);
        // Advancing the clock by 2 s runs past the preparation delay, so the prepared callback
        // fires and playback starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(d.waitFor(() -> texts(files).equals("1′5″|0.02K")));
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        d.back();
        // Leaving the screen releases the player, and END is its released state.
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
    }

    @Test
    public void homeShowsTabsAndOpensComposer() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        // The selected tab uses the theme color and the other tab gray, both read from resources
        // so the test compares the same ints the app uses.
        int theme = d.app.getResources().getColor(R.color.study_chat_theme_color);
        int gray = d.app.getResources().getColor(R.color.color_gray_9C9C9C);
        assertEquals(theme, ((TextView) d.view(R.id.tv_worklog_select_me)).getCurrentTextColor());
        assertTrue(d.waitFor(() -> texts(logList("myWorkLogFragment")).contains("本周教学计划已整理好")));
        d.click(R.id.ll_worklog_select_team);
        assertEquals(theme, ((TextView) d.view(R.id.tv_worklog_select_team)).getCurrentTextColor());
        assertEquals(theme, ((ColorDrawable) d.view(R.id.worklog_select_team_line).getBackground()).getColor());
        assertEquals(gray, ((TextView) d.view(R.id.tv_worklog_select_me)).getCurrentTextColor());
        // Switching tabs hides the other fragment instead of removing it, so its list is kept.
        assertTrue(fragment("myWorkLogFragment").isHidden());
        assertTrue(d.waitFor(() -> texts(logList("teamWorkLogFragment")).contains("上午参加区教育局会议")));
        d.click(R.id.rl_worklog_add);
        assertTrue(d.current() instanceof SubmitWorklogNewActivity);
    }

    @Test
    public void myLogsAreGroupedByDateAndPagedToTheEnd() throws Exception {
        d = new AppDriver(3600);
        for (int i = 1; i <= 9; i++) {
            // Nine new logs plus the two already stored give the 11 mentioned below.
            d.apiAs("lina", "act", "worklog", "rest", "add", "content", "第" + i + "篇");
        }
        openWorklog("lina");
        ListView list = logList("myWorkLogFragment");
        // 11 logs: page 1 holds 10 (9 of today under one header, one of 05-07 under another)
        assertTrue(d.waitFor(() -> list.getAdapter().getCount() == 12));
        // Row 10 is the header for 05-07 and row 11 is that day's log.
        assertEquals("2024年05月07日", texts(list.getAdapter().getView(10, null, list)));
        assertTrue(texts(list.getAdapter().getView(11, null, list)).contains("李娜|2024-05-07 17:45|阅读:  0|本周教学计划已整理好，见附件。"));
        scrollToEnd(list);
        // Page 2 adds the last log, dated 05-06, under its own header: 12 + 2 = 14.
        assertTrue(d.waitFor(() -> list.getAdapter().getCount() == 14));
        View last = list.getAdapter().getView(13, null, list);
        // Its link is shown as a separate text after the content, and it carries one picture.
        assertTrue(texts(last).contains("今天完成了三年级二班的作文批改，下午参加了语文组教研活动。|http://org.yiyou.test/web/app.php?ap=ap_notice"));
        assertEquals(1, ((ViewGroup) last.findViewById(R.id.nine_grid_layout)).getChildCount());
        scrollToEnd(list);
        // A page request past the end shows this toast and adds no rows.
        assertTrue(d.toastIs("已到最后一页"));
        assertEquals(14, list.getAdapter().getCount());

        // Another client of the account writes a log; pulling the list down starts again at page 1.
        d.apiAs("lina", "act", "worklog", "rest", "add", "content", "第10篇");
        d.pullDown(fragment("myWorkLogFragment").getView().findViewById(R.id.refresh_worklog));
        // Page 1 now holds the 10 newest logs, all from today, under a single header: 1 + 10 = 11.
        assertTrue(d.waitFor(() -> list.getAdapter().getCount() == 11));
        // Row 1, just under the header, is the newest log.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("第10篇"));
    }

    @Test
    public void teamLogOpensReadOnlyDetailsAndRecordsTheReader() throws Exception {
        d = new AppDriver(3600);
        openWorklog("zhangwei");
        d.click(R.id.ll_worklog_select_team);
        ListView team = logList("teamWorkLogFragment");
        assertTrue(d.waitFor(() -> texts(team).contains("本周教学计划已整理好")));
        // The team list holds only logs addressed to this account, so the other account's
        // team-only log is absent.
        assertFalse(texts(team).contains("上午参加区教育局会议"));
        tapItem(team, 1);
        d.waitForActivity(TeamWorklogDetailActivity.class);
        assertTrue(d.waitFor(() -> texts(d.view(R.id.content)).equals("本周教学计划已整理好，见附件。")));
        // Team logs are read-only, so the delete button is hidden.
        assertEquals(View.GONE, d.view(R.id.btn_title_right).getVisibility());
        // Read back as the author: opening the log recorded this reader in viewlist and raised
        // click to 1.
        JSONObject log = d.apiAs("lina", "act", "worklog", "rest", "getone", "wid", "2").getJSONObject("jsondata");
        assertEquals("张伟", log.getJSONArray("viewlist").getJSONObject(0).getString("nickname"));
        assertEquals("1", log.getString("click"));
    }

    @Test
    public void detailsShowTheLogAndItsPhotoAndDeleteIt() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        ListView list = logList("myWorkLogFragment");
        // 4 rows = 2 dates, each with a header and one log.
        assertTrue(d.waitFor(() -> list.getAdapter().getCount() == 4));
        // Row 3 is the 05-06 log with id 1, the one deleted below.
        tapItem(list, 3);
        d.waitForActivity(MyWorklogDetailActivity.class);
        assertTrue(d.waitFor(() -> texts(d.view(R.id.lv_worklog_detail_view)).equals("张伟|2024-05-06 18:02")));
        // Flattening the avatar's parent gives the author, the time and the read count.
        assertEquals("李娜|2024-05-06 17:30|阅读:  1", texts(d.view(R.id.avatars).getParent()));
        assertEquals("今天完成了三年级二班的作文批改，下午参加了语文组教研活动。", texts(d.view(R.id.content)));
        assertEquals("http://org.yiyou.test/web/app.php?ap=ap_notice", texts(d.view(R.id.url)));
        assertEquals(0, ((ListView) d.view(R.id.lv_worklog_detail_file)).getAdapter().getCount());
        ViewGroup grid = d.view(R.id.nine_grid_layout);
        assertEquals(1, grid.getChildCount());
        d.tap(grid.getChildAt(0));
        PhotoActivity photo = d.waitForActivity(PhotoActivity.class);
        // A stored photo is passed to the viewer as a URL under the org address.
        assertEquals(ORG + "/uploads/worklog/1.png", photo.getIntent().getStringExtra("file_path"));
        ImageView image = d.view(R.id.iv_photo_image);
        assertTrue(d.waitFor(() -> image.getDrawable() != null));
        // Tapping the image closes the viewer and returns to the details.
        d.tap(image);
        assertTrue(d.current() instanceof MyWorklogDetailActivity);

        d.click(R.id.btn_title_right);
        assertTrue(d.waitFor(() -> d.current() instanceof WorklogActivity));
        assertEquals("日志已删除", d.toast());
        // The deleted log and its date header both leave the list: 4 − 2 = 2 rows.
        assertTrue(d.waitFor(() -> list.getAdapter().getCount() == 2));
        assertFalse(texts(list).contains("今天完成了"));
        // Asking for the deleted id now gives errno 1.
        assertEquals(1, (int) d.apiAs("lina", "act", "worklog", "rest", "getone", "wid", "1").getInteger("errno"));
    }

    @Test
    public void taskProgressIsStoredButNotAboveTheTotal() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        ListView list = logList("myWorkLogFragment");
        assertTrue(d.waitFor(() -> list.getAdapter().getCount() == 4));
        // Row 1 is the log with id 2, the one firstTaskDone reads.
        tapItem(list, 1);
        d.waitForActivity(MyWorklogDetailActivity.class);
        // Two tasks, shown as done/total: 30 of 45 and 1 of 4.
        assertTrue(d.waitFor(() -> texts(d.view(R.id.lv_worklog_detail_task)).equals("批改作文|30/45|听课记录|1/4")));
        int toasts = ShadowToast.shownToastCount();
        tapItem(d.view(R.id.lv_worklog_detail_task), 0);
        // 46 is above the total of 45, so no toast appears and the server still holds 30.
        confirm("46");
        d.idle(300);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(30, firstTaskDone());
        tapItem(d.view(R.id.lv_worklog_detail_task), 0);
        confirm("40");
        assertTrue(d.toastIs("任务“批改作文”进度已更新为 40/45"));
        assertEquals(40, firstTaskDone());
        d.back();
        // Reopening reads the progress from the server, so 40 shows it was stored.
        tapItem(list, 1);
        d.waitForActivity(MyWorklogDetailActivity.class);
        assertTrue(d.waitFor(() -> texts(d.view(R.id.lv_worklog_detail_task)).startsWith("批改作文|40/45")));
    }

    @Test
    public void audioPlaysAndAFileIsDownloadedAndOpened() throws Exception {
        d = new AppDriver(3600);
        String amr = upload("语音.amr", "#!AMR\n0000000000".getBytes());
        // df_idarr lists the new sound's id and the stored text file with id 2.
        d.apiAs("lina", "act", "worklog", "rest", "add", "content", "听录音", "df_idarr", amr + ",2");
        // the device: its media player knows the sound's length, and a text viewer is installed
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The filter matches ACTION_VIEW on file: URIs of type text/plain, so the device has an
        // activity that can show the downloaded file.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.TextActivity");
        shadowOf(d.app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("text/plain");
        shadowOf(d.app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        openWorklog("lina");
        ListView list = logList("myWorkLogFragment");
        assertTrue(d.waitFor(() -> texts(list).contains("听录音")));
        tapItem(list, 1);
        d.waitForActivity(MyWorklogDetailActivity.class);
        ListView files = d.view(R.id.lv_worklog_detail_file);
        assertTrue(d.waitFor(() -> texts(files).equals("1′5″|0.02K|本周计划.txt|0.09K")));
        tapItem(files, 0);
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        // The player streams the sound from the org address, named by its file id with the .amr
        // extension.
        assertEquals(DataSource.toDataSource(ORG + "/uploads/worklog/" + amr + ".amr"), playing.getDataSource());
        tapItem(files, 0);
        // A second tap on the playing row stops it.
        assertEquals(ShadowMediaPlayer.State.STOPPED, playing.getState());

        tapItem(files, 1);
        // The wait covers both the download and the start of the view intent.
        assertTrue(d.waitFor(() -> d.lastUnresolvedIntent != null));
        Intent open = d.lastUnresolvedIntent;
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The download is saved under the file's id, 2, with the .txt extension.
        assertEquals("2.txt", open.getData().getLastPathSegment());
        // Both sides are read as UTF-8, so the downloaded bytes match the server's plan.txt
        // exactly.
        assertEquals(new String(Files.readAllBytes(new File(DATA, "plan.txt").toPath()), "UTF-8"),
                new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void writingALogUploadsEachAttachmentThenPostsIt() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        d.click(R.id.rl_worklog_add);
        d.click(R.id.btn_submit);
        // A log with no content is refused before anything is sent, and the composer stays.
        assertEquals("内容不能为空", d.toast());
        assertTrue(d.current() instanceof SubmitWorklogNewActivity);

        d.type(R.id.et_worklog_submit, "今天的日志");
        d.type(R.id.et_worklog_maintask, "批改作业");
        d.type(R.id.et_worklog_maincount, "40");
        // Adds one extra task row, filled in below, besides the main task.
        d.click(R.id.iv_submit_add_task);
        View row = ((ViewGroup) d.view(R.id.ll_worklog_task)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_worklog_item_task)).setText("听课");
        ((EditText) row.findViewById(R.id.et_worklog_item_count)).setText("2");
        // the camera writes its photo where EXTRA_OUTPUT says
        d.click(R.id.cam_btn_icon);
        Intent camera = d.lastUnresolvedIntent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        d.answerCamera(camera);
        // the grid's add cell offers the gallery
        AdapterView<?> photos = d.view(R.id.gv_worklog_submit_image);
        // With one photo, position 1 is the add cell.
        d.clickItem(R.id.gv_worklog_submit_image, 1);
        // Item 1 of the dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        d.settle();
        assertEquals(Intent.ACTION_PICK, d.lastUnresolvedIntent.getAction());
        File picked = new File(d.app.getExternalFilesDir("DCIM"), "gallery.png");
        Files.copy(new File(DATA, "sign_photo.png").toPath(), picked.toPath());
        d.answerGallery(d.lastUnresolvedIntent, picked);
        // 3 = the camera photo + the gallery photo + the add cell.
        assertEquals(3, photos.getAdapter().getCount());
        // a long press removes the camera's photo
        photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
        confirm(null);
        assertEquals(2, photos.getAdapter().getCount());
        // a voice note: start and stop; the microphone has written the sound
        d.click(R.id.record_btn_icon);
        View popup = shadowOf(d.app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.record_pop_record).performClick();
        d.idle(100);
        popup.findViewById(R.id.record_pop_record).performClick();
        popup.findViewById(R.id.record_pop_hide).performClick();
        d.settle();
        ListView attachments = d.view(R.id.lv_worklog_submit_file);
        // The only attachment so far is the voice note, so the list's text is its file name.
        String voice = texts(attachments);
        assertTrue(voice.endsWith(".amr"));
        // The file is written at the path the attachment name maps to in temp storage, so its
        // upload has content.
        Files.write(new File(StorageUtil.getWritePath(voice, StorageType.TYPE_TEMP)).toPath(), "#!AMR\n0123456789".getBytes());
        // a file from the file manager, and a link
        d.click(R.id.file_btn_icon);
        // The file button opens a chooser, answered below with a file: URI.
        assertEquals(Intent.ACTION_CHOOSER, d.lastUnresolvedIntent.getAction());
        File notes = new File(d.app.getExternalFilesDir("Download"), "notes.txt");
        Files.write(notes.toPath(), "笔记".getBytes("UTF-8"));
        d.answer(d.lastUnresolvedIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        d.click(R.id.link_btn_icon);
        confirm("http://example.com/plan");
        // A link is listed as an attachment in the form [url:...].
        assertEquals(voice + "|notes.txt|[url:http://example.com/plan]", texts(attachments));

        d.click(R.id.btn_submit);
        assertTrue(d.waitFor(() -> d.current() instanceof WorklogActivity));
        JSONObject log = d.apiAs("lina", "act", "worklog", "rest", "get", "showtype", "1", "page", "1")
                .getJSONArray("jsondata").getJSONObject(0);
        // The link is appended to the stored content in the same [url:...] form.
        assertEquals("今天的日志[url:http://example.com/plan]", log.getString("content"));
        // The camera photo was removed earlier, so three files remain; their names are sorted so
        // the order of the uploads does not matter.
        assertEquals(List.of(voice, "gallery.png", "notes.txt"), log.getJSONArray("filelist").stream()
                .map(f -> ((JSONObject) f).getString("file_name")).sorted().collect(Collectors.toList()));
        JSONArray tasks = d.apiAs("lina", "act", "worklog", "rest", "getone", "wid", log.getString("id"))
                .getJSONObject("jsondata").getJSONArray("task");
        // The extra task is stored first and the main task second.
        assertEquals("听课:2,批改作业:40", tasks.getJSONObject(0).getString("name") + ":" + tasks.getJSONObject(0).getString("init_val")
                + "," + tasks.getJSONObject(1).getString("name") + ":" + tasks.getJSONObject(1).getString("init_val"));
        ListView list = logList("myWorkLogFragment");
        // The list row shows the link as a plain URL after the content.
        assertTrue(d.waitFor(() -> texts(list).contains("今天的日志|http://example.com/plan")));
        View item = list.getAdapter().getView(1, null, list);
        // One picture, the gallery photo.
        assertEquals(1, ((ViewGroup) item.findViewById(R.id.nine_grid_layout)).getChildCount());
    }

    @Test
    public void aNewComposerStartsWithoutTheLastOnesPhotos() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        // nine photos (the most a log takes), then leave without posting
        d.click(R.id.rl_worklog_add);
        for (int i = 0; i < 9; i++) {
            d.click(R.id.cam_btn_icon);
            d.answerCamera(d.lastUnresolvedIntent);
        }
        d.back();
        d.click(R.id.rl_worklog_add);
        d.click(R.id.cam_btn_icon);
        d.answerCamera(d.lastUnresolvedIntent);
        // 2 = one photo + the add cell, so none of the nine earlier photos carried over.
        assertEquals(2, ((AdapterView<?>) d.view(R.id.gv_worklog_submit_image)).getAdapter().getCount());
        JSONObject log = postAndFetch("一张照片");
        assertEquals(1, log.getJSONArray("filelist").size());
    }

    @Test
    public void chosenRecipientsGetTheLog() throws Exception {
        ListView contacts = openRecipientPicker();
        // Each contact is shown with a title.
        assertEquals("张伟|校长|王强|数学教师", texts(contacts));
        for (int i = 0; i < 2; i++) {
            // Ticking both contacts.
            contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.contact_select_list_check).performClick();
        }
        d.click(R.id.btn_title_right);
        d.waitForActivity(SubmitWorklogNewActivity.class);
        AdapterView<?> chosen = d.view(R.id.gv_worklog_submit_contacts);
        // 3 = the two chosen contacts + the add cell.
        assertEquals(3, chosen.getAdapter().getCount());
        d.clickItem(R.id.gv_worklog_submit_contacts, 0);
        // Tapping a chosen contact removes it and shows this toast.
        assertEquals("移除", d.toast());
        assertEquals(2, chosen.getAdapter().getCount());
        d.type(R.id.et_worklog_submit, "给一位同事");
        d.click(R.id.btn_submit);
        assertTrue(d.waitFor(() -> d.current() instanceof WorklogActivity));
        int seen = 0;
        for (String user : new String[]{"zhangwei", "wangqiang"}) {
            JSONArray team = d.apiAs(user, "act", "worklog", "rest", "get", "showtype", "2", "page", "1").getJSONArray("jsondata");
            seen += "给一位同事".equals(team.getJSONObject(0).getString("content")) ? 1 : 0;
        }
        // Exactly one of the two contacts has the log as their newest team log, which matches the
        // single recipient left.
        assertEquals(1, seen);
    }

    @Test
    public void expiredTokenIsRenewedAndRefusalsShowTheirTips() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        ListView list = logList("myWorkLogFragment");
        assertTrue(d.waitFor(() -> list.getAdapter().getCount() == 4));
        // Each request below starts with a token the server no longer knows: the app renews it and repeats the request.
        UserPref.saveAftoken("expired");
        tapItem(list, 1);
        d.waitForActivity(MyWorklogDetailActivity.class);
        assertTrue(d.waitFor(() -> texts(d.view(R.id.lv_worklog_detail_task)).contains("批改作文")));
        assertNotEquals("expired", UserPref.getAftoken());
        // Spoiled again so the progress update also needs renewing.
        UserPref.saveAftoken("expired");
        tapItem(d.view(R.id.lv_worklog_detail_task), 0);
        confirm("40");
        assertTrue(d.toastIs("任务“批改作文”进度已更新为 40/45"));
        // deleted meanwhile on another device: deleting it here is refused with the server's tips
        assertEquals(0, (int) d.apiAs("lina", "act", "worklog", "rest", "del", "wid", "2").getInteger("errno"));
        UserPref.saveAftoken("expired");
        d.click(R.id.btn_title_right);
        assertTrue(d.toastIs("该日志不存在或已被删除"));
        // After the refusal, the details screen stays open.
        assertTrue(d.current() instanceof MyWorklogDetailActivity);
    }

    /** Logs lina in, loads her contacts, opens a new log and its recipient picker: the picker's list. */
    private ListView openRecipientPicker() throws Exception {
        d = new AppDriver(3600);
        d.logIn("lina");
        // Opening the contacts tab loads the contacts, and the wait makes sure they are there
        // before the picker is opened.
        d.click(R.id.ll_contacts);
        assertTrue(d.waitFor(() -> d.screen().contains("王强")));
        openWorklogFromHome();
        d.click(R.id.rl_worklog_add);
        // With no recipients yet, position 0 of the contacts grid is its add cell, which opens the
        // picker.
        d.clickItem(R.id.gv_worklog_submit_contacts, 0);
        return d.waitForActivity(ContactSelectActivity.class).findViewById(R.id.lv_constact_select);
    }

    private void openWorklogFromHome() {
        // Returns to the home tab whose list holds the "工作日志" row.
        d.click(R.id.ll_domain);
        d.tap(d.row(R.id.rv_pre, "工作日志"));
        d.waitForActivity(WorklogActivity.class);
    }

    private void openWorklog(String user) {
        d.logIn(user);
        openWorklogFromHome();
    }

    private android.support.v4.app.Fragment fragment(String tag) {
        // The cast needs the current screen to be a FragmentActivity, and it returns null if no
        // fragment has that tag.
        return ((FragmentActivity) d.current()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ListView logList(String tag) {
        return fragment(tag).getView().findViewById(R.id.lv_worklog);
    }

    private void tapItem(AdapterView<?> list, int position) {
        // Passes the position as the row id too, and the row view is freshly built from the
        // adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        d.settle();
    }

    /** Flings the list to its last row and lets it come to rest. */
    private void scrollToEnd(ListView list) {
        list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
        // Idling the main looper for 2 s lets the smooth scroll run to its end, so the list
        // reports that it came to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        d.settle();
    }

    /** Types text (if any) into the open dialog's field and taps its OK button. */
    private void confirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_edittext)).setText(text);
        }
        // Later, null text only confirms the dialog, as the removal prompts need.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d.settle();
    }

    private int firstTaskDone() throws IOException {
        // fin_val is the done count of the first task of the log with id 2.
        return d.apiAs("lina", "act", "worklog", "rest", "getone", "wid", "2").getJSONObject("jsondata")
                .getJSONArray("task").getJSONObject(0).getIntValue("fin_val");
    }

    /** The visible texts under v (for a list: of each of its adapter's rows), joined by "|". */
    private static String texts(Object v) {
        List<String> out = new ArrayList<>();
        // AdapterView is checked before ViewGroup, because a ListView is also a ViewGroup and
        // would otherwise give only its laid-out children, not every adapter row.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.add(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof TextView && ((View) v).getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup && ((View) v).getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.add(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        // Dropping empty strings keeps blank fields from leaving "||" gaps; for example, a row
        // with a name and an empty field gives just the name.
        out.removeIf(String::isEmpty);
        return String.join("|", out);
    }

    /** Another client uploads a file; gives its file id. */
    private static String upload(String name, byte[] data) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upfile", name, RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        Request request = new Request.Builder().url(ORG + "/include/fileupload.php?folder=worklog").post(body).build();
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string()).getString("file_id");
    }

    @Test
    public void aRefusedLogStaysAndItsRetrySendsWhatTheScreenNowHolds() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        d.click(R.id.rl_worklog_add);
        d.type(R.id.et_worklog_submit, "重写的日志");
        d.type(R.id.et_worklog_maintask, "批改作业");
        // A count of 0 is refused, and the tip quotes the task as name:count.
        d.type(R.id.et_worklog_maincount, "0");
        d.click(R.id.link_btn_icon);
        confirm("http://example.com/old");
        d.click(R.id.btn_submit);
        assertTrue(d.toastIs("任务“批改作业:0”的数量必须是正整数"));
        assertTrue(d.current() instanceof SubmitWorklogNewActivity);
        // the link goes and the count is put right: the second try sends only what the screen holds
        ListView attachments = d.view(R.id.lv_worklog_submit_file);
        // Row 0 is the link; deleting it means the retry sends no link.
        attachments.getAdapter().getView(0, null, attachments).findViewById(R.id.worklog_submit_item_delete).performClick();
        d.type(R.id.et_worklog_maincount, "40");
        d.click(R.id.btn_submit);
        assertTrue(d.waitFor(() -> d.current() instanceof WorklogActivity));
        JSONObject log = d.apiAs("lina", "act", "worklog", "rest", "get", "showtype", "1", "page", "1")
                .getJSONArray("jsondata").getJSONObject(0);
        assertEquals("重写的日志", log.getString("content"));
        JSONArray tasks = d.apiAs("lina", "act", "worklog", "rest", "getone", "wid", log.getString("id"))
                .getJSONObject("jsondata").getJSONArray("task");
        // Only the main task, now with 40.
        assertEquals(1, tasks.size());
        assertEquals("批改作业:40", tasks.getJSONObject(0).getString("name") + ":" + tasks.getJSONObject(0).getString("init_val"));
    }

    @Test
    public void refusedOrFailedSendingIsToldAndTheComposerStays() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        d.click(R.id.rl_worklog_add);
        d.type(R.id.et_worklog_submit, "带附件的日志");
        // an empty file: the server refuses its upload
        d.click(R.id.file_btn_icon);
        File empty = new File(d.app.getExternalFilesDir("Download"), "empty.txt");
        // The file must be new and empty so that the server refuses its upload.
        assertTrue(empty.createNewFile());
        d.answer(d.lastUnresolvedIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        d.click(R.id.btn_submit);
        assertTrue(d.toastIs("上传文件为空"));
        // The progress dialog is closed after the refusal.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the server is out of reach: the upload, then the log alone, fail with a message
        d.server.stop();
        // Clearing the toasts means the later check can only pass on a toast from this attempt.
        ShadowToast.reset();
        d.click(R.id.btn_submit);
        assertTrue(d.toastIs("网络异常"));
        ListView attachments = d.view(R.id.lv_worklog_submit_file);
        // Removing the attachment makes the next attempt send the log alone.
        attachments.getAdapter().getView(0, null, attachments).findViewById(R.id.worklog_submit_item_delete).performClick();
        d.settle();
        ShadowToast.reset();
        d.click(R.id.btn_submit);
        assertTrue(d.toastIs("网络异常"));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(d.current() instanceof SubmitWorklogNewActivity);
    }

    @Test
    public void theRecorderStopsWithItsWindowAndItsDeleteDropsTheRecording() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        d.click(R.id.rl_worklog_add);
        ListView attachments = d.view(R.id.lv_worklog_submit_file);
        // a finished recording deleted in the window leaves the log's attachments and the disk
        d.click(R.id.record_btn_icon);
        View popup = shadowOf(d.app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.record_pop_record).performClick();
        d.idle(100);
        popup.findViewById(R.id.record_pop_record).performClick();
        d.settle();
        // The attachment's name is mapped to its temp path, and bytes are written there so there
        // is a file for the delete to remove.
        File voice = new File(StorageUtil.getWritePath(texts(attachments), StorageType.TYPE_TEMP));
        Files.write(voice.toPath(), "#!AMR\n0123456789".getBytes());
        popup.findViewById(R.id.record_pop_delete).performClick();
        d.settle();
        assertEquals(0, attachments.getAdapter().getCount());
        assertFalse(voice.exists());
        popup.findViewById(R.id.record_pop_hide).performClick();
        // a recording left by closing the window (the back key) stops counting
        d.click(R.id.record_btn_icon);
        android.widget.PopupWindow window = shadowOf(d.app).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.record_pop_record).performClick();
        d.idle(100);
        // Dismissing the window directly acts as the back key closing it while still recording.
        window.dismiss();
        TextView time = window.getContentView().findViewById(R.id.record_pop_text);
        String shown = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 more seconds the shown time has not moved, so the timer stopped with the window.
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void pickedContactsKeepTheirTicksWhenTheirRowsAreRedrawn() throws Exception {
        ListView contacts = openRecipientPicker();
        // Ticks the first contact, who is then the only recipient.
        tick(contacts, 0).performClick();
        d.click(R.id.btn_title_right);
        d.waitForActivity(SubmitWorklogNewActivity.class);
        // the picker opens with 张伟 ticked: untick him, tick 王强, and draw both rows again
        d.clickItem(R.id.gv_worklog_submit_contacts, 1);
        ListView again = d.waitForActivity(ContactSelectActivity.class).findViewById(R.id.lv_constact_select);
        tick(again, 0).performClick();
        tick(again, 1).performClick();
        // The rows are rebuilt from the adapter, so the ticks checked here come from the adapter's
        // data, not from views reused from before.
        assertFalse(tick(again, 0).isChecked());
        assertTrue(tick(again, 1).isChecked());
        d.click(R.id.btn_title_right);
        d.waitForActivity(SubmitWorklogNewActivity.class);
        // 2 = the newly ticked contact + the add cell.
        assertEquals(2, ((AdapterView<?>) d.view(R.id.gv_worklog_submit_contacts)).getAdapter().getCount());
    }

    @Test
    public void aPhotoTakenOffTheGridMakesRoomAndAPathlessPictureIsLeftOut() throws Exception {
        d = new AppDriver(3600);
        openWorklog("lina");
        d.click(R.id.rl_worklog_add);
        AdapterView<?> photos = d.view(R.id.gv_worklog_submit_image);
        for (int i = 0; i < 9; i++) {
            d.click(R.id.cam_btn_icon);
            d.answerCamera(d.lastUnresolvedIntent);
        }
        for (int i = 0; i < 2; i++) {
            // Each long press removes the photo at position 0; two removals leave 7.
            photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
            confirm(null);
        }
        d.click(R.id.cam_btn_icon);
        d.answerCamera(d.lastUnresolvedIntent);
        // eight photos and the add cell
        assertEquals(9, photos.getAdapter().getCount());
        // a photos app whose pictures have no file path
        org.robolectric.Robolectric.setupContentProvider(PathlessPhotos.class, "com.example.photos");
        d.click(R.id.pic_btn_icon);
        d.answer(d.lastUnresolvedIntent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/1")));
        // A picture without a file path is left out, so the grid still shows 8 photos and the add
        // cell.
        assertEquals(9, photos.getAdapter().getCount());
        JSONObject log = postAndFetch("八张照片");
        assertEquals(8, log.getJSONArray("filelist").size());
    }

    /** Types the text into the composer, sends the log, and returns lina's newest log on the server (the one sent). */
    private JSONObject postAndFetch(String text) throws Exception {
        d.type(R.id.et_worklog_submit, text);
        d.click(R.id.btn_submit);
        assertTrue(d.waitFor(() -> d.current() instanceof WorklogActivity));
        JSONObject log = d.apiAs("lina", "act", "worklog", "rest", "get", "showtype", "1", "page", "1")
                .getJSONArray("jsondata").getJSONObject(0);
        // Checking the content makes sure the fetched newest log is the one just sent.
        assertEquals(text, log.getString("content"));
        return log;
    }

    private static CheckBox tick(ListView contacts, int position) {
        // The row is built fresh from the adapter, so its checkbox shows the adapter's current
        // state.
        return contacts.getAdapter().getView(position, null, contacts).findViewById(R.id.contact_select_list_check);
    }

    /** A photos app's provider that names its pictures but gives no file path (no _data column). */
    public static class PathlessPhotos extends AppDriver.MediaStandIn {
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"photo.png"});
            return c;
        }
    }
}
