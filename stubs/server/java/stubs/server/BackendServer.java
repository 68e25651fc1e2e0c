/*
 * Backend stand-in. It replaces the two servers the app talks to and that cannot be had here: the
 * organization directory (http://api.orgdirectory.example/api/app.php, act get_organization_info)
 * and the organization's own server at its org_host (/api/app_ry.php, /include/fileupload.php and
 * the images and files their answers link to). One HTTP server on a loopback port; the app reaches
 * it through the JVM proxy setting (http.proxyHost/http.proxyPort), so requests arrive in absolute
 * form for any host name and are routed on the path only. State is kept in memory, seeded at start
 * from stubs/server/data/seed.json (system property stubs.server.data or --data overrides the
 * folder); every answer is computed from the request and that state.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request passes through handle, which merges query and body parameters into one map,
 * keeping multipart file parts in a separate map, then runs route while holding this object's
 * monitor, so the in-memory maps and id counters are touched by one request at a time. The
 * directory and app_ry.php answers share one envelope built by ok and fail: errno, tips and
 * jsondata. Apart from login, getaftoken, SMS, registration, password reset and organization
 * details, each app_ry.php act first needs a live af_token, and the token's owner becomes the
 * acting user. New users, logs, files and sign-ins take the next number after the largest id used
 * so far.
 */
public class BackendServer {

    /**
     * Prefix that turns a uid into its IM user id, for example uid 3 becomes ryid_yiyou_user_3;
     * worklogAdd strips it again, so recipients may be given in either form.
     */
    static final String RYID_PREFIX = "ryid_yiyou_user_";
    /**
     * Logs per page in worklogPage, so page 2 covers list indexes 10 to 19.
     */
    static final int PAGE_SIZE = 10;
    /**
     * Ten minutes; checkCode rejects a code that was sent longer ago than this.
     */
    static final long SMS_LIFETIME_MS = 10 * 60 * 1000L;
    /**
     * Format of every stored addtime. reformat parses with it, so seeded times must match it
     * exactly, and because its fields run from year down to second, these strings sort in time
     * order.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter TIME_CN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter DATE_CN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    /**
     * Extensions for which fileJson sets isimage to 1; they are compared with the lowercased type
     * that typeOf returns.
     */
    static final List<String> IMAGE_TYPES = Arrays.asList(".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp");

    /** An uploaded or seeded file, served at /uploads/folder/id+type. */
    static class StoredFile {
        /**
         * type is the lowercased extension including its dot, or empty; id is a decimal string and
         * the key in files, and folder is the path segment under /uploads.
         */
        String id, folder, name, type;
        byte[] data;
    }

    private final HttpServer server;
    private final ExecutorService pool;
    /**
     * Milliseconds added to the current time when newToken issues an af_token.
     */
    private final long tokenLifetimeMs;
    private final File dataDir;
    private final SecureRandom random = new SecureRandom();

    /**
     * seed is the whole parsed seed.json, read again later for groups, apps and registration
     * defaults; org is its organization object.
     */
    private JSONObject seed, org;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> worklogs = new LinkedHashMap<>();
    private final Map<String, JSONObject> signins = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    /**
     * Entries are not swept; auth removes an expired one only when that token is presented again.
     */
    private final Map<String, Object[]> tokens = new HashMap<>();     // af_token -> {uid, expiry ms}
    /**
     * The sent time is kept as a decimal string of milliseconds; checkCode removes the entry once
     * the code is accepted.
     */
    private final Map<String, String[]> sessions = new HashMap<>();   // PHPSESSID -> {mobile, code, sent ms}
    /**
     * Read by smsCode so a caller in the same process can fetch the code; each new code for a
     * mobile replaces the old one and entries are never removed.
     */
    private final Map<String, String> lastCodes = new HashMap<>();    // mobile -> last code sent
    /**
     * Highest id used so far for each kind; callers pre-increment before use, so the next id is
     * one above the largest seeded one.
     */
    private int nextUid, nextLog, nextFile, nextSign;

    /**
     * The seed is loaded before the socket is bound, so a missing or malformed seed.json makes
     * construction throw and no server is started.
     */
    private BackendServer(int port, long tokenLifetimeSeconds) throws IOException {
        tokenLifetimeMs = tokenLifetimeSeconds * 1000L;
        dataDir = new File(System.getProperty("stubs.server.data", "stubs/server/data"));
        loadSeed();
        // Bound to the loopback address only; port 0 lets the system choose a free port, which
        // getPort then reports. Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Daemon threads do not keep the JVM alive by themselves, which is why main blocks on its
        // own thread.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        // A single context catches every path; route does the dispatching.
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, long tokenLifetimeSeconds) throws IOException {
        return new BackendServer(port, tokenLifetimeSeconds);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * stop(0) closes without waiting for exchanges in progress, and shutdownNow then interrupts
     * any handler threads still running.
     */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * Synchronized on the same monitor route runs under, so it sees codes written by sendSms; null
     * for a mobile that was never sent a code.
     */
    public synchronized String smsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * Defaults are port 8089 and a 3600 s token lifetime. --data works by setting the system
     * property that the constructor reads, so it takes effect because start runs only after all
     * arguments are read.
     */
    public static void main(String[] args) throws Exception {
        int port = 8089;
        long lifetime = 3600;
        // Arguments are read as flag and value pairs; an unknown flag is skipped together with the
        // value after it, and a last flag with no value is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--token-lifetime")) lifetime = Long.parseLong(args[i + 1]);
            else if (args[i].equals("--data")) System.setProperty("stubs.server.data", args[i + 1]);
        }
        BackendServer s = start(port, lifetime);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + s.getPort());
        System.out.println("Organization number " + s.org.getString("org_no") + " (" + s.org.getString("org_name")
                + "), org_host " + s.host() + ", af_token lifetime " + lifetime + " s");
        for (JSONObject u : s.users.values()) {
            System.out.println("  user " + u.getString("username") + " / " + u.getString("password")
                    + "  (" + u.getString("nickname") + ", mobile " + u.getString("mobile") + ")");
        }
        System.out.println("Point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
        // Joining the current thread never returns, which keeps the process alive while the daemon
        // pool serves requests.
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        // Read as UTF-8. The users, files, worklogs and signins arrays are each iterated below, so
        // seed.json must contain all four.
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8));
        org = seed.getJSONObject("organization");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            // Every seeded user gets a fresh random IM token at start, replacing any RYtoken given
            // in the seed.
            u.put("RYtoken", ryToken(u));
            users.put(u.getString("uid"), u);
            // uids must be numeric; with seeded uids 1, 2 and 5, nextUid ends at 5 and the next
            // registration gets uid 6.
            nextUid = Math.max(nextUid, u.getIntValue("uid"));
        }
        for (Object o : seed.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            StoredFile sf = new StoredFile();
            sf.id = f.getString("id");
            sf.folder = f.getString("folder");
            sf.name = f.getString("name");
            sf.type = typeOf(sf.name);
            // source is a path relative to the data folder; the file's bytes are held in memory
            // from here on.
            sf.data = Files.readAllBytes(new File(dataDir, f.getString("source")).toPath());
            files.put(sf.id, sf);
            // File ids must be decimal integers, because parseInt throws on anything else and
            // construction fails.
            nextFile = Math.max(nextFile, Integer.parseInt(sf.id));
        }
        for (Object o : seed.getJSONArray("worklogs")) {
            JSONObject w = (JSONObject) o;
            worklogs.put(w.getString("id"), w);
            nextLog = Math.max(nextLog, w.getIntValue("id"));
        }
        for (Object o : seed.getJSONArray("signins")) {
            JSONObject s = (JSONObject) o;
            signins.put(s.getString("id"), s);
            nextSign = Math.max(nextSign, s.getIntValue("id"));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            Map<String, StoredFile> uploads = new HashMap<>();
            // Query parameters go in first, so a body field of the same name overwrites the query
            // value.
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                // The regex pulls out the boundary with or without quotes, so
                // "multipart/form-data; boundary=xyz" gives xyz; when no boundary= appears,
                // replaceAll leaves the whole header string as the boundary.
                parseMultipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, uploads);
            } else {
                // Any body that is not multipart, whatever its declared type, is parsed as
                // URL-encoded form fields.
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            System.out.println(ex.getRequestMethod() + " " + path + (p.containsKey("act") ? " act=" + p.get("act") : "")
                    + (p.containsKey("rest") ? " rest=" + p.get("rest") : ""));
            // Reading and parsing the request run concurrently on pool threads; only routing,
            // which reads and changes the shared maps, is serialized on this object.
            synchronized (this) {
                route(ex, path, p, uploads);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("Internal error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // The exchange is closed on every path, including after an error.
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p, Map<String, StoredFile> uploads) throws IOException {
        if (path.equals("/api/app.php")) {
            sendJson(ex, directory(p));
        } else if (path.equals("/api/app_ry.php")) {
            sendJson(ex, api(p, ex));
        } else if (path.equals("/include/fileupload.php")) {
            // The file must arrive in the multipart field named upfile; with any other field name
            // upload receives null.
            sendJson(ex, upload(p, uploads.get("upfile")));
        } else if (path.startsWith("/uploads/")) {
            // "/uploads/worklog/7.png" splits into "", "uploads", "worklog" and "7.png", hence the
            // check for exactly four parts.
            String[] parts = path.split("/");
            String name = parts[parts.length - 1];
            // The lookup uses the part before the first dot, and the full name must then equal id
            // plus the stored type, so for a stored .png file both 7.PNG and 7.jpg give 404.
            StoredFile f = files.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            if (parts.length == 4 && f != null && f.folder.equals(parts[2]) && (f.id + f.type).equals(name)) {
                send(ex, 200, contentType(f.type), f.data);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes());
            }
        } else if (path.startsWith("/images/") && path.substring(8).matches("[A-Za-z0-9_.-]+")
                && new File(dataDir, path.substring(8)).isFile()) {
            // Types not listed in contentType, such as .webp or .bmp, are sent as
            // application/octet-stream.
            send(ex, 200, contentType(typeOf(path)), Files.readAllBytes(new File(dataDir, path.substring(8)).toPath()));
        } else if (path.equals("/web/app.php")) {
            // webPage returns null for an unknown page, which becomes a 404.
            String html = webPage(p);
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "Not found" : html).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HEAD the length is given as -1, which HttpServer takes to mean no body, and nothing
        // is written. A GET with empty data passes length 0, which HttpServer sends as a chunked
        // body with no content.
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Pairs with no '=' or with an empty name are skipped, a later pair replaces an earlier one of
     * the same name, and URLDecoder turns '+' into a space. A malformed % escape throws
     * IllegalArgumentException, which handle answers with a 500.
     */
    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to p, file parts to uploads (by field name). */
    private static void parseMultipart(byte[] b, String boundary, Map<String, String> p, Map<String, StoredFile> uploads) {
        // The delimiter and the header end are matched as raw bytes, so file contents are cut out
        // without ever being decoded as text.
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            // Assumes each delimiter is followed by exactly one CRLF.
            int start = pos + delim.length + 2;                 // skip the CRLF after the delimiter
            // The closing "--boundary--" is found here as the next delimiter, so the last real
            // part ends at it; after that no delimiter follows and the loop stops.
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, headEndMark, start);
            // A part whose header end is missing or lies past the next delimiter stops parsing,
            // dropping that part and every part after it.
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            // next - 2 cuts off the CRLF before the delimiter; Math.max keeps an empty part from
            // giving a negative range, so headEnd + 4 = 100 with next = 101 gives an empty array.
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerAttr(head, "name");
            String filename = headerAttr(head, "filename");
            // A part with a filename attribute is treated as a file even when the filename is
            // empty.
            if (name != null && filename != null) {
                StoredFile f = new StoredFile();
                // Keeps only the last path segment for either separator, so C:\docs\a.JPG gives
                // a.JPG with type .jpg.
                f.name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
                f.type = typeOf(f.name);
                f.data = data;
                // A second file in the same field replaces the first.
                uploads.put(name, f);
            } else if (name != null) {
                // Text parts overwrite query parameters with the same name.
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String key) {
        // The value must be quoted, and the key must follow ';' or a space, so looking up name
        // does not match inside filename=.
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Plain byte-by-byte search starting at from; gives -1 when the pattern cannot fit in what is
     * left, including when from is past the end.
     */
    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (b[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(Object jsondata, String tips) {
        // new JSONObject(true) keeps insertion order, so the answer always serializes as errno,
        // tips, jsondata; a null payload becomes an empty object.
        JSONObject o = new JSONObject(true);
        o.put("errno", 0);
        o.put("tips", tips);
        o.put("jsondata", jsondata == null ? new JSONObject() : jsondata);
        return o;
    }

    private static JSONObject fail(int errno, String tips) {
        JSONObject o = new JSONObject(true);
        o.put("errno", errno);
        o.put("tips", tips);
        // Failures carry an empty array as jsondata, whereas ok with a null payload gives an empty
        // object.
        o.put("jsondata", new JSONArray());
        return o;
    }

    private String host() {
        return org.getString("org_host");
    }

    /** Seed values that start with "/" are paths on org_host. */
    private String url(String v) {
        return v != null && v.startsWith("/") ? host() + v : (v == null ? "" : v);
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        // Each random byte becomes two lowercase hex digits, so hex(16) gives 32 characters.
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private String ryToken(JSONObject u) {
        return RYID_PREFIX + u.getString("uid") + ":" + hex(16);
    }

    private static String now() {
        // Nanoseconds are dropped so the value matches TIME and can be parsed again by reformat.
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    private static String reformat(String time, DateTimeFormatter f) {
        // A stored time that does not match TIME throws DateTimeParseException, which handle turns
        // into a 500.
        return LocalDateTime.parse(time, TIME).format(f);
    }

    private static String typeOf(String name) {
        // Uses the last dot and lowercases, so "a.tar.GZ" gives ".gz" and a name with no dot gives
        // "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase();
    }

    private static String contentType(String type) {
        switch (type) {
            case ".png": return "image/png";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".gif": return "image/gif";
            case ".amr": return "audio/amr";
            case ".wav": return "audio/wav";
            case ".txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /**
     * A missing key gives "" and values are trimmed; places that keep surrounding spaces, such as
     * the passwords in login and register, read p directly.
     */
    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /**
     * "3, ,5," gives [3, 5], and an empty string gives an empty list.
     */
    private static List<String> idList(String s) {
        List<String> ids = new ArrayList<>();
        for (String id : s.split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    /**
     * First match in insertion order, or null.
     */
    private JSONObject findUser(String field, String value) {
        for (JSONObject u : users.values()) {
            if (u.getString(field).equals(value)) return u;
        }
        return null;
    }

    /**
     * Fields shown to other users, so password, mobile and contacts are left out; RYID is built
     * from the uid, not stored.
     */
    private JSONObject publicJson(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("uid", u.getString("uid"));
        o.put("RYID", RYID_PREFIX + u.getString("uid"));
        o.put("username", u.getString("username"));
        o.put("nickname", u.getString("nickname"));
        o.put("sex", u.getString("sex"));
        o.put("identity", u.getString("identity"));
        o.put("decription", u.getString("decription"));
        o.put("avatars", url(u.getString("avatars")));
        o.put("groupid", u.getString("groupid"));
        return o;
    }

    /** Answer of login and register: the user, the IM token and a new af_token. */
    private JSONObject loginJson(JSONObject u) {
        // Each login or registration replaces the stored IM token with a new random one.
        u.put("RYtoken", ryToken(u));
        JSONObject o = publicJson(u);
        o.put("mobile", u.getString("mobile"));
        o.put("utypecn", u.getString("utypecn"));
        o.put("RYtoken", u.getString("RYtoken"));
        o.put("af_token", newToken(u));
        return o;
    }

    /**
     * Older tokens of the same user keep working until they expire, so one user can hold several
     * at a time.
     */
    private String newToken(JSONObject u) {
        String t = hex(16);
        tokens.put(t, new Object[]{u.getString("uid"), System.currentTimeMillis() + tokenLifetimeMs});
        return t;
    }

    /** The user owning a live af_token, or null (missing, unknown or expired). */
    private JSONObject auth(Map<String, String> p) {
        Object[] t = tokens.get(str(p, "af_token"));
        if (t == null) return null;
        // A token stops working at its exact expiry millisecond, and it is removed the first time
        // it is seen expired.
        if (System.currentTimeMillis() >= (Long) t[1]) {
            tokens.remove(str(p, "af_token"));
            return null;
        }
        return users.get(t[0]);
    }

    private JSONObject orgJson() {
        JSONObject o = new JSONObject(true);
        o.put("org_no", org.getString("org_no"));
        o.put("org_name", org.getString("org_name"));
        o.put("org_logo", url(org.getString("org_logo")));
        o.put("org_info", org.getString("org_info"));
        o.put("org_host", host());
        return o;
    }

    // ---------------------------------------------------------------- directory

    private JSONObject directory(Map<String, String> p) {
        // keys may be the organization number or its name, compared exactly after trimming against
        // the single seeded organization.
        if (!str(p, "act").equals("get_organization_info")) return fail(1, "不支持的操作");
        String keys = str(p, "keys");
        if (keys.isEmpty()) return fail(1, "请输入组织号");
        if (!keys.equals(org.getString("org_no")) && !keys.equals(org.getString("org_name"))) {
            return fail(1, "没有找到组织“" + keys + "”，请检查组织号");
        }
        return ok(orgJson(), "");
    }

    // ---------------------------------------------------------------- app_ry.php

    private JSONObject api(Map<String, String> p, HttpExchange ex) {
        // The first switch handles acts that need no token; every other act falls through to the
        // token check, so an unknown act sent without a valid token gets 3005 rather than the
        // unsupported-operation answer.
        String act = str(p, "act");
        switch (act) {
            case "login": return login(p, false);
            case "getaftoken": return login(p, true);
            case "reg_send_sms": return sendSms(p, ex);
            case "register": return register(p, ex);
            case "mobile_edit_password": return resetPassword(p, ex);
            case "get_organization_details": return ok(orgJson(), "");
            case "": return fail(1, "缺少参数act");
            default: break;
        }
        JSONObject me = auth(p);
        // errno 3005 tells the client its af_token is missing, unknown or expired; getaftoken
        // issues a new one.
        if (me == null) return fail(3005, "登录已过期，请重新获取令牌");
        switch (act) {
            case "user_edit": return userEdit(me, p);
            case "user_password": return userPassword(me, p);
            case "getuserapplication": return applications();
            case "get_app_numbers": return appNumbers(me);
            case "contactslist": return contactsList(me);
            case "contactsone": return userBy("uid", str(p, "cuid"));
            case "showuserbyusername": return userBy("username", str(p, "cusername"));
            case "contactssearch": return contactsSearch(me, str(p, "searchkey"));
            case "contactadd": return contactAdd(me, str(p, "targetuid"));
            case "worklog": return worklog(me, p);
            case "sign_in": return signIn(me, p);
            case "load_sign_in_list": return signInList(me);
            default: return fail(1, "不支持的操作：" + act);
        }
    }

    /**
     * user_name is looked up as a username first, then as a mobile. Emptiness is tested on the
     * trimmed password but the comparison uses the raw value. With tokenOnly (getaftoken) only a
     * new af_token is returned and the IM token is left as it is.
     */
    private JSONObject login(Map<String, String> p, boolean tokenOnly) {
        String name = str(p, "user_name");
        if (name.isEmpty() || str(p, "user_password").isEmpty()) return fail(1, "用户名和密码不能为空");
        JSONObject u = findUser("username", name);
        if (u == null) u = findUser("mobile", name);
        if (u == null || !u.getString("password").equals(p.get("user_password"))) return fail(1, "用户名或密码错误");
        if (tokenOnly) {
            JSONObject o = new JSONObject();
            o.put("af_token", newToken(u));
            return ok(o, "令牌已更新");
        }
        return ok(loginJson(u), "登录成功");
    }

    private static String cookieSession(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        // Only lowercase hex session ids are recognized, and the first PHPSESSID in the header is
        // used.
        Matcher m = Pattern.compile("PHPSESSID=([0-9a-f]+)").matcher(cookie == null ? "" : cookie);
        return m.find() ? m.group(1) : null;
    }

    private JSONObject sendSms(Map<String, String> p, HttpExchange ex) {
        String mobile = str(p, "mobile");
        // Exactly 11 digits beginning with 1.
        if (!mobile.matches("1\\d{10}")) return fail(1, "请输入正确的手机号码");
        // %06d pads with zeros, so 4271 becomes 004271.
        String code = String.format("%06d", random.nextInt(1000000));
        String sid = cookieSession(ex);
        // A known session from the cookie is reused, otherwise a new 26-character id is made;
        // either way the session keeps only the latest mobile and code.
        if (sid == null || !sessions.containsKey(sid)) sid = hex(13);
        sessions.put(sid, new String[]{mobile, code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code + "，10分钟内有效。");
        // The cookie header has to be added before route calls sendJson, which sends the headers.
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        return ok(null, "验证码已发送至" + mobile + "，请注意查收");
    }

    /** Checks mobile_vcode against the code sent in this cookie's session; null when it matches. */
    private String checkCode(Map<String, String> p, HttpExchange ex) {
        String sid = cookieSession(ex);
        String[] s = sid == null ? null : sessions.get(sid);
        if (s == null || !s[0].equals(str(p, "mobile"))) return "请先获取验证码";
        // A code sent exactly ten minutes ago still passes.
        if (System.currentTimeMillis() - Long.parseLong(s[2]) > SMS_LIFETIME_MS) return "验证码已过期，请重新获取";
        if (!s[1].equals(str(p, "mobile_vcode"))) return "验证码错误";
        sessions.remove(sid);
        return null;
    }

    private static String checkPassword(String pwd) {
        // Length counts UTF-16 chars; 6 to 16 inclusive.
        return pwd.length() < 6 || pwd.length() > 16 ? "密码长度应为6-16位" : null;
    }

    /**
     * The mobile becomes both username and mobile and must not already be used as either. The
     * password is checked before the code, so with a bad password the code is not tested and its
     * session stays.
     */
    private JSONObject register(Map<String, String> p, HttpExchange ex) {
        String mobile = str(p, "mobile");
        String pwd = p.get("password") == null ? "" : p.get("password");
        if (!mobile.matches("1\\d{10}")) return fail(1, "请输入正确的手机号码");
        if (findUser("mobile", mobile) != null || findUser("username", mobile) != null) return fail(1, "该手机号已注册");
        String err = checkPassword(pwd);
        if (err == null) err = checkCode(p, ex);
        if (err != null) return fail(1, err);
        JSONObject u = new JSONObject(true);
        // Continues after the largest uid used so far.
        u.put("uid", String.valueOf(++nextUid));
        u.put("username", mobile);
        u.put("password", pwd);
        u.put("mobile", mobile);
        // substring(7) of the 11 digits keeps the last four, so 13812345678 gives 用户5678.
        u.put("nickname", "用户" + mobile.substring(7));
        u.put("sex", "");
        u.put("identity", "");
        u.put("decription", "");
        u.put("avatars", seed.getString("register_avatar"));
        u.put("groupid", seed.getString("register_group"));
        u.put("utypecn", "普通用户");
        u.put("contacts", new JSONArray());
        users.put(u.getString("uid"), u);
        // The new user is logged in at once, with an af_token and an IM token.
        return ok(loginJson(u), "注册成功");
    }

    /**
     * The user is found by mobile only; as in register, the password is checked before the code.
     */
    private JSONObject resetPassword(Map<String, String> p, HttpExchange ex) {
        JSONObject u = findUser("mobile", str(p, "mobile"));
        if (u == null) return fail(1, "该手机号尚未注册");
        String pwd = p.get("password") == null ? "" : p.get("password");
        String err = checkPassword(pwd);
        if (err == null) err = checkCode(p, ex);
        if (err != null) return fail(1, err);
        u.put("password", pwd);
        return ok(null, "密码已重置，请用新密码登录");
    }

    /**
     * Only fields present in the request change, each within the length in its third column, such
     * as nickname up to 8 chars. Each field is stored as soon as it passes, so a failure on a
     * later field leaves the earlier ones already changed.
     */
    private JSONObject userEdit(JSONObject me, Map<String, String> p) {
        String[][] fields = {{"nickname", "昵称", "8"}, {"sex", "性别", "1"}, {"identity", "身份", "16"}, {"decription", "个人介绍", "200"}};
        int changed = 0;
        for (String[] f : fields) {
            if (!p.containsKey(f[0])) continue;
            String v = str(p, f[0]);
            if (f[0].equals("nickname") && v.isEmpty()) return fail(1, "昵称不能为空");
            if (f[0].equals("sex") && !v.equals("男") && !v.equals("女")) return fail(1, "性别只能是男或女");
            if (v.length() > Integer.parseInt(f[2])) return fail(1, f[1] + "不能超过" + f[2] + "个字");
            me.put(f[0], v);
            changed++;
        }
        return changed == 0 ? fail(1, "没有要修改的内容") : ok(publicJson(me), "修改成功");
    }

    private JSONObject userPassword(JSONObject me, Map<String, String> p) {
        // The stored password is compared with the trimmed input.
        if (!me.getString("password").equals(str(p, "password_old"))) return fail(1, "原密码错误");
        String err = checkPassword(str(p, "password_new"));
        if (err != null) return fail(1, err);
        if (!str(p, "password_new").equals(str(p, "password_confirm"))) return fail(1, "两次输入的新密码不一致");
        me.put("password", str(p, "password_new"));
        return ok(null, "密码修改成功");
    }

    /**
     * Rebuilt from the seeded apps on each call; relative icon and link values get org_host in
     * front.
     */
    private JSONObject applications() {
        JSONArray function = new JSONArray();
        for (Object o : seed.getJSONArray("apps")) {
            JSONObject a = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("ap_name", a.getString("ap_name"));
            item.put("ap_key", a.getString("ap_key"));
            item.put("ap_icon", url(a.getString("ap_icon")));
            item.put("ap_url", url(a.getString("ap_url")));
            function.add(item);
        }
        JSONObject o = new JSONObject();
        o.put("function", function);
        return ok(o, "");
    }

    private List<JSONObject> myLogs(JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : worklogs.values()) {
            if (w.getString("uid").equals(me.getString("uid"))) list.add(w);
        }
        return list;
    }

    private List<JSONObject> logsToMe(JSONObject me, boolean unreadOnly) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : worklogs.values()) {
            if (w.getString("uid").equals(me.getString("uid")) || !w.getJSONArray("recipients").contains(me.getString("uid"))) continue;
            if (unreadOnly && viewerIndex(w, me) >= 0) continue;
            list.add(w);
        }
        return list;
    }

    private List<JSONObject> mySignins(JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : signins.values()) {
            if (s.getString("uid").equals(me.getString("uid"))) list.add(s);
        }
        // Ascending by addtime string; List.sort is stable, so equal times keep insertion order.
        list.sort((a, b) -> a.getString("addtime").compareTo(b.getString("addtime")));
        return list;
    }

    /**
     * Three counters, each with a link to webPage: uid 4 gets
     * org_host/web/app.php?uid=4&ap=my_worklog for the first. Amounts are sent as strings.
     */
    private JSONObject appNumbers(JSONObject me) {
        String base = host() + "/web/app.php?uid=" + me.getString("uid") + "&ap=";
        Object[][] rows = {{myLogs(me).size(), "我的日志", "my_worklog"}, {logsToMe(me, true).size(), "未读日志", "unread_worklog"},
                {mySignins(me).size(), "签到次数", "my_signin"}};
        JSONArray a = new JSONArray();
        for (Object[] r : rows) {
            JSONObject o = new JSONObject(true);
            o.put("amount", String.valueOf(r[0]));
            o.put("label", r[1]);
            o.put("url", base + r[2]);
            a.add(o);
        }
        return ok(a, "");
    }

    private JSONObject contactsList(JSONObject me) {
        JSONArray list = new JSONArray();
        // contacts holds uid strings; a uid with no user is skipped. Every user object needs a
        // contacts array.
        for (Object uid : me.getJSONArray("contacts")) {
            if (users.containsKey(uid)) list.add(publicJson(users.get(uid)));
        }
        JSONArray maingroup = new JSONArray();
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("id", g.getString("id"));
            item.put("groupname", g.getString("groupname"));
            // displayname is sent as a number, unlike the string ids.
            item.put("displayname", g.getIntValue("displayname"));
            maingroup.add(item);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        o.put("maingroup", maingroup);
        return ok(o, "");
    }

    private JSONObject userBy(String field, String value) {
        // An empty value gives not-found without searching.
        JSONObject u = value.isEmpty() ? null : findUser(field, value);
        return u == null ? fail(1, "该用户不存在") : ok(publicJson(u), "");
    }

    /**
     * Exact match on username or mobile, substring match on nickname, the caller excluded; an
     * empty result is still errno 0, with the not-found text in tips.
     */
    private JSONObject contactsSearch(JSONObject me, String key) {
        if (key.isEmpty()) return fail(1, "请输入要查找的账号、手机号或昵称");
        JSONArray a = new JSONArray();
        for (JSONObject u : users.values()) {
            if (u == me) continue;
            if (u.getString("username").equals(key) || u.getString("mobile").equals(key) || u.getString("nickname").contains(key)) {
                a.add(publicJson(u));
            }
        }
        return ok(a, a.isEmpty() ? "没有找到该用户" : "");
    }

    /**
     * One-way: only the caller's list gains the target. The == test works because users holds a
     * single object per uid.
     */
    private JSONObject contactAdd(JSONObject me, String targetUid) {
        JSONObject t = users.get(targetUid);
        if (t == null) return fail(1, "该用户不存在");
        if (t == me) return fail(1, "不能添加自己为联系人");
        if (me.getJSONArray("contacts").contains(targetUid)) return fail(1, "对方已经是你的联系人");
        me.getJSONArray("contacts").add(targetUid);
        return ok(publicJson(t), "添加成功");
    }

    // ---------------------------------------------------------------- work log

    private JSONObject fileJson(StoredFile f) {
        JSONObject o = new JSONObject(true);
        o.put("id", f.id);
        o.put("file_name", f.name);
        o.put("file_type", f.type);
        // file_path followed by file_url gives the address that route serves under /uploads.
        o.put("file_path", host() + "/uploads/" + f.folder + "/");
        o.put("file_url", f.id + f.type);
        o.put("isimage", IMAGE_TYPES.contains(f.type) ? "1" : "0");
        // KB to two decimals: 2560 bytes gives 2560 * 100 / 1024.0 = 250.0, rounded to 250, then
        // divided by 100 to give 2.5.
        o.put("file_size", String.valueOf(Math.round(f.data.length * 100 / 1024.0) / 100.0));
        return o;
    }

    private JSONObject logJson(JSONObject w) {
        // The author and every viewer uid must still be in users.
        JSONObject author = users.get(w.getString("uid"));
        JSONObject o = new JSONObject(true);
        o.put("id", w.getString("id"));
        o.put("uid", author.getString("uid"));
        o.put("datecn", reformat(w.getString("addtime"), DATE_CN));
        o.put("avatars", url(author.getString("avatars")));
        o.put("nickname", author.getString("nickname"));
        o.put("addtimecn", reformat(w.getString("addtime"), TIME_CN));
        o.put("click", String.valueOf(w.getIntValue("click")));
        o.put("content", w.getString("content"));
        JSONArray filelist = new JSONArray();
        // Attachment ids with no stored file are skipped instead of failing.
        for (Object id : w.getJSONArray("files")) {
            if (files.containsKey(id)) filelist.add(fileJson(files.get(id)));
        }
        o.put("filelist", filelist);
        JSONArray viewlist = new JSONArray();
        for (Object v : w.getJSONArray("viewlist")) {
            JSONObject u = users.get(((JSONObject) v).getString("uid"));
            JSONObject item = new JSONObject(true);
            item.put("uid", u.getString("uid"));
            item.put("avatars", url(u.getString("avatars")));
            item.put("nickname", u.getString("nickname"));
            item.put("addtime", reformat(((JSONObject) v).getString("addtime"), TIME_CN));
            viewlist.add(item);
        }
        o.put("viewlist", viewlist);
        JSONArray task = new JSONArray();
        for (Object t : w.getJSONArray("tasks")) {
            JSONObject item = new JSONObject(true);
            item.put("name", ((JSONObject) t).getString("name"));
            item.put("init_val", ((JSONObject) t).getString("init_val"));
            item.put("fin_val", ((JSONObject) t).getString("fin_val"));
            task.add(item);
        }
        o.put("task", task);
        return o;
    }

    private int viewerIndex(JSONObject w, JSONObject u) {
        JSONArray v = w.getJSONArray("viewlist");
        for (int i = 0; i < v.size(); i++) {
            if (v.getJSONObject(i).getString("uid").equals(u.getString("uid"))) return i;
        }
        return -1;
    }

    /**
     * rest picks the operation; get and add need no wid, while getone, del and update first look
     * up wid. Recipients may getone, but only the author may del or update.
     */
    private JSONObject worklog(JSONObject me, Map<String, String> p) {
        String rest = str(p, "rest");
        if (rest.equals("get")) return worklogPage(me, p);
        if (rest.equals("add")) return worklogAdd(me, p);
        if (!rest.equals("getone") && !rest.equals("del") && !rest.equals("update")) return fail(1, "不支持的操作：rest=" + rest);
        JSONObject w = worklogs.get(str(p, "wid"));
        if (w == null) return fail(1, "该日志不存在或已被删除");
        boolean mine = w.getString("uid").equals(me.getString("uid"));
        if (rest.equals("getone")) {
            if (!mine && !w.getJSONArray("recipients").contains(me.getString("uid"))) return fail(1, "你无权查看这篇日志");
            // A recipient's view adds one to click and moves their viewlist entry to the end with
            // the current time, so each viewer appears once and the most recent is last; the
            // author's own views change nothing.
            if (!mine) {
                w.put("click", w.getIntValue("click") + 1);
                int i = viewerIndex(w, me);
                if (i >= 0) w.getJSONArray("viewlist").remove(i);
                JSONObject v = new JSONObject(true);
                v.put("uid", me.getString("uid"));
                v.put("addtime", now());
                w.getJSONArray("viewlist").add(v);
            }
            return ok(logJson(w), "");
        }
        if (!mine) return fail(1, "只能修改自己的日志");
        if (rest.equals("del")) {
            // Attachments of a deleted log stay in files.
            worklogs.remove(w.getString("id"));
            return ok(null, "日志已删除");
        }
        // The format is total:done, so "5:3" sets fin_val to 3 on the first task whose init_val is
        // 5. Tasks are matched by total, not by name, so among tasks with equal totals only the
        // first can be updated.
        String[] d = str(p, "update_details").split(":");
        if (d.length != 2 || !d[0].matches("\\d+") || !d[1].matches("\\d+")) return fail(1, "请输入正确的完成数量");
        for (Object o : w.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("init_val") != Integer.parseInt(d[0])) continue;
            // This check is only reached once a task with that total is found, so "9:12" with no
            // task of total 9 reports not found.
            if (Integer.parseInt(d[1]) > Integer.parseInt(d[0])) return fail(1, "完成数量不能超过任务总数");
            t.put("fin_val", Integer.parseInt(d[1]));
            return ok(null, "任务“" + t.getString("name") + "”进度已更新为 " + d[1] + "/" + d[0]);
        }
        return fail(1, "没有找到总数为" + d[0] + "的任务");
    }

    /**
     * showtype 1 lists my logs, 2 lists logs sent to me, read or not. Newest first, with equal
     * times ordered by higher id first. A page below 1 or not numeric gives page 1, and a page
     * past the end gives an empty array.
     */
    private JSONObject worklogPage(JSONObject me, Map<String, String> p) {
        String showtype = str(p, "showtype");
        List<JSONObject> list;
        if (showtype.equals("1")) list = myLogs(me);
        else if (showtype.equals("2")) list = logsToMe(me, false);
        else return fail(1, "showtype 只能是1或2");
        list.sort((a, b) -> a.getString("addtime").equals(b.getString("addtime"))
                ? b.getIntValue("id") - a.getIntValue("id") : b.getString("addtime").compareTo(a.getString("addtime")));
        int page = str(p, "page").matches("\\d+") ? Math.max(1, Integer.parseInt(str(p, "page"))) : 1;
        JSONArray a = new JSONArray();
        // With 23 logs, page 3 covers indexes 20 to 22.
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            a.add(logJson(list.get(i)));
        }
        return ok(a, "");
    }

    /**
     * Attachments are checked before content, so content may be empty when a file is attached.
     * Recipients may be given as uids or RYIDs and are de-duplicated. items is a comma-separated
     * list of name:count, split at the last colon, so "Calls: outbound:12" gives the name "Calls:
     * outbound" and 12.
     */
    private JSONObject worklogAdd(JSONObject me, Map<String, String> p) {
        List<String> fileIds = idList(str(p, "df_idarr"));
        for (String id : fileIds) {
            if (!files.containsKey(id)) return fail(1, "附件" + id + "不存在，请重新上传");
        }
        if (str(p, "content").isEmpty() && fileIds.isEmpty()) return fail(1, "内容不能为空");
        List<String> recipients = new ArrayList<>();
        for (String id : idList(str(p, "sub_idarr"))) {
            String uid = id.startsWith(RYID_PREFIX) ? id.substring(RYID_PREFIX.length()) : id;
            if (!users.containsKey(uid)) return fail(1, "接收人" + id + "不存在");
            if (!recipients.contains(uid)) recipients.add(uid);
        }
        JSONArray tasks = new JSONArray();
        for (String item : idList(str(p, "items"))) {
            int colon = item.lastIndexOf(':');
            String count = colon < 0 ? "" : item.substring(colon + 1).trim();
            // colon <= 0 also rejects an item with no name, such as ":5", and a count of 0 is
            // rejected.
            if (colon <= 0 || !count.matches("\\d+") || Integer.parseInt(count) == 0) return fail(1, "任务“" + item + "”的数量必须是正整数");
            JSONObject t = new JSONObject(true);
            t.put("name", item.substring(0, colon).trim());
            t.put("init_val", Integer.parseInt(count));
            t.put("fin_val", 0);
            tasks.add(t);
        }
        JSONObject w = new JSONObject(true);
        w.put("id", String.valueOf(++nextLog));
        w.put("uid", me.getString("uid"));
        w.put("addtime", now());
        // Content is stored untrimmed.
        w.put("content", p.get("content") == null ? "" : p.get("content"));
        w.put("files", new JSONArray(new ArrayList<>(fileIds)));
        w.put("recipients", new JSONArray(new ArrayList<>(recipients)));
        w.put("tasks", tasks);
        w.put("click", 0);
        w.put("viewlist", new JSONArray());
        worklogs.put(w.getString("id"), w);
        return ok(logJson(w), "日志已发表");
    }

    // ---------------------------------------------------------------- upload, sign-in, web pages

    private JSONObject upload(Map<String, String> p, StoredFile f) {
        JSONObject o = new JSONObject(true);
        String folder = p.containsKey("folder") ? str(p, "folder") : "worklog";
        if (!folder.matches("[a-z0-9_]+")) {
            o.put("state", "目录名不正确");
        } else if (f == null) {
            o.put("state", "没有收到上传文件（字段 upfile）");
        } else if (f.data.length == 0) {
            o.put("state", "上传文件为空");
        } else {
            // The StoredFile from parseMultipart has no id or folder until here.
            f.id = String.valueOf(++nextFile);
            f.folder = folder;
            files.put(f.id, f);
            o.put("state", "SUCCESS");
            o.put("file_id", f.id);
            o.put("url", host() + "/uploads/" + folder + "/" + f.id + f.type);
            o.put("original", f.name);
        }
        return o;
    }

    private JSONObject signIn(JSONObject me, Map<String, String> p) {
        String num = "-?\\d+(\\.\\d+)?";
        // Coordinates must be plain decimals such as -12.5 or 121; "121.", an exponent or a
        // leading + fail.
        if (!str(p, "location_x").matches(num) || !str(p, "location_y").matches(num)) return fail(1, "没有获取到位置，请重新定位");
        if (str(p, "location_text").isEmpty()) return fail(1, "请选择签到地点");
        List<String> pics = idList(str(p, "pic"));
        // Picture ids only have to be stored files; their type is not checked.
        for (String id : pics) {
            if (!files.containsKey(id)) return fail(1, "图片" + id + "不存在，请重新上传");
        }
        JSONObject s = new JSONObject(true);
        s.put("id", String.valueOf(++nextSign));
        s.put("uid", me.getString("uid"));
        s.put("addtime", now());
        s.put("location_x", str(p, "location_x"));
        s.put("location_y", str(p, "location_y"));
        s.put("location_text", str(p, "location_text"));
        s.put("notes", p.get("notes") == null ? "" : p.get("notes"));
        s.put("pic", new JSONArray(new ArrayList<>(pics)));
        signins.put(s.getString("id"), s);
        return ok(null, "签到成功");
    }

    /** The user's sign-in records, oldest first (the last one is the newest). */
    private JSONObject signInList(JSONObject me) {
        JSONArray a = new JSONArray();
        for (JSONObject s : mySignins(me)) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "location_x", "location_y", "location_text", "notes"}) o.put(k, s.getString(k));
            o.put("date", reformat(s.getString("addtime"), DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            o.put("date_hm", reformat(s.getString("addtime"), DateTimeFormatter.ofPattern("HH:mm")));
            JSONArray pics = new JSONArray();
            for (Object id : s.getJSONArray("pic")) {
                StoredFile f = files.get(id);
                // Pictures whose file is gone are left out.
                if (f == null) continue;
                JSONObject pic = new JSONObject(true);
                pic.put("id", f.id);
                pic.put("filename", f.id + f.type);
                pic.put("fileoriginal", f.name);
                pic.put("filetype", f.type);
                pic.put("filereal_url", host() + "/uploads/" + f.folder + "/" + f.id + f.type);
                pics.add(pic);
            }
            o.put("pic", pics);
            a.add(o);
        }
        return ok(a, "");
    }

    /** The pages behind the web apps' ap_url and the counters' url; null when there is none. */
    private String webPage(Map<String, String> p) {
        String ap = str(p, "ap");
        String title = null;
        StringBuilder body = new StringBuilder();
        for (Object o : seed.getJSONArray("apps")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("ap_key").equals(ap) && a.containsKey("ap_desc")) {
                title = a.getString("ap_name");
                body.append("<p>").append(esc(a.getString("ap_desc"))).append("</p>");
            }
        }
        JSONObject u = users.get(str(p, "uid"));
        if (title == null && u != null) {
            if (ap.equals("my_worklog") || ap.equals("unread_worklog")) {
                title = ap.equals("my_worklog") ? "我的日志" : "未读日志";
                // Listing unread logs here does not mark them read; only getone does that.
                for (JSONObject w : ap.equals("my_worklog") ? myLogs(u) : logsToMe(u, true)) {
                    body.append("<p>").append(esc(reformat(w.getString("addtime"), TIME_CN))).append(" ")
                            .append(esc(users.get(w.getString("uid")).getString("nickname"))).append("：")
                            .append(esc(w.getString("content"))).append("</p>");
                }
            } else if (ap.equals("my_signin")) {
                title = "签到记录";
                for (JSONObject s : mySignins(u)) {
                    body.append("<p>").append(esc(reformat(s.getString("addtime"), TIME_CN))).append(" ")
                            .append(esc(s.getString("location_text"))).append("</p>");
                }
            }
        }
        if (title == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(org.getString("org_name")) + "</p>" + body + "</body></html>";
    }

    private static String esc(String s) {
        // & is replaced first, so the entities added for < and > are not escaped a second time;
        // quotes are left unchanged.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
