// Stand-in for the salon's web service (the addresses in com.welvilor.LinkConstant) and for the
// geocoding service the registration screen asks for city, state and country, written for this
// app's tests and runs. It keeps in memory what it is sent (accounts, services, customers and
// visits, calendar events, profiles and their picture) and answers from that, one line of JSON
// per request, with "Success" always a string. Mails it would send go to an outbox: printed on
// stdout and readable through outbox().
package salonstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SalonStub {

    /** A mail the real service would have sent. */
    public record Mail(String to, String subject, String body) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The keys of com.welvilor.constant.ProfileConstant, profileImage aside. */
    private static final List<String> PROFILE_KEYS = List.of("fname", "lname", "address", "city",
            "pincode", "state", "country", "openTime", "closeTime", "phone", "email", "websiteLink",
            "instagrampageLink", "facebookpageLink", "offDay", "profession");

    private static final class Account {
        final String id;
        String email, password, verifyToken, resetToken;
        boolean verified, active = true;
        final Map<String, String> device = new HashMap<>(); // gcmID, deviceToken, deviceID, deviceType
        final Map<String, String> profile = new LinkedHashMap<>();
        byte[] picture;
        int pictureVersion;
        final List<Service> services = new ArrayList<>();
        JsonArray customers = new JsonArray(), history = new JsonArray(); // as LOG_IN gives them
        final List<Event> events = new ArrayList<>();

        Account(String id) { this.id = id; }

        String name() { return (profile.get("fname") + " " + profile.get("lname")).trim(); }
    }

    private static final class Service {
        String sid, name, price, time;
    }

    private static final class Event {
        String id, start, end, purpose, serviceIds, customerId, name, phone;
        LocalDateTime from, to;
    }

    private final HttpServer server;
    private final Map<String, String[]> zips;
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by userid
    private final List<Mail> outbox = new ArrayList<>();
    private int nextUser = 1, nextService = 1, nextEvent = 1;

    private SalonStub(int port, Map<String, String[]> zips) throws IOException {
        this.zips = zips;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 takes any free port). */
    public static SalonStub start(int port) throws IOException {
        return new SalonStub(port, loadZips(Path.of(System.getProperty("salonstub.zips",
                "stubs/webservice/zipcodes.csv"))));
    }

    public int port() { return server.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT": put the LinkConstant paths and queries after it. */
    public String base() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public synchronized List<Mail> outbox() { return List.copyOf(outbox); }

    /** The operator's switch: the account's log-ins then answer 202. False if there is no such account. */
    public synchronized boolean deactivate(String email) {
        Account a = byEmail(email);
        if (a != null) a.active = false;
        return a != null;
    }

    public static void main(String[] args) throws IOException {
        SalonStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Salon web service stand-in at " + stub.base());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            if (path.equals("/image")) {
                byte[] jpeg;
                synchronized (this) {
                    Account a = accounts.get(p.getOrDefault("user", ""));
                    jpeg = a == null ? null : a.picture;
                }
                if (jpeg == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                    ex.sendResponseHeaders(200, jpeg.length);
                    ex.getResponseBody().write(jpeg);
                }
                return;
            }
            JsonObject answer;
            int code = 200;
            try {
                synchronized (this) { answer = route(path, p); }
                if (answer == null) {
                    code = 404;
                    answer = status("404", "no such address: " + path);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                answer = status("500", String.valueOf(e));
            }
            byte[] body = (GSON.toJson(answer) + "\n").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /**
     * Query parameters and a form-urlencoded body (which wins). Text is read in the charset the
     * Content-Type names, else as UTF-8, else as ISO-8859-1: the app's UrlEncodedFormEntity
     * encodes in ISO-8859-1 without saying so.
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), null, p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            Matcher m = Pattern.compile("(?i)charset=\"?([\\w.:-]+)").matcher(type == null ? "" : type);
            decode(new String(body, StandardCharsets.ISO_8859_1), m.find() ? Charset.forName(m.group(1)) : null, p);
        }
        return p;
    }

    private static void decode(String raw, Charset cs, Map<String, String> into) {
        if (raw == null || raw.isBlank()) return;
        for (String pair : raw.trim().split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(unescape(eq < 0 ? pair : pair.substring(0, eq), cs), unescape(eq < 0 ? "" : pair.substring(eq + 1), cs));
        }
    }

    private static String unescape(String s, Charset cs) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        if (cs != null) return bytes.toString(cs);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return bytes.toString(StandardCharsets.ISO_8859_1);
        }
    }

    private JsonObject route(String path, Map<String, String> p) {
        return switch (path) {
            case "/stylistregistration.php" -> register(p);
            case "/verify" -> verify(p);
            case "/login.php" -> login(p);
            case "/forgotpassword.php" -> forgotPassword(p);
            case "/resetpassword" -> resetPassword(p);
            case "/promotionalMsg.php" -> promotion(p);
            case "/syncdata.php" -> sync(p);
            case "/logout.php" -> user(p.get("userID")) == null ? status("201", "unknown user")
                                                                : status("200", "logged out");
            case "/calender_details.php" -> events(p);
            case "/savein_calender.php" -> saveEvent(p);
            case "/deleteevent.php" -> deleteEvent(p);
            case "/getservice.php" -> getServices(p);
            case "/saveservice.php" -> saveServices(p);
            case "/service_getProfile.php" -> getProfile(p);
            case "/service_updateProfile.php" -> updateProfile(p);
            case "/maps/api/geocode/json" -> geocode(p);
            default -> null;
        };
    }

    // ---- accounts ----

    /** STYLIST: pass, phn, fn, ln, email, address, profession, city, state, country, zipcode. */
    private JsonObject register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim(), pass = p.getOrDefault("pass", "");
        if (email.isEmpty() || pass.isEmpty()) return status("201", "email and password are needed");
        if (byEmail(email) != null) return status("201", "Email ID already exists");
        Account a = new Account(String.valueOf(nextUser++));
        a.email = email;
        a.password = pass;
        a.verifyToken = UUID.randomUUID().toString();
        for (String k : PROFILE_KEYS) a.profile.put(k, "");
        String[][] fields = {{"fn", "fname"}, {"ln", "lname"}, {"phn", "phone"}, {"address", "address"},
                {"city", "city"}, {"state", "state"}, {"country", "country"}, {"zipcode", "pincode"},
                {"profession", "profession"}};
        for (String[] f : fields) a.profile.put(f[1], p.getOrDefault(f[0], ""));
        a.profile.put("email", email);
        accounts.put(a.id, a);
        mail(email, "Please verify your account", "Hello " + a.name()
                + ", open this link to verify your account: " + base() + "/verify?token=" + a.verifyToken);
        JsonObject o = status("200", "registered; verification mail sent");
        o.addProperty("userid", a.id);
        return o;
    }

    /** The link in the verification mail. */
    private JsonObject verify(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (a.verifyToken != null && a.verifyToken.equals(p.get("token"))) {
                a.verified = true;
                a.verifyToken = null;
                return status("200", "Your account is verified; you can log in now.");
            }
        }
        return status("201", "unknown or used verification link");
    }

    /** LOG_IN: email_id, password (and gcmID, deviceToken, deviceID, deviceType, which are kept). */
    private JsonObject login(Map<String, String> p) {
        Account a = byEmail(p.getOrDefault("email_id", ""));
        if (a == null || !a.password.equals(p.get("password"))) {
            JsonObject o = status("201", "wrong email or password");
            o.addProperty("userid", "");
            o.addProperty("username", "");
            return o;
        }
        for (String k : List.of("gcmID", "deviceToken", "deviceID", "deviceType")) {
            if (p.containsKey(k)) a.device.put(k, p.get(k));
        }
        JsonObject o = !a.active ? status("202", "deactivated by admin")
                : !a.verified ? status("203", "not verified yet") : status("200", "logged in");
        o.addProperty("userid", a.id);
        o.addProperty("username", a.name());
        if (a.active && a.verified) {
            o.add("Customer", a.customers.deepCopy());
            o.add("History", a.history.deepCopy());
        }
        return o;
    }

    /** FORGOTPASSWORD: email. */
    private JsonObject forgotPassword(Map<String, String> p) {
        Account a = byEmail(p.getOrDefault("email", ""));
        if (a == null) return status("201", "This email does not exist");
        a.resetToken = UUID.randomUUID().toString();
        mail(a.email, "Reset your password", "Hello " + a.name() + ", open this link to get a new password: "
                + base() + "/resetpassword?token=" + a.resetToken
                + " (add &password=... to choose it yourself).");
        return status("200", "reset link sent");
    }

    /** The link in the reset mail: sets the given password, or a new random one, and answers it. */
    private JsonObject resetPassword(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (a.resetToken != null && a.resetToken.equals(p.get("token"))) {
                String pw = p.getOrDefault("password", "");
                a.password = pw.isEmpty() ? UUID.randomUUID().toString().substring(0, 8) : pw;
                a.resetToken = null;
                JsonObject o = status("200", "password changed");
                o.addProperty("password", a.password);
                return o;
            }
        }
        return status("201", "unknown or used reset link");
    }

    /** PROMOTION: userID, msgBody, toMailId (comma-joined, may end with a comma). */
    private JsonObject promotion(Map<String, String> p) {
        Account a = user(p.get("userID"));
        if (a == null) return status("201", "unknown user");
        int sent = 0;
        for (String to : p.getOrDefault("toMailId", "").split(",")) {
            if (to.isBlank() || to.trim().equals("null")) continue;
            mail(to.trim(), "A message from " + a.name(), p.getOrDefault("msgBody", ""));
            sent++;
        }
        JsonObject o = status("200", sent + " mail(s) sent");
        o.addProperty("sent", String.valueOf(sent));
        return o;
    }

    // ---- customers and visits ----

    /**
     * SYNCDATA: userID in the URL, clientdet = {"Customer":[..],"History":[..],"Service":[..]} as
     * Setting.dataFromCustomer builds it. It replaces what the user synced before and is stored in
     * the shape LOG_IN answers with, so that a fresh install's database gets the same rows:
     * a customer's customer_id and cust_app_id are both the app's own customer id (which the
     * visits point to), service names become the user's service ids (names not among the user's
     * services are added to them, price "0", time "0.0"), visits are numbered from 1, and each
     * visit's prices go back under the keys Login reads them from (see below).
     */
    private JsonObject sync(Map<String, String> p) {
        Account a = user(p.get("userID"));
        if (a == null) return status("201", "unknown user");
        JsonObject det;
        try {
            det = JsonParser.parseString(p.getOrDefault("clientdet", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return status("201", "clientdet is not a JSON object");
        }
        for (JsonObject s : objects(array(det, "Service"))) serviceIds(a, str(s, "servicename"));
        JsonArray history = new JsonArray();
        for (JsonObject h : objects(array(det, "History"))) {
            JsonObject r = new JsonObject();
            r.addProperty("history_id", String.valueOf(history.size() + 1));
            r.addProperty("customer_app_id", str(h, "customer_id"));
            r.addProperty("service_id", serviceIds(a, str(h, "service_id")));
            for (String k : List.of("user_id", "day", "week", "month", "year", "dateHistory",
                    "Time", "Message", "IndividualPrice", "HistoryDate")) {
                r.addProperty(k, str(h, k));
            }
            // Login stores commissionPrice as the visit's price and price as its serviceprice
            r.addProperty("commissionPrice", str(h, "price"));
            r.addProperty("price", str(h, "IndividualPrice"));
            String commission = str(h, "comisionPrice");
            r.addProperty("currentCommission", commission.isEmpty() ? str(h, "commissionPrice") : commission);
            history.add(r);
        }
        JsonArray customers = new JsonArray();
        for (JsonObject c : objects(array(det, "Customer"))) {
            JsonObject r = new JsonObject();
            String id = str(c, "cust_app_id");
            r.addProperty("customer_id", id);
            r.addProperty("cust_app_id", id);
            for (String k : List.of("fname", "lname", "email", "phone", "service_date")) r.addProperty(k, str(c, k));
            String last = serviceIds(a, str(c, "last_service"));
            if (last.isEmpty()) { // the app sends it empty: take the customer's latest visit's
                for (JsonObject h : objects(history)) {
                    if (str(h, "customer_app_id").equals(id)) last = str(h, "service_id");
                }
            }
            r.addProperty("last_service", last);
            r.addProperty("newUser", str(c, "status"));
            customers.add(r);
        }
        a.customers = customers;
        a.history = history;
        JsonObject o = status("200", "synchronized");
        o.addProperty("customers", String.valueOf(customers.size()));
        o.addProperty("visits", String.valueOf(history.size()));
        return o;
    }

    // ---- services ----

    /** GETSERVICE: userID. */
    private JsonObject getServices(Map<String, String> p) {
        Account a = user(p.get("userID"));
        return a == null ? status("201", "unknown user") : services(a, "services");
    }

    /** SAVESERVICE: userID, Services = {"Services":[{ServiceId ("0" = new), ServiceName, ServicePrice, TimeRequired}]}. */
    private JsonObject saveServices(Map<String, String> p) {
        Account a = user(p.get("userID"));
        if (a == null) return status("201", "unknown user");
        JsonArray list;
        try {
            list = JsonParser.parseString(p.getOrDefault("Services", "")).getAsJsonObject().getAsJsonArray("Services");
            if (list == null) return status("201", "no Services array");
        } catch (RuntimeException e) {
            return status("201", "Services is not a JSON object");
        }
        for (JsonObject s : objects(list)) {
            String name = str(s, "ServiceName").trim();
            if (name.isEmpty()) continue;
            Service sv = serviceWith(a, str(s, "ServiceId").trim());
            if (sv == null) sv = newService(a, name);
            sv.name = name;
            sv.price = str(s, "ServicePrice");
            sv.time = str(s, "TimeRequired");
        }
        return services(a, "services saved");
    }

    private JsonObject services(Account a, String msg) {
        JsonObject o = status("200", msg);
        JsonArray list = new JsonArray();
        for (Service s : a.services) {
            JsonObject j = new JsonObject();
            j.addProperty("sid", s.sid);
            j.addProperty("name", s.name);
            j.addProperty("price", s.price);
            j.addProperty("timerequired", s.time);
            list.add(j);
        }
        o.add("Services", list);
        return o;
    }

    private Service serviceWith(Account a, String sid) {
        for (Service s : a.services) if (s.sid.equals(sid)) return s;
        return null;
    }

    private Service newService(Account a, String name) {
        Service s = new Service();
        s.sid = String.valueOf(nextService++);
        s.name = name;
        s.price = "0";
        s.time = "0.0";
        a.services.add(s);
        return s;
    }

    /** "Cut, Color" to "3,7": each name (or id) to the id of the user's service, added if new. */
    private String serviceIds(Account a, String names) {
        StringJoiner ids = new StringJoiner(",");
        for (String n : names.split(",")) {
            String name = n.trim();
            if (name.isEmpty() || name.equals("null")) continue;
            Service found = null;
            for (Service s : a.services) if (s.name.equalsIgnoreCase(name)) { found = s; break; }
            if (found == null) found = serviceWith(a, name);
            ids.add((found != null ? found : newService(a, name)).sid);
        }
        return ids.toString();
    }

    // ---- calendar ----

    /** Add.java's start "yyyy-MM-dd h:mm AM" and end "yyyy-MM-dd h:m PM" (seconds and 24-hour time read too). */
    private static final Pattern WHEN = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s+(\\d{1,2}):(\\d{1,2})(?::\\d{1,2})?\\s*([AaPp][Mm])?");

    /**
     * Add.java's clock: 12 is noon ("12:00 PM"), and an end hour past 11 becomes 0..11 with the
     * marker flipped ("0:30 PM" is 12:30). So 12 is always noon and other hours get 12 more for
     * PM; midnight is "0:mm AM".
     */
    static LocalDateTime parseWhen(String s) {
        Matcher m = WHEN.matcher(s == null ? "" : s.trim());
        if (!m.matches()) return null;
        int h = Integer.parseInt(m.group(4));
        if (m.group(6) != null) {
            if (h > 12) return null;
            if (h != 12 && m.group(6).equalsIgnoreCase("PM")) h += 12;
        }
        try {
            return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), h, Integer.parseInt(m.group(5)));
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    /** SAVE: customer_id, starttime, endtime, purpose, userID, ServiceID, custname, custphone. */
    private JsonObject saveEvent(Map<String, String> p) {
        Event ev = new Event();
        ev.id = "";
        ev.start = p.getOrDefault("starttime", "");
        ev.end = p.getOrDefault("endtime", "");
        ev.purpose = p.getOrDefault("purpose", "");
        ev.serviceIds = p.getOrDefault("ServiceID", "");
        ev.customerId = p.getOrDefault("customer_id", "");
        ev.name = p.getOrDefault("custname", "");
        ev.phone = p.getOrDefault("custphone", "");
        Account a = user(p.get("userID"));
        if (a == null) return event(status("201", "unknown user"), ev, p.getOrDefault("userID", ""), "user");
        ev.from = parseWhen(ev.start);
        ev.to = parseWhen(ev.end);
        if (ev.from == null || ev.to == null) {
            return event(status("203", "starttime or endtime not understood"), ev, a.id, "user");
        }
        if (!ev.to.isAfter(ev.from)) ev.to = ev.from.plusMinutes(1); // no service ticked: a moment
        for (Event other : a.events) {
            if (ev.from.isBefore(other.to) && other.from.isBefore(ev.to)) {
                return event(status("202", "the time overlaps another appointment"), ev, a.id, "user");
            }
        }
        ev.id = String.valueOf(nextEvent++);
        a.events.add(ev);
        return event(status("200", "saved"), ev, a.id, "user");
    }

    /** CALANDEREVENT: userID (and ClientID) in the URL. "No events" is 200 with an empty list. */
    private JsonObject events(Map<String, String> p) {
        Account a = user(p.get("userID"));
        if (a == null) return status("201", "unknown user");
        List<Event> sorted = new ArrayList<>(a.events);
        sorted.sort((x, y) -> x.from.compareTo(y.from));
        JsonArray list = new JsonArray();
        for (Event ev : sorted) list.add(event(new JsonObject(), ev, a.id, "userid"));
        JsonObject o = status("200", list.isEmpty() ? "no events" : "events");
        o.add("Calender", list);
        return o;
    }

    /**
     * The event's keys, on o. SAVE's answer names them user/startdatetime/enddatetime and gives the
     * times as they were sent; CALANDEREVENT's names them userid/startdate/enddate and writes the
     * marker "Am"/"Pm", which is what Calender.java compares with.
     */
    private static JsonObject event(JsonObject o, Event ev, String userId, String userKey) {
        boolean listing = userKey.equals("userid");
        o.addProperty("eventid", ev.id);
        o.addProperty(userKey, userId);
        o.addProperty(listing ? "startdate" : "startdatetime", listing ? amPm(ev.start) : ev.start);
        o.addProperty(listing ? "enddate" : "enddatetime", listing ? amPm(ev.end) : ev.end);
        o.addProperty("purpose", ev.purpose);
        o.addProperty("eventcreator", ev.name);
        o.addProperty("eventcreatorphone", ev.phone);
        return o;
    }

    private static String amPm(String when) {
        String t = when.trim();
        if (t.length() < 2) return t;
        String mark = t.substring(t.length() - 2).toUpperCase();
        if (!mark.equals("AM") && !mark.equals("PM")) return t;
        return t.substring(0, t.length() - 2) + mark.charAt(0) + "m";
    }

    /** DELETE: userID, eventID. */
    private JsonObject deleteEvent(Map<String, String> p) {
        Account a = user(p.get("userID"));
        if (a == null) return status("201", "unknown user");
        boolean gone = a.events.removeIf(ev -> ev.id.equals(p.getOrDefault("eventID", "").trim()));
        return gone ? status("200", "event deleted") : status("201", "no such event of this user");
    }

    // ---- profile ----

    /** GET_PROFILE: UserID. */
    private JsonObject getProfile(Map<String, String> p) {
        Account a = user(p.get("UserID"));
        if (a == null) return status("201", "unknown user");
        JsonObject info = new JsonObject();
        for (String k : PROFILE_KEYS) info.addProperty(k, a.profile.getOrDefault(k, ""));
        info.addProperty("profileImage", a.picture == null ? ""
                : base() + "/image?user=" + a.id + "&v=" + a.pictureVersion);
        JsonObject o = status("200", "profile");
        JsonArray list = new JsonArray();
        list.add(info);
        o.add("info", list);
        return o;
    }

    /** UPDATE_PROFILE: UserID, the profile fields (zipcode for pincode), profileImage (Base64 JPEG, "" keeps it). */
    private JsonObject updateProfile(Map<String, String> p) {
        Account a = user(p.get("UserID"));
        if (a == null) return status("201", "unknown user");
        String image = p.getOrDefault("profileImage", "");
        byte[] jpeg = null;
        if (!image.isBlank()) {
            try {
                jpeg = Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                return status("201", "profileImage is not Base64");
            }
        }
        for (String k : PROFILE_KEYS) {
            if (!k.equals("email") && p.containsKey(k)) a.profile.put(k, p.get(k));
        }
        if (p.containsKey("zipcode")) a.profile.put("pincode", p.get("zipcode"));
        if (jpeg != null) {
            a.picture = jpeg;
            a.pictureVersion++;
        }
        return status("200", "profile updated");
    }

    // ---- geocoding ----

    /** ADDRESS: ?address=ZIP&sensor=false, answered the way the geocoding service does, from zipcodes.csv. */
    private JsonObject geocode(Map<String, String> p) {
        // Only an address that, once trimmed, equals a zip in the loaded table is found here; any
        // other text, such as a street address or a city name, gives ZERO_RESULTS, whereas the
        // real geocoding service resolves free-text addresses.
        String[] place = zips.get(p.getOrDefault("address", "").trim());
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        o.addProperty("status", place == null ? "ZERO_RESULTS" : "OK");
        if (place != null) {
            JsonArray parts = new JsonArray();
            parts.add(component(place[0], "postal_code"));
            parts.add(component(place[1], "locality", "political"));
            parts.add(component(place[2], "administrative_area_level_1", "political"));
            parts.add(component(place[3], "country", "political"));
            // Each result here carries only address_components and formatted_address, whereas the
            // real service also gives each result its geometry with a latitude and longitude, a
            // place id and result types.
            JsonObject result = new JsonObject();
            result.add("address_components", parts);
            result.addProperty("formatted_address", place[1] + ", " + place[2] + " " + place[0] + ", " + place[3]);
            results.add(result);
        }
        o.add("results", results);
        return o;
    }

    private static JsonObject component(String name, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", name);
        // short_name here always repeats the table's text, whereas the real service often
        // abbreviates it, for example a country as its two-letter code.
        c.addProperty("short_name", name);
        JsonArray t = new JsonArray();
        for (String type : types) t.add(type);
        c.add("types", t);
        return c;
    }

    /** zip,city,state,country per line; a first line starting with "zip" and lines starting with # are skipped. */
    private static Map<String, String[]> loadZips(Path file) throws IOException {
        Map<String, String[]> zips = new HashMap<>();
        if (!Files.exists(file)) {
            System.err.println("salonstub: no zip table at " + file.toAbsolutePath() + "; every zip is unknown");
            return zips;
        }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (f.length < 4 || line.startsWith("#") || f[0].trim().equalsIgnoreCase("zip")) continue;
            zips.put(f[0].trim(), new String[] {f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim()});
        }
        return zips;
    }

    // ---- helpers ----

    private Account user(String id) { return id == null ? null : accounts.get(id.trim()); }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    private void mail(String to, String subject, String body) {
        outbox.add(new Mail(to, subject, body));
        System.out.println("[salonstub mail] to: " + to + " | subject: " + subject + " | " + body);
    }

    private static JsonObject status(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        return list;
    }

    /** A value as text: "" when missing or null, numbers as written. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
