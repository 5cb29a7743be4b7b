package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * 代替应用的接口服务器（api.app.example 和 api.videoapp.example）。
 * 应用的地址不变，JVM 的 http.proxyHost/http.proxyPort 把请求送到这里，https 的请求经
 * https.proxyHost/https.proxyPort 到本服务的 CONNECT 代理，用自签的证书解开后同样交给这里；
 * 按查询串里的 m、c、act 选接口，内容来自数据文件，运行时注册的用户只留在内存里。
 * 带密码的请求只收 https 的。
 */
public class ApiServer {

    private static final String API_PATH = "/e/extend/api/index.php";
    private static final int PAGE_SIZE = 10;
    private static final String SESSION_COOKIE = "sid";

    // 每个接口主机的签名盐值，和应用里的一致
    private static final Map<String, String> SALTS = new HashMap<>();

    static {
        SALTS.put("api.app.example", "TOKEN_SALT_PLACEHOLDER");
        SALTS.put("api.videoapp.example", "TOKEN_SALT");
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    // 手机号 -> 最后一次发出的验证码
    private final Map<String, String> lastCodes = new HashMap<>();
    // 会话 cookie -> userid
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    // CONNECT 代理，和它解开 TLS 用的证书
    private final ServerSocket tunnel;
    private final SSLContext sslContext;
    // 代理转给 http 服务的连接在本机的端口：这些连接上的请求是经 https 来的
    private final Set<Integer> securePorts = ConcurrentHashMap.newKeySet();
    // 测试用：接口 -> 下一次的回复
    private final Map<String, JsonObject> nextReplies = new HashMap<>();

    private ApiServer(JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        sslContext = selfSignedContext();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!tunnel.isClosed()) {
                    try {
                        final Socket client = tunnel.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                connect(client);
                            }
                        });
                    } catch (IOException e) {
                        // 已停止
                    }
                }
            }
        });
    }

    /**
     * 在空闲端口上启动；数据文件取系统属性 apistub.data，没有时取 stubs/server/data.json。
     */
    public static ApiServer start() throws IOException {
        String path = System.getProperty("apistub.data", "stubs/server/data.json");
        JsonObject data;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ApiServer apiServer = new ApiServer(data);
        apiServer.server.start();
        return apiServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        close(tunnel);
    }

    /**
     * 让本 JVM 的 HttpURLConnection 都经过本服务器，https 的经它的 CONNECT 代理。
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /**
     * 测试用：接口 call（"m,c,act"）的下一次回复换成 reply。
     */
    public synchronized void replyNext(String call, JsonObject reply) {
        nextReplies.put(call, reply);
    }

    /**
     * CONNECT 代理的一条连接：读完请求头，回 200，解开 TLS，和 http 服务之间来回转发。
     */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int b;
            while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1) {
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                close(client);
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            final SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            tls.setUseClientMode(false);
            final Socket plain = new Socket(InetAddress.getByName("127.0.0.1"), port());
            final int securePort = plain.getLocalPort();
            securePorts.add(securePort);
            daemon(new Runnable() {
                @Override
                public void run() {
                    copy(tls, plain, securePort);
                }
            });
            copy(plain, tls, securePort);
        } catch (IOException e) {
            close(client);
        }
    }

    private void copy(Socket from, Socket to, int securePort) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // 连接已断
        } finally {
            securePorts.remove(securePort);
            close(from);
            close(to);
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "apistub");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // 忽略
        }
    }

    /**
     * 两个接口主机的自签证书（JDK 的 keytool 生成），只在本机的代理上用。
     */
    private static SSLContext selfSignedContext() throws IOException {
        Path dir = Files.createTempDirectory("apistub");
        Path store = dir.resolve("api.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.toString(),
                "-storetype", "PKCS12", "-storepass", "apistub", "-alias", "api", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.videoapp.example",
                "-ext", "SAN=dns:api.videoapp.example,dns:api.app.example")
                .redirectErrorStream(true).start();
        try {
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = Files.newInputStream(store)) {
                keyStore.load(in, "apistub".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "apistub".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(dir);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String salt = host == null ? null : SALTS.get(host.replaceFirst(":\\d+$", ""));
        if (salt == null || !API_PATH.equals(uri.getPath())) {
            // 图片等其他地址
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        Map<String, String> params = parseForm(uri.getRawQuery());
        params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String call = params.get("m") + "," + params.get("c") + "," + params.get("act");

        JsonObject reply;
        if (!"user,login,logout".equals(call)
                && !token(params.get("m"), params.get("c"), salt).equals(params.get("token"))) {
            reply = error("签名验证失败");
        } else if (params.containsKey("passWord") && !securePorts.contains(exchange.getRemoteAddress().getPort())) {
            reply = error("密码只能经 https 发送");
        } else {
            synchronized (this) {
                reply = nextReplies.containsKey(call) ? nextReplies.remove(call) : answer(call, params, exchange);
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * 一个接口的回复；不认识的接口返回 null。
     */
    private JsonObject answer(String call, Map<String, String> params, HttpExchange exchange) {
        switch (call) {
            case "home,home,index":
                JsonObject recommend = new JsonObject();
                for (String name : new String[]{"first_title", "area_news", "industry_news", "topic_news"}) {
                    recommend.add(name, data.get(name));
                }
                return ok("成功", recommend);
            case "home,home,recommend":
                return ok("成功", page("recommend", data.getAsJsonArray("recommend"), params.get("pageId")));
            case "home,home,newsclass":
                return ok("成功", data.get("columns"));
            case "home,home,news_content":
                return ok("成功", page("newsContent", newsOf(params.get("classid")), params.get("pageId")));
            case "question,index,questionClass":
                return ok("成功", data.get("questionClass"));
            case "question,index,questionAll":
                return ok("成功", page("questionAll", data.getAsJsonArray("questions"), params.get("pageId")));
            case "question,index,expert":
                return ok("成功", page("expert", data.getAsJsonArray("experts"), params.get("pageId")));
            case "video,index,index":
                return ok("成功", page("video", data.getAsJsonArray("videos"), params.get("pageId")));
            case "userInfo,userInfo,personal":
                return ok("成功", data.get("personal"));
            case "user,login,login":
                return login(params, exchange);
            case "user,login,weiBo":
            case "user,login,weChat":
                return loginThird(params, exchange);
            case "user,login,logout":
                String sid = sessionOf(exchange);
                if (sid != null) {
                    sessions.remove(sid);
                }
                return ok("退出成功", new JsonArray());
            case "user,register,getVrifyCode":
                String code = String.format("%06d", random.nextInt(1000000));
                lastCodes.put(params.get("phone"), code);
                JsonObject verifyCode = new JsonObject();
                verifyCode.addProperty("code", code);
                return ok("验证码已发送", verifyCode);
            case "user,register,register":
                return register(params);
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> params, HttpExchange exchange) {
        JsonObject user;
        if (params.containsKey("phone")) {
            user = findUser("phone", params.get("phone"));
        } else if (params.containsKey("email")) {
            user = findUser("email", params.get("email"));
        } else {
            user = findUser("username", params.get("userName"));
        }
        if (user == null) {
            return error("用户不存在");
        }
        if (!user.has("password") || !user.get("password").getAsString().equals(params.get("passWord"))) {
            return error("密码错误");
        }
        startSession(exchange, user);
        return userReply("登录成功", user);
    }

    /**
     * 微博、微信登录：按 appType 和 openId 找绑定的用户，第一次登录时新建。
     */
    private JsonObject loginThird(Map<String, String> params, HttpExchange exchange) {
        JsonObject user = null;
        for (JsonObject one : users) {
            if (one.has("openId") && one.get("openId").getAsString().equals(params.get("openId"))
                    && one.get("appType").getAsString().equals(params.get("appType"))) {
                user = one;
            }
        }
        if (user == null) {
            user = newUser(params.get("userName"), params.get("headerImg"), "");
            user.addProperty("appType", params.get("appType"));
            user.addProperty("openId", params.get("openId"));
        }
        startSession(exchange, user);
        return userReply("登录成功", user);
    }

    private JsonObject register(Map<String, String> params) {
        String phone = params.get("phone");
        String code = lastCodes.get(phone);
        if (code == null || !code.equals(params.get("verifyCode"))) {
            return error("验证码错误");
        }
        if (findUser("username", params.get("userName")) != null) {
            return error("用户名已存在");
        }
        lastCodes.remove(phone);
        JsonObject user = newUser(params.get("userName"), "", phone);
        user.addProperty("password", params.get("passWord"));
        return userReply("注册成功", user);
    }

    private JsonObject newUser(String username, String userpic, String phone) {
        int userid = 0;
        for (JsonObject one : users) {
            userid = Math.max(userid, one.get("userid").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(userid + 1));
        user.addProperty("username", username);
        user.addProperty("userpic", userpic == null ? "" : userpic);
        user.addProperty("groupid", "1");
        user.addProperty("groupname", "普通会员");
        user.addProperty("phone", phone);
        users.add(user);
        return user;
    }

    private JsonObject findUser(String field, String value) {
        for (JsonObject user : users) {
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private void startSession(HttpExchange exchange, JsonObject user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.get("userid").getAsString());
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");
    }

    private String sessionOf(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return null;
        }
        for (String pair : header.split(";")) {
            String[] nameValue = pair.trim().split("=", 2);
            if (nameValue.length == 2 && SESSION_COOKIE.equals(nameValue[0])) {
                return nameValue[1];
            }
        }
        return null;
    }

    /**
     * User 的回复：data.userInfo 只有一个用户，不带密码和第三方账号。
     */
    private JsonObject userReply(String msg, JsonObject user) {
        JsonObject info = new JsonObject();
        for (String name : new String[]{"userid", "username", "userpic", "groupid", "groupname", "phone"}) {
            info.add(name, user.get(name));
        }
        JsonArray userInfo = new JsonArray();
        userInfo.add(info);
        JsonObject userData = new JsonObject();
        userData.add("userInfo", userInfo);
        return ok(msg, userData);
    }

    /**
     * 一个栏目的新闻；一级栏目包括它的二级栏目的新闻。
     */
    private JsonArray newsOf(String classid) {
        Set<String> classids = new HashSet<>();
        classids.add(classid);
        for (JsonElement column : data.getAsJsonArray("columns")) {
            JsonObject one = column.getAsJsonObject();
            if (one.get("classid").getAsString().equals(classid)) {
                for (JsonElement second : one.getAsJsonArray("second_class")) {
                    classids.add(second.getAsJsonObject().get("classid").getAsString());
                }
            }
        }
        JsonArray news = new JsonArray();
        for (JsonElement one : data.getAsJsonArray("news")) {
            if (classids.contains(one.getAsJsonObject().get("classid").getAsString())) {
                news.add(one);
            }
        }
        return news;
    }

    /**
     * 每页 10 条：{pageCount, pageId, listName:[...]}，pageId 默认 1。
     */
    private JsonObject page(String listName, JsonArray items, String pageIdText) {
        int pageId = pageIdText == null || pageIdText.isEmpty() ? 1 : Integer.parseInt(pageIdText);
        int pageCount = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageId - 1) * PAGE_SIZE); i < Math.min(items.size(), pageId * PAGE_SIZE); i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageCount", pageCount);
        page.addProperty("pageId", pageId);
        page.add(listName, list);
        return page;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", msg);
        reply.addProperty("success", 1);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject error(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 100);
        reply.addProperty("msg", msg);
        reply.addProperty("success", 0);
        reply.add("data", new JsonArray());
        return reply;
    }

    /**
     * 应用的签名：md5(m + "," + c + "," + 当天日期 + 盐值)，小写十六进制。
     */
    private static String token(String m, String c, String salt) {
        String text = m + "," + c + "," + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + salt;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }
}
