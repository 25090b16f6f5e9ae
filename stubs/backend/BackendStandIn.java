/*
 * BackendStandIn: a stand-in for the app's backend server, which can't be had here.
 *
 * A small HTTP server on the JDK's com.sun.net.httpserver and Gson. It serves, under /v1/, the
 * endpoints the app calls (api/appservice/..., api/storeservice/PlayStore/) with the JSON shapes of
 * the app's models (PascalCase keys), keeps its state in memory and changes it with the calls.
 * Its starting data comes from one file, seed.json (see the Data class for its keys).
 *
 * Rules kept for the app's ApiClient: a valid call never gets 400/405/409/415/422/429/501/503
 * (the client retries those for minutes); the codes used are 200, 204, 401, 403, 404 and 406.
 * Routing ignores case and a trailing slash. Dates go out as ISO strings (LocalDate yyyy-MM-dd,
 * LocalDateTime yyyy-MM-ddTHH:mm:ss, LocalTime HH:mm:ss); epoch values are milliseconds.
 * Calls that need a login carry "Authorization: Bearer <SecurityToken>"; the token names the
 * customer. Without it (or with an unknown one) they get 401.
 * Two paths are not in the app's code and are this server's choice: GET api/appservice/contract/
 * (the contract read) and POST api/appservice/Urgent/ (sending an urgent question).
 *
 * Use: new BackendStandIn(seed[, clock]); start() -> port on 127.0.0.1; baseUrl(); stop().
 * Tests read the state with state() (everything) or customerState(id) (one member).
 * Manual run: java -cp <classes>:<gson jar> backend.BackendStandIn [seed.json] (prints the base URL).
 */
package backend;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BackendStandIn {

    // ---------------------------------------------------------------------------------------------
    // State. Field names are the JSON keys of the app's models, hence PascalCase. Fields marked
    // @Internal are the server's own: they are read from the seed and shown by state(), but never
    // sent to the app.

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) @interface Internal {}

    /** ContractModel. */
    static final class Contract {
        int ContractID;
        LocalDate ApplyDate, ActivateDate, ServiceStartDate, ServiceEndDate;
        List<Customer> Customers = new ArrayList<>();
        @Internal String PurchaseToken;
        @Internal int PurchaseState;             // 0 none, 1 purchased (paid), 2 pending

        boolean paid() { return PurchaseState == 1; }
    }

    /** ContractModel.Customer, plus the server's record of the member. */
    static final class Customer {
        int AccountType;                         // bit 0: contract owner
        int CustomerID;
        String NickName = "";
        short DeviceType;
        String DeviceID = "";
        boolean IsLogined;
        String ActivationKey = "";               // the login ID
        short LoginType;                         // 1 watched member, 2 watcher / purchaser
        @Internal boolean HasLoggedIn;           // false until the first login (IsFirstLogin)
        @Internal String MailAddress1, MailAddress2, Phone, DeviceName, AppMessageID;
        @Internal int NotifyType;
        @Internal LocalDateTime InviteLimit;     // set by an invite; login/invite after it: 406
        @Internal JsonObject CallConfig;         // CallConfigModel as last saved (null: seed default)
        @Internal Double Latitude, Longitude;
        @Internal LocalDateTime LocationTime;
    }

    /** One question sent: a scheduled safety check (no sender) or an urgent question. */
    static final class Notify {
        long NotifyID;
        int ContractID;
        Integer SenderCustomerID;                // null: scheduled safety check (heartbeat)
        String QuestionCD = "";
        String Message;
        LocalDateTime ApplyTime, EstimateTime;
        LocalDate CheckDate;
        List<Receive> Receivers = new ArrayList<>();
    }

    /** One receiver of a Notify and its answer. */
    static final class Receive {
        long NotifyReceiveID;
        int CustomerID;
        int TryCount;
        String AnswerCD;                         // null: not answered
        LocalDateTime ReceiveTime, ResponseTime, ConfirmTime;
        Double Latitude, Longitude, Altitude;
    }

    /** MessageModel. */
    static final class Message {
        long MessageID;
        int CustomerID;
        Integer SenderCustomerID;
        LocalDateTime Created, ReceiveTime, ConfirmTime;   // ReceiveTime null: unread
        String Title = "", Message = "";
    }

    /** Everything the server knows; seed.json has exactly these keys. */
    static final class Data {
        String playProductId = "";               // GET api/storeservice/PlayStore/ (raw text)
        String inviteSms = "Login ID: %s";       // invite/rev2 Message; %s = login ID
        String inviteQr = "%s";                  // invite/qr Message (QR content); %s = login ID
        String autoLoginLink = "%s&%d";          // autoLoginLink(): %s = encoded login ID, %d = sid
        int[] loginSeeds = new int[16];          // the auto-login links' key table (AppLoginRepository.loginSeeds)
        int inviteHours = 24;                    // invite LimitTime = now + this
        int snoozeMinutes = 5, maxTries = 3;     // alarm/query snooze
        JsonObject startup, terms, appUrl;       // StartupModel, TermModel, AppUrlModel
        JsonObject backImage;                    // BackImageModel of the day; its bytes: the file ImageName beside seed.json
        JsonObject coupons = new JsonObject();   // coupon code -> Play offer id
        JsonObject callConfig = new JsonObject();// CallConfigModel every customer starts with
        JsonObject heartbeatQuestion;            // QuestionModel of the scheduled check
        JsonArray questions = new JsonArray();   // QuestionModel[] that urgents can send
        List<Contract> contracts = new ArrayList<>();
        List<Notify> notifies = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
    }

    // ---------------------------------------------------------------------------------------------
    // Gson: GSON reads the seed and writes state(); WIRE writes to the app (no @Internal fields,
    // nulls left out as the app's own Gson does).

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(LocalDate.class, text(LocalDate::toString, BackendStandIn::parseDate))
            .registerTypeAdapter(LocalDateTime.class, text(DATE_TIME::format, s -> LocalDateTime.parse(s)))
            .registerTypeAdapter(LocalTime.class, text(DateTimeFormatter.ISO_LOCAL_TIME::format, s -> LocalTime.parse(s)))
            .create();
    static final Gson WIRE = GSON.newBuilder().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Internal.class) != null; }
        public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();

    static <T> TypeAdapter<T> text(Function<T, String> out, Function<String, T> in) {
        return new TypeAdapter<T>() {
            @Override public void write(JsonWriter w, T v) throws IOException {
                if (v == null) w.nullValue(); else w.value(out.apply(v));
            }
            @Override public T read(JsonReader r) throws IOException {
                if (r.peek() == JsonToken.NULL) { r.nextNull(); return null; }
                return in.apply(r.nextString());
            }
        };
    }

    /** yyyy-MM-dd; a date-time value (with 'T') is cut to its date, as the app's adapter does. */
    static LocalDate parseDate(String s) {
        return s == null || s.isEmpty() ? null : LocalDate.parse(s.contains("T") ? s.substring(0, s.indexOf('T')) : s);
    }

    // ---------------------------------------------------------------------------------------------

    private final Data data;
    private final Clock clock;
    private final Map<String, Integer> tokens = new HashMap<>();   // SecurityToken -> CustomerID
    private final SecureRandom random = new SecureRandom();
    private long lastId;                                           // last ID handed out
    private HttpServer server;
    private ExecutorService executor;
    private final Path seedDir;
    boolean verbose;
    /** While set, every call is answered 504 (Gateway Timeout), as by a server that stops answering in time. */
    public volatile boolean down;

    public BackendStandIn(Path seedFile) { this(seedFile, Clock.systemDefaultZone()); }

    /** The clock gives "now" (answer times, next alarm, invite limits) and the zone of epoch values. */
    public BackendStandIn(Path seedFile, Clock clock) {
        this.clock = clock;
        this.seedDir = seedFile.toAbsolutePath().getParent();
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read seed " + seedFile, e);
        }
        for (Contract k : data.contracts) {
            lastId = Math.max(lastId, k.ContractID);
            for (Customer c : k.Customers) lastId = Math.max(lastId, c.CustomerID);
        }
        for (Notify n : data.notifies) {
            lastId = Math.max(lastId, n.NotifyID);
            for (Receive rc : n.Receivers) lastId = Math.max(lastId, rc.NotifyReceiveID);
        }
        for (Message m : data.messages) lastId = Math.max(lastId, m.MessageID);
    }

    /** Binds 127.0.0.1 on a free port; returns the port. */
    public synchronized int start() throws IOException {
        // idle connections stay open longer than OkHttp keeps them pooled (5 minutes), as the app
        // reuses them without retrying (retryOnConnectionFailure false); read when the first server starts
        System.setProperty("sun.net.httpserver.idleInterval", "600");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/"; }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    /** For tests: the whole state as JSON (server-only fields included) plus the issued tokens. */
    public synchronized JsonObject state() {
        JsonObject o = GSON.toJsonTree(data).getAsJsonObject();
        JsonObject t = new JsonObject();
        tokens.forEach((token, id) -> t.addProperty(token, id));
        o.add("tokens", t);
        return o;
    }

    /** For tests: one customer's record (login ID, device, location, saved settings…), or null. */
    public synchronized JsonObject customerState(int customerId) {
        Customer c = customer(customerId);
        if (c == null) return null;
        JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
        o.add("CallConfig", config(c));
        return o;
    }

    /**
     * For tests: a new member of the contract, invited but not yet logged in (as POST invite/rev2
     * makes one), so a test has a first login that no other test has used. Returns its record.
     */
    public synchronized JsonObject addMember(int contractId, String nickName) {
        Contract k = data.contracts.stream().filter(x -> x.ContractID == contractId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no contract " + contractId));
        Customer t = new Customer();
        t.CustomerID = (int) nextId();
        t.LoginType = 1;
        t.ActivationKey = newLoginId();
        t.NickName = nickName;
        t.InviteLimit = now().plusHours(data.inviteHours);
        k.Customers.add(t);
        return customerState(t.CustomerID);
    }

    /**
     * For tests: the scheduled safety check this server makes for a member when the check time
     * comes (before it pushes Question with its NotifyID), not yet received. Returns the NotifyID.
     */
    public synchronized long newCheck(int customerId) {
        Customer c = customer(customerId);
        Notify n = newNotify(contractOf(c), null, data.heartbeatQuestion);
        addReceiver(n, c);
        return n.NotifyID;
    }

    /**
     * For tests: an urgent question a member sends to the listed members (as POST Urgent/ with
     * Destinations does), so a test has an unanswered one of its own. Returns the NotifyID.
     */
    public synchronized long newUrgent(int senderId, String questionCD, int... to) {
        Customer sender = customer(senderId);
        Notify n = newNotify(contractOf(sender), sender, question(questionCD));
        for (int id : to) addReceiver(n, customer(id));
        return n.NotifyID;
    }

    /**
     * An auto-login link for a login ID, as this server sends it (the app's StartActivity decodes
     * it): the ID's bytes, padded with NULs to 20, XORed with the SHA-1 of 20 bytes of a 32-bit
     * xorshift (13, 17, 15) seeded with loginSeeds[sid & 15], in URL-safe Base64 without padding.
     */
    public String autoLoginLink(String loginId, int sid) {
        int seed = data.loginSeeds[sid & 15];
        byte[] seedBytes = new byte[20];
        for (int j = 0; j < 20; j++) {
            seed ^= seed << 13;
            seed ^= seed >>> 17;
            seed ^= seed << 15;
            seedBytes[j] = (byte) seed;
        }
        byte[] id = java.util.Arrays.copyOf(loginId.getBytes(StandardCharsets.UTF_8), 20);
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(seedBytes);
            for (int j = 0; j < 20; j++) id[j] ^= digest[j];
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return String.format(data.autoLoginLink, java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(id), sid);
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn b = new BackendStandIn(Path.of(args.length > 0 ? args[0] : "stubs/backend/seed.json"));
        if (args.length == 3) { // seed, login ID, sid: print that ID's auto-login link
            System.out.println(b.autoLoginLink(args[1], Integer.parseInt(args[2])));
            return;
        }
        b.verbose = true;
        b.start();
        System.out.println(b.baseUrl());
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP plumbing

    /** An answer other than the normal one: thrown by the endpoints, sent by handle(). */
    static final class Http extends RuntimeException {
        final int code;
        private static final long serialVersionUID = 1L;
        Http(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    record Reply(int code, String contentType, String body, byte[] raw) {
        Reply(int code, String contentType, String body) { this(code, contentType, body, null); }
    }

    /** One call: method, lower-cased path below /v1/api/ ("appservice/" dropped), query, body, token. */
    record Req(String method, String path, Map<String, String> query, JsonObject body, String token, Customer caller) {
        Customer me() {
            if (caller == null) throw new Http(401, "ログインしてください。");
            return caller;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.sendResponseHeaders(504, -1);
            ex.close();
            return;
        }
        Reply reply;
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath().toLowerCase();
            String bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
            synchronized (this) {
                try {
                    if (!path.startsWith("/v1/api/")) throw new Http(404, "not found");
                    String rest = path.substring("/v1/api/".length()).replaceAll("/+$", "");
                    if (rest.startsWith("appservice/")) rest = rest.substring("appservice/".length());
                    Integer id = token == null ? null : tokens.get(token);
                    reply = route(new Req(method, rest, query(ex.getRequestURI().getRawQuery()), body(bodyText),
                            token, id == null ? null : customer(id)));
                } catch (Http h) {
                    if (verbose && h.getMessage() != null) System.err.println("  " + h.code + ": " + h.getMessage());
                    // 404 carries a JSON null: the client parses a 404 body as the model it asked for
                    reply = h.code == 204 ? new Reply(204, "application/json", "")
                            : h.code == 404 ? new Reply(404, "application/json; charset=utf-8", "null")
                            : new Reply(h.code, "text/plain; charset=utf-8", nz(h.getMessage()));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        if (verbose) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code());
        byte[] bytes = reply.raw() != null ? reply.raw() : reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.code(), bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k.toLowerCase(), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static JsonObject body(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", WIRE.toJson(value == null ? JsonNull.INSTANCE : value));
    }

    static final JsonObject OK = new JsonObject();

    // ---------------------------------------------------------------------------------------------
    // Routes

    private Reply route(Req r) {
        return switch (r.method() + " " + r.path()) {
            // before login
            case "GET storeservice/playstore" -> new Reply(200, "text/plain; charset=utf-8", data.playProductId);
            case "POST storeservice/playstore" -> json(registerPurchase(r));
            case "GET startup/2" -> json(data.startup);
            case "GET term/1" -> json(data.terms);
            case "POST coupon/1" -> json(coupon(r));
            case "PUT login", "POST login" -> json(login(r, false));
            case "POST login/invite" -> json(login(r, true));
            case "POST customer/time" -> json(registerName(r));
            // logged in
            case "POST login/device" -> json(deviceLogin(r));
            case "POST logout" -> json(logout(r));
            case "GET contract" -> json(contractOf(r.me()));
            case "GET customer" -> json(profile(r.me()));
            case "PUT customer" -> json(updateCustomer(r));
            case "GET customer/avail" -> json(others(r.me()).stream().map(c -> obj("CustomerID", c.CustomerID, "NickName", c.NickName)).toList());
            case "PUT customer/location" -> json(updateLocation(r));
            case "GET customer/position" -> position(r.me());
            case "DELETE customer/all" -> json(deleteAll(r.me()));
            case "POST invite/rev2" -> invite(r, false);
            case "POST invite/qr" -> invite(r, true);
            case "GET setting" -> json(config(r.me()));
            case "PUT setting" -> json(saveConfig(r));
            case "GET setting/appurl" -> { r.me(); yield json(data.appUrl); }
            case "GET backimage" -> { r.me(); yield json(data.backImage); }
            case "POST notify/alarm/next" -> json(alarmNext(r));
            case "POST notify/alarm/query" -> json(alarmQuery(r));
            case "GET status" -> json(status(r.me()));
            case "POST notify" -> json(receipt(r));
            case "PUT notify/answer" -> json(answer(r));
            case "GET notify/confirm" -> json(confirmResult(r.me()));
            case "POST notify/confirm" -> json(confirm(r));
            case "GET question" -> { r.me(); yield json(questionList()); }
            case "GET urgent" -> json(sentUrgents(r.me()));
            case "POST urgent" -> json(sendUrgent(r));
            case "GET urgent/receive" -> json(receivedUrgents(r.me()));
            case "GET message" -> json(messages(r));
            case "GET notify/result" -> json(observedResults(r.me()));
            default -> routeWithIds(r);
        };
    }

    private Reply routeWithIds(Req r) {
        String[] s = r.path().split("/");
        if (r.method().equals("GET") && s.length == 2 && s[0].equals("notify")) return json(notifyModel(r.me(), id(s[1])));
        if (r.method().equals("GET") && s.length == 2 && s[0].equals("urgent")) return json(urgentModel(notifyOf(r.me(), id(s[1]))));
        if (r.method().equals("POST") && s.length == 4 && s[0].equals("logout") && s[1].equals("force"))
            return json(forceLogout(r.me(), (int) id(s[2]), (int) id(s[3])));
        if (r.method().equals("GET") && s.length == 3 && s[0].equals("backimage") && s[2].equals("image")) {
            r.me();
            if (data.backImage == null || id(s[1]) != data.backImage.get("BackImageID").getAsLong()) throw new Http(404, "no image");
            try {
                return new Reply(200, "image/png", "", Files.readAllBytes(seedDir.resolve(data.backImage.get("ImageName").getAsString())));
            } catch (IOException e) {
                throw new Http(404, "no image file");
            }
        }
        throw new Http(404, "no endpoint " + r.method() + " " + r.path());
    }

    static long id(String s) {
        try { return Long.parseLong(s); } catch (NumberFormatException e) { throw new Http(404, "bad id " + s); }
    }

    // ---------------------------------------------------------------------------------------------
    // Login, logout, registration

    /** PUT/POST login and POST login/invite: AppLoginModel -> LoginResult with a new token. */
    private JsonObject login(Req r, boolean invite) {
        String key = str(r.body(), "AppSerialKey");
        Customer c = key == null ? null : allCustomers().stream()
                .filter(x -> x.ActivationKey.equalsIgnoreCase(key.trim())).findFirst().orElse(null);
        if (c == null) throw new Http(401, "ログインIDが無効です。");
        if (invite && !c.HasLoggedIn && c.InviteLimit != null && now().isAfter(c.InviteLimit))
            throw new Http(406, "招待の有効期限が切れています。");
        String device = nz(str(r.body(), "DeviceUniqueID"));
        boolean elsewhere = c.IsLogined && !c.DeviceID.isEmpty() && !c.DeviceID.equals(device);
        boolean newDevice = !c.DeviceID.equals(device);
        boolean first = !c.HasLoggedIn;
        c.DeviceID = device;
        c.DeviceType = (short) num(r.body(), "DeviceType", 1);
        c.DeviceName = str(r.body(), "DeviceName");
        c.AppMessageID = str(r.body(), "AppMessageID");
        c.IsLogined = true;
        c.HasLoggedIn = true;
        c.InviteLimit = null;
        Contract k = contractOf(c);
        if (k.ActivateDate == null) k.ActivateDate = today();
        String token = hex(16);
        tokens.put(token, c.CustomerID);
        return loginResult(c, token, elsewhere, newDevice, first);
    }

    /** POST login/device (AppDeviceModel, stored token): IsLogined = another device holds the login. */
    private JsonObject deviceLogin(Req r) {
        Customer c = r.me();
        String device = nz(str(r.body(), "DeviceUniqueID"));
        boolean elsewhere = c.IsLogined && !c.DeviceID.isEmpty() && !c.DeviceID.equals(device);
        if (!elsewhere) {
            c.IsLogined = true;
            c.DeviceID = device;
            if (str(r.body(), "AppMessageID") != null) c.AppMessageID = str(r.body(), "AppMessageID");
        }
        return loginResult(c, r.token(), elsewhere, false, false);
    }

    private JsonObject loginResult(Customer c, String token, boolean elsewhere, boolean newDevice, boolean first) {
        return obj("IsValid", true, "IsLogined", elsewhere, "IsNewDevice", newDevice, "IsFirstLogin", first,
                "Status", contractOf(c).paid() ? 1 : 0, "LoginType", c.LoginType, "SecurityToken", token,
                "UserID", c.CustomerID, "UserName", c.NickName);
    }

    /**
     * POST customer/time (RegistrationWithTimeModel, after a first login): sets the name and the
     * single check time. The customer is the token's, else the one whose last login sent this
     * AppMessageID (then a new token is issued).
     */
    private JsonObject registerName(Req r) {
        Customer c = r.caller();
        String token = r.token();
        if (c == null) {
            String msgId = str(r.body(), "AppMessageID");
            c = msgId == null ? null : allCustomers().stream().filter(x -> msgId.equals(x.AppMessageID)).findFirst().orElse(null);
            if (c == null) throw new Http(401, "ログインしてください。");
            token = hex(16);
            tokens.put(token, c.CustomerID);
        }
        String name = str(r.body(), "CustomerName");
        if (name != null && !name.isBlank()) c.NickName = name.trim();
        JsonObject cfg = config(c);
        cfg.addProperty("Name", c.NickName);
        LocalTime time = time(str(r.body(), "CallTime"));
        if (time != null) {
            cfg.addProperty("CallTime", DateTimeFormatter.ISO_LOCAL_TIME.format(time));
            cfg.addProperty("CallTimeType", 0);
        }
        c.CallConfig = cfg;
        return loginResult(c, token, false, false, false);
    }

    /** POST logout (AppDeviceModel): the token ends; the login ends if it is this device's. */
    private JsonObject logout(Req r) {
        Customer c = r.me();
        tokens.remove(r.token());
        String device = str(r.body(), "DeviceUniqueID");
        if (device == null || c.DeviceID.isEmpty() || c.DeviceID.equals(device)) {
            c.IsLogined = false;
            c.DeviceID = "";
        }
        return OK;
    }

    /** POST logout/force/{contractId}/{customerId}: ends every token and the login of a member. */
    private JsonObject forceLogout(Customer me, int contractId, int customerId) {
        Contract k = contractOf(me);
        if (k.ContractID != contractId) throw new Http(403, "別の契約です。");
        Customer t = k.Customers.stream().filter(x -> x.CustomerID == customerId).findFirst()
                .orElseThrow(() -> new Http(404, "no customer " + customerId));
        tokens.values().removeIf(id -> id == t.CustomerID);
        t.IsLogined = false;
        t.DeviceID = "";
        return OK;
    }

    /** DELETE customer/all: the owner deletes every member of the contract, a member only itself. */
    private JsonObject deleteAll(Customer me) {
        Contract k = contractOf(me);
        List<Customer> gone = (me.AccountType & 1) != 0 ? new ArrayList<>(k.Customers) : List.of(me);
        Set<Integer> ids = new HashSet<>();
        gone.forEach(c -> ids.add(c.CustomerID));
        k.Customers.removeAll(gone);
        tokens.values().removeIf(ids::contains);
        return OK;
    }

    // ---------------------------------------------------------------------------------------------
    // Contract, customers, invites, purchase, coupon

    /** GET customer (CustomerModel): the caller's own profile, as the config screen shows and PUT customer saves it. */
    private JsonObject profile(Customer c) {
        return obj("CustomerID", c.CustomerID, "NickName", c.NickName, "MailAddress1", c.MailAddress1, "NotifyType", c.NotifyType);
    }

    /** PUT customer (CustomerModel): the caller's name, mail addresses and notify type. */
    private JsonObject updateCustomer(Req r) {
        Customer c = r.me();
        JsonObject b = r.body();
        if (str(b, "NickName") != null && !str(b, "NickName").isBlank()) c.NickName = str(b, "NickName");
        c.MailAddress1 = str(b, "MailAddress1");
        c.MailAddress2 = str(b, "MailAddress2");
        c.NotifyType = (int) num(b, "NotifyType", c.NotifyType);
        return OK;
    }

    /** PUT customer/location (CustomerLocationModel): the caller's last position. */
    private JsonObject updateLocation(Req r) {
        Customer c = r.me();
        setLocation(c, null, r.body());
        return OK;
    }

    /**
     * GET customer/position: bare integer, the caller's place in its contract (1 the first customer,
     * then in order); the app names its activation event with it (ps-activation%d).
     */
    private Reply position(Customer me) {
        return new Reply(200, "text/plain; charset=utf-8", String.valueOf(contractOf(me).Customers.indexOf(me) + 1));
    }

    /**
     * POST invite/rev2 (SMS) and invite/qr (ActivateRequestModel): invites the target member of
     * the caller's contract, or a new pending member (LoginType 1) when there is no such target.
     * The member's login ID is AuthenticCode and is in Message; it works until LimitTime for
     * login/invite and always for login. 204 when the target is already logged in.
     */
    private Reply invite(Req r, boolean qr) {
        Contract k = contractOf(r.me());
        long target = num(r.body(), "TargetCustomerID", 0);
        Customer t = k.Customers.stream().filter(x -> x.CustomerID == target).findFirst().orElse(null);
        if (t != null && t.IsLogined) throw new Http(204, null);
        if (t == null) {
            t = new Customer();
            t.CustomerID = (int) nextId();
            t.LoginType = 1;
            t.ActivationKey = newLoginId();
            k.Customers.add(t);
        }
        String name = str(r.body(), "Name"), phone = str(r.body(), "Phone");
        if (name != null && !name.isBlank()) t.NickName = name.trim();
        if (phone != null && !phone.isBlank()) t.Phone = phone.trim();
        t.InviteLimit = now().plusHours(data.inviteHours);
        return json(obj("AuthenticCode", t.ActivationKey, "LimitTime", t.InviteLimit,
                "Message", String.format(qr ? data.inviteQr : data.inviteSms, t.ActivationKey)));
    }

    /**
     * POST api/storeservice/PlayStore/ (PlayPurchaseModel) -> ContractModel. The contract is the
     * one this PurchaseToken was registered to before (restore), else the caller's, else a new
     * one with a new owner (AccountType 1, LoginType 2) whose ActivationKey the app logs in with.
     * PurchaseState 1 makes the contract paid (LoginResult.Status bit 0, ServiceStartDate);
     * 2 keeps it pending. No token or another state: 403.
     */
    private Contract registerPurchase(Req r) {
        String token = str(r.body(), "PurchaseToken");
        int state = (int) num(r.body(), "PurchaseState", 0);
        if (token == null || token.isBlank() || (state != 1 && state != 2)) throw new Http(403, "購入を確認できません。");
        Contract k = data.contracts.stream().filter(x -> token.equals(x.PurchaseToken)).findFirst()
                .orElse(r.caller() != null ? contractOf(r.caller()) : null);
        if (k == null) {
            k = new Contract();
            k.ContractID = (int) nextId();
            k.ApplyDate = today();
            Customer owner = new Customer();
            owner.CustomerID = (int) nextId();
            owner.AccountType = 1;
            owner.LoginType = 2;
            owner.ActivationKey = newLoginId();
            k.Customers.add(owner);
            data.contracts.add(k);
        }
        k.PurchaseToken = token;
        if (k.PurchaseState != 1) k.PurchaseState = state;
        if (k.paid() && k.ServiceStartDate == null) {
            long ms = num(r.body(), "PurchaseTime", 0);
            k.ServiceStartDate = ms > 0 ? LocalDate.ofInstant(Instant.ofEpochMilli(ms), clock.getZone()) : today();
            if (k.ActivateDate == null) k.ActivateDate = k.ServiceStartDate;
        }
        return k;
    }

    /** POST Coupon/1 {AuthenticCode}: the Play offer id of a known code (a JSON string); 404 else. */
    private String coupon(Req r) {
        String code = nz(str(r.body(), "AuthenticCode")).trim();
        for (Map.Entry<String, JsonElement> e : data.coupons.entrySet())
            if (e.getKey().equalsIgnoreCase(code)) return e.getValue().getAsString();
        throw new Http(404, "クーポンコードが無効です。");
    }

    // ---------------------------------------------------------------------------------------------
    // Check times and alarms

    /** GET setting/: the caller's CallConfigModel (the seed's default until saved). */
    private JsonObject config(Customer c) {
        JsonObject cfg = (c.CallConfig != null ? c.CallConfig : data.callConfig).deepCopy();
        cfg.addProperty("ID", c.CustomerID);
        if (!cfg.has("Name")) cfg.addProperty("Name", c.NickName);
        return cfg;
    }

    /** PUT setting (CallConfigModel): stored as sent; -> AlarmTimeModel of the new schedule. */
    private JsonObject saveConfig(Req r) {
        Customer c = r.me();
        c.CallConfig = r.body().deepCopy();
        c.CallConfig.addProperty("ID", c.CustomerID);
        return alarmTime(c);
    }

    /** POST notify/alarm/next (AppDeviceModel) -> AlarmTimeModel; 406 when the contract has ended. */
    private JsonObject alarmNext(Req r) {
        Customer c = r.me();
        checkNotEnded(c);
        return alarmTime(c);
    }

    /**
     * POST notify/alarm/query (AppDeviceLocationModel): the alarm rang. Returns the caller's open
     * (unanswered) safety check, creating one when there is none, with TryCount counted up and a
     * snooze time while TryCount < maxTries -> AlarmQueryModel.
     */
    private JsonObject alarmQuery(Req r) {
        Customer c = r.me();
        checkNotEnded(c);
        setLocation(c, null, r.body());
        Notify n = null;
        Receive rc = null;
        for (Notify x : data.notifies) {
            Receive y = receiveOf(x, c.CustomerID);
            if (x.SenderCustomerID == null && y != null && y.AnswerCD == null) { n = x; rc = y; }
        }
        if (n == null) {
            n = newNotify(contractOf(c), null, data.heartbeatQuestion);
            rc = addReceiver(n, c);
        }
        rc.TryCount++;
        if (rc.ReceiveTime == null) rc.ReceiveTime = now();
        JsonObject q = question(n.QuestionCD);
        return obj("NotifyID", n.NotifyID, "Title", str(q, "QuestionName"), "Message", n.Message,
                "CurrentTime", ms(now()), "NextAlarmTime", ms(nextAlarm(c)),
                "SnoozeTime", rc.TryCount < data.maxTries ? ms(now().plusMinutes(data.snoozeMinutes)) : null,
                "TryCount", rc.TryCount);
    }

    private void checkNotEnded(Customer c) {
        LocalDate end = contractOf(c).ServiceEndDate;
        if (end != null && today().isAfter(end)) throw new Http(406, "契約期間が終了しています。");
    }

    private JsonObject alarmTime(Customer c) {
        return obj("NextTime", ms(nextAlarm(c)));
    }

    /**
     * The next check time after now from the saved settings: CallTimeType 1 uses CallTimes[day of
     * week, 0 = Sunday], else CallTime every day; days in the holiday (IgnoreType 1: IgnoreDays
     * from IgnoreStartDate; 2: IgnoreStartDate..IgnoreEndDate) are skipped. Null if none.
     */
    private LocalDateTime nextAlarm(Customer c) {
        JsonObject cfg = config(c);
        LocalDateTime now = now();
        boolean weekly = num(cfg, "CallTimeType", 0) == 1;
        JsonArray times = cfg.has("CallTimes") && cfg.get("CallTimes").isJsonArray() ? cfg.getAsJsonArray("CallTimes") : new JsonArray();
        for (int d = 0; d <= 400; d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            if (onHoliday(cfg, day)) continue;
            int dow = day.getDayOfWeek().getValue() % 7;
            LocalTime t = !weekly ? time(str(cfg, "CallTime"))
                    : dow < times.size() && !times.get(dow).isJsonNull() ? time(times.get(dow).getAsString()) : null;
            if (t != null && day.atTime(t).isAfter(now)) return day.atTime(t);
        }
        return null;
    }

    private static boolean onHoliday(JsonObject cfg, LocalDate day) {
        long type = num(cfg, "IgnoreType", 0);
        LocalDate start = parseDate(str(cfg, "IgnoreStartDate"));
        if (start == null || (type != 1 && type != 2)) return false;
        LocalDate end = type == 1 ? start.plusDays(Math.max(1, num(cfg, "IgnoreDays", 1)) - 1) : parseDate(str(cfg, "IgnoreEndDate"));
        return !day.isBefore(start) && (end == null || !day.isAfter(end));
    }

    // ---------------------------------------------------------------------------------------------
    // Questions, answers, urgents, status

    /** GET status/: the home screen's StatusModel for the caller. */
    private JsonObject status(Customer me) {
        Contract k = contractOf(me);
        // the scheduled check shown: the caller's own (LoginType 1), else the watched members' latest
        Receive hb = null;
        Notify hbNotify = null;
        for (Notify n : data.notifies) {
            if (n.SenderCustomerID != null || n.ContractID != k.ContractID) continue;
            for (Receive rc : n.Receivers) {
                Customer who = customer(rc.CustomerID);
                boolean shown = me.LoginType != 2 ? rc.CustomerID == me.CustomerID : who != null && who != me && who.LoginType == 1;
                if (shown && (hbNotify == null || n.NotifyID >= hbNotify.NotifyID)) { hb = rc; hbNotify = n; }
            }
        }
        List<JsonObject> open = new ArrayList<>();
        boolean repliesToConfirm = false;
        for (Notify n : data.notifies) {
            if (n.SenderCustomerID == null) continue;
            Receive mine = receiveOf(n, me.CustomerID);
            if (mine != null && mine.AnswerCD == null) open.add(urgentReceive(n, mine));
            if (n.SenderCustomerID == me.CustomerID)
                repliesToConfirm |= n.Receivers.stream().anyMatch(x -> x.AnswerCD != null && x.ConfirmTime == null);
        }
        boolean loginTarget = me.LoginType != 2 || others(me).stream().anyMatch(c -> c.LoginType == 1 && c.IsLogined);
        return obj("IsConfirmed", hb != null && hb.ConfirmTime != null,
                "IsLoginTarget", loginTarget,
                "HasMessage", data.messages.stream().anyMatch(m -> m.CustomerID == me.CustomerID && m.ReceiveTime == null),
                "CountObserver", others(me).stream().filter(c -> c.LoginType == 1).count(),
                "HeartBeat", hb == null ? null : urgentReceive(hbNotify, hb),
                "HasNotifyConfirm", repliesToConfirm,
                "Urgents", open,
                "NextAlermTime", nextAlarm(me));
    }

    /** GET Question/: the questions an urgent can send (QuestionModel[]). */
    private List<JsonObject> questionList() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.questions) out.add(questionModel(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject questionModel(JsonObject q) {
        JsonObject o = new JsonObject();
        for (String k : List.of("QuestionCD", "QuestionName", "Description", "QuestionType", "Answers"))
            if (q.has(k)) o.add(k, q.get(k));
        return o;
    }

    private JsonObject question(String cd) {
        if (cd == null) return new JsonObject();
        if (data.heartbeatQuestion != null && cd.equalsIgnoreCase(str(data.heartbeatQuestion, "QuestionCD"))) return data.heartbeatQuestion;
        for (JsonElement e : data.questions)
            if (cd.equalsIgnoreCase(str(e.getAsJsonObject(), "QuestionCD"))) return e.getAsJsonObject();
        return new JsonObject();
    }

    private static JsonObject answerOf(JsonObject q, String answerCD) {
        if (answerCD != null && q.has("Answers"))
            for (JsonElement e : q.getAsJsonArray("Answers"))
                if (answerCD.equalsIgnoreCase(str(e.getAsJsonObject(), "AnswerCD"))) return e.getAsJsonObject();
        return null;
    }

    /**
     * GET Notify/Result/ (a guess: the observer screen's list, NotifyResultModel[]): the scheduled
     * checks of the members the caller watches (LoginType 1), newest first. An unanswered one
     * carries the member's last location, with its time as epoch seconds in Altitude (the row shows
     * Altitude as the time the location was taken).
     */
    private List<JsonObject> observedResults(Customer me) {
        List<JsonObject> out = new ArrayList<>();
        for (Notify n : data.notifies) {
            if (n.SenderCustomerID != null || n.ContractID != contractOf(me).ContractID) continue;
            for (Receive rc : n.Receivers) {
                Customer c = customer(rc.CustomerID);
                if (c == null || c == me || c.LoginType != 1) continue;
                JsonObject a = answerOf(question(n.QuestionCD), rc.AnswerCD);
                boolean last = rc.AnswerCD == null && rc.Latitude == null && c.LocationTime != null;
                out.add(obj("NotifyID", n.NotifyID, "ContractID", n.ContractID, "AnswerCD", rc.AnswerCD,
                        "AnswerName", str(a, "AnswerName"), "AnswerType", a == null ? null : a.get("AnswerType"),
                        "TryCount", rc.TryCount, "Latitude", last ? c.Latitude : rc.Latitude,
                        "Longitude", last ? c.Longitude : rc.Longitude,
                        "Altitude", last ? (Object) (ms(c.LocationTime) / 1000) : rc.Altitude,
                        "ApplyTime", n.ApplyTime, "EstimateTime", n.EstimateTime, "ResponseTime", rc.ResponseTime,
                        "CheckDate", n.CheckDate == null ? null : n.CheckDate.atStartOfDay()));
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> o.get("NotifyID").getAsLong()).reversed());
        return out;
    }

    /** GET Notify/{id}: NotifyModel as the caller sees it (its own NotifyReceiveID and TryCount). */
    private JsonObject notifyModel(Customer me, long notifyId) {
        Notify n = notifyOf(me, notifyId);
        Receive mine = receiveOf(n, me.CustomerID);
        JsonObject q = question(n.QuestionCD);
        return obj("ContractID", n.ContractID, "NotifyID", n.NotifyID,
                "NotifyReceiveID", mine == null ? 0 : mine.NotifyReceiveID, "TryCount", mine == null ? 0 : mine.TryCount,
                "QuestionCD", n.QuestionCD, "QuestionName", str(q, "QuestionName"), "Message", n.Message,
                "QuestionType", q.get("QuestionType"), "EstimateTime", n.EstimateTime,
                "ThanksTitle", str(q, "ThanksTitle"), "ThanksBody", str(q, "ThanksBody"),
                "CheckDate", n.CheckDate == null ? null : n.CheckDate.atStartOfDay(), "Answers", q.get("Answers"));
    }

    /** PUT Notify/Answer (NotifyAnswerModel): the caller answers -> AlarmTimeModel (next check). */
    private JsonObject answer(Req r) {
        Customer me = r.me();
        Notify n = notifyOf(me, num(r.body(), "NotifyID", 0));
        long rid = num(r.body(), "NotifyReceiveID", 0);
        Receive rc = rid > 0 ? n.Receivers.stream().filter(x -> x.NotifyReceiveID == rid).findFirst().orElse(null) : receiveOf(n, me.CustomerID);
        if (rc == null || rc.CustomerID != me.CustomerID) throw new Http(404, "not a receiver");
        String cd = str(r.body(), "AnswerCD");
        JsonObject a = answerOf(question(n.QuestionCD), cd);
        if (a == null) throw new Http(404, "no answer " + cd);
        rc.AnswerCD = str(a, "AnswerCD");
        rc.ResponseTime = now();
        rc.ConfirmTime = null;
        if (rc.ReceiveTime == null) rc.ReceiveTime = rc.ResponseTime;
        setLocation(me, rc, r.body());
        return alarmTime(me);
    }

    /** POST Notify/ (NotifyAnswerModel without answer): a pushed question reached the caller. */
    private JsonObject receipt(Req r) {
        Customer me = r.me();
        Receive rc = receiveOf(notifyOf(me, num(r.body(), "NotifyID", 0)), me.CustomerID);
        if (rc == null) throw new Http(404, "not a receiver");
        if (rc.ReceiveTime == null) rc.ReceiveTime = now();
        setLocation(me, rc, r.body());
        return OK;
    }

    /** GET Notify/Confirm/: the first urgent the caller sent with replies it has not confirmed. */
    private JsonObject confirmResult(Customer me) {
        for (Notify n : data.notifies) {
            if (n.SenderCustomerID == null || n.SenderCustomerID != me.CustomerID) continue;
            JsonObject q = question(n.QuestionCD);
            List<JsonObject> who = new ArrayList<>();
            int type = 0;
            for (Receive rc : n.Receivers) {
                if (rc.AnswerCD == null || rc.ConfirmTime != null) continue;
                Customer c = customer(rc.CustomerID);
                who.add(obj("CustomerID", rc.CustomerID, "NickName", c == null ? null : c.NickName, "SendTime", rc.ResponseTime));
                JsonObject a = answerOf(q, rc.AnswerCD);
                type = Math.max(type, a == null ? 0 : (int) num(a, "AnswerType", 0));
            }
            if (!who.isEmpty())
                return obj("NotifyID", n.NotifyID, "Title", str(q, "QuestionName"), "Body", n.Message, "AnswerType", type, "Customers", who);
        }
        throw new Http(404, "nothing to confirm");
    }

    /**
     * POST Notify/Confirm/ (NotifyConfirmModel): marks the replies of the listed CustomerIDs, or
     * of every receiver when none are listed, as seen (ConfirmTime). IsConfirmed is not read: the
     * app sends false from the home panel and true from the dialog, both meaning "seen".
     */
    private JsonObject confirm(Req r) {
        Notify n = notifyOf(r.me(), num(r.body(), "NotifyID", 0));
        Set<Integer> ids = new HashSet<>();
        JsonElement list = r.body().get("CustomerID");
        if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
        for (Receive rc : n.Receivers)
            if ((ids.isEmpty() || ids.contains(rc.CustomerID)) && rc.ConfirmTime == null) rc.ConfirmTime = now();
        return OK;
    }

    /**
     * POST Urgent/ (UrgentSendModel {SendAll, Destinations, QuestionCD}): sends a question to the
     * Destinations, or with SendAll to every other member, or else to the other LoginType 1
     * members -> UrgentModel. Unknown question or nobody to send to: 404.
     */
    private JsonObject sendUrgent(Req r) {
        Customer me = r.me();
        JsonObject q = question(nz(str(r.body(), "QuestionCD")));
        if (!q.has("QuestionCD")) throw new Http(404, "no question");
        Set<Integer> dest = new HashSet<>();
        JsonElement d = r.body().get("Destinations");
        if (d != null && d.isJsonArray()) d.getAsJsonArray().forEach(e -> dest.add(e.getAsInt()));
        boolean all = r.body().has("SendAll") && r.body().get("SendAll").getAsBoolean();
        List<Customer> to = others(me).stream()
                .filter(c -> all || (dest.isEmpty() ? c.LoginType == 1 : dest.contains(c.CustomerID))).toList();
        if (to.isEmpty()) throw new Http(404, "nobody to send to");
        Notify n = newNotify(contractOf(me), me, q);
        to.forEach(c -> addReceiver(n, c));
        return urgentModel(n);
    }

    /** GET Urgent/: the urgents the caller sent, newest first (UrgentModel[]). */
    private List<JsonObject> sentUrgents(Customer me) {
        List<JsonObject> out = new ArrayList<>();
        for (Notify n : data.notifies)
            if (n.SenderCustomerID != null && n.SenderCustomerID == me.CustomerID) out.add(0, urgentModel(n));
        return out;
    }

    /** GET urgent/receive: the urgents the caller received, newest first (UrgentReceiveModel[]). */
    private List<JsonObject> receivedUrgents(Customer me) {
        List<JsonObject> out = new ArrayList<>();
        for (Notify n : data.notifies) {
            Receive rc = receiveOf(n, me.CustomerID);
            if (n.SenderCustomerID != null && rc != null) out.add(0, urgentReceive(n, rc));
        }
        return out;
    }

    private JsonObject urgentModel(Notify n) {
        JsonObject q = question(n.QuestionCD);
        List<JsonObject> receivers = new ArrayList<>();
        for (Receive rc : n.Receivers) {
            Customer c = customer(rc.CustomerID);
            JsonObject a = answerOf(q, rc.AnswerCD);
            receivers.add(obj("CustomerID", rc.CustomerID, "NotifyReceiveID", rc.NotifyReceiveID,
                    "NickName", c == null ? null : c.NickName, "ResponseTime", rc.ResponseTime,
                    "AnswerCD", rc.AnswerCD, "AnswerName", a == null ? null : str(a, "AnswerName"),
                    "Latitude", rc.Latitude, "Longitude", rc.Longitude, "Altitude", rc.Altitude, "ConfirmTime", rc.ConfirmTime));
        }
        return obj("ApplyTime", n.ApplyTime, "Receivers", receivers, "CheckDate", n.CheckDate, "EstimateTime", n.EstimateTime,
                "QuestionCD", n.QuestionCD, "QuestionName", str(q, "QuestionName"), "NotifyID", n.NotifyID);
    }

    /** UrgentReceiveModel; NickName is the sender's (the member's own for a scheduled check). */
    private JsonObject urgentReceive(Notify n, Receive rc) {
        JsonObject q = question(n.QuestionCD);
        JsonObject a = answerOf(q, rc.AnswerCD);
        Customer named = customer(n.SenderCustomerID != null ? n.SenderCustomerID : rc.CustomerID);
        return obj("NickName", named == null ? null : named.NickName, "QuestionName", str(q, "QuestionName"),
                "CheckDate", n.CheckDate, "EstimateTime", n.EstimateTime, "ResponseTime", rc.ResponseTime,
                "ConfirmTime", rc.ConfirmTime, "QuestionCD", n.QuestionCD, "AnswerCD", rc.AnswerCD,
                "AnswerName", a == null ? null : str(a, "AnswerName"), "ContractID", n.ContractID,
                "AnswerType", a == null ? null : a.get("AnswerType"), "QuestionType", q.get("QuestionType"),
                "TryCount", rc.TryCount, "NotifyID", n.NotifyID, "NotifyReceiveID", rc.NotifyReceiveID, "CustomerID", rc.CustomerID);
    }

    private Notify newNotify(Contract k, Customer sender, JsonObject q) {
        Notify n = new Notify();
        n.NotifyID = nextId();
        n.ContractID = k.ContractID;
        n.SenderCustomerID = sender == null ? null : sender.CustomerID;
        n.QuestionCD = str(q, "QuestionCD");
        n.Message = str(q, "Description");
        n.ApplyTime = n.EstimateTime = now();
        n.CheckDate = today();
        data.notifies.add(n);
        return n;
    }

    private Receive addReceiver(Notify n, Customer c) {
        Receive rc = new Receive();
        rc.NotifyReceiveID = nextId();
        rc.CustomerID = c.CustomerID;
        n.Receivers.add(rc);
        return rc;
    }

    /** The notify with this id in the caller's contract; 404 (body null) otherwise. */
    private Notify notifyOf(Customer me, long notifyId) {
        int contract = contractOf(me).ContractID;
        return data.notifies.stream().filter(n -> n.NotifyID == notifyId && n.ContractID == contract).findFirst()
                .orElseThrow(() -> new Http(404, null));
    }

    private static Receive receiveOf(Notify n, int customerId) {
        return n.Receivers.stream().filter(x -> x.CustomerID == customerId).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------------------------------------
    // Messages

    /**
     * GET message/?messageID=&count=: the caller's messages, newest first; with a messageID only
     * those older than it (paging); count defaults to 20 ("null" counts as absent). The messages
     * returned are marked read (ReceiveTime), which clears StatusModel.HasMessage.
     */
    private List<Message> messages(Req r) {
        Customer me = r.me();
        long before = parseLong(r.query().get("messageid"), Long.MAX_VALUE);
        long count = parseLong(r.query().get("count"), 20);
        List<Message> out = data.messages.stream()
                .filter(m -> m.CustomerID == me.CustomerID && m.MessageID < before && m.MessageID > 0)
                .sorted(Comparator.comparingLong((Message m) -> m.MessageID).reversed())
                .limit(Math.max(0, count)).toList();
        out.forEach(m -> { if (m.ReceiveTime == null) m.ReceiveTime = now(); });
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private LocalDateTime now() { return LocalDateTime.now(clock).truncatedTo(ChronoUnit.SECONDS); }
    private LocalDate today() { return LocalDate.now(clock); }

    private long ms(LocalDateTime t) { return t == null ? 0 : t.atZone(clock.getZone()).toInstant().toEpochMilli(); }

    private long nextId() { return ++lastId; }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static final String KEY_ALPHABET = "NPKXUEVBSHJ0Y912W7ZRM35FTG8C6DA4";

    /**
     * A new login ID in the form the app checks: "PS" and 14 characters of KEY_ALPHABET, the last
     * being KEY_ALPHABET[xor of the alphabet indexes of characters 2..14] (Helpers.validateChecksum, the
     * typed login) and also the hex digit of the low 4 bits of the sum of characters 0..14
     * (LoginViewModel.handleInvite, the invite link) — so the last character is always a digit.
     */
    String newLoginId() {
        while (true) {
            char[] k = new char[16];
            int x = 0, sum = 0;
            for (int i = 0; i < 15; i++) {
                k[i] = i < 2 ? "PS".charAt(i) : KEY_ALPHABET.charAt(random.nextInt(32));
                if (i >= 2) x ^= KEY_ALPHABET.indexOf(k[i]);
                sum += k[i];
            }
            k[15] = KEY_ALPHABET.charAt(x & 31);
            String key = new String(k);
            if (k[15] == Character.forDigit(sum & 15, 16)
                    && allCustomers().stream().noneMatch(c -> c.ActivationKey.equalsIgnoreCase(key))) return key;
        }
    }

    private List<Customer> allCustomers() {
        List<Customer> all = new ArrayList<>();
        data.contracts.forEach(k -> all.addAll(k.Customers));
        return all;
    }

    private Customer customer(Integer id) {
        if (id == null) return null;
        for (Contract k : data.contracts) for (Customer c : k.Customers) if (c.CustomerID == id) return c;
        return null;
    }

    private Contract contractOf(Customer c) {
        for (Contract k : data.contracts) if (k.Customers.contains(c)) return k;
        throw new Http(401, "契約がありません。");
    }

    private List<Customer> others(Customer me) {
        return contractOf(me).Customers.stream().filter(c -> c != me).toList();
    }

    /** Takes Latitude/Longitude(/Altitude) of a request, if any, for the customer (and a reply). */
    private void setLocation(Customer c, Receive rc, JsonObject b) {
        Double lat = dbl(b, "Latitude"), lng = dbl(b, "Longitude");
        if (lat == null || lng == null) return;
        c.Latitude = lat;
        c.Longitude = lng;
        c.LocationTime = now();
        if (rc != null) {
            rc.Latitude = lat;
            rc.Longitude = lng;
            rc.Altitude = dbl(b, "Altitude");
        }
    }

    /** A JsonObject of key/value pairs; null values are left out (as the app's Gson does). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : WIRE.toJsonTree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key, long def) {
        try { String s = str(o, key); return s == null ? def : (long) Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }

    static Double dbl(JsonObject o, String key) {
        try { String s = str(o, key); return s == null ? null : Double.valueOf(s); } catch (NumberFormatException e) { return null; }
    }

    static long parseLong(String s, long def) {
        try { return s == null ? def : Long.parseLong(s); } catch (NumberFormatException e) { return def; }
    }

    static LocalTime time(String s) {
        try { return s == null || s.isEmpty() ? null : LocalTime.parse(s.contains("T") ? s.substring(s.indexOf('T') + 1) : s); }
        catch (RuntimeException e) { return null; }
    }

    static String nz(String s) { return s == null ? "" : s; }
}
