// Stand-in for the app's HTTP backend: an in-memory server (JDK HttpServer + Gson) seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ralreno.ymgame.util.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    static final String SECRET = "SIGN_SECRET_PLACEHOLDER";
    static final int PAGE = 10;
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    // the profile fields UserDetailActivity edits (updateSingle) and MyDetailRsq shows
    static final Set<String> PROFILE = new LinkedHashSet<String>(Arrays.asList("nick", "age", "height", "weight",
            "eduLevel", "work", "salary", "emot", "sexOppion", "love", "lovePart"));

    /** A message the app copied to im/receiveMsg. */
    public static class Message {
        public final int fromUid;
        public final int toUid;
        public final String content;

        Message(int fromUid, int toUid, String content) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.content = content;
        }
    }

    static class User {
        int uid, age, height, weight, charms, richs, worths, diamonds;
        String password, nick, sex, province, city, eduLevel, work, salary, emot, sexOppion, love, lovePart, signature, deviceId;
        double lat, lng;
        boolean vip;
        long expire;
    }

    static class Video {
        int videoId, uid, clicks;
        String content;
    }

    static class Photo {
        int photoId, uid;
        String img;
    }

    static class Comment {
        int videoId, uid;
        String content;
        long posttime;
    }

    static class Param {
        String name, value;
    }

    static class Seed {
        List<User> users;
        User newUser;
        List<Video> videos;
        List<Photo> photos;
        List<Comment> comments;
        JsonElement sysParams;
        List<Param> onlineParams;
    }

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer server;
    private final String base;
    private final Seed data;
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Set<String> greetings = new HashSet<String>();          // "from>to"
    private final Set<String> unlocked = new HashSet<String>();           // "uid>videoId"
    private final Set<String> signs = new HashSet<String>();              // "u<uid>@day", "d<deviceId>@day"
    private final Map<Integer, LinkedHashMap<Integer, Long>> visits = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<Message> messages = new ArrayList<Message>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/backend/seed.json");
        }
        try {
            data = gson.fromJson(new InputStreamReader(in, UTF8), Seed.class);
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The only way anyone becomes VIP: the billing stand-in sells nothing. */
    public synchronized void setVip(int uid, boolean vip) {
        User u = user(uid);
        u.vip = vip;
        u.expire = vip ? System.currentTimeMillis() + 30L * 24 * 3600 * 1000 : 0;
    }

    /** Changes an online param (onlineparam/list.do), as the operator would. */
    public synchronized void setOnlineParam(String name, String value) {
        for (Param param : data.onlineParams) {
            if (param.name.equals(name)) {
                param.value = value;
            }
        }
    }

    public synchronized List<Message> receivedMessages() {
        return new ArrayList<Message>(messages);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json;charset=UTF-8";
        int code = 200;
        byte[] out;
        synchronized (this) {
            Map<String, String> p = params(ex);
            if (path.startsWith("/img/")) {
                out = uploads.get(path.substring(5));
                type = out != null ? "image/jpeg" : "image/png";
                out = out != null ? out : png(path);
            } else if (!path.endsWith(".do")) {
                code = 404;
                out = new byte[0];
            } else if (path.equals("/pay/list.do")) {
                type = "text/html;charset=UTF-8";
                out = payPage(p).getBytes(UTF8);
            } else {
                Object answer;
                try {
                    answer = answer(path, p);
                } catch (Fail f) {
                    answer = obj("status", "fail", "message", f.getMessage());
                }
                code = answer != null ? 200 : 404;
                out = answer != null ? gson.toJson(answer).getBytes(UTF8) : new byte[0];
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object answer(String path, Map<String, String> p) {
        if (path.equals("/onlineparam/list.do")) {
            return ok(data.onlineParams);
        } else if (path.equals("/user/register.do")) {
            User u = gson.fromJson(gson.toJson(data.newUser), User.class);
            for (User other : data.users) {
                u.uid = Math.max(u.uid, other.uid + 1);
            }
            u.password = String.format("%06d", random.nextInt(1000000));
            u.nick = "用户" + u.uid;
            u.sex = p.get("sex");
            u.deviceId = p.get("deviceId");
            if (!isEmpty(p.get("province"))) {
                u.province = p.get("province");
                u.city = p.get("city");
            }
            data.users.add(u);
            return login(u);
        } else if (path.equals("/user/login.do")) {
            User u;
            try {
                u = user(Integer.parseInt(p.get("username")));
            } catch (NumberFormatException e) {
                throw new Fail("账号或密码错误");
            }
            if (!u.password.equals(p.get("password"))) {
                throw new Fail("账号或密码错误");
            }
            return login(u);
        }
        Integer myUid = tokens.get(p.get("token"));
        if (myUid == null) {
            throw new Fail("请先登录");
        }
        User me = user(myUid);
        if (path.equals("/homePage/get.do") || path.equals("/photo/list.do") || path.equals("/video/get.do")) {
            if (!Crypto.encrypt(SECRET + p.get("sTime")).equals(p.get("encryptstr"))) {
                throw new Fail("签名错误");
            }
        }
        String today = LocalDate.now().toString();
        List<Object> list = new ArrayList<Object>();
        switch (path) {
            case "/user/logout.do":
                tokens.remove(p.get("token"));
                return ok(null);
            case "/user/updatePwd.do":
                if (!me.password.equals(p.get("oldPwd"))) {
                    throw new Fail("原密码错误");
                }
                me.password = p.get("newPwd");
                return ok(null);
            case "/user/account.do":
                return ok(obj("expire", me.expire, "vip", me.vip, "diamonds", me.diamonds, "charms", me.charms,
                        "richs", me.richs, "worths", me.worths));
            case "/user/updateSingle.do":
                if (!PROFILE.contains(p.get("item"))) {
                    throw new Fail("不能修改该项");
                }
                try {
                    Field f = User.class.getDeclaredField(p.get("item"));
                    f.set(me, f.getType() == int.class ? (Object) Integer.parseInt(p.get("itemValue")) : p.get("itemValue"));
                } catch (NumberFormatException e) {
                    throw new Fail("数值错误");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return ok(null);
            case "/homePage/getUserDetail.do": {
                User u = user(number(p, "uid"));
                Map<String, Object> detail = obj();
                for (String name : PROFILE) {
                    try {
                        detail.put(name, User.class.getDeclaredField(name).get(u));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return ok(detail);
            }
            case "/homePage/get.do": {
                User u = user(number(p, "uid"));
                if (u != me) {
                    if (!visits.containsKey(u.uid)) {
                        visits.put(u.uid, new LinkedHashMap<Integer, Long>());
                    }
                    visits.get(u.uid).remove(me.uid);
                    visits.get(u.uid).put(me.uid, System.currentTimeMillis());
                }
                List<Object> videos = new ArrayList<Object>();
                for (Video v : data.videos) {
                    if (v.uid == u.uid) {
                        videos.add(videoRow(v));
                    }
                }
                return ok(obj("user", obj("uid", u.uid, "nick", u.nick, "headPic", headPic(u), "vip", u.vip, "age", u.age,
                        "sex", u.sex, "sayHi", greetings.contains(me.uid + ">" + u.uid)), "photoList", photos(u.uid), "videoList", videos));
            }
            case "/ranking/hot.do":
            case "/ranking/square.do": {
                final boolean hot = path.equals("/ranking/hot.do");
                List<Video> videos = new ArrayList<Video>(data.videos);
                Collections.sort(videos, new Comparator<Video>() {
                    @Override
                    public int compare(Video a, Video b) {
                        return hot ? b.clicks - a.clicks : b.videoId - a.videoId;
                    }
                });
                for (Video v : page(videos, p)) {
                    User u = user(v.uid);
                    list.add(obj("video", videoRow(v), "user", obj("uid", u.uid, "nick", u.nick, "headPic", headPic(u))));
                }
                return ok(obj("list", list));
            }
            case "/ranking/charm.do":
            case "/ranking/regal.do":
            case "/ranking/nearby.do":
            case "/ranking/search.do": {
                final String by = path;
                final User from = me;
                List<User> users = new ArrayList<User>();
                for (User u : data.users) {
                    if (by.equals("/ranking/charm.do") || by.equals("/ranking/regal.do") || u != me && (!by.equals("/ranking/search.do") || matches(u, p))) {
                        users.add(u);
                    }
                }
                Collections.sort(users, new Comparator<User>() {
                    @Override
                    public int compare(User a, User b) {
                        if (by.equals("/ranking/charm.do")) {
                            return b.charms - a.charms;
                        } else if (by.equals("/ranking/regal.do")) {
                            return b.richs - a.richs;
                        }
                        return by.equals("/ranking/nearby.do") ? distance(from, a) - distance(from, b) : a.uid - b.uid;
                    }
                });
                for (User u : page(users, p)) {
                    list.add(row(u, me));
                }
                return ok(obj("list", list));
            }
            case "/sayHi/send.do": {
                User u = user(number(p, "recuid"));
                greetings.add(me.uid + ">" + u.uid);
                return ok("你好，我是" + me.nick);
            }
            case "/visit/list.do":
            case "/visit/count.do": {
                List<Map.Entry<Integer, Long>> seen = new ArrayList<Map.Entry<Integer, Long>>();
                if (visits.containsKey(me.uid)) {
                    seen.addAll(visits.get(me.uid).entrySet());
                }
                if (path.equals("/visit/count.do")) {
                    return ok(seen.size());
                }
                Collections.reverse(seen);
                for (Map.Entry<Integer, Long> visit : page(seen, p)) {
                    Map<String, Object> row = row(user(visit.getKey()), me);
                    row.put("seeTime", visit.getValue());
                    list.add(row);
                }
                return ok(obj("list", list));
            }
            case "/photo/list.do":
                return ok(obj("list", page(photos(number(p, "uid")), p)));
            case "/photo/add.do": {
                if (!p.containsKey("file")) {
                    throw new Fail("没有照片");
                }
                Photo photo = new Photo();
                for (Photo other : data.photos) {
                    photo.photoId = Math.max(photo.photoId, other.photoId + 1);
                }
                photo.uid = me.uid;
                photo.img = "upload" + photo.photoId + ".jpg";
                uploads.put(photo.img, p.get("file").getBytes(LATIN1));
                data.photos.add(photo);
                return ok(null);
            }
            case "/photo/delete.do":
                int photoId = number(p, "photoId");
                for (Photo photo : data.photos) {
                    if (photo.photoId == photoId && photo.uid == me.uid) {
                        data.photos.remove(photo);
                        uploads.remove(photo.img);
                        return ok(null);
                    }
                }
                throw new Fail("照片不存在");
            case "/video/get.do": {
                Video v = video(number(p, "videoId"));
                String key = me.uid + ">" + v.videoId;
                boolean view = v.uid == me.uid || me.vip || unlocked.contains(key);
                if (!view && me.diamonds > 0) {
                    me.diamonds--;
                    unlocked.add(key);
                    view = true;
                }
                if (view) {
                    v.clicks++;
                }
                return ok(obj("view", view));
            }
            case "/comment/list.do": {
                Video v = video(number(p, "videoId"));
                int size = p.containsKey("size") ? number(p, "size") : PAGE;
                for (int i = data.comments.size() - 1; i >= 0; i--) {
                    Comment c = data.comments.get(i);
                    if (c.videoId == v.videoId && list.size() < size) {
                        User u = user(c.uid);
                        list.add(obj("content", c.content, "posttime", c.posttime,
                                "user", obj("uid", u.uid, "nick", u.nick, "headPic", headPic(u))));
                    }
                }
                return ok(obj("totalCount", comments(v.videoId), "list", list));
            }
            case "/comment/add.do": {
                Comment c = new Comment();
                c.videoId = video(number(p, "videoId")).videoId;
                c.uid = me.uid;
                c.content = p.get("content");
                c.posttime = System.currentTimeMillis();
                data.comments.add(c);
                return ok(null);
            }
            case "/sign/isSignByCheckDeviceId.do":
                me.deviceId = p.get("deviceId");
                return ok(signs.contains("u" + me.uid + "@" + today) || signs.contains("d" + me.deviceId + "@" + today));
            case "/sign/add.do":
                if (signs.contains("u" + me.uid + "@" + today) || signs.contains("d" + me.deviceId + "@" + today)) {
                    return ok(false);
                }
                signs.add("u" + me.uid + "@" + today);
                if (!isEmpty(me.deviceId)) {
                    signs.add("d" + me.deviceId + "@" + today);
                }
                for (Param param : data.onlineParams) {
                    if (param.name.equals("signDiamond")) {
                        me.diamonds += Integer.parseInt(param.value);
                    }
                }
                return ok(true);
            case "/message/getToken.do":
                return ok("im:" + me.uid + ":" + Long.toHexString(random.nextLong()));
            case "/im/receiveMsg.do":
                messages.add(new Message(me.uid, number(p, "toUserId"), p.get("content")));
                return ok(null);
            case "/sysParam/listAll.do":
                return ok(data.sysParams);
            default:
                return null;
        }
    }

    private Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.uid);
        return ok(obj("token", token, "user", obj("uid", u.uid, "nick", u.nick, "headPic", headPic(u), "vip", u.vip,
                "auth", false, "score", 0, "distance", 0, "onlineStatus", 1, "height", u.height, "mobile", "",
                "expire", u.expire, "sex", u.sex, "password", u.password)));
    }

    private String payPage(Map<String, String> p) {
        boolean vipPage = "2".equals(p.get("type"));
        User u = null;
        try {
            u = user(Integer.parseInt(p.get("uid")));
        } catch (RuntimeException e) {
            // unknown user: the page says so
        }
        String title = vipPage ? "VIP会员" : "钻石充值";
        String state = u == null ? "用户不存在" : vipPage ? (u.vip ? "您是VIP会员" : "您还不是VIP会员")
                : "当前钻石：" + u.diamonds + "，未充值";
        String other = String.format("/pay/list.do?type=%s&uid=%s&channelId=%s", vipPage ? "1" : "2", p.get("uid"), p.get("channelId"));
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>" + state + "</p><h2>购买记录</h2><p>暂无购买记录</p>"
                + "<p>本页不出售任何商品。</p><p><a href=\"" + other + "\">" + (vipPage ? "钻石充值" : "VIP会员") + "</a></p></body></html>";
    }

    private boolean matches(User u, Map<String, String> p) {
        String[] fields = {"sex", "province", "eduLevel", "salary", "emot", "sexOppion", "love", "lovePart"};
        for (String name : fields) {
            String want = p.get(name);
            try {
                if (!isEmpty(want) && !want.equals("0") && !want.equals(User.class.getDeclaredField(name).get(u))) {
                    return false;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return within(u.age, p, "startAge", "endAge") && within(u.height, p, "startHeight", "endHeight");
    }

    /** An empty or 0 bound means no bound. */
    private static boolean within(int value, Map<String, String> p, String from, String to) {
        int low = isEmpty(p.get(from)) ? 0 : number(p, from), high = isEmpty(p.get(to)) ? 0 : number(p, to);
        return (low == 0 || value >= low) && (high == 0 || value <= high);
    }

    private Map<String, Object> row(User u, User me) {
        return obj("uid", u.uid, "nick", u.nick, "headPic", headPic(u), "distance", distance(me, u), "age", u.age,
                "height", u.height, "sayHi", greetings.contains(me.uid + ">" + u.uid));
    }

    private Map<String, Object> videoRow(Video v) {
        return obj("videoId", v.videoId, "uid", v.uid, "url", base + "/video/" + v.videoId + ".mp4",
                "coverImg", base + "/img/cover" + v.videoId + ".png", "content", v.content, "clicks", v.clicks,
                "comments", comments(v.videoId));
    }

    private List<Object> photos(int uid) {
        List<Object> list = new ArrayList<Object>();
        for (Photo photo : data.photos) {
            if (photo.uid == uid) {
                String url = base + "/img/" + (photo.img != null ? photo.img : "photo" + photo.photoId + ".png");
                list.add(obj("photoId", photo.photoId, "uid", photo.uid, "imgUrl", url, "smallPic", url));
            }
        }
        return list;
    }

    private int comments(int videoId) {
        int count = 0;
        for (Comment c : data.comments) {
            count += c.videoId == videoId ? 1 : 0;
        }
        return count;
    }

    private String headPic(User u) {
        return base + "/img/head" + u.uid + ".png";
    }

    private User user(int uid) {
        for (User u : data.users) {
            if (u.uid == uid) {
                return u;
            }
        }
        throw new Fail("用户不存在");
    }

    private Video video(int videoId) {
        for (Video v : data.videos) {
            if (v.videoId == videoId) {
                return v;
            }
        }
        throw new Fail("视频不存在");
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int from = p.containsKey("pageId") ? Math.max(0, (number(p, "pageId") - 1) * PAGE) : 0;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static int distance(User a, User b) {
        double r = Math.PI / 180, dLat = (b.lat - a.lat) * r, dLng = (b.lng - a.lng) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            throw new Fail("参数错误: " + key);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> ok(Object data) {
        return obj("status", "success", "data", data);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Query and body fields: form-urlencoded, or multipart (a file part is kept as ISO-8859-1 text, byte for byte). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String body = new String(buffer.toByteArray(), LATIN1);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
                if (m.find()) {
                    String value = part.substring(split + 4, part.length() - 2);
                    p.put(m.group(1), part.substring(0, split).contains("filename=") ? value : new String(value.getBytes(LATIN1), UTF8));
                }
            }
            body = "";
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query != null ? query : "") + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return p;
    }

    /** A small picture of one colour per name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
