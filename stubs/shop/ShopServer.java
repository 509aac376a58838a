/*
 * A small working replacement of the shop's REST server and its update server, which can't be had
 * here. It is not the shop's server: it answers only what the app calls, from the seed files in
 * stubs/data, on the JDK's HTTP server. The SMS gateway is a stand-in: a sent code is printed and
 * kept in the outbox.
 *
 * Bulk discount rule: an order whose subtotal is 1,000,000 toman or more gets 5% off.
 */
package shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShopServer {
    public static final double DISCOUNT_FROM = 1_000_000;
    public static final double DISCOUNT_RATE = 0.05;
    public static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));

    public final HttpServer server;
    public final Gson gson = new Gson();
    public final SecureRandom random = new SecureRandom();
    public final JsonArray products;
    /** Users by phone number. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Captcha answers by one-use ticket. */
    public final Map<String, Integer> captchas = new ConcurrentHashMap<>();
    /** The SMS stand-in's outbox: the last code sent to each number, with its expiry. */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();
    public final Map<String, Instant> codeExpiry = new ConcurrentHashMap<>();
    /** Numbers whose last code try failed: their next try must carry a right captcha. */
    public final Set<String> locked = ConcurrentHashMap.newKeySet();
    /** Phone numbers by token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final Map<String, JsonArray> notifications = new ConcurrentHashMap<>();

    public ShopServer(int port) throws IOException {
        products = JsonParser.parseString(read("products.json")).getAsJsonArray();
        for (JsonElement user : JsonParser.parseString(read("users.json")).getAsJsonArray()) {
            users.put(user.getAsJsonObject().get("phoneNumber").getAsString(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop replacement at " + shop.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    /** An answer other than 2xx: the status and a Persian message. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + path;
        try {
            if (path.startsWith("/images/") || path.startsWith("/downloads/") && !path.endsWith(".json")) {
                sendFile(exchange, path);
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(route, exchange);
            }
            send(exchange, 200, gson.toJson(answer));
        } catch (Refusal refusal) {
            JsonObject body = new JsonObject();
            body.addProperty("message", refusal.getMessage());
            send(exchange, refusal.status, gson.toJson(body));
        } catch (RuntimeException e) {
            JsonObject body = new JsonObject();
            body.addProperty("message", "درخواست نامعتبر است.");
            send(exchange, 400, gson.toJson(body));
        }
    }

    Object route(String route, HttpExchange exchange) throws IOException {
        switch (route) {
            case "GET /api/auth/captcha": return captcha();
            case "POST /api/auth/login/code": return sendCode(body(exchange));
            case "POST /api/auth/login": return login(body(exchange));
            case "POST /api/auth/login/admin-password": return adminLogin(body(exchange));
            case "POST /api/auth/register": return register(body(exchange));
            case "GET /api/auth/me": return me(user(exchange));
            case "GET /api/products": return productsFor(exchange);
            case "GET /api/orders": return ordersOf(user(exchange));
            case "POST /api/orders": return createOrder(user(exchange), body(exchange));
            case "GET /api/notifications": return notifications.getOrDefault(phone(user(exchange)), new JsonArray());
            case "GET /downloads/android-update.json": return updateManifest();
            default: throw new Refusal(404, "چنین نشانی‌ای وجود ندارد.");
        }
    }

    JsonObject captcha() {
        int a = 1 + random.nextInt(9);
        int b = 1 + random.nextInt(9);
        String ticket = UUID.randomUUID().toString();
        captchas.put(ticket, a + b);
        JsonObject answer = new JsonObject();
        answer.addProperty("ticket", ticket);
        answer.addProperty("question", a + " + " + b);
        return answer;
    }

    /** Spends the ticket; a missing, spent or wrong answer is refused. */
    void checkCaptcha(JsonObject body) {
        Integer expected = captchas.remove(text(body, "captchaTicket"));
        if (expected == null || !String.valueOf(expected).equals(text(body, "captchaAnswer").trim())) {
            throw new Refusal(400, "پاسخ کپچا درست نیست؛ کپچای تازه را حل کنید.");
        }
    }

    JsonObject sendCode(JsonObject body) {
        checkCaptcha(body);
        String phone = text(body, "phoneNumber");
        boolean forRegistration = body.has("forRegistration") && body.get("forRegistration").getAsBoolean();
        JsonObject user = users.get(phone);
        if (forRegistration && user != null) {
            throw new Refusal(409, "این شماره قبلاً ثبت شده است؛ وارد شوید.");
        }
        if (!forRegistration && user == null) {
            throw new Refusal(404, "حسابی با این شماره پیدا نشد؛ ابتدا ثبت‌نام کنید.");
        }
        JsonObject answer = new JsonObject();
        boolean admin = user != null && "Admin".equals(text(user, "role"));
        answer.addProperty("requiresPassword", admin);
        if (!admin) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            outbox.put(phone, code);
            codeExpiry.put(phone, Instant.now().plus(5, ChronoUnit.MINUTES));
            locked.remove(phone);
            System.out.println("[SMS to " + phone + "] Brightleaf code: " + code);
        }
        return answer;
    }

    /** A right, unexpired code is spent; a wrong one locks the number until a captcha comes. */
    void checkCode(String phone, String code) {
        String sent = outbox.get(phone);
        Instant expiry = codeExpiry.get(phone);
        if (sent == null || expiry == null || Instant.now().isAfter(expiry) || !sent.equals(code)) {
            locked.add(phone);
            throw new Refusal(401, "کد پیامکی درست نیست یا منقضی شده است.");
        }
        outbox.remove(phone);
        codeExpiry.remove(phone);
        locked.remove(phone);
    }

    JsonObject login(JsonObject body) {
        String phone = text(body, "phoneNumber");
        if (locked.contains(phone)) {
            checkCaptcha(body);
        }
        JsonObject user = users.get(phone);
        if (user == null) {
            throw new Refusal(404, "حسابی با این شماره پیدا نشد.");
        }
        checkCode(phone, text(body, "code"));
        return signIn(user);
    }

    JsonObject adminLogin(JsonObject body) {
        checkCaptcha(body);
        JsonObject user = users.get(text(body, "phoneNumber"));
        if (user == null || !"Admin".equals(text(user, "role")) || !text(user, "password").equals(text(body, "password"))) {
            throw new Refusal(401, "شماره یا رمز عبور مدیر درست نیست.");
        }
        return signIn(user);
    }

    JsonObject register(JsonObject body) {
        String phone = text(body, "phoneNumber");
        if (text(body, "fullName").trim().isEmpty() || phone.isEmpty()) {
            throw new Refusal(400, "نام و شماره موبایل لازم است.");
        }
        if (users.containsKey(phone)) {
            throw new Refusal(409, "این شماره قبلاً ثبت شده است؛ وارد شوید.");
        }
        checkCode(phone, text(body, "code"));
        JsonObject user = new JsonObject();
        user.addProperty("phoneNumber", phone);
        user.addProperty("fullName", text(body, "fullName").trim());
        user.addProperty("role", "Customer");
        user.addProperty("email", text(body, "email"));
        user.addProperty("address", text(body, "address"));
        users.put(phone, user);
        return signIn(user);
    }

    JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, text(user, "phoneNumber"));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("role", text(user, "role"));
        answer.addProperty("fullName", text(user, "fullName"));
        return answer;
    }

    JsonObject user(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String phone = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
        if (phone == null) {
            throw new Refusal(401, "ابتدا وارد حساب کاربری شوید.");
        }
        return users.get(phone);
    }

    static String phone(JsonObject user) {
        return text(user, "phoneNumber");
    }

    JsonObject me(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("role", text(user, "role"));
        answer.addProperty("fullName", text(user, "fullName"));
        return answer;
    }

    /** Image paths under /images/ become this server's own absolute URLs; others go as they are. */
    JsonArray productsFor(HttpExchange exchange) {
        JsonArray answer = products.deepCopy();
        for (JsonElement element : answer) {
            JsonObject product = element.getAsJsonObject();
            for (String field : new String[] {"imageThumbnailFile", "imageFile", "imageLargeFile"}) {
                String value = text(product, field);
                if (value.startsWith("/images/")) {
                    product.addProperty(field, base(exchange) + value);
                }
            }
        }
        return answer;
    }

    JsonArray ordersOf(JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonObject order : orders) {
            if (phone(user).equals(order.get("owner").getAsString())) {
                answer.add(withoutOwner(order));
            }
        }
        return answer;
    }

    JsonObject createOrder(JsonObject user, JsonObject body) {
        JsonArray lines = body.has("lines") ? body.getAsJsonArray("lines") : new JsonArray();
        if (lines.isEmpty()) {
            throw new Refusal(400, "سفارش بدون قلم ثبت نمی‌شود.");
        }
        double subtotal = 0;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = product(line.get("productId").getAsInt());
            int quantity = line.get("quantity").getAsInt();
            int minimum = Math.max(1, product.get("minimumOrderQuantity").getAsInt());
            if (quantity < minimum) {
                throw new Refusal(400, "حداقل سفارش " + text(product, "name") + " " + minimum + " عدد است.");
            }
            subtotal += product.get("unitPrice").getAsDouble() * quantity;
        }
        double discount = subtotal >= DISCOUNT_FROM ? Math.round(subtotal * DISCOUNT_RATE) : 0;
        double total = subtotal - discount;
        JsonObject order = new JsonObject();
        order.addProperty("id", orders.size() + 1);
        order.addProperty("status", 1);
        order.addProperty("createdAtUtc", Instant.now().toString());
        order.addProperty("totalAmount", total);
        order.addProperty("discountAmount", discount);
        order.addProperty("paymentMethod", body.has("paymentMethod") ? body.get("paymentMethod").getAsInt() : 0);
        order.addProperty("paymentStatus", 1);
        order.addProperty("owner", phone(user));
        orders.add(order);
        JsonObject notification = new JsonObject();
        notification.addProperty("title", "سفارش شمارهٔ " + order.get("id").getAsInt() + " ثبت شد");
        notification.addProperty("message", String.format("مبلغ نهایی %,.0f تومان؛ سفارش در انتظار بررسی است.", total));
        notifications.computeIfAbsent(phone(user), key -> new JsonArray()).add(notification);
        return withoutOwner(order);
    }

    /** An order as its owner sees it. */
    static JsonObject withoutOwner(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.remove("owner");
        return copy;
    }

    JsonObject product(int id) {
        for (JsonElement element : products) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new Refusal(400, "محصول " + id + " در فروشگاه نیست.");
    }

    JsonObject updateManifest() throws IOException {
        JsonObject seed = JsonParser.parseString(read("update.json")).getAsJsonObject();
        String file = text(seed, "apkFile");
        JsonObject answer = new JsonObject();
        answer.addProperty("versionCode", seed.get("versionCode").getAsInt());
        answer.addProperty("versionName", text(seed, "versionName"));
        // Relative to the manifest, as the app resolves it.
        answer.addProperty("apkUrl", file);
        answer.addProperty("sha256", sha256(Files.readAllBytes(DATA.resolve("downloads").resolve(file))));
        return answer;
    }

    static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void sendFile(HttpExchange exchange, String path) throws IOException {
        Path file = DATA.resolve(path.substring(1)).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"message\":\"پرونده پیدا نشد.\"}");
            return;
        }
        send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", Files.readAllBytes(file));
    }

    static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    static JsonObject body(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
