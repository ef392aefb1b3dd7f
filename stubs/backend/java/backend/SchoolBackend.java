package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the school's backend (the app's {@code http://203.0.113.10:8000/gateway/}).
 * It listens on 127.0.0.1 and is reached through the JVM's proxy settings, so requests arrive in
 * absolute form; only the path is routed on. Each start loads data/seed.json afresh; everything
 * the app writes (passwords, comments, views, downloads, uploads) lives in memory until stop().
 */
public class SchoolBackend {

    private static final String API = "/gateway/";
    private static final String FILE_SYSTEM = "/gateway/zuul/filesystem/";
    /** The six sections of a teaching package, in the app's order. */
    private static final String[] PREPARE_SECTIONS = {"desigList", "caseList", "coursewareList",
            "materialList", "paperQuestionList", "paperExamList"};

    /** A stored file: its original name and bytes. */
    private static final class StoredFile {
        final String name;
        final byte[] bytes;

        StoredFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** A chunked upload in progress (file/upload), keyed by its sessionId. */
    private static final class Upload {
        String fileName;
        int chunks;
        final Map<Integer, byte[]> received = new TreeMap<>();
    }

    /** What a handler answers. */
    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextId = 1;

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> resources = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> downloads = new ArrayList<>();
    private JsonArray gradations;
    private JsonArray courses;
    private JsonArray types;
    /** Child type code -> parent type code. */
    private final Map<String, String> parentTypeCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    /** Every token ever issued -> its user id. */
    private final Map<String, String> tokenUsers = new HashMap<>();
    /** User id -> the token of that user's latest sign-in. */
    private final Map<String, String> currentTokens = new HashMap<>();
    /** Phone -> the last password-reset code sent to it. */
    private final Map<String, String> smsCodes = new HashMap<>();

    private SchoolBackend(int port, File dataDir) throws IOException {
        load(dataDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /** Binds 127.0.0.1:port and serves the seed in dataDir, fresh. */
    public static SchoolBackend start(int port, File dataDir) throws IOException {
        SchoolBackend backend = new SchoolBackend(port, dataDir);
        backend.server.start();
        System.out.println("[backend] listening on 127.0.0.1:" + port + ", data " + dataDir);
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The latest password-reset code sent to this phone (null if none). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** How often a resource was opened (operate 0); the API has no field for it. */
    public synchronized int viewCount(String resId) {
        JsonObject resource = find(resources, "id", resId);
        return resource == null ? 0 : resource.get("viewCount").getAsInt();
    }

    /** The bytes stored under a file id (seeded or uploaded), or null. */
    public synchronized byte[] fileBytes(String fileId) {
        StoredFile file = files.get(fileId);
        return file == null ? null : file.bytes.clone();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 18089);
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/backend/data");
        start(port, dataDir);
    }

    // ---------------------------------------------------------------- loading

    private void load(File dataDir) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8);
        JsonObject seed = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            File file = new File(dataDir, str(f, "path"));
            files.put(str(f, "id"), new StoredFile(file.getName(), Files.readAllBytes(file.toPath())));
        }
        addAll(users, seed.getAsJsonArray("users"));
        addAll(resources, seed.getAsJsonArray("resources"));
        addAll(comments, seed.getAsJsonArray("comments"));
        addAll(downloads, seed.getAsJsonArray("downloads"));
        gradations = seed.getAsJsonArray("gradations");
        courses = seed.getAsJsonArray("courses");
        types = seed.getAsJsonArray("types");
        for (JsonElement e : types) {
            JsonObject parent = e.getAsJsonObject();
            for (JsonElement c : children(parent)) {
                parentTypeCodes.put(str(c.getAsJsonObject(), "code"), str(parent, "code"));
            }
        }
        // Times are kept as epoch millis.
        for (JsonObject r : resources) {
            r.addProperty("createTime", parseTime(str(r, "createTime")));
            r.addProperty("viewCount", 0);
        }
        for (JsonObject c : comments) {
            c.addProperty("createTime", parseTime(str(c, "createTime")));
        }
        for (JsonObject d : downloads) {
            d.addProperty("downloadTime", parseTime(str(d, "downloadTime")));
        }
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        String target = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                answer = route(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = json(500, error("500", "服务器错误: " + e));
        }
        System.out.println("[backend] " + target + " -> " + answer.status);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer route(Request r) {
        String path = r.path;
        if (path.startsWith(FILE_SYSTEM)) {
            return routeFileSystem(r, path.substring(FILE_SYSTEM.length()));
        }
        if (!path.startsWith(API)) {
            return notFound(r);
        }
        path = path.substring(API.length());
        String call = r.method + " " + path;

        // Before sign-in: no token.
        if (call.equals("POST auth/oauth/token")) return signIn(r);
        if (call.equals("GET platform/getBackPwd/text")) return sendResetCode(r);
        if (call.equals("GET platform/getBackPwd/random/check")) return checkResetCode(r);
        if (call.equals("POST platform/getBackPwd/overlayPwd")) return resetPassword(r);

        Answer denied = checkToken(r);
        if (denied != null) return denied;

        String[] seg = path.split("/");
        if (call.equals("GET thirdParty/solr/query")) return queryResources(r);
        if (call.equals("GET resource/mobile/resources/comments")) return listComments(r);
        if (call.equals("POST resource/mobile/resources/comments")) return addComment(r);
        if (call.equals("GET resource/mobile/resources/personals")) return listDownloads(r);
        if (call.equals("DELETE resource/mobile/resources/download/batch")) return deleteDownloads(r);
        if (call.equals("GET resource/ReskeyValueList")) return typeList(r);
        if (call.equals("GET resource/gradation/list")) return gradationTree(r);
        if (call.equals("GET platform/mobile/gradation")) return ok(gradations, "查询成功");
        if (call.equals("GET platform/mobile/courseDist/course")) return coursesOfGrade(r);
        if (r.method.equals("GET") && path.startsWith("resource/mobile/resources/types/") && seg.length == 5) {
            return typeTree(seg[4]);
        }
        if (r.method.equals("GET") && path.startsWith("resource/mobile/resources/operate/") && seg.length == 6) {
            return operate(r, seg[4], seg[5]);
        }
        if (r.method.equals("GET") && path.startsWith("resource/mobile/resources/details/") && seg.length == 5) {
            return resourceDetail(seg[4], true);
        }
        if (r.method.equals("GET") && path.startsWith("resource/mobile/resources/") && seg.length == 4) {
            return resourceDetail(seg[3], false);
        }
        if (r.method.equals("GET") && path.startsWith("resource/resourceInfos/") && seg.length == 3) {
            return paperOf(seg[2]);
        }
        if (r.method.equals("POST") && path.startsWith("qz-process/approved/upload/") && seg.length == 4) {
            return approvalUpload(r, seg[3]);
        }
        return notFound(r);
    }

    private Answer routeFileSystem(Request r, String path) {
        String[] seg = path.split("/");
        if (r.method.equals("GET") && seg.length == 3 && (seg[1].equals("download") || seg[1].equals("thumbnail"))
                && seg[0].equals("file")) {
            return serveFile(r, seg[2]); // fetched by Glide and the downloader: no token
        }
        if (r.method.equals("POST") && path.equals("file/upload")) {
            Answer denied = checkToken(r);
            return denied != null ? denied : chunkUpload(r);
        }
        return notFound(r);
    }

    /** 401 without a valid token; 208 when a newer sign-in of the same account replaced it. */
    private Answer checkToken(Request r) {
        String auth = r.headers.getFirst("Authorization");
        String token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : "";
        String userId = tokenUsers.get(token);
        if (userId == null) {
            return json(401, error("401", "请先登录"));
        }
        if (!token.equals(currentTokens.get(userId))) {
            return json(208, error("208", "您的账号已在其它地方登陆"));
        }
        r.userId = userId;
        return null;
    }

    // ---------------------------------------------------------------- sign-in and password reset

    private Answer signIn(Request r) {
        if (!r.param("grant_type").equals("password")) {
            return json(200, error("1", "不支持的授权方式"));
        }
        JsonObject user = find(users, "account", r.param("username"));
        if (user == null || !str(user, "password").equals(r.param("password"))) {
            return json(200, error("1", "用户名或密码错误"));
        }
        String token = UUID.randomUUID().toString();
        tokenUsers.put(token, str(user, "id"));
        currentTokens.put(str(user, "id"), token);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        return json(200, body);
    }

    private Answer sendResetCode(Request r) {
        String phone = r.param("phoneNumber");
        if (find(users, "phone", phone) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // In this stub the reset code is only printed to standard output and kept in smsCodes,
        // where smsCode(phone) hands it to callers; no text message reaches the phone. The success
        // message returned below still tells the user the code has been sent for them to check.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok(null, "验证码已发送，请注意查收");
    }

    private Answer checkResetCode(Request r) {
        String code = smsCodes.get(r.param("phone"));
        if (code == null || !code.equals(r.param("randomNum"))) {
            return fail("验证码错误");
        }
        return ok(null, "验证成功");
    }

    private Answer resetPassword(Request r) {
        JsonObject body = new JsonParser().parse(r.bodyText()).getAsJsonObject();
        String phone = str(body, "phoneNumber");
        String newPass = str(body, "newPass");
        JsonObject user = find(users, "phone", phone);
        String code = smsCodes.get(phone);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (code == null || !code.equals(str(body, "captcha"))) {
            return fail("验证码错误");
        }
        if (newPass.isEmpty()) {
            return fail("新密码不能为空");
        }
        if (!newPass.equals(str(body, "newCheckPass"))) {
            return fail("两次输入的密码不一致");
        }
        user.addProperty("password", newPass);
        smsCodes.remove(phone);
        return ok(null, "密码修改成功");
    }

    // ---------------------------------------------------------------- resources

    /** thirdParty/solr/query: filter key=value;..., order field=desc|asc, 1-based pages. */
    private Answer queryResources(Request r) {
        Map<String, String> filter = pairs(r.param("filter"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject resource : resources) {
            if (matches(resource, filter)) {
                hits.add(resource);
            }
        }
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject resource : sorted(hits, r.param("order"))) {
            items.add(listItem(resource));
        }
        return ok(page(items, r), "查询成功");
    }

    private boolean matches(JsonObject resource, Map<String, String> filter) {
        for (Map.Entry<String, String> e : filter.entrySet()) {
            String value = e.getValue();
            if (value.isEmpty()) {
                continue; // an empty value means any
            }
            switch (e.getKey()) {
                case "userId": // what the user may see: the resources of the user's school
                    JsonObject user = find(users, "id", value);
                    if (user == null || !str(user, "schoolId").equals(str(resource, "schoolId"))) return false;
                    break;
                case "typeCode": // a type takes in its child types
                    String code = str(resource, "typeCode");
                    if (!code.equals(value) && !value.equals(parentTypeCodes.get(code))) return false;
                    break;
                case "priceno":
                    if (value.equals("true") && resource.get("price").getAsDouble() != 0) return false;
                    break;
                case "priceyes":
                    if (value.equals("true") && resource.get("price").getAsDouble() == 0) return false;
                    break;
                default: // gradeId, gradationId, courseCode, teaching, is_system_recommend, is_expert_recommend
                    if (!value.equals(str(resource, e.getKey()))) return false;
            }
        }
        return true;
    }

    /** resource/mobile/resources/{id}, and .../details/{id} with the package's items. */
    private Answer resourceDetail(String id, boolean withItems) {
        JsonObject resource = find(resources, "id", id);
        if (resource == null) {
            return fail("资源不存在");
        }
        JsonObject detail = listItem(resource);
        if (withItems && resource.has("resourceInfoList")) {
            detail.add("resourceInfoList", items(resource.getAsJsonArray("resourceInfoList")));
        }
        if (withItems && resource.has("resourcePrepare")) {
            JsonObject prepare = new JsonObject();
            for (String section : PREPARE_SECTIONS) {
                prepare.add(section, items(resource.getAsJsonObject("resourcePrepare").getAsJsonArray(section)));
            }
            detail.add("resourcePrepare", prepare);
        }
        return ok(detail, "查询成功");
    }

    /** resource/resourceInfos/{id}: the paper behind a question or work resource. */
    private Answer paperOf(String id) {
        JsonObject resource = find(resources, "id", id);
        if (resource == null || !resource.has("paperQuestion")) {
            return fail("试题不存在");
        }
        JsonObject data = new JsonObject();
        data.add("paperQuestion", resource.get("paperQuestion"));
        data.add("subPaperList", new JsonArray());
        return ok(data, "查询成功");
    }

    /** operate/{resId}/{operate}: 0 counts a view, 2 counts a download and records it. */
    private Answer operate(Request r, String resId, String operate) {
        JsonObject resource = find(resources, "id", resId);
        if (resource == null) {
            return fail("资源不存在");
        }
        if (operate.equals("0")) {
            increment(resource, "viewCount");
        } else if (operate.equals("2")) {
            increment(resource, "downloadCount");
            JsonObject record = new JsonObject();
            record.addProperty("downloadId", "download-" + nextId++);
            record.addProperty("userId", r.userId);
            record.addProperty("resId", resId);
            record.addProperty("downloadTime", System.currentTimeMillis());
            downloads.add(record);
        } else {
            return fail("不支持的操作");
        }
        return ok(null, "操作成功");
    }

    /** personals: the user's downloads (filter userId=..;download=1), each with downloadId. */
    private Answer listDownloads(Request r) {
        Map<String, String> filter = pairs(r.param("filter"));
        List<JsonObject> records = new ArrayList<>();
        if (filter.containsKey("download") && filter.get("download").equals("1")) {
            for (JsonObject d : downloads) {
                if (str(d, "userId").equals(filter.get("userId"))) {
                    records.add(d);
                }
            }
        }
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject d : sorted(records, r.param("order"))) {
            JsonObject item = listItem(find(resources, "id", str(d, "resId")));
            item.addProperty("downloadId", str(d, "downloadId"));
            item.addProperty("createTime", formatTime(d.get("downloadTime").getAsLong()));
            items.add(item);
        }
        return ok(page(items, r), "查询成功");
    }

    /** download/batch?ids=a,b: removes those download records of the signed-in user. */
    private Answer deleteDownloads(Request r) {
        List<String> ids = Arrays.asList(r.param("ids").split(","));
        int removed = 0;
        for (Iterator<JsonObject> it = downloads.iterator(); it.hasNext(); ) {
            JsonObject d = it.next();
            if (ids.contains(str(d, "downloadId")) && str(d, "userId").equals(r.userId)) {
                it.remove();
                removed++;
            }
        }
        return removed == 0 ? fail("没有可删除的下载记录") : ok(null, "已删除" + removed + "条下载记录");
    }

    // ---------------------------------------------------------------- comments

    private Answer listComments(Request r) {
        Map<String, String> filter = pairs(r.param("filter"));
        String resId = filter.containsKey("resId") ? filter.get("resId") : "";
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : comments) {
            if (resId.isEmpty() || str(c, "resId").equals(resId)) {
                hits.add(c);
            }
        }
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject c : sorted(hits, r.param("order"))) {
            JsonObject item = c.deepCopy();
            JsonObject creator = find(users, "id", str(c, "creatorId"));
            item.addProperty("creatorName", creator == null ? "" : str(creator, "userName"));
            item.addProperty("userPhoto", creator == null ? "" : str(creator, "photo"));
            item.addProperty("createTime", formatTime(c.get("createTime").getAsLong()));
            items.add(item);
        }
        return ok(page(items, r), "查询成功");
    }

    private Answer addComment(Request r) {
        String content = r.param("commentContent").trim();
        if (find(resources, "id", r.param("resId")) == null) {
            return fail("资源不存在");
        }
        if (find(users, "id", r.param("creatorId")) == null) {
            return fail("用户不存在");
        }
        if (content.isEmpty()) {
            return fail("评论内容不能为空");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "comment-" + nextId++);
        comment.addProperty("resId", r.param("resId"));
        comment.addProperty("creatorId", r.param("creatorId"));
        comment.addProperty("commentContent", content);
        comment.addProperty("createTime", System.currentTimeMillis());
        comments.add(comment);
        return ok(null, "评论成功");
    }

    // ---------------------------------------------------------------- types, periods, grades, subjects

    /** types/{userId}: the type tree, children under resourceTypes. */
    private Answer typeTree(String userId) {
        if (find(users, "id", userId) == null) {
            return fail("用户不存在");
        }
        JsonArray tree = new JsonArray();
        for (JsonElement e : types) {
            JsonObject parent = typeItem(e.getAsJsonObject(), "");
            JsonArray kids = new JsonArray();
            for (JsonElement c : children(e.getAsJsonObject())) {
                kids.add(typeItem(c.getAsJsonObject(), str(parent, "id")));
            }
            parent.add("resourceTypes", kids);
            tree.add(parent);
        }
        return ok(tree, "查询成功");
    }

    /** ReskeyValueList?userId: the same types as one flat list, children with their parentId. */
    private Answer typeList(Request r) {
        if (find(users, "id", r.param("userId")) == null) {
            return fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : types) {
            list.add(typeItem(e.getAsJsonObject(), ""));
            for (JsonElement c : children(e.getAsJsonObject())) {
                list.add(typeItem(c.getAsJsonObject(), str(e.getAsJsonObject(), "id")));
            }
        }
        return ok(list, "查询成功");
    }

    private JsonObject typeItem(JsonObject type, String parentId) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(type, "id"));
        item.addProperty("code", str(type, "code"));
        item.addProperty("innerCode", str(type, "code"));
        item.addProperty("name", str(type, "name"));
        item.addProperty("parentId", parentId);
        return item;
    }

    /** courseDist/course?gradeId: the subjects taught in that grade. */
    private Answer coursesOfGrade(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : courses) {
            JsonObject course = e.getAsJsonObject();
            if (r.param("gradeId").isEmpty() || course.getAsJsonArray("gradeIds").contains(new JsonPrimitive(r.param("gradeId")))) {
                list.add(node(str(course, "id"), str(course, "cnName"), str(course, "code"), "cnName"));
            }
        }
        return ok(list, "查询成功");
    }

    /** gradation/list: {gradeId,..} subjects; {gradationId} grades; otherwise the periods. */
    private Answer gradationTree(Request r) {
        JsonArray list = new JsonArray();
        if (!r.param("gradeId").isEmpty()) {
            for (JsonElement e : courses) {
                JsonObject course = e.getAsJsonObject();
                if (course.getAsJsonArray("gradeIds").contains(new JsonPrimitive(r.param("gradeId")))) {
                    list.add(node(str(course, "id"), str(course, "cnName"), str(course, "code"), null));
                }
            }
        } else if (!r.param("gradationId").isEmpty()) {
            JsonObject period = find(gradations, "id", r.param("gradationId"));
            for (JsonElement e : period == null ? new JsonArray() : period.getAsJsonArray("baseGrades")) {
                JsonObject grade = e.getAsJsonObject();
                list.add(node(str(grade, "id"), str(grade, "gradeName"), str(grade, "code"), null));
            }
        } else {
            for (JsonElement e : gradations) {
                JsonObject period = e.getAsJsonObject();
                list.add(node(str(period, "id"), str(period, "gradationName"), str(period, "code"), null));
            }
        }
        return ok(list, "查询成功");
    }

    /** {id, name, code}; nameKey names the name field when it is not "name". */
    private static JsonObject node(String id, String name, String code, String nameKey) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty(nameKey == null ? "name" : nameKey, name);
        node.addProperty("code", code);
        return node;
    }

    // ---------------------------------------------------------------- files

    private Answer serveFile(Request r, String fileId) {
        StoredFile file = files.get(fileId);
        if (file == null) {
            return notFound(r);
        }
        return new Answer(200, mimeType(file.name), file.bytes);
    }

    /**
     * file/upload: keeps each chunk of a session; the last one completes the file and the result
     * gets UploadModel.ResultBean's id, fileName, fileSize, suffix and url.
     */
    private Answer chunkUpload(Request r) {
        Request.Part part = r.parts.get("file");
        String sessionId = partText(r, "sessionId");
        int chunks;
        int chunk;
        try {
            chunks = Integer.parseInt(partText(r, "chunks"));
            chunk = Integer.parseInt(partText(r, "chunk"));
        } catch (NumberFormatException e) {
            return json(400, error("1", "chunks/chunk 无效"));
        }
        if (part == null || sessionId.isEmpty() || chunk < 0 || chunk >= chunks) {
            return json(400, error("1", "上传参数不完整"));
        }
        Upload upload = uploads.get(sessionId);
        if (upload == null) {
            upload = new Upload();
            upload.chunks = chunks;
            uploads.put(sessionId, upload);
        }
        upload.fileName = part.filename;
        upload.received.put(chunk, part.bytes);

        JsonObject result = new JsonObject();
        result.addProperty("fileName", upload.fileName);
        if (upload.received.size() == upload.chunks) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] bytes : upload.received.values()) {
                whole.write(bytes, 0, bytes.length);
            }
            uploads.remove(sessionId);
            String fileId = store(upload.fileName, whole.toByteArray());
            result.addProperty("id", fileId);
            result.addProperty("fileSize", whole.size());
            result.addProperty("suffix", suffix(upload.fileName));
            // the address the app itself fetches files from (the Host it sent)
            result.addProperty("url", "http://" + r.headers.getFirst("Host") + FILE_SYSTEM + "file/download/" + fileId);
        }
        JsonObject body = new JsonObject();
        body.add("result", result);
        return json(200, body);
    }

    /** qz-process/approved/upload/{taskId}: stores the image; data is its file id. */
    private Answer approvalUpload(Request r, String taskId) {
        Request.Part part = r.parts.get("file");
        if (part == null) {
            return fail("没有上传文件");
        }
        String fileId = store(part.filename, part.bytes);
        System.out.println("[backend] approval task " + taskId + ": stored " + fileId);
        return ok(new JsonPrimitive(fileId), "上传成功");
    }

    private String store(String name, byte[] bytes) {
        String fileId = "upload-" + nextId++;
        files.put(fileId, new StoredFile(name == null ? fileId : name, bytes));
        return fileId;
    }

    private static String partText(Request r, String name) {
        Request.Part part = r.parts.get(name);
        return part == null ? "" : part.text().trim();
    }

    private static String suffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    private static String mimeType(String name) {
        switch (suffix(name).toLowerCase()) {
            case ".png": return "image/png";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".mp4": return "video/mp4";
            case ".wav": return "audio/wav";
            case ".mp3": return "audio/mpeg";
            case ".txt": return "text/plain; charset=UTF-8";
            case ".zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- JSON shapes

    /** A resource as lists and details show it (MobileResourceInfoModel's keys). */
    private JsonObject listItem(JsonObject resource) {
        JsonObject item = resource.deepCopy();
        item.remove("resourceInfoList");
        item.remove("resourcePrepare");
        JsonObject creator = find(users, "id", str(resource, "creatorId"));
        String creatorName = creator == null ? "" : str(creator, "userName");
        item.addProperty("createName", creatorName);
        item.addProperty("creatorName", creatorName);
        item.addProperty("createAvatar", creator == null ? "" : str(creator, "photo"));
        item.addProperty("createTime", String.valueOf(resource.get("createTime").getAsLong()));
        item.addProperty("fileSize", files.containsKey(str(resource, "fileId")) ? files.get(str(resource, "fileId")).bytes.length : 0);
        item.addProperty("gradeName", gradeName(str(resource, "gradeId")));
        JsonObject course = find(courses, "code", str(resource, "courseCode"));
        item.addProperty("courseName", course == null ? "" : str(course, "cnName"));
        int count = 0;
        for (JsonObject c : comments) {
            if (str(c, "resId").equals(str(resource, "id"))) count++;
        }
        item.addProperty("commentCount", count);
        return item;
    }

    /** Package items (ResourcePackageModel's keys) for a list of resource ids. */
    private JsonArray items(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject full = listItem(find(resources, "id", id.getAsString()));
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "fileId", "groupCode", "typeCode", "title", "suffix", "fileSize"}) {
                item.add(key, full.get(key));
            }
            list.add(item);
        }
        return list;
    }

    private String gradeName(String gradeId) {
        for (JsonElement e : gradations) {
            JsonObject grade = find(e.getAsJsonObject().getAsJsonArray("baseGrades"), "id", gradeId);
            if (grade != null) return str(grade, "gradeName");
        }
        return "";
    }

    /** {totalPages, number (1-based), size, aaData} for the page asked by page/size. */
    private static JsonObject page(List<JsonElement> all, Request r) {
        int page = r.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        int size = r.param("size").isEmpty() ? 20 : Math.max(1, Integer.parseInt(r.param("size")));
        JsonArray aaData = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            aaData.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalPages", (all.size() + size - 1) / size);
        data.addProperty("number", page);
        data.addProperty("size", size);
        data.add("aaData", aaData);
        return data;
    }

    /**
     * Sorts by "field=desc" (or =asc); numbers compare as numbers. Ties keep the stored order, or
     * for desc its reverse, so the newest entry comes first.
     */
    private static List<JsonObject> sorted(List<JsonObject> list, String order) {
        List<JsonObject> result = new ArrayList<>(list);
        int eq = order.indexOf('=');
        if (eq < 0) {
            return result;
        }
        final String field = order.substring(0, eq);
        boolean desc = order.substring(eq + 1).equalsIgnoreCase("desc");
        Comparator<JsonObject> byField = (a, b) -> {
            JsonElement x = a.get(field);
            JsonElement y = b.get(field);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            if (x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) {
                return Double.compare(x.getAsDouble(), y.getAsDouble());
            }
            return x.getAsString().compareTo(y.getAsString());
        };
        if (desc) {
            Collections.reverse(result);
            byField = byField.reversed();
        }
        result.sort(byField);
        return result;
    }

    /** "a=1;b=" -> {a: "1", b: ""}. */
    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- answers and helpers

    /** Success through the app's type-1 converter: code "0", a message and the data. */
    private Answer ok(JsonElement data, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "0");
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        return json(200, body);
    }

    /** A refusal the app toasts: HTTP 200 (the app reads only 2xx bodies) with another code. */
    private Answer fail(String message) {
        return json(200, error("1", message));
    }

    private static JsonObject error(String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }

    private Answer json(int status, JsonElement body) {
        return new Answer(status, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Answer notFound(Request r) {
        return json(404, error("404", "没有这个接口: " + r.method + " " + r.path));
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject object = e.getAsJsonObject();
            if (str(object, key).equals(value)) {
                return object;
            }
        }
        return null;
    }

    private static JsonArray children(JsonObject type) {
        return type.has("resourceTypes") ? type.getAsJsonArray("resourceTypes") : new JsonArray();
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void increment(JsonObject object, String key) {
        object.addProperty(key, object.get(key).getAsInt() + 1);
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time in seed: " + text, e);
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
