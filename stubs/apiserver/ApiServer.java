// Stand-in for the app's REST server, which cannot be had: a small working replacement that answers
// the endpoints of app/network/api from its own in-memory state, loaded from seed.json beside it.
// It also serves the media the seed points at, the payment page (always unpaid) and, over HTTPS with
// a certificate made at run time, the Wix media lookups. Billing is a stand-in: only the static
// Java methods grantPlan and registerCoupon (for tests) give a user a plan or register a coupon.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer {

    public static final String DEFAULT_URL = "http://127.0.0.1:8089/rest-api/v100/";
    private static final String STORE_PASS = "apiserver";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static ApiServer current;
    private static File keyStoreFile;

    private interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A request: method plus query and form parameters merged into one map. */
    private static class Req {
        String method, path;
        final Map<String, String> params = new HashMap<>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** A finished answer other than a JSON 200 (error codes, media, pages). */
    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final String apiKey, host, prefix;
    private final int port, httpsPort;
    private final String httpOrigin, httpsOrigin;
    private HttpServer http;
    private HttpsServer https;
    private final Map<String, Route> routes = new HashMap<>();

    // State, loaded from the seed and changed by the endpoints.
    private JsonObject seed, config, wix, pages, durations;
    private final List<JsonObject> users = new ArrayList<>(), profiles = new ArrayList<>(), videos = new ArrayList<>(),
            channels = new ArrayList<>(), plans = new ArrayList<>(), subscriptions = new ArrayList<>(),
            withdrawals = new ArrayList<>(), reports = new ArrayList<>(), movieRequests = new ArrayList<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, JsonObject> watching = new LinkedHashMap<>();
    private final Map<String, Map<String, Float>> ratings = new HashMap<>();
    private final Set<String> pins = new LinkedHashSet<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, JsonObject> coupons = new HashMap<>();
    private final List<String[]> outbox = new ArrayList<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private int nextId = 1000;
    private final long startedAt = System.currentTimeMillis();

    private ApiServer(String apiUrl, String apiKey) {
        URI u = URI.create(apiUrl);
        this.apiKey = apiKey == null ? "" : apiKey;
        this.host = u.getHost() == null ? "127.0.0.1" : u.getHost();
        this.port = u.getPort() > 0 ? u.getPort() : 80;
        this.httpsPort = port + 1;
        String path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
        this.prefix = path.endsWith("/") ? path : path + "/";
        this.httpOrigin = "http://" + host + ":" + port;
        this.httpsOrigin = "https://" + host + ":" + httpsPort;
    }

    // ------------------------------------------------------------------ starting and stopping

    /** Starts the server on the address PLUSBR_API_URL names, checking API-KEY against PLUSBR_API_KEY. */
    public static synchronized ApiServer start() throws IOException {
        return start(env("PLUSBR_API_URL", DEFAULT_URL), env("PLUSBR_API_KEY", ""));
    }

    /** Starts the server on apiUrl (HTTP) and the next port (HTTPS); returns the running one if it matches. */
    public static synchronized ApiServer start(String apiUrl, String apiKey) throws IOException {
        if (current != null) {
            if (current.httpOrigin.equals(new ApiServer(apiUrl, apiKey).httpOrigin) && current.apiKey.equals(apiKey)) {
                return current;
            }
            current.stop();
        }
        ApiServer server = new ApiServer(apiUrl, apiKey);
        server.load();
        server.open();
        current = server;
        return server;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (current == this) current = null;
    }

    public String httpOrigin() {
        return httpOrigin;
    }

    public String httpsOrigin() {
        return httpsOrigin;
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start();
        System.out.println("API stand-in: " + server.httpOrigin + server.prefix + " (HTTPS " + server.httpsOrigin + ")");
        Thread.currentThread().join();
    }

    private static String env(String name, String fallback) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    private void open() throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver-http");
            t.setDaemon(true);
            return t;
        }));
        https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 0);
        try {
            https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        } catch (Exception e) {
            http.stop(0);
            throw new IOException("HTTPS setup failed", e);
        }
        https.createContext("/", this::serve);
        https.setExecutor(http.getExecutor());
        http.start();
        https.start();
    }

    // ------------------------------------------------------------------ HTTPS certificate

    /** Makes (once per JVM) a self-signed key pair with the JDK's keytool. */
    private static synchronized File keyStore(String host) throws Exception {
        if (keyStoreFile != null) return keyStoreFile;
        File dir = Files.createTempDirectory("apiserver-tls").toFile();
        File file = new File(dir, "server.p12");
        String san = "SAN=ip:127.0.0.1,dns:localhost" + (host.matches("[0-9.]+") ? (host.equals("127.0.0.1") ? "" : ",ip:" + host)
                : (host.equals("localhost") ? "" : ",dns:" + host));
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "apiserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + host, "-ext", san, "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", STORE_PASS, "-keypass", STORE_PASS).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        keyStoreFile = file;
        return file;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        return ks;
    }

    private SSLContext serverSslContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keyStore(host)), STORE_PASS.toCharArray());
        // Robolectric puts Conscrypt first among the JVM's security providers, which breaks the JDK's
        // own TLS engine; Conscrypt's engine works in either order, so it serves when it is there.
        Provider conscrypt = Security.getProvider("Conscrypt");
        try {
            if (conscrypt == null) conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (Throwable notThere) {
            conscrypt = null;
        }
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Makes this JVM trust the running server's certificate as well as the JDK's own authorities:
     * a trust store holding both becomes the default (system properties, default SSLContext).
     */
    public static synchronized void trustCertificate() throws Exception {
        String host = current != null ? current.host : new ApiServer(env("PLUSBR_API_URL", DEFAULT_URL), "").host;
        Certificate cert = load(keyStore(host)).getCertificate("apiserver");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.exists()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                jdk.load(in, "changeit".toCharArray());
            }
            for (String alias : java.util.Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) trust.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        trust.setCertificateEntry("apiserver", cert);
        File file = new File(keyStoreFile.getParentFile(), "trust.p12");
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, STORE_PASS.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    // ------------------------------------------------------------------ test hooks (Java only)

    private static ApiServer running() {
        if (current == null) throw new IllegalStateException("start the server first");
        return current;
    }

    /** Gives the user with this email a paid plan (a subscription as if paid) for the given days. */
    public static void grantPlan(String email, String planId, int displays, int days) {
        ApiServer s = running();
        synchronized (s) {
            JsonObject u = s.find(s.users, "email", email);
            JsonObject plan = s.find(s.plans, "plan_id", planId);
            if (u == null || plan == null) throw new IllegalArgumentException("no such user or plan");
            s.addSubscription(u, plan, displays, days, s.price(plan, days >= 365 ? "3" : "1", displays, false));
        }
    }

    public static void grantPlan(String email, String planId) {
        grantPlan(email, planId, 3, 30);
    }

    /** Registers a coupon that active_coupon then accepts once, giving its plan for the given days. */
    public static void registerCoupon(String code, String planId, int displays, int days) {
        ApiServer s = running();
        synchronized (s) {
            JsonObject c = new JsonObject();
            c.addProperty("plan_id", planId);
            c.addProperty("displays", displays);
            c.addProperty("days", days);
            s.coupons.put(code.toUpperCase(Locale.ROOT), c);
        }
    }

    /** Makes the config answer name this app version code, skippable or not (the seed: "75", skippable). */
    public static void setApkVersion(String versionCode, boolean skipable) {
        ApiServer s = running();
        synchronized (s) {
            JsonObject info = s.config.getAsJsonObject("apk_version_info");
            info.addProperty("version_code", versionCode);
            info.addProperty("is_skipable", skipable);
        }
    }

    /** Makes the next request to this route (e.g. "signup") answer with this HTTP error code. */
    public static void failNext(String route, int code) {
        ApiServer s = running();
        synchronized (s) {
            s.failing.put(route, code);
        }
    }

    /** The text of the last mail the server "sent" to this address (codes, new passwords), or null. */
    public static String lastMail(String to) {
        ApiServer s = running();
        synchronized (s) {
            for (int i = s.outbox.size() - 1; i >= 0; i--) {
                if (s.outbox.get(i)[0].equalsIgnoreCase(to)) return s.outbox.get(i)[1];
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ seed

    private void load() throws IOException {
        String text;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(new File("stubs/apiserver/seed.json").toPath()), StandardCharsets.UTF_8);
        }
        seed = JsonParser.parseString(text.replace("{HTTPS}", httpsOrigin).replace("{HTTP}", httpOrigin)).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        wix = seed.getAsJsonObject("wix");
        pages = seed.getAsJsonObject("pages");
        durations = seed.getAsJsonObject("durations");
        fill(users, "users");
        fill(profiles, "profiles");
        fill(videos, "videos");
        fill(channels, "channels");
        fill(plans, "plans");
        routes();
    }

    private void fill(List<JsonObject> list, String key) {
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery(), r.params);
            if ("POST".equals(r.method)) parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.params);
            reply = dispatch(r, ex.getRequestHeaders().getFirst("API-KEY"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, status("error", "Erro interno: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, "HEAD".equals(ex.getRequestMethod()) ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!"HEAD".equals(ex.getRequestMethod())) out.write(reply.body);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Reply dispatch(Req r, String key) throws Exception {
        String path = r.path;
        if (path.startsWith("/media/")) return media(path.substring(7));
        if (path.startsWith("/wix.com/")) return wixInstance(path.substring(path.lastIndexOf('/') + 1));
        if (path.equals("/payment")) return paymentPage(r);
        if (!path.startsWith(prefix)) return json(404, status("error", "Não encontrado"));
        Route route = routes.get(path.substring(prefix.length()));
        if (route == null) return json(404, status("error", "Não encontrado"));
        if (!apiKey.equals(key == null ? "" : key)) return json(401, status("error", "API-KEY inválida"));
        Object out;
        synchronized (this) {
            Integer failCode = failing.remove(path.substring(prefix.length()));
            if (failCode != null) return json(failCode, status("error", "Erro " + failCode));
            out = route.handle(r);
        }
        return out instanceof Reply ? (Reply) out : json(200, (JsonElement) out);
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound(String message) {
        return json(404, status("error", message));
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equalsIgnoreCase(value) && !value.isEmpty()) return o;
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        routes.put("config", r -> config);
        // users
        routes.put("signup", this::signUp);
        routes.put("login", this::logIn);
        routes.put("request_info", r -> {
            JsonObject u = find(users, "email", r.param("email"));
            return u == null || u.has("disabled") ? notFound("Usuário não encontrado") : userReply(u, "success", "", "");
        });
        routes.put("firebase_auth", this::providerAuth);
        routes.put("password_reset", this::passwordReset);
        routes.put("verify_email", this::verifyEmail);
        routes.put("confirm_email", this::confirmEmail);
        routes.put("set_password", this::setPassword);
        routes.put("user_details_by_user_id", r -> {
            JsonObject u = user(r.param("id"));
            return u == null ? notFound("Usuário não encontrado") : userReply(u, "success", "", "");
        });
        routes.put("user_details_update", this::updateUser);
        routes.put("update_indication_code", this::updateIndication);
        routes.put("pin_add", r -> pin(r, true));
        routes.put("pin_remove", r -> pin(r, false));
        // profiles
        routes.put("all_profiles", this::allProfiles);
        routes.put("get_profile", this::getProfile);
        routes.put("photos", r -> seed.get("photo_categories"));
        routes.put("create_profile", this::createProfile);
        routes.put("update_profile_settings", this::updateProfile);
        routes.put("update_share", this::shareProfile);
        routes.put("delete_profile", this::deleteProfile);
        // catalogue
        routes.put("home_content_for_android", this::home);
        routes.put("movies", this::movies);
        routes.put("all_genre", r -> seed.get("genres"));
        routes.put("all_tv_channel_by_category", r -> categories());
        routes.put("featured_tv_channel", r -> featuredChannels(Math.max(1, intOf(r.param("page"), 1))));
        routes.put("single_details", this::singleDetails);
        routes.put("search_new", this::search);
        routes.put("search_slug", this::searchSlug);
        routes.put("episode_download", this::episodeDownload);
        routes.put("episode_update_pin", this::episodePin);
        // per profile
        routes.put("favorite", this::favouriteList);
        routes.put("update_my_list", this::toggleFavourite);
        routes.put("save_watching", this::saveWatching);
        routes.put("clear_watching", this::clearWatching);
        routes.put("rating", this::rate);
        routes.put("report", this::report);
        routes.put("request_movies", this::requestMovie);
        routes.put("list_channels", this::channelListLink);
        // plans, billing, referrals
        routes.put("all_package", r -> {
            JsonObject o = status("success", "");
            o.add("packages", plansJson());
            return o;
        });
        routes.put("payment_settings", this::paymentSettings);
        routes.put("check_value_payment", this::checkValue);
        routes.put("check_coupon", this::checkIndicationCode);
        routes.put("active_coupon", this::activateCoupon);
        routes.put("check_user_subscription_status", this::subscriptionStatus);
        routes.put("subscription_history", this::subscriptionHistory);
        routes.put("cancel_subscription", this::cancelSubscription);
        routes.put("afiliation_request_myinfo", this::affiliateInfo);
        routes.put("afiliation_request_config", this::affiliateConfig);
        routes.put("afiliation_update_config", this::affiliateUpdateConfig);
        routes.put("afiliation_request_history", this::affiliateHistory);
        routes.put("afiliation_request_balance", this::affiliateWithdraw);
    }

    // ------------------------------------------------------------------ users

    private JsonObject user(String id) {
        JsonObject u = find(users, "user_id", id);
        return u == null || u.has("disabled") ? null : u;
    }

    private JsonObject userByToken(String token) {
        JsonObject u = find(users, "token", token);
        return u == null || u.has("disabled") ? null : u;
    }

    /** The user when id and token belong together, else null. */
    private JsonObject session(String id, String token) {
        JsonObject u = user(id);
        return u != null && str(u, "token").equals(token) ? u : null;
    }

    private JsonObject userReply(JsonObject u, String status, String message, String data) {
        JsonObject o = status(status, message);
        o.addProperty("data", data);
        if (u == null) return o;
        for (String k : new String[]{"user_id", "name", "username", "email", "phone", "gender", "image_url", "pin", "age",
                "token", "indication_code"}) {
            o.addProperty(k, str(u, k));
        }
        // A user who never said who referred them has no code (null), which makes the app ask.
        if (str(u, "indication_code").isEmpty()) o.remove("indication_code");
        o.addProperty("email_verify", u.get("email_verify").getAsBoolean());
        o.addProperty("password_available", !str(u, "password").isEmpty());
        o.addProperty("date", str(u, "datebirth"));
        o.addProperty("join_date", str(u, "join_date"));
        return o;
    }

    private JsonObject newUser(String name, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", newId());
        u.addProperty("name", name);
        u.addProperty("username", "");
        u.addProperty("email", email);
        u.addProperty("password", "");
        u.addProperty("phone", "");
        u.addProperty("gender", "");
        u.addProperty("datebirth", "");
        u.addProperty("image_url", httpOrigin + "/media/img/user-" + str(u, "user_id") + ".png");
        u.addProperty("email_verify", false);
        u.addProperty("pin", "0");
        u.addProperty("age", "0");
        u.addProperty("token", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        u.addProperty("join_date", today());
        String base = (name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT) + "PLUS").substring(0, 4);
        u.addProperty("afiliation_code", base + str(u, "user_id"));
        u.addProperty("indication_code", "");
        u.addProperty("firebase_uid", "");
        users.add(u);
        return u;
    }

    private Object signUp(Req r) {
        String name = r.param("name"), username = r.param("username"), email = r.param("email"), password = r.param("password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) return userReply(null, "error", "Preencha todos os campos", "Preencha todos os campos");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return userReply(null, "error", "E-mail inválido", "E-mail inválido");
        if (find(users, "email", email) != null) return userReply(null, "error", "E-mail já cadastrado", "E-mail já cadastrado");
        if (!username.isEmpty() && find(users, "username", username) != null) {
            return userReply(null, "error", "Nome de usuário já em uso", "Nome de usuário já em uso");
        }
        JsonObject u = newUser(name, email);
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("datebirth", r.param("datebirth"));
        String g = r.param("genre");
        u.addProperty("gender", g.equals("0") ? "Homem" : g.equals("1") ? "Mulher" : "Outro");
        return userReply(u, "success", "Registrado com sucesso!", "Registrado com sucesso!");
    }

    private Object logIn(Req r) {
        JsonObject u = find(users, "email", r.param("email"));
        if (u != null && u.has("disabled")) return userReply(null, "error", "Conta desativada", "Conta desativada");
        if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(r.params.get("password"))) {
            return userReply(null, "error", "E-mail ou senha incorretos", "E-mail ou senha incorretos");
        }
        return userReply(u, "success", "Login efetuado", "");
    }

    /** Sign-in providers: the account is the one holding this uid, else the one with this email, else a new one. */
    private Object providerAuth(Req r) {
        String uid = r.param("uid");
        if (uid.isEmpty()) return userReply(null, "error", "Falha na autenticação", "Falha na autenticação");
        JsonObject u = find(users, "firebase_uid", uid);
        if (u == null) u = find(users, "email", r.param("email"));
        if (u != null && u.has("disabled")) return userReply(null, "error", "Conta desativada", "Conta desativada");
        if (u == null) {
            String name = !r.param("name").isEmpty() ? r.param("name") : !r.param("phone").isEmpty() ? r.param("phone") : "Usuário";
            u = newUser(name, r.param("email"));
            u.addProperty("email_verify", !r.param("email").isEmpty());
        }
        u.addProperty("firebase_uid", uid);
        if (str(u, "phone").isEmpty()) u.addProperty("phone", r.param("phone"));
        String image = r.param("image_url");
        if (!image.isEmpty() && !image.equals("null")) u.addProperty("image_url", image);
        return userReply(u, "success", "Login efetuado", "");
    }

    private Object passwordReset(Req r) {
        JsonObject u = find(users, "email", r.param("email"));
        if (u == null || u.has("disabled")) return status("error", "E-mail não encontrado");
        String password = String.format(Locale.ROOT, "%08d", RANDOM.nextInt(100_000_000));
        u.addProperty("password", password);
        outbox.add(new String[]{str(u, "email"), "Sua nova senha do PlusBR: " + password});
        return status("success", "Enviamos uma nova senha para " + str(u, "email"));
    }

    private Object verifyEmail(Req r) {
        JsonObject u = user(r.param("user_id"));
        if (u == null || !str(u, "email").equalsIgnoreCase(r.param("email"))) return status("error", "Usuário não encontrado");
        if (u.get("email_verify").getAsBoolean()) return status("error", "E-mail já confirmado");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        emailCodes.put(str(u, "user_id"), code);
        outbox.add(new String[]{str(u, "email"), "Seu código de confirmação do PlusBR: " + code});
        return status("success", "Código enviado para " + str(u, "email"));
    }

    private Object confirmEmail(Req r) {
        JsonObject u = user(r.param("user_id"));
        if (u == null || !str(u, "email").equalsIgnoreCase(r.param("email"))) return status("error", "Usuário não encontrado");
        String code = emailCodes.get(str(u, "user_id"));
        if (code == null || !code.equals(r.param("code"))) return status("error", "Código inválido");
        emailCodes.remove(str(u, "user_id"));
        u.addProperty("email_verify", true);
        return status("success", "E-mail confirmado!");
    }

    private Object setPassword(Req r) {
        JsonObject u = user(r.param("user_id"));
        if (u == null || str(u, "firebase_uid").isEmpty() || !str(u, "firebase_uid").equals(r.param("firebase_auth_uid"))) {
            return status("error", "Usuário não encontrado");
        }
        if (!str(u, "password").isEmpty()) return status("error", "A senha já foi definida");
        if (r.param("password").length() < 6) return status("error", "A senha precisa ter 6 caracteres ou mais");
        u.addProperty("password", r.param("password"));
        return status("success", "Senha definida");
    }

    private Object updateUser(Req r) {
        JsonObject u = user(r.param("user_id"));
        if (u == null) return userReply(null, "error", "Usuário não encontrado", "");
        if (str(u, "password").isEmpty()) return userReply(u, "error", "Defina uma senha primeiro", "");
        if (!str(u, "password").equals(r.params.get("password"))) return userReply(u, "error", "Senha incorreta", "");
        String type = r.param("type"), data = r.param("data");
        if (data.isEmpty() && !type.equals("disable")) return userReply(u, "error", "Informe um valor", "");
        switch (type) {
            case "name": u.addProperty("name", data); break;
            case "phone": u.addProperty("phone", data); break;
            case "gender": u.addProperty("gender", data); break;
            case "date": u.addProperty("datebirth", data); break;
            case "email":
                JsonObject other = find(users, "email", data);
                if (other != null && other != u) return userReply(u, "error", "E-mail já cadastrado", "");
                u.addProperty("email", data);
                u.addProperty("email_verify", false);
                break;
            case "password":
                if (data.length() < 6) return userReply(u, "error", "A senha precisa ter 6 caracteres ou mais", "");
                u.addProperty("password", data);
                break;
            case "disable":
                u.addProperty("disabled", data.isEmpty() ? "-" : data);
                return userReply(null, "success", "Conta desativada", "disable");
            default:
                return userReply(u, "error", "Tipo inválido", "");
        }
        return userReply(u, "success", "Dados atualizados!", type);
    }

    private Object updateIndication(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return userReply(null, "error", "Sessão inválida", "");
        String code = r.param("code").toUpperCase(Locale.ROOT), had = str(u, "indication_code");
        if (!had.isEmpty() && !had.equals("0")) return userReply(u, "error", "Você já informou um código de indicação", "");
        if (code.equals("0")) {
            u.addProperty("indication_code", "0");
            return userReply(u, "success", "", "");
        }
        JsonObject owner = find(users, "afiliation_code", code);
        if (owner == null || owner == u) return userReply(u, "error", "Código de indicação inválido", "");
        u.addProperty("indication_code", code);
        u.addProperty("indication_date", today());
        return userReply(u, "success", "Código de indicação salvo!", "");
    }

    private Object pin(Req r, boolean add) {
        JsonObject u = user(r.param("user_id"));
        if (u == null) return notFound("Usuário não encontrado");
        if (r.param("pin").length() < 4) return userReply(u, "error", "O PIN precisa ter 4 dígitos ou mais", "");
        if (add) {
            if (!str(u, "pin").equals("0")) return userReply(u, "error", "Já existe um PIN", "");
            u.addProperty("pin", r.param("pin"));
            u.addProperty("age", r.param("age").isEmpty() ? "18 Anos" : r.param("age"));
            return userReply(u, "success", "PIN salvo", "");
        }
        if (!str(u, "pin").equals(r.param("pin"))) return userReply(u, "error", "PIN incorreto", "");
        u.addProperty("pin", "0");
        u.addProperty("age", "0");
        return userReply(u, "success", "PIN removido", "");
    }

    // ------------------------------------------------------------------ profiles

    /** The avatar URL of a photo id, or null when no photo has it. */
    private String photoUrl(String photoId) {
        for (JsonElement c : seed.getAsJsonArray("photo_categories")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("photos")) {
                if (str(p.getAsJsonObject(), "photo_id").equals(photoId)) return str(p.getAsJsonObject(), "photo");
            }
        }
        return null;
    }

    private boolean knownPhoto(String photoId) {
        return photoUrl(photoId) != null;
    }

    /** The profile as the viewer sees it; the share token is the owner's token when the viewer is not the owner. */
    private JsonObject profileJson(JsonObject p, String viewerId) {
        JsonObject owner = find(users, "user_id", str(p, "user_id"));
        JsonObject shared = find(users, "user_id", str(p, "share_user_id"));
        JsonObject o = status("success", "");
        o.addProperty("profile_id", str(p, "profile_id"));
        o.addProperty("profile_name", str(p, "name"));
        o.addProperty("profile_photo_id", str(p, "photo_id"));
        o.addProperty("profile_photo", photoUrl(str(p, "photo_id")));
        o.addProperty("profile_user_id", str(p, "user_id"));
        o.addProperty("profile_share_id", shared == null ? "0" : str(shared, "user_id"));
        o.addProperty("profile_email_share", shared == null ? "" : str(shared, "email"));
        if (!str(p, "user_id").equals(viewerId)) o.addProperty("profile_share_token", str(owner, "token"));
        o.addProperty("profile_type", p.get("kids").getAsBoolean());
        return o;
    }

    private boolean canSee(JsonObject p, String userId) {
        return str(p, "user_id").equals(userId) || str(p, "share_user_id").equals(userId);
    }

    private Object allProfiles(Req r) {
        JsonObject u = user(r.param("user_id"));
        if (u == null) return notFound("Usuário não encontrado");
        JsonArray list = new JsonArray();
        for (JsonObject p : profiles) if (canSee(p, str(u, "user_id"))) list.add(profileJson(p, str(u, "user_id")));
        JsonObject o = status("success", "");
        o.add("profiles", list);
        return o;
    }

    private Object getProfile(Req r) {
        JsonObject p = find(profiles, "profile_id", r.param("profile_id"));
        if (p == null || user(r.param("user_id")) == null || !canSee(p, r.param("user_id"))) return status("error", "Perfil não encontrado");
        return profileJson(p, r.param("user_id"));
    }

    private Object createProfile(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return status("error", "Sessão inválida");
        if (r.param("name").isEmpty()) return status("error", "Informe o nome do perfil");
        int owned = 0;
        for (JsonObject p : profiles) if (str(p, "user_id").equals(str(u, "user_id"))) owned++;
        int displays = intOf(str(activeStatus(u), "displays"), 1);
        if (owned >= displays) return status("error", "O seu plano só permite " + displays + " perfil(s)");
        JsonObject p = new JsonObject();
        p.addProperty("profile_id", newId());
        p.addProperty("user_id", str(u, "user_id"));
        p.addProperty("name", r.param("name"));
        p.addProperty("photo_id", knownPhoto(r.param("photo")) ? r.param("photo") : "1");
        p.addProperty("kids", isKids(r.param("type")));
        p.addProperty("share_user_id", "0");
        profiles.add(p);
        JsonObject o = profileJson(p, str(u, "user_id"));
        o.addProperty("message", "Perfil criado!");
        return o;
    }

    private static boolean isKids(String type) {
        return type.equalsIgnoreCase("Infantil") || type.equals("1") || type.equalsIgnoreCase("true");
    }

    /** The profile when the user (id + token) owns it, else null. */
    private JsonObject ownedProfile(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        JsonObject p = find(profiles, "profile_id", r.param("profile_id"));
        return u != null && p != null && str(p, "user_id").equals(str(u, "user_id")) ? p : null;
    }

    private Object updateProfile(Req r) {
        JsonObject p = ownedProfile(r);
        if (p == null) return status("error", "Você não pode alterar este perfil");
        if (!r.param("name").isEmpty()) p.addProperty("name", r.param("name"));
        if (knownPhoto(r.param("photo"))) p.addProperty("photo_id", r.param("photo"));
        if (!r.param("type").isEmpty()) p.addProperty("kids", isKids(r.param("type")));
        JsonObject o = profileJson(p, str(p, "user_id"));
        o.addProperty("message", "Perfil atualizado!");
        return o;
    }

    private Object shareProfile(Req r) {
        JsonObject p = ownedProfile(r);
        if (p == null) return status("error", "Você não pode compartilhar este perfil");
        String email = r.param("email");
        if (email.isEmpty()) {
            p.addProperty("share_user_id", "0");
            return status("success", "Compartilhamento removido");
        }
        JsonObject other = find(users, "email", email);
        if (other == null || other.has("disabled")) return status("error", "Nenhuma conta com este e-mail");
        if (str(other, "user_id").equals(str(p, "user_id"))) return status("error", "Informe o e-mail de outra conta");
        p.addProperty("share_user_id", str(other, "user_id"));
        return status("success", "Perfil compartilhado com " + str(other, "email"));
    }

    private Object deleteProfile(Req r) {
        JsonObject p = ownedProfile(r);
        if (p == null) return status("error", "Você não pode deletar este perfil");
        String id = str(p, "profile_id");
        profiles.remove(p);
        favourites.remove(id);
        watching.keySet().removeIf(k -> k.startsWith(id + "|"));
        pins.removeIf(k -> k.startsWith(id + "|"));
        return status("success", "Perfil deletado!");
    }

    /** The profile of a per-profile write when the token is its owner's token, else null. */
    private JsonObject profileWithToken(String profileId, String token) {
        JsonObject p = find(profiles, "profile_id", profileId);
        JsonObject u = userByToken(token);
        return p != null && u != null && str(p, "user_id").equals(str(u, "user_id")) ? p : null;
    }

    private boolean kidsProfile(String profileId, String profileType) {
        JsonObject p = find(profiles, "profile_id", profileId);
        return p != null ? p.get("kids").getAsBoolean() : profileType.equals("1");
    }

    // ------------------------------------------------------------------ catalogue

    private static boolean forKids(JsonObject v) {
        String rating = str(v, "rating");
        return rating.equals("L") || rating.equals("10");
    }

    private String cardType(JsonObject v) {
        return str(v, "kind").equals("movie") ? "movie" : "tvseries";
    }

    private JsonObject card(JsonObject v) {
        JsonObject o = copy(v, "videos_id", "title", "slug", "description", "release", "rating", "is_paid",
                "thumbnail_url", "poster_url");
        o.addProperty("is_tvseries", str(v, "kind").equals("movie") ? "0" : "1");
        o.addProperty("id", str(v, "videos_id"));
        o.addProperty("type", cardType(v));
        return o;
    }

    private JsonObject channelCard(JsonObject c) {
        JsonObject o = copy(c, "live_tv_id", "tv_name", "slug", "description", "thumbnail_url", "poster_url", "is_paid", "is_adult");
        o.addProperty("id", str(c, "live_tv_id"));
        o.addProperty("title", str(c, "tv_name"));
        o.addProperty("type", "tv");
        return o;
    }

    private float rating(String videoId) {
        Map<String, Float> m = ratings.get(videoId);
        if (m == null || m.isEmpty()) return 0f;
        float sum = 0;
        for (float f : m.values()) sum += f;
        return sum / m.size();
    }

    private List<JsonObject> sorted(List<JsonObject> list, int order) {
        List<JsonObject> out = new ArrayList<>(list);
        Comparator<JsonObject> byDate = Comparator.comparing(v -> str(v, "date_added"));
        switch (order) {
            case 1: out.sort(Comparator.comparing(v -> str(v, "title").toLowerCase(Locale.ROOT))); break;
            case 2: out.sort(Comparator.comparing((JsonObject v) -> rating(str(v, "videos_id"))).reversed()); break;
            case 3: out.sort(Comparator.comparing((JsonObject v) -> str(v, "release")).reversed()); break;
            default: out.sort(byDate.reversed());
        }
        return out;
    }

    private JsonArray page(List<JsonObject> list, int page, java.util.function.Function<JsonObject, JsonObject> f) {
        int size = seed.get("page_size").getAsInt(), from = (Math.max(page, 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) out.add(f.apply(list.get(i)));
        return out;
    }

    private static int intOf(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Titles of a type ("movies", "tvseries", "animes") or of a genre (type "genre", id = genre id), ordered and paged. */
    private Object movies(Req r) {
        String type = r.param("type"), id = r.param("id");
        boolean kids = kidsProfile(r.param("profile_id"), r.param("profile_type"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos) {
            boolean match;
            switch (type) {
                case "movies": case "movie": match = str(v, "kind").equals("movie"); break;
                case "tvseries": match = str(v, "kind").equals("tvseries"); break;
                case "animes": case "anime": match = str(v, "kind").equals("anime"); break;
                default: match = v.getAsJsonArray("genres").contains(new com.google.gson.JsonPrimitive(id));
            }
            if (match && (!kids || forKids(v))) list.add(v);
        }
        return page(sorted(list, intOf(r.param("order"), 0)), intOf(r.param("page"), 1), this::card);
    }

    private JsonArray categories() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tv_categories")) {
            JsonObject cat = e.getAsJsonObject(), o = copy(cat, "id", "title");
            JsonArray list = new JsonArray();
            for (JsonObject c : channels) if (str(c, "category_id").equals(str(cat, "id"))) list.add(channelCard(c));
            o.add("channels", list);
            out.add(o);
        }
        return out;
    }

    private JsonArray featuredChannels(int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : channels) if (c.get("featured").getAsBoolean()) list.add(c);
        return page(list, page, this::channelCard);
    }

    private JsonArray cards(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject v : list) out.add(card(v));
        return out;
    }

    private JsonObject row(String id, String name, String type, JsonArray videos) {
        JsonObject row = new JsonObject();
        row.addProperty("genre_id", id);
        row.addProperty("name", name);
        row.addProperty("type", type);
        row.add("videos", videos);
        return row;
    }

    /** Home of a profile: all genres, then rows (continue watching, latest of each type, one per genre). */
    private Object home(Req r) {
        String profileId = r.param("profile_id");
        boolean kids = kidsProfile(profileId, r.param("profile_type"));
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject v : sorted(videos, 0)) if (!kids || forKids(v)) visible.add(v);
        JsonArray rows = new JsonArray(), continueRow = new JsonArray();
        List<String> keys = new ArrayList<>(watching.keySet());
        for (int i = keys.size() - 1; i >= 0; i--) {
            String[] k = keys.get(i).split("\\|", -1);
            JsonObject v = find(visible, "videos_id", k[1]);
            if (!k[0].equals(profileId) || !k[2].isEmpty() || v == null) continue;
            JsonObject c = card(v);
            c.add("continue_watching", watchingJson(watching.get(keys.get(i))));
            continueRow.add(c);
        }
        if (continueRow.size() > 0) rows.add(row("", "Continuar Assistindo", "continue", continueRow));
        for (String[] t : new String[][]{{"movie", "movies", "Filmes"}, {"tvseries", "tvseries", "Séries"}, {"anime", "animes", "Animes"}}) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : visible) if (str(v, "kind").equals(t[0])) list.add(v);
            if (!list.isEmpty()) rows.add(row("", t[2], t[1], cards(list)));
        }
        for (JsonElement e : seed.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : visible) if (v.getAsJsonArray("genres").contains(g.get("genre_id"))) list.add(v);
            if (!list.isEmpty()) rows.add(row(str(g, "genre_id"), str(g, "name"), "genre", cards(list)));
        }
        JsonObject o = status("success", "");
        o.add("all_genre", seed.get("genres"));
        o.add("features_genre_and_movie", rows);
        return o;
    }

    private JsonObject watchingJson(JsonObject w) {
        return copy(w, "video_id", "episode_id", "subtitle_id", "position", "progress");
    }

    /** A lock the seed sets as ms after the server's start: the ms still left, 0 when open. */
    private long lockLeft(JsonObject o, String key) {
        long v = o.has(key) ? o.get(key).getAsLong() : 0;
        return v <= 0 ? 0 : Math.max(0, startedAt + v - System.currentTimeMillis());
    }

    private Object singleDetails(Req r) {
        String type = r.param("type"), id = r.param("id"), profileId = r.param("profile_id");
        // Logged-out viewers send no token and still see the details (the app gates paid titles).
        if (!r.param("token").isEmpty() && userByToken(r.param("token")) == null) return status("error", "Sessão inválida, entre novamente");
        if (type.equals("tv")) return channelDetails(id);
        JsonObject v = find(videos, "videos_id", id);
        if (v == null) return status("error", "Conteúdo não encontrado");
        JsonObject o = copy(v, "videos_id", "title", "slug", "description", "release", "rating", "is_paid", "thumbnail_url",
                "poster_url", "trailer_url", "allow_screen_short");
        o.addProperty("time_finish", lockLeft(v, "time_finish"));
        o.addProperty("time_notification", lockLeft(v, "time_finish") > 0);
        o.addProperty("status", "success");
        o.addProperty("is_tvseries", str(v, "kind").equals("movie") ? "0" : "1");
        Set<String> fav = favourites.get(profileId);
        o.addProperty("my_list", fav != null && fav.contains(id));
        JsonObject rate = new JsonObject();
        Map<String, Float> votes = ratings.get(id);
        rate.addProperty("note", String.format(Locale.ROOT, "%.1f", rating(id)));
        rate.addProperty("avaliation", String.valueOf(votes == null ? 0 : votes.size()));
        o.add("rate_avaliation", rate);
        JsonObject w = watching.get(profileId + "|" + id + "|");
        if (w != null) o.add("continue_watching", watchingJson(w));
        JsonArray directors = new JsonArray(), genres = new JsonArray();
        for (JsonElement d : v.getAsJsonArray("director")) {
            JsonObject n = new JsonObject();
            n.add("name", d);
            directors.add(n);
        }
        for (JsonElement g : seed.getAsJsonArray("genres")) {
            if (v.getAsJsonArray("genres").contains(g.getAsJsonObject().get("genre_id"))) genres.add(copy(g.getAsJsonObject(), "genre_id", "name"));
        }
        o.add("director", directors);
        o.add("genre", genres);
        JsonArray files = new JsonArray(), downloads = new JsonArray(), seasons = new JsonArray();
        if (v.has("videos")) {
            for (JsonElement e : v.getAsJsonArray("videos")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                if (w != null && str(w, "source_id").equals(str(f, "video_file_id"))) f.add("continue_watching", watchingJson(w));
                files.add(f);
            }
        }
        if (v.has("download_links")) {
            for (JsonElement e : v.getAsJsonArray("download_links")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.addProperty("videos_id", id);
                downloads.add(d);
            }
        }
        if (v.has("season")) {
            for (JsonElement e : v.getAsJsonArray("season")) {
                JsonObject season = e.getAsJsonObject(), so = copy(season, "seasons_id", "seasons_name");
                JsonArray eps = new JsonArray();
                for (JsonElement ee : season.getAsJsonArray("episodes")) {
                    JsonObject ep = ee.getAsJsonObject(), eo = copy(ep, "episodes_id", "episodes_name", "file_type", "file_url",
                            "image_url", "date_added", "subtitle");
                    eo.addProperty("time_unlocked", lockLeft(ep, "time_unlocked"));
                    eo.addProperty("time_notification", lockLeft(ep, "time_unlocked") > 0);
                    eo.addProperty("episode_is_pinned", pins.contains(profileId + "|" + str(ep, "episodes_id")));
                    JsonObject ew = watching.get(profileId + "|" + id + "|" + str(ep, "episodes_id"));
                    if (ew != null) eo.add("continue_watching", watchingJson(ew));
                    eps.add(eo);
                }
                so.add("episodes", eps);
                seasons.add(so);
            }
        }
        o.add("videos", files);
        o.add("download_links", downloads);
        o.add("season", seasons);
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject other : sorted(videos, 0)) {
            if (other == v || !cardType(other).equals(cardType(v))) continue;
            for (JsonElement g : v.getAsJsonArray("genres")) {
                if (other.getAsJsonArray("genres").contains(g)) {
                    related.add(other);
                    break;
                }
            }
        }
        o.add("related_movie", cardType(v).equals("movie") ? cards(related) : new JsonArray());
        o.add("related_tvseries", cardType(v).equals("movie") ? new JsonArray() : cards(related));
        return o;
    }

    private Object channelDetails(String id) {
        JsonObject c = find(channels, "live_tv_id", id);
        if (c == null) return status("error", "Canal não encontrado");
        JsonObject o = c.deepCopy();
        o.remove("category_id");
        o.remove("featured");
        o.addProperty("status", "success");
        JsonArray all = new JsonArray();
        for (JsonObject other : channels) if (other != c) all.add(channelCard(other));
        o.add("all_tv_channel", all);
        return o;
    }

    private Object search(Req r) {
        String q = r.param("query").toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        if (!q.isEmpty()) {
            for (JsonObject v : videos) if (str(v, "title").toLowerCase(Locale.ROOT).contains(q)) data.add(card(v));
            for (JsonObject c : channels) if (str(c, "tv_name").toLowerCase(Locale.ROOT).contains(q)) data.add(channelCard(c));
        }
        JsonObject o = status("success", "");
        o.add("data", data);
        return o;
    }

    private Object searchSlug(Req r) {
        JsonObject o = new JsonObject();
        if (r.param("type").equals("tv")) {
            JsonObject c = find(channels, "slug", r.param("slug"));
            if (c == null) return notFound("Canal não encontrado");
            o.addProperty("id", str(c, "live_tv_id"));
            o.addProperty("type", "tv");
        } else {
            JsonObject v = find(videos, "slug", r.param("slug"));
            if (v == null) return notFound("Conteúdo não encontrado");
            o.addProperty("id", str(v, "videos_id"));
            o.addProperty("type", cardType(v));
        }
        return o;
    }

    /** The episode with this id in this season, as {video, episode}, or null. */
    private JsonObject[] episode(String seasonId, String episodeId) {
        for (JsonObject v : videos) {
            if (!v.has("season")) continue;
            for (JsonElement se : v.getAsJsonArray("season")) {
                if (!str(se.getAsJsonObject(), "seasons_id").equals(seasonId)) continue;
                for (JsonElement e : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (str(e.getAsJsonObject(), "episodes_id").equals(episodeId)) return new JsonObject[]{v, e.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private Object episodeDownload(Req r) {
        if (userByToken(r.param("user_token")) == null) return status("error", "Sessão inválida, entre novamente");
        JsonObject[] ep = episode(r.param("season_id"), r.param("episode_id"));
        if (ep == null) return status("error", "Episódio não encontrado");
        if (str(ep[1], "download_url").isEmpty()) return status("error", "Este episódio não tem download");
        JsonObject o = status("success", "");
        o.addProperty("download_type", str(ep[1], "download_type"));
        o.addProperty("link_url", str(ep[1], "download_url"));
        return o;
    }

    private Object episodePin(Req r) {
        JsonObject p = profileWithToken(r.param("profile_id"), r.param("user_token"));
        if (p == null) return status("error", "Sessão inválida, entre novamente");
        if (episode(r.param("season_id"), r.param("episode_id")) == null) return status("error", "Episódio não encontrado");
        String key = str(p, "profile_id") + "|" + r.param("episode_id");
        boolean added = pins.add(key);
        if (!added) pins.remove(key);
        return status("success", added ? "add" : "remove");
    }

    // ------------------------------------------------------------------ per-profile lists

    private Object favouriteList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(favourites.getOrDefault(r.param("profile_id"), Set.of()));
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject v = find(videos, "videos_id", ids.get(i));
            if (v != null) list.add(v);
        }
        return page(list, intOf(r.param("page"), 1), this::card);
    }

    private Object toggleFavourite(Req r) {
        if (find(profiles, "profile_id", r.param("profile_id")) == null) return status("error", "Perfil não encontrado");
        if (find(videos, "videos_id", r.param("videos_id")) == null) return status("error", "Conteúdo não encontrado");
        Set<String> set = favourites.computeIfAbsent(r.param("profile_id"), k -> new LinkedHashSet<>());
        if (set.remove(r.param("videos_id"))) return status("removed", "Removido da sua lista");
        set.add(r.param("videos_id"));
        return status("added", "Adicionado à sua lista");
    }

    private Object saveWatching(Req r) {
        JsonObject p = profileWithToken(r.param("profile_id"), r.param("user_token"));
        if (p == null) return status("error", "Sessão inválida, entre novamente");
        if (find(videos, "videos_id", r.param("video_id")) == null) return status("error", "Conteúdo não encontrado");
        JsonObject w = new JsonObject();
        w.addProperty("video_id", r.param("video_id"));
        w.addProperty("source_id", r.param("source_id"));
        w.addProperty("subtitle_id", r.param("subtitle_id"));
        w.addProperty("season_id", r.param("season_id"));
        w.addProperty("episode_id", r.param("episode_id"));
        w.addProperty("progress", Float.parseFloat(r.param("progress").isEmpty() ? "0" : r.param("progress")));
        w.addProperty("position", Long.parseLong(r.param("position").isEmpty() ? "0" : r.param("position")));
        String base = str(p, "profile_id") + "|" + r.param("video_id") + "|";
        watching.remove(base);
        watching.put(base, w);
        if (!r.param("episode_id").isEmpty()) watching.put(base + r.param("episode_id"), w.deepCopy());
        return status("success", "Progresso salvo");
    }

    private Object clearWatching(Req r) {
        JsonObject p = profileWithToken(r.param("profile_id"), r.param("user_token"));
        if (p == null) return status("error", "Sessão inválida, entre novamente");
        watching.keySet().removeIf(k -> k.startsWith(str(p, "profile_id") + "|"));
        return status("success", "Lista Continuar Assistindo limpa");
    }

    private Object rate(Req r) {
        if (find(videos, "videos_id", r.param("video_id")) == null) return notFound("Conteúdo não encontrado");
        if (find(profiles, "profile_id", r.param("profile_id")) == null) return notFound("Perfil não encontrado");
        float value;
        try {
            value = Float.parseFloat(r.param("rating"));
        } catch (NumberFormatException e) {
            return json(400, status("error", "Nota inválida"));
        }
        if (value < 0 || value > 5) return json(400, status("error", "Nota inválida"));
        ratings.computeIfAbsent(r.param("video_id"), k -> new HashMap<>()).put(r.param("profile_id"), value);
        return status("success", "Avaliação enviada");
    }

    private Object report(Req r) {
        boolean tv = r.param("type").equals("tv");
        if ((tv ? find(channels, "live_tv_id", r.param("video_id")) : find(videos, "videos_id", r.param("video_id"))) == null) {
            return status("error", "Conteúdo não encontrado");
        }
        if (r.param("report").isEmpty() && r.param("message").isEmpty()) return status("error", "Descreva o problema");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"type", "video_id", "user_id", "report", "message"}) o.addProperty(k, r.param(k));
        o.addProperty("date", today());
        reports.add(o);
        return status("success", "Obrigado! Seu relato foi enviado.");
    }

    private Object requestMovie(Req r) {
        if (find(profiles, "profile_id", r.param("profile_id")) == null) return status("error", "Perfil não encontrado");
        if (r.param("name").isEmpty()) return status("error", "Informe o nome do título");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"profile_id", "type", "name", "description"}) o.addProperty(k, r.param(k));
        movieRequests.add(o);
        return status("success", "Pedido enviado! Avisaremos quando chegar.");
    }

    private Object channelListLink(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return status("error", "Sessão inválida, entre novamente");
        if (!str(activeStatus(u), "status").equals("active")) return status("error", "Você precisa de um plano ativo");
        String type = r.param("type").isEmpty() ? "hls" : r.param("type").replaceAll("[^A-Za-z0-9]", "");
        return status("success", httpOrigin + "/media/list/" + str(u, "user_id") + "/" + str(u, "token") + "/" + type + ".m3u");
    }

    // ------------------------------------------------------------------ plans and billing

    private JsonArray plansJson() {
        JsonArray out = new JsonArray();
        for (JsonObject p : plans) out.add(p.deepCopy());
        return out;
    }

    /** Price from the plan, the duration code (1 one month, 2 monthly, 3 yearly), the displays and the referral discount. */
    private double price(JsonObject plan, String duration, int displays, boolean indication) {
        JsonObject d = durations.getAsJsonObject(duration);
        double v = Double.parseDouble(str(plan, "price")) + Double.parseDouble(str(plan, "screens_price")) * Math.max(0, displays - 1);
        v *= d.get("months").getAsInt() * (100 - d.get("discount").getAsDouble()) / 100;
        if (indication && plan.get("allow_indication").getAsBoolean()) v *= (100 - Double.parseDouble(str(plan, "indication_promotion"))) / 100;
        return Math.round(v * 100) / 100.0;
    }

    private Object paymentSettings(Req r) {
        if (find(plans, "plan_id", r.param("plan_id")) == null) return status("error", "Plano não encontrado");
        JsonObject o = status("success", "");
        o.add("payment_settings", seed.get("payment_methods"));
        return o;
    }

    private Object checkValue(Req r) {
        JsonObject plan = find(plans, "plan_id", r.param("plan_id"));
        int displays = intOf(r.param("displays"), 0);
        if (plan == null || !durations.has(r.param("duration")) || displays < 1 || displays > 3) return status("error", "Opção inválida");
        return status("success", String.format(Locale.ROOT, "%.2f", price(plan, r.param("duration"), displays, r.param("indication").equals("1"))));
    }

    /** Accepts another user's referral code as a discount; it gives no plan. */
    private Object checkIndicationCode(Req r) {
        JsonObject u = user(r.param("user_id"));
        JsonObject owner = find(users, "afiliation_code", r.param("indication_code"));
        if (u == null || owner == null || owner == u) return status("error", "Código de indicação inválido");
        JsonObject o = status("success", "Código de indicação aplicado!");
        o.add("packages", plansJson());
        return o;
    }

    private Object activateCoupon(Req r) {
        JsonObject u = user(r.param("user_id"));
        JsonObject c = coupons.get(r.param("coupon_code").toUpperCase(Locale.ROOT));
        if (u == null || c == null || c.has("used_by")) return status("error", "Cupom inválido");
        JsonObject plan = find(plans, "plan_id", str(c, "plan_id"));
        if (plan == null) return status("error", "Cupom inválido");
        c.addProperty("used_by", str(u, "user_id"));
        addSubscription(u, plan, c.get("displays").getAsInt(), c.get("days").getAsInt(), 0);
        return status("success", "Cupom ativado: " + str(plan, "name"));
    }

    private void addSubscription(JsonObject u, JsonObject plan, int displays, int days, double amount) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
        long now = System.currentTimeMillis(), end = now + days * 86_400_000L;
        JsonObject sub = new JsonObject();
        sub.addProperty("subscription_id", newId());
        sub.addProperty("user_id", str(u, "user_id"));
        sub.addProperty("plan_id", str(plan, "plan_id"));
        sub.addProperty("plan_title", str(plan, "name"));
        sub.addProperty("package_type", str(plan, "type"));
        sub.addProperty("displays", String.valueOf(displays));
        sub.addProperty("payment_timestamp", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date(now)));
        sub.addProperty("start_date", f.format(new Date(now)));
        sub.addProperty("expire_date", f.format(new Date(end)));
        sub.addProperty("expire_time", end);
        sub.addProperty("amount", amount);
        sub.addProperty("status", "1");
        subscriptions.add(sub);
    }

    private JsonObject activeSubscription(JsonObject u) {
        JsonObject best = null;
        for (JsonObject sub : subscriptions) {
            if (str(sub, "user_id").equals(str(u, "user_id")) && str(sub, "status").equals("1")
                    && sub.get("expire_time").getAsLong() > System.currentTimeMillis()) best = sub;
        }
        return best;
    }

    private JsonObject activeStatus(JsonObject u) {
        JsonObject sub = activeSubscription(u), o = new JsonObject();
        o.addProperty("status", sub == null ? "inactive" : "active");
        o.addProperty("plan_id", sub == null ? 0 : intOf(str(sub, "plan_id"), 0));
        o.addProperty("package_title", sub == null ? "Sem plano ativo" : str(sub, "plan_title"));
        o.addProperty("expire_date", sub == null ? "" : str(sub, "expire_date"));
        o.addProperty("expire_time", sub == null ? 0 : sub.get("expire_time").getAsLong());
        o.addProperty("displays", sub == null ? "1" : str(sub, "displays"));
        o.addProperty("package_type", sub == null ? "" : str(sub, "package_type"));
        return o;
    }

    /** The plan of the account: the sharing owner's plan when shared_id names another account. */
    private Object subscriptionStatus(Req r) {
        JsonObject u = user(r.param("user_id"));
        JsonObject owner = user(r.param("shared_id"));
        if (u == null) return notFound("Usuário não encontrado");
        return activeStatus(owner != null ? owner : u);
    }

    private Object subscriptionHistory(Req r) {
        JsonObject u = user(r.param("user_id"));
        if (u == null) return notFound("Usuário não encontrado");
        JsonArray list = new JsonArray();
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            JsonObject sub = subscriptions.get(i);
            if (str(sub, "user_id").equals(str(u, "user_id"))) {
                list.add(copy(sub, "subscription_id", "plan_id", "plan_title", "payment_timestamp", "start_date", "expire_date", "status"));
            }
        }
        JsonObject o = status("success", "");
        o.add("subscriptions", list);
        return o;
    }

    private Object cancelSubscription(Req r) {
        JsonObject sub = find(subscriptions, "subscription_id", r.param("subscription_id"));
        if (sub == null || !str(sub, "user_id").equals(r.param("user_id"))) return notFound("Assinatura não encontrada");
        if (str(sub, "status").equals("0")) return status("error", "Esta assinatura já foi cancelada");
        sub.addProperty("status", "0");
        return status("success", "Assinatura cancelada");
    }

    private Reply paymentPage(Req r) {
        JsonObject plan = find(plans, "plan_id", r.param("planid"));
        String text = "<html><head><meta charset=\"utf-8\"><title>Pagamento</title></head><body><h2>Pagamento pendente</h2>"
                + "<p>Plano: " + (plan == null ? "?" : str(plan, "name")) + "</p>"
                + "<p>Nenhum pagamento foi recebido. O plano não foi ativado.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ referrals

    private double balance(JsonObject u) {
        double pct = seed.get("afiliation_commission").getAsDouble(), v = 0;
        for (JsonObject sub : subscriptions) {
            JsonObject buyer = find(users, "user_id", str(sub, "user_id"));
            if (buyer != null && str(buyer, "indication_code").equalsIgnoreCase(str(u, "afiliation_code"))) {
                v += sub.get("amount").getAsDouble() * pct / 100;
            }
        }
        for (JsonObject w : withdrawals) if (str(w, "user_id").equals(str(u, "user_id"))) v -= w.get("amount").getAsDouble();
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return "R$ " + String.format(Locale.ROOT, "%.2f", v).replace('.', ',');
    }

    private Object affiliateInfo(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return status("error", "Sessão inválida, entre novamente");
        JsonObject o = status("success", "");
        o.addProperty("balance", money(balance(u)));
        o.addProperty("code", str(u, "afiliation_code"));
        return o;
    }

    private Object affiliateConfig(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return status("error", "Sessão inválida, entre novamente");
        JsonObject o = status("success", "");
        for (String k : new String[]{"full_name", "phone", "bank", "type", "value"}) o.addProperty(k, str(u.getAsJsonObject("payout"), k));
        return o;
    }

    private Object affiliateUpdateConfig(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return status("error", "Sessão inválida, entre novamente");
        JsonObject payout = new JsonObject();
        for (String k : new String[]{"full_name", "phone", "bank", "type", "value"}) {
            // Phone may be empty, as the app's own form allows.
            if (r.param(k).isEmpty() && !k.equals("phone")) return status("error", "Preencha todos os campos");
            payout.addProperty(k, r.param(k));
        }
        u.add("payout", payout);
        return status("success", "Dados de pagamento salvos!");
    }

    private Object affiliateHistory(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return status("error", "Sessão inválida, entre novamente");
        String code = r.param("code").isEmpty() ? str(u, "afiliation_code") : r.param("code");
        if (!code.equalsIgnoreCase(str(u, "afiliation_code"))) return status("error", "Código inválido");
        JsonArray used = new JsonArray(), out = new JsonArray();
        for (JsonObject other : users) {
            if (!str(other, "indication_code").equalsIgnoreCase(code)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", str(other, "name"));
            o.addProperty("plan", str(activeStatus(other), "package_title"));
            o.addProperty("date", str(other, "indication_date").isEmpty() ? str(other, "join_date") : str(other, "indication_date"));
            used.add(o);
        }
        for (JsonObject w : withdrawals) if (str(w, "user_id").equals(str(u, "user_id"))) out.add(copy(w, "date", "value", "status"));
        JsonObject o = status("success", "");
        o.add("used_my_code", used);
        o.add("withdraw", out);
        return o;
    }

    private Object affiliateWithdraw(Req r) {
        JsonObject u = session(r.param("user_id"), r.param("user_token"));
        if (u == null) return status("error", "Sessão inválida, entre novamente");
        if (!u.has("payout")) return status("error", "Configure seus dados de pagamento primeiro");
        double v = balance(u);
        if (v <= 0) return status("error", "Você não tem saldo para sacar");
        JsonObject w = new JsonObject();
        w.addProperty("user_id", str(u, "user_id"));
        w.addProperty("amount", v);
        w.addProperty("value", money(v));
        w.addProperty("date", today());
        w.addProperty("status", "Pendente");
        withdrawals.add(w);
        return status("success", "Saque de " + money(v) + " solicitado!");
    }

    // ------------------------------------------------------------------ media, Wix, pages

    private Reply wixInstance(String id) {
        JsonObject w = wix.getAsJsonObject(id);
        return w == null ? notFound("Mídia não encontrada") : json(200, w);
    }

    private Reply media(String path) throws Exception {
        String[] part = path.split("/");
        switch (part[0]) {
            case "img": return new Reply(200, "image/png", png(part[part.length - 1].hashCode()));
            case "audio.mp3": return new Reply(200, "audio/mpeg", mp3(115));
            case "download": return new Reply(200, "application/octet-stream", mp3(115));
            case "hls":
                if (part.length > 1 && part[1].equals("index.m3u8")) {
                    String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                            + "#EXTINF:2.0,\nseg0.mp3\n#EXTINF:2.0,\nseg1.mp3\n#EXT-X-ENDLIST\n";
                    return new Reply(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
                }
                if (part.length > 1 && part[1].matches("seg[01]\\.mp3")) return new Reply(200, "audio/mpeg", mp3(77));
                break;
            case "sub":
                String line = part.length > 1 && part[1].startsWith("en") ? "Hello!" : "Olá!";
                return new Reply(200, "text/vtt; charset=utf-8",
                        ("WEBVTT\n\n00:00:00.000 --> 00:00:02.000\n" + line + "\n").getBytes(StandardCharsets.UTF_8));
            case "embed.html":
                return html("Player", "<video controls src=\"" + httpOrigin + "/media/audio.mp3\"></video>");
            case "page":
                String name = part.length > 1 ? part[1].replace(".html", "") : "";
                if (pages.has(name)) return html(name, "<p>" + str(pages, name) + "</p>");
                break;
            case "list":
                if (part.length == 4) {
                    JsonObject u = session(part[1], part[2]);
                    if (u == null || !str(activeStatus(u), "status").equals("active")) return json(403, status("error", "Acesso negado"));
                    StringBuilder m3u = new StringBuilder("#EXTM3U\n");
                    for (JsonObject c : channels) {
                        m3u.append("#EXTINF:-1 tvg-logo=\"").append(str(c, "thumbnail_url")).append("\",").append(str(c, "tv_name"))
                                .append('\n').append(str(c, "stream_url")).append('\n');
                    }
                    return new Reply(200, "audio/x-mpegurl", m3u.toString().getBytes(StandardCharsets.UTF_8));
                }
                break;
            default:
        }
        return notFound("Arquivo não encontrado");
    }

    private static Reply html(String title, String body) {
        String text = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Silent MPEG-1 Layer III frames (128 kbps, 44.1 kHz, mono): 417 bytes and 26 ms each. */
    private static byte[] mp3(int frames) {
        byte[] out = new byte[417 * frames];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** A 32x48 PNG of one colour taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        int w = 32, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(seed >> 16);
                raw.write(seed >> 8);
                raw.write(seed);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
