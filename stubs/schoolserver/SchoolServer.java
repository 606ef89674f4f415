// Stand-in for the app's school backend (http://api.school.example/V2.2/... and its other hosts):
// a small in-process HTTP server with in-memory state, reached through the JVM's proxy settings.
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The school server stand-in: routes /V2.2/&lt;Controller&gt;/&lt;Action&gt; to one handler per controller.
 */
public class SchoolServer implements HttpHandler {

    /** One controller of the backend; answers null for an action it does not know. */
    interface Controller {
        JSONObject handle(String action, Map<String, String> p);
    }

    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"};
    /** The stand-in's certificate (made by the build's keytool step); the host trusts it as it trusts its server. */
    private static final String KEYSTORE = "target/schoolserver.jks";

    private final Map<String, Controller> controllers = new HashMap<>();
    private final Map<String, String> savedProxy = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;

    // state, seeded from /schoolserver/seed.json
    JSONObject school;
    JSONArray users;
    JSONArray students;
    JSONArray news;
    String newsUrl;
    JSONArray schoolNews;
    String schoolNewsUrl;
    JSONArray touristApps;
    JSONArray userApps;
    final List<JSONObject> suggestions = new ArrayList<>();
    final JSONArray notices = new JSONArray();
    /** Card records: StudentId, SchoolId, Time (yyyy-MM-dd HH:mm), OptType (0 in, 1 out, 2 signed in by a teacher). */
    final JSONArray cardLog = new JSONArray();
    /** Detentions, one per student and day: Id, StudentId, SchoolClassId, Date (yyyy-MM-dd), DTime, Reason, CreateBy. */
    final JSONArray detentions = new JSONArray();
    JSONObject diary;
    /** Short messages and the prompts of new comments on them (see JXShortMessageHandler). */
    final JSONArray shortMessages = new JSONArray();
    final JSONArray prompts = new JSONArray();
    final JSONArray diaries = new JSONArray();
    final JSONArray homeworks = new JSONArray();
    int lastHomeworkId;
    /** Uploaded files by path under FileServiceHandler.FILE_HOST; upload sessions (Sd → uid). */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> uploadSessions = new HashMap<>();
    /** The file parts of the multipart request being handled (name → bytes). */
    Map<String, byte[]> requestFiles = new HashMap<>();
    /** The last verification code sent to each phone number or account (as the SMS would carry it). */
    final Map<String, String> verifyCodes = new HashMap<>();
    /** Calls made from the address book: Id, UserId (caller), CallUserId, Mobile, DayTime, Notice (remark). */
    final JSONArray calls = new JSONArray();
    /** School activities (see JXActivityHandler): Id, Title, ..., CreateBy, Recipients (uids), Joined (uids). */
    final List<JSONObject> activities = new ArrayList<>();
    /** Surveys (see JXVoteHandler): Id, Title, CreateBy, EndTime, Recipients, IsPublish, Questions, Answers ... */
    final JSONArray surveys = new JSONArray();
    /** Discussion groups (see JXGroupHandler). */
    final JSONArray groups = new JSONArray();
    /** Inbox items (see JXNewsCenterHandler), oldest first: UserId, Types, TypeId, TypeImgUrl, Title, Infos, CreateTimeStr, DataJson. */
    final JSONArray inbox = new JSONArray();
    /** Announcements of the discussion groups (see JXGroupHandler). */
    final JSONArray groupNews = new JSONArray();

    public static SchoolServer start() {
        SchoolServer server = new SchoolServer();
        server.seed();
        server.controllers.put("user", new UserHandler(server));
        server.controllers.put("jxcommon", new JXCommonHandler(server));
        server.controllers.put("cpnews", new CPNewsHandler(server));
        server.controllers.put("jxnotice", new JXNoticeHandler(server));
        server.controllers.put("jxhuanxin", new JXhuanxinHandler(server));
        server.controllers.put("jxschoolcard", new JXSchoolCardHandler(server));
        server.controllers.put("jxleaveschool", new JXLeaveSchoolHandler(server));
        server.controllers.put("jxnews", new JXNewsHandler(server));
        server.controllers.put("jxaddresslist", new JXAddressListHandler(server));
        server.controllers.put("diary", new DiaryHandler(server));
        server.controllers.put("school", new SchoolHandler(server));
        server.controllers.put("jxhomework", new JXHomeWorkHandler(server));
        server.controllers.put("fileservice", new FileServiceHandler(server));
        server.controllers.put("jxcallhistory", new JXCallHistoryHandler(server));
        server.controllers.put("jxactivity", new JXActivityHandler(server));
        server.controllers.put("jxvote", new JXVoteHandler(server));
        server.controllers.put("jxgroup", new JXGroupHandler(server));
        server.controllers.put("jxshortmessage", new JXShortMessageHandler(server));
        server.controllers.put("jxnewscenter", new JXNewsCenterHandler(server));
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server);
        server.http.start();
        server.startHttps();
        Map<String, String> settings = new HashMap<>();
        settings.put("http.proxyHost", "127.0.0.1");
        settings.put("http.proxyPort", String.valueOf(server.port()));
        settings.put("https.proxyHost", "127.0.0.1");
        settings.put("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
        settings.put("javax.net.ssl.trustStore", KEYSTORE);
        settings.put("javax.net.ssl.trustStorePassword", "changeit");
        for (String key : PROXY_KEYS) {
            server.savedProxy.put(key, System.getProperty(key));
            System.setProperty(key, settings.get(key));
        }
        return server;
    }

    /** https: the proxy port answers CONNECT and relays the tunnel to an HttpsServer with the same handler. */
    private void startHttps() {
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this);
            https.start();
            tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private void connect(Socket client) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            int last = 0, ch;
            while ((ch = in.read()) != -1 && !(last == '\n' && ch == '\r')) {
                last = ch;
            }
            in.read();
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, target));
            up.start();
            pipe(target.getInputStream(), c);
            up.join();
        } catch (Exception ignored) {
            // the client closed the tunnel
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = from.read(buf)) != -1) {
                to.getOutputStream().write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (String key : PROXY_KEYS) {
            if (savedProxy.get(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, savedProxy.get(key));
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void seed() {
        JSONObject seed;
        try (InputStream in = SchoolServer.class.getResourceAsStream("/schoolserver/seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        school = seed.getJSONObject("school");
        users = seed.getJSONArray("users");
        students = seed.getJSONArray("students");
        news = seed.getJSONArray("news");
        newsUrl = seed.getString("newsUrl");
        schoolNews = seed.getJSONArray("schoolNews");
        schoolNewsUrl = seed.getString("schoolNewsUrl");
        touristApps = seed.getJSONArray("touristApps");
        userApps = seed.getJSONArray("userApps");
        // the seed's card records are days of the current month (days still to come are left out)
        LocalDate today = LocalDate.now();
        JSONArray seedLog = seed.getJSONArray("cardLog");
        for (int i = 0; seedLog != null && i < seedLog.size(); i++) {
            JSONObject r = seedLog.getJSONObject(i);
            if (r.getIntValue("Day") <= today.getDayOfMonth()) {
                JSONObject record = new JSONObject();
                record.put("StudentId", r.getIntValue("StudentId"));
                record.put("SchoolId", school.getIntValue("SchoolId"));
                record.put("Time", today.withDayOfMonth(r.getIntValue("Day")) + " " + r.getString("Time"));
                record.put("OptType", r.getIntValue("OptType"));
                cardLog.add(record);
            }
        }
        notices.addAll(seed.getJSONArray("notices"));
        diary = seed.getJSONObject("diary");
        calls.addAll(seed.getJSONArray("calls"));
        // the seed's activities take place InDays days from today, Begin to End (HH:mm)
        JSONArray seedActivities = seed.getJSONArray("activities");
        for (int i = 0; seedActivities != null && i < seedActivities.size(); i++) {
            JSONObject a = seedActivities.getJSONObject(i);
            String day = today.plusDays(a.getIntValue("InDays")).toString();
            a.put("BeginTime", day + " " + a.remove("Begin"));
            a.put("EndTime", day + " " + a.remove("End"));
            a.remove("InDays");
            activities.add(a);
        }
        surveys.addAll(seed.getJSONArray("surveys"));
        shortMessages.addAll(seed.getJSONArray("shortMessages"));
    }

    // ---- accessors (what the server holds) ----

    /** The stored user with this account name, or null. */
    public synchronized JSONObject user(String account) {
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getString("Account").equals(account)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Suggestions (feedback and crash logs) in the order received: Uid, E, PhoneType, Info, ImageUrls. */
    public synchronized List<JSONObject> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /**
     * Notices held by the server: Id, Title, Infos, CreateBy (uid; "" for the school), CreateTime, Resources
     * ({UrlHost, Url}), ReadBy (uids). A school notice has SchoolClassId (0 for the whole school); a class
     * notice has Recipients (the uids it was sent to) and DeletedBy (recipients who removed it).
     */
    public synchronized JSONArray notices() {
        return notices;
    }

    /** Card records held by the server (StudentId, SchoolId, Time yyyy-MM-dd HH:mm, OptType). */
    public synchronized JSONArray cardLog() {
        return cardLog;
    }

    /** Detentions held by the server (Id, StudentId, SchoolClassId, Date, DTime, Reason, CreateBy). */
    public synchronized JSONArray detentions() {
        return detentions;
    }

    /**
     * Discussion groups held by the server: Id, HxOwnGroupId, GroupName, GroupDesc, CreateBy (the leader's uid),
     * IsOpenDiscuss, BeginTime, EndTime, Members (uids, leader first), and once the leader writes one, the
     * group's notice (须知): NoticeDesc, NoticeImageUrl, NoticeUpdateTime.
     */
    public synchronized JSONArray groups() {
        return groups;
    }

    /**
     * Announcements of the discussion groups, oldest first: Id, GroupId (the group's Id), Title, Infos, ImageList
     * (URLs), CreateBy (uid), CreateTime, ReadBy (uids of the members who opened it).
     */
    public synchronized JSONArray groupNews() {
        return groupNews;
    }

    /** Diary entries in the order written: Id, UserId, Infos, FontSize, Color, WeatherId, WeatherUrl, BackGroundImage, ImageList, LabelList, date fields. */
    public synchronized JSONArray diaries() {
        return diaries;
    }

    /** Activities held by the server (see JXActivityHandler), oldest first. */
    public synchronized List<JSONObject> activities() {
        return activities;
    }

    /**
     * Short messages held by the server: Id, UserId (author), Infos, Image, Audio (URLs), AudioTime, SendUserIds,
     * IsSendToMe, SignName, CreateTime, ReadBy (uids), Comments ({Id, UserId, Infos, CommentId, SendToUserId}).
     */
    public synchronized JSONArray shortMessages() {
        return shortMessages;
    }

    /** Prompts of new comments: Id, UserId (who is prompted), ShortMessageId, CommentId, CommentInfos, SendUserId. */
    public synchronized JSONArray prompts() {
        return prompts;
    }

    /** Homework held by the server (Id, Day, SchoolClassIds, SubjectId, Infos, CreateBy, Resources: picture URLs). */
    public synchronized JSONArray homeworks() {
        return homeworks;
    }

    /** The bytes of an uploaded file, by its URL or its path (a thumbUrl), or null. */
    public synchronized byte[] file(String url) {
        String path = url.startsWith(FileServiceHandler.FILE_HOST) ? url.substring(FileServiceHandler.FILE_HOST.length()) : url;
        return files.get(path.replace("_s.", "."));
    }

    /** The last verification code sent to the phone number or account, as the user reads it in the SMS. */
    public synchronized String verifyCode(String phoneOrAccount) {
        return verifyCodes.get(phoneOrAccount);
    }

    /** Calls held by the server, oldest first (Id, UserId, CallUserId, Mobile, DayTime, Notice). */
    public synchronized JSONArray calls() {
        return calls;
    }

    /** The father and mother a family set for the student (FatherName, FatherMobile, MotherName, MotherMobile), or null. */
    public synchronized JSONObject home(int studentId) {
        return student(studentId).getJSONObject("Home");
    }

    /**
     * Surveys held by the server: Id, SurveyId, Title, Contents, CreateBy (uid), CreateTime, BeginTime, EndTime
     * (yyyy-MM-dd), Recipients (uids), IsPublish (0 draft, 1 published), Questions (SurveyQuestionId, Topic,
     * OneOrMore 0/1, Choices of {SurveyQuestionItemChoiceId, ItemContent}) in order, Answers ({uid: [choice ids]}).
     */
    public synchronized JSONArray surveys() {
        return surveys;
    }

    // ---- lookups for the handlers ----

    /**
     * Puts an item into the user's inbox about the record typeId, of the type SystemMessageActivity opens it by
     * (10 activity, 20 survey, 30 homework, 40 card record, 50 class notice, 60 school notice, 70 detention,
     * 79 detention cancelled); data is what it parses for that type. Returns the item.
     */
    JSONObject inbox(String uid, int types, Object typeId, String title, String infos, JSONObject data) {
        JSONObject item = new JSONObject();
        item.put("UserId", uid);
        item.put("Types", String.valueOf(types));
        item.put("TypeId", String.valueOf(typeId));
        item.put("TypeImgUrl", "");
        item.put("Title", title);
        item.put("Infos", infos == null ? "" : infos);
        item.put("CreateTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        item.put("DataJson", data == null ? "" : data.toJSONString());
        inbox.add(item);
        return item;
    }

    /** The uids of the users whose child the student is. */
    List<String> parentsOf(int studentId) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (hasChild(users.getJSONObject(i), studentId)) {
                result.add(users.getJSONObject(i).getString("UserId"));
            }
        }
        return result;
    }

    JSONObject userById(String uid) {
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getString("UserId").equals(uid)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject student(int studentId) {
        for (int i = 0; i < students.size(); i++) {
            if (students.getJSONObject(i).getIntValue("StudentId") == studentId) {
                return students.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject schoolClass(int schoolClassId) {
        JSONArray classes = school.getJSONArray("classes");
        for (int i = 0; i < classes.size(); i++) {
            if (classes.getJSONObject(i).getIntValue("SchoolClassId") == schoolClassId) {
                return classes.getJSONObject(i);
            }
        }
        return null;
    }

    /** A class as the app's class beans read it (ClassName is the name within its grade); no Students yet. */
    JSONObject classInfo(JSONObject cls) {
        JSONObject c = new JSONObject();
        c.put("SchoolId", school.getIntValue("SchoolId"));
        c.put("SchoolClassId", cls.getIntValue("SchoolClassId"));
        c.put("SchoolClassName", cls.getString("SchoolClassName"));
        c.put("GradeName", cls.getString("GradeName"));
        c.put("ClassName", cls.getString("SchoolClassName").substring(cls.getString("GradeName").length()));
        c.put("ClassNo", cls.getIntValue("ClassNo"));
        c.put("GradeSort", cls.getIntValue("GradeSort"));
        return c;
    }

    /** The students of a class, in seed order. */
    List<JSONObject> studentsOf(int schoolClassId) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            if (students.getJSONObject(i).getIntValue("SchoolClassId") == schoolClassId) {
                result.add(students.getJSONObject(i));
            }
        }
        return result;
    }

    /** The classes a teacher teaches, or null if the user is no teacher. */
    static JSONArray taughtClasses(JSONObject user) {
        return user == null || !user.containsKey("Teacher") ? null : user.getJSONObject("Teacher").getJSONArray("SchoolClassIds");
    }

    /** Whether the student is one of the user's children. */
    boolean hasChild(JSONObject user, int studentId) {
        JSONArray children = user.getJSONArray("Children");
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.getJSONObject(i).getIntValue("StudentId") == studentId) {
                return true;
            }
        }
        return false;
    }

    /** The school a student belongs to (the seed holds one school). */
    int schoolOf(JSONObject student) {
        return school.getIntValue("SchoolId");
    }

    /** A user's identities: teacher (UserType 1) if they teach, parent (UserType 3) once per child. */
    JSONArray identities(JSONObject user) {
        JSONArray result = new JSONArray();
        if (user.containsKey("Teacher")) {
            JSONObject identity = new JSONObject();
            identity.put("UserType", 1);
            identity.put("UserTypeName", "老师");
            identity.put("ChildId", 0);
            result.add(identity);
        }
        JSONArray children = user.getJSONArray("Children");
        for (int i = 0; children != null && i < children.size(); i++) {
            JSONObject identity = new JSONObject();
            int studentId = children.getJSONObject(i).getIntValue("StudentId");
            identity.put("UserType", 3);
            identity.put("UserTypeName", "家长（" + student(studentId).getString("StudentName") + "）");
            identity.put("ChildId", studentId);
            result.add(identity);
        }
        return result;
    }

    /** The login reply's AppendData for the user's current identity (LogType, ChildId); a new Token each time. */
    JSONObject loginData(JSONObject user) {
        int logType = user.getIntValue("LogType");
        JSONObject d = new JSONObject();
        for (String key : new String[]{"UserId", "Account", "RealName", "NickName", "Head", "Mobile", "Email", "Birthday"}) {
            d.put(key, user.getString(key));
        }
        d.put("Sex", user.getIntValue("Sex"));
        d.put("Tel", "");
        d.put("IdCard", "");
        d.put("IsVerifyMobile", 1);
        d.put("IsVerifyEmail", 0);
        d.put("QQ", "");
        d.put("Address", "");
        d.put("ZipCode", "");
        d.put("CityId", school.getString("CityId"));
        d.put("CityName", school.getString("CityName"));
        d.put("IsRealVerify", 0);
        d.put("OrgName", school.getString("SchoolName"));
        d.put("IsOrgAdmin", 0);
        d.put("OrgPosition", logType == 1 ? "教师" : "家长");
        d.put("Bureaus", "");
        user.put("Token", UUID.randomUUID().toString());
        d.put("Token", user.getString("Token"));
        StringBuilder types = new StringBuilder();
        JSONArray identities = identities(user);
        for (int i = 0; i < identities.size(); i++) {
            String type = identities.getJSONObject(i).getString("UserType");
            if (types.indexOf(type) < 0) {
                types.append(types.length() > 0 ? "," : "").append(type);
            }
        }
        d.put("UserTypes", types.toString());
        d.put("LogType", logType);
        d.put("LogTypeName", logType == 1 ? "老师" : "家长");
        StringBuilder subjects = new StringBuilder();
        if (logType == 1) {
            JSONArray ids = user.getJSONObject("Teacher").getJSONArray("SubjectIds");
            JSONArray all = school.getJSONArray("subjects");
            for (int i = 0; i < all.size(); i++) {
                if (ids.contains(all.getJSONObject(i).getInteger("Id"))) {
                    subjects.append(subjects.length() > 0 ? "," : "").append(all.getJSONObject(i).getString("Name"));
                }
            }
            JSONObject teacher = new JSONObject();
            teacher.put("SchoolId", school.getIntValue("SchoolId"));
            teacher.put("SchoolDepartmentId", school.getIntValue("SchoolDepartmentId"));
            JSONArray teachers = new JSONArray();
            teachers.add(teacher);
            d.put("Teacher", teachers);
        }
        d.put("TeacherSubject", subjects.toString());
        String studentName = "";
        if (logType == 3) {
            JSONArray children = new JSONArray();
            JSONArray own = user.getJSONArray("Children");
            for (int i = 0; i < own.size(); i++) {
                JSONObject student = student(own.getJSONObject(i).getIntValue("StudentId"));
                JSONObject child = new JSONObject();
                child.put("StudentId", student.getString("StudentId"));
                child.put("StudentName", student.getString("StudentName"));
                child.put("IdCard", student.getString("IdCard"));
                child.put("RelationId", own.getJSONObject(i).getIntValue("RelationId"));
                child.put("RealtionName", own.getJSONObject(i).getString("RealtionName"));
                if (student.getIntValue("StudentId") == user.getIntValue("ChildId")) {
                    children.add(0, child);
                    studentName = student.getString("StudentName");
                } else {
                    children.add(child);
                }
            }
            JSONObject parent = new JSONObject();
            parent.put("Children", children);
            d.put("Parent", parent);
        }
        d.put("Student", studentName);
        return d;
    }

    /** One page of a list: AppendData-style {Page, TotalPage, Total, Items}; page from _curPage/pageIndex, size from pageSize. */
    static JSONObject page(List<?> all, Map<String, String> p) {
        int page = Math.max(1, intParam(p, 1, "_curPage", "pageIndex", "page"));
        int size = Math.max(1, intParam(p, 10, "pageSize", "_pageSize"));
        int from = Math.min(all.size(), (page - 1) * size);
        JSONObject result = new JSONObject();
        result.put("Page", page);
        result.put("TotalPage", (all.size() + size - 1) / size);
        result.put("Total", all.size());
        result.put("Items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        return result;
    }

    static int intParam(Map<String, String> p, int dflt, String... names) {
        for (String name : names) {
            String v = p.get(name);
            if (v != null && v.trim().length() > 0) {
                return Integer.parseInt(v.trim());
            }
        }
        return dflt;
    }

    static JSONObject ok(String message, Object appendData) {
        JSONObject reply = new JSONObject();
        reply.put("ResultType", 0);
        reply.put("Message", message);
        reply.put("AppendData", appendData);
        return reply;
    }

    static JSONObject fail(String message) {
        JSONObject reply = new JSONObject();
        reply.put("ResultType", 1);
        reply.put("Message", message);
        return reply;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        int status = 404;
        String body = "no endpoint " + path;
        byte[] file;
        synchronized (this) {
            file = "GET".equals(exchange.getRequestMethod()) ? files.get(path.replace("_s.", ".")) : null;
        }
        if (file != null) {
            String fileType = java.net.URLConnection.guessContentTypeFromName(path.toLowerCase(Locale.ROOT));
            exchange.getResponseHeaders().set("Content-Type", fileType == null ? "application/octet-stream" : fileType);
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.getResponseBody().close();
            return;
        }
        try {
            if (parts.size() >= 2) {
                Controller controller = controllers.get(parts.get(parts.size() - 2).toLowerCase(Locale.ROOT));
                if (controller != null) {
                    Map<String, String> p = new HashMap<>();
                    parse(exchange.getRequestURI().getRawQuery(), p);
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    Map<String, byte[]> fileParts = new HashMap<>();
                    if (type != null && type.startsWith("multipart/form-data")) {
                        multipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), p, fileParts);
                    } else {
                        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
                    }
                    JSONObject reply;
                    synchronized (this) {
                        requestFiles = fileParts;
                        reply = controller.handle(parts.get(parts.size() - 1).toLowerCase(Locale.ROOT), p);
                    }
                    if (reply != null) {
                        status = 200;
                        body = reply.toJSONString();
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = "error " + e;
        }
        if (status == 404) {
            System.err.println("SchoolServer: 404 " + path);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String form, Map<String, String> p) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** A multipart/form-data body: text parts into p, file parts into files (and their file names into p). */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, value);
                p.put(name, fileName);
            } else if (name != null) {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small one-colour PNG (a seeded picture). */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
