// Stand-in for the app's own backend server (base_url: User/, Word/, Chinese/, Video/) and for the outside services
// the dictionary side reads: the daily sentence (/dsapi/), the online dictionary (/api/dictionary.php) and word
// sounds (/dictvoice). It also serves the files the answers point at, under /files/. JDK only; data in backend-data.txt.
// Start: java stubs/backend/standin/StandInBackend.java [port]   (from the repo root; port 18080 by default)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInBackend {
    /** The data file, relative to the working directory (the repo root); the system property standin.data overrides it. */
    public static final String DEFAULT_DATA = "stubs/backend/standin/backend-data.txt";
    private static final String SOUND_FILE = "src/main/res/raw/initial_music.mp3";
    private static final int MODE_COUNT = 7;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Data data;
    private final String host;
    private final Random random = new Random();

    // What the app saved, per userId.
    private final Map<Long, UserState> states = new HashMap<>();

    private StandInBackend(HttpServer server, ExecutorService executor, Data data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
        this.host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Binds 127.0.0.1:port (0 picks a free one) and loads the data file. */
    public static StandInBackend start(int port) throws IOException {
        Data data = Data.load(Paths.get(System.getProperty("standin.data", DEFAULT_DATA)));
        // Small answers on kept-alive connections would otherwise wait for delayed TCP acks.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        final StandInBackend backend = new StandInBackend(server, executor, data);
        server.createContext("/", backend::handle);
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Port from args[0] (18080 by default); keeps running until the process ends. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StandInBackend backend;
        try {
            backend = start(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Stand-in backend listening on " + backend.host + "/");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
            Reply reply;
            synchronized (this) {
                reply = route(path, q);
            }
            if (reply == null) reply = new Reply(404, "text/plain; charset=utf-8", utf8("not found: /" + path));
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (RuntimeException e) {
            byte[] body = utf8("error: " + e);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private Reply route(String path, Map<String, String> q) throws IOException {
        long userId = num(q.get("userId"));
        UserState s = user(userId);
        int mode = (int) num(q.get("studyMode"));
        switch (path) {
            case "User/Login": return json(login(q));
            case "User/Logout": return json(logout(userId));
            case "Word/GetWordListByUserIdAndStudyMode":
                return json(wordList(s, mode, num(q.get("isErrorProneWordMode")) == 1));
            case "Word/SaveStudyRecord":
                s.set(s.studied, mode).addAll(wordIds(q.get("studyWordIdCollection")));
                return saved();
            case "Word/GetUserStudyRecord": return json(studyRecord(s, num(q.get("isErrorProneWordMode")) == 1));
            case "Word/SaveErrorProneWordId":
                s.set(s.errorProne, mode).addAll(wordIds(q.get("errorProneWordId")));
                return saved();
            case "Word/UpdateErrorProneWordIdCollection":
                s.set(s.errorProne, mode).removeAll(wordIds(q.get("errorProneWordIdCollection")));
                return saved();
            case "Word/SaveIgnoredWordId":
                Word ignored = data.wordByWordId(num(q.get("ignoredWordId")));
                if (ignored != null) s.ignored.add(ignored.id);
                return saved();
            case "Chinese/GetChineseGroupListByUserId": return json(chineseGroups());
            case "Chinese/GetChineseListByUserId": return json(chineseList(s, q.get("groupKey")));
            case "Chinese/SaveChineseStudyRecord":
                long chineseId = num(q.get("chineseId"));
                for (Chinese c : data.chinese) if (c.id == chineseId) s.chineseStudied.add(chineseId);
                return saved();
            case "Video/GetTeachingVideoAllFilterConditions": return json(filterConditions());
            case "Video/GetTeachingVideoList": return json(videoList(q));
            case "Video/GetSubjectCategoryList": return json(map("subjectCategoryList", subjects()));
            case "dsapi": return xml(dailySentence(q.get("date")));
            case "api/dictionary.php": return xml(dictionary(q.get("w")));
            // Every non-empty audio parameter gets the same bytes from mp3(), whatever word it
            // names, while a word-sound service answers with that word's own pronunciation; a
            // missing or blank word gives null here and so a 404.
            case "dictvoice": return sound(q.get("audio"));
            default: return path.startsWith("files/") ? file(path.substring("files/".length())) : null;
        }
    }

    // ---------------------------------------------------------------- User/

    private Map<String, Object> login(Map<String, String> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        String account = q.get("account");
        if (num(q.get("versionCode")) < data.version) {
            r.put("result", 2);
            r.put("title", data.updateTitle);
            r.put("downLoadUrl", host + "/files/update/" + data.updateFile);
            return r;
        }
        for (User u : data.users) {
            if (u.account.equals(account) && u.password.equals(q.get("password"))) {
                user(u.id).logins.add(new String[] {time(), null});
                System.out.println("login: " + u.account + " (userId " + u.id + ", device " + q.get("deviceModel") + ")");
                r.put("result", 1);
                r.put("title", "登录成功");
                r.put("userId", u.id);
                r.put("userPermission", u.permission);
                r.put("noPermissionMessage", u.noPermissionMessage);
                return r;
            }
        }
        r.put("result", 0);
        r.put("title", account == null || account.isEmpty() ? "请输入账号" : "账号或密码错误");
        return r;
    }

    private Map<String, Object> logout(long userId) {
        List<String[]> logins = user(userId).logins;
        if (!logins.isEmpty() && logins.get(logins.size() - 1)[1] == null) {
            logins.get(logins.size() - 1)[1] = time();
        } else {
            logins.add(new String[] {null, time()});
        }
        System.out.println("logout: userId " + userId);
        return map("result", 1);
    }

    // ---------------------------------------------------------------- Word/

    private Map<String, Object> wordList(UserState s, int studyMode, boolean errorProneMode) {
        List<Object> list = new ArrayList<>();
        if (errorProneMode) {
            for (Long id : s.set(s.errorProne, studyMode)) {
                if (!s.ignored.contains(id)) list.add(wordJson(data.word(id), true));
            }
        } else {
            for (Word w : data.words) {
                if (!s.ignored.contains(w.id) && !s.set(s.studied, studyMode).contains(w.id)) list.add(wordJson(w, true));
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("wordDuration", data.wordDuration);
        r.put("eachGroupNum", data.eachGroupNum);
        r.put("wordList", list.subList(0, Math.min(list.size(), data.eachGroupNum))); // one group a visit
        return r;
    }

    private Map<String, Object> wordJson(Word w, boolean withOthers) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", w.id);
        m.put("wordId", w.wordId);
        m.put("word", w.word);
        m.put("psE", w.psE);
        m.put("psA", w.psA);
        m.put("customInterpret", w.meaning);
        StringBuilder orig = new StringBuilder();
        StringBuilder trans = new StringBuilder();
        for (String[] sent : w.sentences) {
            if (orig.length() > 0) {
                orig.append('\n');
                trans.append('\n');
            }
            orig.append(sent[0]);
            trans.append(sent[1]);
        }
        m.put("sentOrig", orig.toString());
        m.put("sentTrans", trans.toString());
        m.put("splitWord", w.split);
        m.put("isFromIntent", 1);
        m.put("customPronUrl", host + "/files/sound/us/" + w.word + ".mp3");
        if (withOthers) {
            List<Word> others = new ArrayList<>(data.words);
            others.remove(w);
            Collections.shuffle(others, random);
            List<Object> three = new ArrayList<>();
            for (int i = 0; i < 3 && i < others.size(); i++) three.add(wordJson(others.get(i), false));
            m.put("otherWordList", three);
        }
        return m;
    }

    private Map<String, Object> studyRecord(UserState s, boolean errorProneMode) {
        int total = 0;
        for (Word w : data.words) if (!s.ignored.contains(w.id)) total++;
        List<Object> records = new ArrayList<>();
        for (int mode = 0; mode < MODE_COUNT; mode++) {
            int y = 0;
            for (Long id : s.set(errorProneMode ? s.errorProne : s.studied, mode)) if (!s.ignored.contains(id)) y++;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("index", mode);
            r.put("y", y);
            r.put("total", total);
            records.add(r);
        }
        return map("studyRecordList", records);
    }

    /** The known word ids (field id) in "12,15,20". */
    private List<Long> wordIds(String collection) {
        List<Long> ids = new ArrayList<>();
        if (collection == null) return ids;
        for (String part : collection.split(",")) {
            long id = num(part.trim());
            if (data.word(id) != null && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    // ---------------------------------------------------------------- Chinese/

    private Map<String, Object> chineseGroups() {
        Set<String> keys = new LinkedHashSet<>();
        for (Chinese c : data.chinese) keys.add(c.groupKey);
        List<Object> groups = new ArrayList<>();
        for (String key : keys) groups.add(map("groupKey", key));
        return map("chineseGroupList", groups);
    }

    private Map<String, Object> chineseList(UserState s, String groupKey) {
        List<Object> list = new ArrayList<>();
        for (Chinese c : data.chinese) {
            if (!c.groupKey.equals(groupKey)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            m.put("link", host + "/files/video/" + c.alias);
            m.put("alias", c.alias);
            m.put("selected", s.chineseStudied.contains(c.id) ? 1 : 0);
            list.add(m);
        }
        return map("chineseList", list);
    }

    // ---------------------------------------------------------------- Video/

    private Map<String, Object> filterConditions() {
        List<Object> grades = new ArrayList<>();
        for (Map.Entry<Long, String> g : data.grades.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.getKey());
            m.put("categoryName", g.getValue());
            grades.add(m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("gradeList", grades);
        r.put("subjectList", subjects());
        return r;
    }

    private List<Object> subjects() {
        List<Object> subjects = new ArrayList<>();
        for (Map.Entry<Long, String> s : data.subjects.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.getKey());
            m.put("subjectName", s.getValue());
            subjects.add(m);
        }
        return subjects;
    }

    private Map<String, Object> videoList(Map<String, String> q) {
        long gradeId = num(q.get("selectedGradeId"));
        long book = num(q.get("selectedBookIndex"));
        long subjectId = num(q.get("selectedSubjectId"));
        long unit = num(q.get("selectedUnitIndex"));
        long category = num(q.get("videoCategoryFlag"));
        List<Object> list = new ArrayList<>();
        for (Video v : data.videos) {
            if (v.category != category) continue;
            if (gradeId != 0 && (v.gradeId != gradeId || (book != 0 && v.book != book))) continue;
            if (subjectId != 0 && v.subjectId != subjectId) continue;
            if (unit != 0 && v.unit != unit) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", v.title);
            m.put("appId", v.appId);
            m.put("fileId", v.fileId);
            m.put("coverPicUrl", host + "/files/cover/" + v.cover);
            list.add(m);
        }
        return map("teachingVideoList", list);
    }

    // ---------------------------------------------------------------- outside services

    /** The daily sentence of that date (YYYY-MM-DD; today when missing or malformed), picked from the data by date. */
    private String dailySentence(String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (RuntimeException e) {
            day = LocalDate.now();
        }
        // The sentence is picked by the day number modulo the count of daily records, so the same
        // few records come round in a cycle rather than a new sentence each day. For example, with
        // 3 records, epoch day 19000 gives 19000 mod 3 = 1, the second record. floorMod keeps
        // dates before 1970 at a non-negative index.
        String[] sentence = data.daily.get((int) Math.floorMod(day.toEpochDay(), (long) data.daily.size()));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>"
                + el("tts", host + "/files/daily/" + day + ".mp3")
                + el("content", sentence[0])
                + el("note", sentence[1])
                + el("picture", host + "/files/daily/" + day + ".png")
                + el("dateline", day.toString())
                + "</result>\n";
    }

    /** The online dictionary's entry: key, ps/pron (British, then American), pos/acceptation pairs, sent(orig, trans). */
    private String dictionary(String query) {
        String key = query == null ? "" : query.trim();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dict>");
        sb.append(el("key", key));
        // Only words in the data file are found, compared case-insensitively, so the dictionary
        // knows just those few. Any other query gives a dict holding only its key and no ps, pron,
        // pos or sent elements.
        Word w = data.wordByName(key);
        if (w != null) {
            sb.append(el("ps", w.psE)).append(el("pron", host + "/files/sound/en/" + w.word + ".mp3"));
            sb.append(el("ps", w.psA)).append(el("pron", host + "/files/sound/us/" + w.word + ".mp3"));
            // The meaning is split on "//", and each part on its first space. For example, "n.
            // fruit//v. to eat" gives the pos/acceptation pairs n./fruit and v./to eat. A part
            // with no space, or a space only at its start, gets an empty pos and the whole part as
            // its acceptation.
            for (String part : w.meaning.split("//")) {
                part = part.trim();
                int space = part.indexOf(' ');
                sb.append(el("pos", space > 0 ? part.substring(0, space) : ""));
                sb.append(el("acceptation", space > 0 ? part.substring(space + 1).trim() : part));
            }
            for (String[] sent : w.sentences) sb.append("<sent>").append(el("orig", sent[0])).append(el("trans", sent[1])).append("</sent>");
        }
        return sb.append("</dict>\n").toString();
    }

    private Reply sound(String word) throws IOException {
        if (word == null || word.trim().isEmpty()) return null;
        return new Reply(200, "audio/mpeg", mp3());
    }

    /** Files the answers point at: sound/{en|us}/WORD.mp3, video/ALIAS, cover/NAME, daily/DATE.{png|mp3}, update/FILE. */
    private Reply file(String path) throws IOException {
        String[] p = path.split("/");
        // The word and the en/us choice don't change the answer: any non-empty NAME.mp3 under
        // either folder gets the same audio as every other, even for a word not in the data, so
        // both accents sound alike here.
        if (p.length == 3 && p[0].equals("sound") && (p[1].equals("en") || p[1].equals("us")) && p[2].endsWith(".mp3")
                && p[2].length() > 4) {
            return new Reply(200, "audio/mpeg", mp3());
        }
        if (p.length != 2) return null;
        switch (p[0]) {
            case "video":
                for (Chinese c : data.chinese) {
                    // The body is one line of UTF-8 text sent as video/mp4. A player given this
                    // link gets no playable video, though the alias must still match a chinese
                    // record or the answer is 404.
                    if (c.alias.equals(p[1])) return new Reply(200, "video/mp4", utf8("stand-in video " + c.alias + "\n"));
                }
                return null;
            case "cover":
                for (Video v : data.videos) {
                    if (v.cover.equals(p[1])) return new Reply(200, "image/png", png(p[1].hashCode()));
                }
                return null;
            case "daily":
                // Any DATE.png or DATE.mp3 is answered, even a date that dailySentence never
                // produced. The picture is a flat colour taken from the file name's hash, and the
                // audio is the shared mp3(), so neither is tied to the day's sentence.
                if (p[1].endsWith(".png")) return new Reply(200, "image/png", png(p[1].hashCode()));
                if (p[1].endsWith(".mp3")) return new Reply(200, "audio/mpeg", mp3());
                return null;
            case "update":
                if (!p[1].equals(data.updateFile)) return null;
                // An empty zip archive (the end-of-central-directory record alone).
                byte[] zip = new byte[22];
                zip[0] = 'P';
                zip[1] = 'K';
                zip[2] = 5;
                zip[3] = 6;
                // The archive is empty and holds no app, so the app's update download succeeds but
                // there is nothing in it to install.
                return new Reply(200, "application/vnd.android.package-archive", zip);
            default:
                return null;
        }
    }

    /** The app's initial_music.mp3 when it is there, else a few silent MPEG-1 Layer III frames. */
    private static byte[] mp3() throws IOException {
        Path raw = Paths.get(SOUND_FILE);
        if (Files.isRegularFile(raw)) return Files.readAllBytes(raw);
        // 128 kbit/s, 44.1 kHz, mono, no padding: 417 bytes a frame; all-zero side info decodes to silence.
        int frameSize = 417;
        byte[] out = new byte[frameSize * 10];
        for (int f = 0; f < 10; f++) {
            out[f * frameSize] = (byte) 0xFF;
            out[f * frameSize + 1] = (byte) 0xFB;
            out[f * frameSize + 2] = (byte) 0x90;
            out[f * frameSize + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** A 48x48 PNG of one colour derived from seed. */
    private static byte[] png(int seed) throws IOException {
        int size = 48;
        byte r = (byte) (0x40 + (seed & 0x7F)), g = (byte) (0x40 + ((seed >> 8) & 0x7F)), b = (byte) (0x40 + ((seed >> 16) & 0x7F));
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0}; // 8-bit RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(content.length));
        out.write(t);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(content);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    // ---------------------------------------------------------------- helpers

    private UserState user(long userId) {
        UserState s = states.get(userId);
        if (s == null) {
            s = new UserState();
            states.put(userId, s);
        }
        return s;
    }

    private static String time() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date());
    }

    /** A number parameter; 0 when missing or not a number (the app sends "null" for a null Long). */
    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query parameters, %XX-decoded as UTF-8 ("+" is a space); the first of a repeated name wins. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!q.containsKey(name)) q.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Reply saved() {
        return json(map("result", 1));
    }

    private static Reply json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return new Reply(200, "application/json; charset=utf-8", utf8(sb.toString()));
    }

    private static Reply xml(String text) {
        return new Reply(200, "text/xml; charset=utf-8", utf8(text));
    }

    /** JSON of maps, lists, strings and numbers; map entries whose value is null are left out, as Gson does. */
    @SuppressWarnings("unchecked")
    private static void writeJson(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (e.getValue() == null) continue;
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, e.getKey());
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<Object>) v) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number) {
            sb.append(v);
        } else if (v == null) {
            sb.append("null");
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static String el(String name, String text) {
        String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + t + "</" + name + ">";
    }

    // ---------------------------------------------------------------- state and data

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class UserState {
        final Map<Integer, Set<Long>> studied = new HashMap<>();     // studyMode -> word ids
        final Map<Integer, Set<Long>> errorProne = new HashMap<>();  // studyMode -> word ids, in the order saved
        final Set<Long> ignored = new LinkedHashSet<>();             // word ids out of the plan (all modes)
        final Set<Long> chineseStudied = new LinkedHashSet<>();
        final List<String[]> logins = new ArrayList<>();             // {loginTime, signOutTime}

        Set<Long> set(Map<Integer, Set<Long>> byMode, int mode) {
            Set<Long> s = byMode.get(mode);
            if (s == null) {
                s = new LinkedHashSet<>();
                byMode.put(mode, s);
            }
            return s;
        }
    }

    private static class User {
        long id;
        String account, password, permission, noPermissionMessage;
    }

    private static class Word {
        long id, wordId;
        String word, psE, psA, meaning, split;
        final List<String[]> sentences = new ArrayList<>();
    }

    private static class Chinese {
        long id;
        String groupKey, name, alias;
    }

    private static class Video {
        long category, gradeId, book, subjectId, unit;
        int appId;
        String title, fileId, cover;
    }

    private static class Data {
        int version, wordDuration, eachGroupNum;
        String updateTitle, updateFile;
        final List<User> users = new ArrayList<>();
        final List<Word> words = new ArrayList<>();
        final List<Chinese> chinese = new ArrayList<>();
        final Map<Long, String> grades = new LinkedHashMap<>();
        final Map<Long, String> subjects = new LinkedHashMap<>();
        final List<Video> videos = new ArrayList<>();
        final List<String[]> daily = new ArrayList<>();

        static Data load(Path file) throws IOException {
            if (!Files.isRegularFile(file)) {
                throw new IOException("data file not found: " + file.toAbsolutePath() + " (run from the repo root or set -Dstandin.data=...)");
            }
            Data d = new Data();
            int lineNo = 0;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                lineNo++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                try {
                    d.add(f);
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + lineNo + ": bad record: " + line, e);
                }
            }
            if (d.daily.isEmpty()) throw new IOException(file + ": no daily records");
            return d;
        }

        private void add(String[] f) {
            switch (f[0]) {
                case "version":
                    version = Integer.parseInt(f[1]);
                    updateTitle = f[2];
                    updateFile = f[3];
                    break;
                case "plan":
                    wordDuration = Integer.parseInt(f[1]);
                    eachGroupNum = Integer.parseInt(f[2]);
                    break;
                case "user":
                    User u = new User();
                    u.id = Long.parseLong(f[1]);
                    u.account = f[2];
                    u.password = f[3];
                    u.permission = f[4];
                    u.noPermissionMessage = f[5].isEmpty() ? null : f[5];
                    users.add(u);
                    break;
                case "word":
                    Word w = new Word();
                    w.id = Long.parseLong(f[1]);
                    w.wordId = Long.parseLong(f[2]);
                    w.word = f[3];
                    w.psE = f[4];
                    w.psA = f[5];
                    w.meaning = f[6];
                    w.split = f[7];
                    words.add(w);
                    break;
                case "sent":
                    word(Long.parseLong(f[1])).sentences.add(new String[] {f[2], f[3]});
                    break;
                case "chinese":
                    Chinese c = new Chinese();
                    c.id = Long.parseLong(f[1]);
                    c.groupKey = f[2];
                    c.name = f[3];
                    c.alias = f[4];
                    chinese.add(c);
                    break;
                case "grade":
                    grades.put(Long.parseLong(f[1]), f[2]);
                    break;
                case "subject":
                    subjects.put(Long.parseLong(f[1]), f[2]);
                    break;
                case "video":
                    Video v = new Video();
                    v.category = Long.parseLong(f[1]);
                    v.gradeId = Long.parseLong(f[2]);
                    v.book = Long.parseLong(f[3]);
                    v.subjectId = Long.parseLong(f[4]);
                    v.unit = Long.parseLong(f[5]);
                    v.title = f[6];
                    v.appId = Integer.parseInt(f[7]);
                    v.fileId = f[8];
                    v.cover = f[9];
                    videos.add(v);
                    break;
                case "daily":
                    daily.add(new String[] {f[1], f[2]});
                    break;
                default:
                    throw new IllegalArgumentException("unknown record " + f[0]);
            }
        }

        Word word(long id) {
            for (Word w : words) if (w.id == id) return w;
            return null;
        }

        Word wordByWordId(long wordId) {
            for (Word w : words) if (w.wordId == wordId) return w;
            return null;
        }

        Word wordByName(String name) {
            for (Word w : words) if (w.word.equalsIgnoreCase(name)) return w;
            return null;
        }
    }
}
