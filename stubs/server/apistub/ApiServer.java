// Stand-in for the app's API server (app.aspx), used by the tests and by the README start command.
// It keeps users, categories and avatars in memory, seeded from seed.txt, and serves the media files.
// It also holds an SMS-gateway stand-in: messages it would send by SMS are printed to stdout.
// Run from the project root: java stubs/server/apistub/ApiServer.java [port] [seed folder]
// (defaults: 8080 and stubs/server). Only the JDK is used.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    static final String SELF_DESIGNED = "201605161529156978568";
    static final int PAGE_SIZE = 10;
    static final String JSON = "application/json; charset=UTF-8";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static class User {
        String phone, password, fullname, email, mobile, token;
        int point;
        final List<String> setups = new ArrayList<>(); // avatar ids the user has set, last set first
        final List<Award> awards = new ArrayList<>();  // reward points earned, newest first
        final Set<String> liked = new HashSet<>();     // avatar ids the user has liked
    }

    static class Category {
        String id, name;
        boolean menu;
    }

    static class Avatar {
        String id, name, img, file, date, owner;
        int type, view, like, setup, point;
        List<String> cats;
    }

    /** One prolist row: an avatar with the point and date to show (its own, or those of an award). */
    record Award(Avatar avatar, int points, String date) {
    }

    private final Path mediaDir;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final List<Avatar> avatars = new ArrayList<>(); // uploads first (newest first), then seed order
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private int uploadCount;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seedDir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        ApiServer api = start(port, seedDir);
        System.out.println("API stand-in listening on port " + api.port());
    }

    /** Starts a server with fresh state read from seedDir/seed.txt; port 0 picks a free port. */
    public static ApiServer start(int port, Path seedDir) throws IOException {
        return new ApiServer(port, seedDir);
    }

    private ApiServer(int port, Path seedDir) throws IOException {
        mediaDir = seedDir.resolve("media");
        loadSeed(seedDir.resolve("seed.txt"));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The push token last registered for the user, or null. */
    public synchronized String tokenOf(String user) {
        User u = users.get(user);
        return u == null ? null : u.token;
    }

    private void loadSeed(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user" -> {
                    User u = new User();
                    u.phone = f[1];
                    u.mobile = f[1];
                    u.password = f[2];
                    u.fullname = f[3];
                    u.email = f[4];
                    u.point = Integer.parseInt(f[5]);
                    users.put(u.phone, u);
                }
                case "cat" -> {
                    Category c = new Category();
                    c.id = f[1];
                    c.name = f[2];
                    c.menu = f[3].equals("yes");
                    categories.add(c);
                }
                case "avatar" -> {
                    Avatar a = new Avatar();
                    a.id = f[1];
                    a.name = f[2];
                    a.img = f[3];
                    a.file = f[4];
                    a.date = f[5];
                    a.owner = f[6];
                    a.type = Integer.parseInt(f[7]);
                    a.cats = List.of(f[8].split(","));
                    a.view = Integer.parseInt(f[9]);
                    a.like = Integer.parseInt(f[10]);
                    a.setup = Integer.parseInt(f[11]);
                    a.point = Integer.parseInt(f[12]);
                    avatars.add(a);
                }
                default -> throw new IOException("Bad seed line: " + line);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = JSON;
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                body = readFile(name);
                if (body == null) {
                    status = 404;
                    body = error("Không tìm thấy tệp").getBytes(StandardCharsets.UTF_8);
                } else {
                    type = contentType(name);
                }
            } else if (path.equals("/app.aspx")) {
                Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
                byte[] in = ex.getRequestBody().readAllBytes();
                body = call(q, in, ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = error("Không tìm thấy").getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 200;
            type = JSON;
            body = error("Lỗi máy chủ: " + e).getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            out.write(body);
        }
    }

    private byte[] readFile(String name) throws IOException {
        synchronized (this) {
            byte[] uploaded = uploads.get(name);
            if (uploaded != null) return uploaded;
        }
        if (name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\")) return null;
        Path p = mediaDir.resolve(name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "mp3" -> "audio/mpeg";
            case "mp4" -> "video/mp4";
            default -> "application/octet-stream";
        };
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            q.putIfAbsent(key, value);
        }
        return q;
    }

    // ---- API calls (one lock for all state) ----

    private synchronized String call(Map<String, String> q, byte[] body, String host) {
        String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host) + "/files/";
        String call = q.getOrDefault("call", "");
        String user = q.getOrDefault("user", "").trim();
        return switch (call) {
            case "login" -> login(q, user);
            case "register" -> register(q, user);
            case "userlist" -> userlist(user, base);
            case "catlist" -> catlist();
            case "prolist" -> prolist(q, base);
            case "user.update.avatar" -> updateAvatar(q, user);
            case "add" -> add(q, user, body);
            case "changepass" -> changepass(q, user);
            case "forgetpass" -> forgetpass(user);
            case "regtoken" -> regtoken(q, user);
            default -> error("Lệnh không hợp lệ: " + call);
        };
    }

    private String login(Map<String, String> q, String user) {
        User u = users.get(user);
        if (u == null) return status("login", false, "Tài khoản không tồn tại");
        if (!u.password.equals(q.get("pass"))) return status("login", false, "Sai mật khẩu");
        return status("login", true, "Đăng nhập thành công");
    }

    private String register(Map<String, String> q, String user) {
        if (user.isEmpty()) return status("register", false, "Chưa nhập số điện thoại");
        String mobile = q.getOrDefault("mobile", "").trim();
        User u = users.get(user);
        if (u == null) {
            u = new User();
            u.phone = user;
            u.mobile = mobile.isEmpty() ? user : mobile;
            u.fullname = "";
            u.email = "";
            u.password = newPassword();
            users.put(user, u);
            sms(user, "Mat khau My Avatar cua ban la " + u.password);
            return status("register", true, "Đăng ký thành công, mật khẩu đã được gửi qua SMS");
        }
        if (!q.containsKey("fullname") && !q.containsKey("email")) {
            return status("register", false, "Số điện thoại đã được đăng ký");
        }
        if (q.containsKey("fullname")) u.fullname = q.get("fullname").trim();
        if (q.containsKey("email")) u.email = q.get("email").trim();
        if (!mobile.isEmpty()) u.mobile = mobile;
        return status("register", true, "Cập nhật thông tin thành công");
    }

    private String userlist(String user, String base) {
        User u = users.get(user);
        if (u == null) return "{\"userlist\":[]}";
        String img = u.setups.isEmpty() ? "" : base + findAvatar(u.setups.get(0)).img;
        return "{\"userlist\":[" + obj("mobile", u.mobile, "fullname", u.fullname, "email", u.email,
                "point", u.point, "avatarimg", img) + "]}";
    }

    private String catlist() {
        StringJoiner items = new StringJoiner(",", "{\"catlist\":[", "]}");
        for (Category c : categories) {
            if (c.menu) items.add(obj("name", c.name, "catid", c.id));
        }
        return items.toString();
    }

    private String prolist(Map<String, String> q, String base) {
        List<Award> rows = new ArrayList<>();
        String contentId = q.get("contentid");
        if (contentId != null) {
            Avatar a = findAvatar(contentId);
            if (a == null) {
                return "{\"prolist\":[],\"errorCode\":0,\"errorMsg\":" + str("Không tìm thấy avatar") + "}";
            }
            if (q.containsKey("userview")) a.view++;
            rows.add(row(a));
        } else if (q.containsKey("diemthuong")) {
            User u = users.get(q.get("diemthuong"));
            if (u != null) rows.addAll(u.awards);
        } else if (q.containsKey("setupid")) {
            User u = users.get(q.get("setupid"));
            if (u != null) u.setups.forEach(id -> rows.add(row(findAvatar(id))));
        } else {
            avatars.forEach(a -> rows.add(row(a)));
        }
        String cat = q.containsKey("catid") ? q.get("catid") : q.get("topicid");
        String owner = q.get("user");
        String search = q.containsKey("search") ? q.get("search").trim().toLowerCase(Locale.ROOT) : null;
        rows.removeIf(r -> (cat != null && !r.avatar().cats.contains(cat))
                || (owner != null && !owner.equals(r.avatar().owner))
                || (search != null && !r.avatar().name.toLowerCase(Locale.ROOT).contains(search)));

        List<Award> page = rows;
        if (q.containsKey("page")) {
            long n = Math.max(1, Long.parseLong(q.get("page").trim()));
            int from = (int) Math.min(rows.size(), (n - 1) * PAGE_SIZE);
            page = rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
        }
        StringJoiner items = new StringJoiner(",", "{\"prolist\":[", "]}");
        for (Award r : page) {
            Avatar a = r.avatar();
            items.add(obj("contentid", a.id, "name", a.name, "img", base + a.img, "file", base + a.file,
                    "date", r.date(), "user", a.owner, "type", a.type, "view", a.view, "like", a.like,
                    "setup", a.setup, "point", r.points()));
        }
        return items.toString();
    }

    private String updateAvatar(Map<String, String> q, String user) {
        String key = "updateavatar";
        User u = users.get(user);
        if (u == null) return status(key, false, "Tài khoản không tồn tại");
        if (q.containsKey("likeid")) {
            Avatar a = findAvatar(q.get("likeid"));
            if (a == null) return status(key, false, "Không tìm thấy avatar");
            if (!u.liked.add(a.id)) return status(key, false, "Bạn đã thích avatar này rồi");
            a.like++;
            return status(key, true, "Đã thích avatar");
        }
        Avatar a = findAvatar(q.getOrDefault("avatarid", ""));
        if (a == null) return status(key, false, "Không tìm thấy avatar");
        a.setup++;
        u.setups.remove(a.id);
        u.setups.add(0, a.id);
        String msg = "Cài đặt avatar thành công";
        if (a.point > 0 && u.awards.stream().noneMatch(w -> w.avatar() == a)) {
            u.awards.add(0, new Award(a, a.point, today()));
            u.point += a.point;
            msg += ", bạn được cộng " + a.point + " điểm";
        }
        return status(key, true, msg);
    }

    private String add(Map<String, String> q, String user, byte[] body) {
        if (!users.containsKey(user)) return status("add", false, "Tài khoản không tồn tại");
        String name = q.getOrDefault("name", "").trim();
        if (name.isEmpty()) return status("add", false, "Chưa nhập tên avatar");
        if (body.length == 0) return status("add", false, "Chưa chọn ảnh");
        Avatar a = new Avatar();
        a.id = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%07d", ++uploadCount);
        String ext = body.length > 3 && body[0] == (byte) 0x89 && body[1] == 'P' ? "png"
                : body.length > 3 && body[0] == 'G' && body[1] == 'I' ? "gif" : "jpg";
        a.img = "upload-" + a.id + "." + ext;
        a.file = a.img;
        a.name = name;
        a.owner = user;
        a.type = 1;
        a.date = today();
        a.cats = List.of(SELF_DESIGNED);
        uploads.put(a.img, body);
        avatars.add(0, a);
        return status("add", true, "Tải avatar lên thành công");
    }

    private String changepass(Map<String, String> q, String user) {
        User u = users.get(user);
        if (u == null) return status("changepass", false, "Tài khoản không tồn tại");
        if (!u.password.equals(q.get("pass"))) return status("changepass", false, "Sai mật khẩu hiện tại");
        String newPass = q.getOrDefault("newpass", "").trim();
        if (newPass.isEmpty()) return status("changepass", false, "Chưa nhập mật khẩu mới");
        u.password = newPass;
        return status("changepass", true, "Đổi mật khẩu thành công");
    }

    private String forgetpass(String user) {
        User u = users.get(user);
        if (u == null) return status("forgetpass", false, "Tài khoản không tồn tại");
        u.password = newPassword();
        sms(user, "Mat khau moi My Avatar cua ban la " + u.password);
        return status("forgetpass", true, "Mật khẩu mới đã được gửi qua SMS");
    }

    private String regtoken(Map<String, String> q, String user) {
        User u = users.get(user);
        if (u == null) return status("regtoken", false, "Tài khoản không tồn tại");
        String token = q.getOrDefault("token", "").trim();
        if (token.isEmpty()) return status("regtoken", false, "Thiếu token");
        u.token = token;
        return status("regtoken", true, "Đăng ký token thành công");
    }

    // ---- helpers ----

    /** SMS-gateway stand-in: prints the message instead of sending it. */
    private static void sms(String phone, String message) {
        System.out.println("SMS to " + phone + ": " + message);
    }

    private String newPassword() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private Avatar findAvatar(String id) {
        for (Avatar a : avatars) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    private static Award row(Avatar a) {
        return new Award(a, a.point, a.date);
    }

    private static String today() {
        return LocalDate.now().format(DATE);
    }

    private static String status(String key, boolean ok, String msg) {
        return "{" + str(key) + ":[" + obj("errorCode", ok ? 1 : 0, "errorMsg", msg) + "]}";
    }

    private static String error(String msg) {
        return obj("errorCode", 0, "errorMsg", msg);
    }

    /** A JSON object from key/value pairs; Number values are written as numbers, the rest as strings. */
    static String obj(Object... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add(str((String) kv[i]) + ":" + (v instanceof Number ? v.toString() : str(String.valueOf(v))));
        }
        return j.toString();
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> {
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
            }
        }
        return b.append('"').toString();
    }
}
