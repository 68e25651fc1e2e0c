package com.lorvitix.yiyou;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvitix.yiyou.login.LoginActivity;
import com.lorvitix.yiyou.login.SelectOrganizationActivity;
import com.lorvitix.yiyou.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/**
 * Plays the host's part for the app under Robolectric: starts the backend stand-in on a loopback
 * port, points the app at it through the JVM proxy setting, supplies the device (id, location,
 * media store, camera), starts the launcher activity and follows each activity the app starts, as
 * a phone would.
 */
public class AppDriver {

    public static final String DEVICE_ID = "860000000000001";
    public final BackendServer server;
    public final Application app;
    /** The device's media store (Robolectric has none): the camera and the gallery hand over pictures through it. */
    public final MediaStandIn media;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();

    public AppDriver(long tokenLifetimeSeconds) throws Exception {
        server = BackendServer.start(0, tokenLifetimeSeconds);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
        media = Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
    }

    /** The device's position, as its GPS would report it. */
    public void setLocation(double lat, double lng) {
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /** Starts the launcher activity and follows what it opens. */
    public Activity start() {
        stack.clear();
        intents.clear();
        Intent launch = new Intent(app, SelectOrganizationActivity.class);
        push(Robolectric.buildActivity(SelectOrganizationActivity.class, launch), launch);
        return settle();
    }

    /** From a fresh start, chooses organization 10001 and logs in as the user (password 123456); waits for the main screen. */
    public void logIn(String user) {
        start();
        type(R.id.et_input_organization, "10001");
        click(R.id.btn_add_organization);
        waitForActivity(LoginActivity.class);
        type(R.id.et_login_name, user);
        type(R.id.et_login_pwd, "123456");
        click(R.id.btn_login);
        waitForActivity(MainActivity.class);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for a while so that answers from the network arrive and are shown. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(30);
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception ignored) {
                // not there yet
            }
        }
        return false;
    }

    /** Waits until the top activity is of the given class. */
    public <T extends Activity> T waitForActivity(Class<T> cls) {
        waitFor(() -> cls.isInstance(current()));
        return cls.cast(current());
    }

    public Activity settle() {
        idle(300);
        return current();
    }

    /** A view of the top activity, or of the popup window it shows (a menu). */
    public <T extends View> T view(int id) {
        T v = current().findViewById(id);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (v == null && popup != null && popup.isShowing()) {
            v = popup.getContentView().findViewById(id);
        }
        return v;
    }

    /** The text a TextView (or a field) of the top activity shows. */
    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public void click(int id) {
        view(id).performClick();
        settle();
    }

    public void clickItem(int listId, int position) {
        View v = view(listId);
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            layout(rv);
            rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(list.getAdapter().getView(position, null, list), position,
                    list.getAdapter().getItemId(position));
        }
        settle();
    }

    /** Pulls the list down: the layout hands the pull to its refresh listener. */
    public void pullDown(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    /** Taps the view, or the nearest clickable view holding it, as a finger would. */
    public void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** The row of a RecyclerView of the top activity that shows the label (waits for it). */
    public View row(int listId, String label) {
        View[] row = new View[1];
        waitFor(() -> {
            RecyclerView rv = view(listId);
            for (int i = 0; i < rv.getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                rv.getChildAt(i).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
                row[0] = found.isEmpty() ? row[0] : rv.getChildAt(i);
            }
            return row[0] != null;
        });
        if (row[0] == null) {
            throw new AssertionError("no row shows " + label);
        }
        return row[0];
    }

    /** Measures and lays out the view as on a 1080-pixel-wide screen. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    /** The user leaves the app (Home): the top activity pauses and stops at once, before any answer on its way arrives. */
    public void leave() {
        stack.get(stack.size() - 1).pause().stop();
    }

    /** The user comes back to the app: the top activity restarts and resumes. */
    public void comeBack() {
        stack.get(stack.size() - 1).restart().resume();
        settle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast shows the text. */
    public boolean toastIs(String text) {
        return waitFor(() -> text.equals(toast()));
    }

    /** Hands a started-for-result intent its answer, as the other app would. */
    public void answer(Intent started, int resultCode, Intent data) {
        shadowOf(current()).receiveResult(started, resultCode, data);
        settle();
    }

    /** Answers a camera intent as the camera app does: writes a picture where its EXTRA_OUTPUT says. */
    public void answerCamera(Intent started) throws IOException {
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture("content".equals(output.getScheme()) ? media.file(output) : new File(output.getPath()));
        answer(started, Activity.RESULT_OK, null);
    }

    /** Answers a gallery intent as the gallery app does: with the media store's Uri of the picture. */
    public void answerGallery(Intent started, File picture) {
        answer(started, Activity.RESULT_OK, new Intent().setData(media.index(picture)));
    }

    /** Writes a small PNG picture to the file. */
    public static void writePicture(File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (OutputStream os = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** Posts a form body to the organization's app_ry.php as another client would (through the proxy). */
    public HttpURLConnection postForm(String body, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://org.yiyou.test/api/app_ry.php").openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(UTF_8));
        }
        return c;
    }

    /** A request of another client of the backend: form body in, JSON answer out. */
    public JSONObject api(String body) throws IOException {
        try (InputStream in = postForm(body, null).getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** The user's other device: logs in with a token of its own and sends the names and values. */
    public JSONObject apiAs(String user, String... namesAndValues) throws IOException {
        String token = api("act=login&user_name=" + user + "&user_password=123456").getJSONObject("jsondata").getString("af_token");
        StringBuilder body = new StringBuilder("af_token=").append(URLEncoder.encode(token, "UTF-8"));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.append('&').append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        return api(body.toString());
    }

    public Intent lastUnresolvedIntent;

    /** Brings up each activity the app has started that its manifest declares, as a phone would; drops finished ones. */
    @SuppressWarnings("unchecked")
    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
            String name = ri != null && ri.activityInfo != null ? ri.activityInfo.name : null;
            Class<? extends Activity> cls = null;
            try {
                cls = name == null ? null : (Class<? extends Activity>) Class.forName(name);
            } catch (ClassNotFoundException ignored) {
                // not an activity of this app
            }
            if (cls == null) {
                lastUnresolvedIntent = next;
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) {
                    c.get().finish();
                }
            }
            push(Robolectric.buildActivity(cls, new Intent(next)), next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                Intent started = intents.remove(i);
                quietly(c::pause);
                if (i == stack.size() && i > 0) {
                    deliverResult(c.get(), stack.get(i - 1).get(), started);
                    ActivityController<? extends Activity> below = stack.get(i - 1);
                    quietly(() -> below.restart().resume());
                }
                quietly(() -> c.stop().destroy());
            }
        }
    }

    /** Hands a finished activity's result to the one that started it, parcelled as Android does. */
    private static void deliverResult(Activity finished, Activity caller, Intent started) {
        int code = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        if (data != null) {
            Parcel p = Parcel.obtain();
            data.writeToParcel(p, 0);
            p.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(p);
            p.recycle();
        }
        try {
            shadowOf(caller).receiveResult(started, code, data);
        } catch (RuntimeException notForResult) {
            // it was not started for a result
        }
    }

    private static void quietly(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException ignored) {
            // a lifecycle step the activity has already taken
        }
    }

    private void push(ActivityController<? extends Activity> c, Intent started) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            quietly(() -> top.pause().stop());
        }
        stack.add(c);
        intents.add(started);
        c.setup();
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        stack.clear();
        server.stop();
    }

    /** The visible views of the top activity with their ids and texts, one a line. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        dump(current().getWindow().getDecorView(), sb, "");
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = "";
            }
        }
        String text = "";
        if (v instanceof EditText) {
            text = "[" + ((EditText) v).getText() + "] hint=" + ((EditText) v).getHint();
        } else if (v instanceof TextView) {
            text = String.valueOf(((TextView) v).getText());
        }
        boolean show = !id.isEmpty() || !text.isEmpty();
        if (show) {
            sb.append(indent).append(v.getClass().getSimpleName());
            if (!id.isEmpty()) {
                sb.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb, show ? indent + "  " : indent);
            }
        }
    }

    /**
     * The device's media store, as far as the camera and the gallery need it: scan_file (which
     * Android calls for a file:// EXTRA_OUTPUT of an app targeting API < 30) indexes a file under
     * a content Uri, whose _data column gives the file's path.
     */
    public static class MediaStandIn extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        public Uri index(File file) {
            files.add(file);
            return Uri.parse("content://media/external/images/media/" + files.size());
        }

        public File file(Uri uri) {
            return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, index(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        // not used by the camera or the gallery hand-over
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
