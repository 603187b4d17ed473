package vendorapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the vendor API (Urls.BASEURL), the remote server that can't be had here. It listens
 * on 127.0.0.1 on a free port and answers the app's calls from a store loaded from
 * stubs/vendor-data.json and then kept in memory. Replies are {"status":"success","result":...}
 * or {"status":"error","error":"..."}.
 */
public class VendorApi {
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("d/M/yyyy H:mm");
    static final DateTimeFormatter REPORT_KEY = DateTimeFormatter.ofPattern("yyyy-MM-d");

    /** The store: vendors (with drivers and vehicles), bookings, vendorBookings, vendorPayments. */
    public final JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    public VendorApi() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/vendor-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vendor/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/vendor/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/vendor/".length());
        String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply = new JsonObject();
        try {
            reply.add("result", answer(call, parseForm(form)));
            reply.addProperty("status", "success");
        } catch (RuntimeException e) {
            reply = new JsonObject();
            reply.addProperty("status", "error");
            reply.addProperty("error", e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized JsonElement answer(String call, Map<String, String> p) {
        switch (call) {
            case "login": {
                JsonObject vendor = find(data.getAsJsonArray("vendors"), "email", p.get("email"));
                if (vendor == null || !vendor.get("passphrase").getAsString().equals(p.get("passphrase")))
                    throw new IllegalArgumentException("wrong email or password");
                return vendorRef(vendor);
            }
            case "assignAutoPassword": {
                JsonObject vendor = find(data.getAsJsonArray("vendors"), "email", p.get("email"));
                if (vendor == null) throw new IllegalArgumentException("no vendor with that email");
                StringBuilder passphrase = new StringBuilder();
                for (int i = 0; i < 8; i++) passphrase.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
                vendor.addProperty("passphrase", passphrase.toString());
                return new JsonPrimitive("new password sent to " + p.get("email"));
            }
            case "mtiBookingList": {
                JsonArray mine = new JsonArray();
                for (JsonElement booking : data.getAsJsonArray("bookings"))
                    if (itemOf(booking.getAsJsonObject(), vendorId(p), null) != null) mine.add(booking);
                return page(mine, p);
            }
            case "reconfirmBooking": {
                JsonObject booking = bookingOf(vendor(p), p.get("bookingId"));
                booking.addProperty("checked", true);
                return booking.get("id");
            }
            case "getVehicles":
                return search(vendor(p).getAsJsonArray("vehicles"), "regNumber", p.get("search"));
            case "getDrivers":
                return search(vendor(p).getAsJsonArray("drivers"), "name", p.get("search"));
            case "updateBookingTaxiDriver": {
                JsonObject vendor = vendor(p);
                JsonObject item = itemOf(bookingOf(vendor, p.get("bookingId")), vendor.get("vendorId").getAsInt(),
                        p.get("bookingItemId"));
                if (item == null) throw new IllegalArgumentException("no such item of this vendor");
                JsonObject driver = null;
                for (JsonElement d : vendor.getAsJsonArray("drivers"))
                    if (text(d, "name").equals(p.get("name")) && text(d, "mobile").equals(p.get("phone")))
                        driver = d.getAsJsonObject();
                if (driver == null) throw new IllegalArgumentException("no such driver");
                item.add("driver", driver.deepCopy());
                item.addProperty("taxiNo", p.get("taxi"));
                JsonArray result = new JsonArray();
                result.add(driver);
                return result;
            }
            case "availabilityReportForDates": {
                JsonObject vendor = vendor(p);
                JsonObject report = new JsonObject();
                LocalDate to = LocalDate.parse(p.get("to"), DAY);
                for (LocalDate day = LocalDate.parse(p.get("from"), DAY); !day.isAfter(to); day = day.plusDays(1)) {
                    JsonArray free = new JsonArray();
                    for (JsonElement v : vendor.getAsJsonArray("vehicles"))
                        if (!inUse(vendor.get("vendorId").getAsInt(), text(v, "regNumber"), day))
                            free.add(text(v, "regNumber") + "(" + text(v, "category") + ")");
                    report.add(day.format(REPORT_KEY), free);
                }
                return report;
            }
            case "createVendorBooking": {
                JsonArray all = data.getAsJsonArray("vendorBookings");
                int id = 3000;
                for (JsonElement b : all) id = Math.max(id, b.getAsJsonObject().get("id").getAsInt());
                JsonObject booking = new JsonObject();
                booking.addProperty("id", id + 1);
                booking.addProperty("vendorId", vendorId(p));
                booking.addProperty("status", "OPEN");
                for (String key : new String[]{"fromCity", "toCity", "tripType", "driverName", "driverMobile"})
                    booking.addProperty(key, p.get(key));
                booking.addProperty("fromCityId", Integer.valueOf(p.get("fromCityId")));
                booking.addProperty("toCityId", Integer.valueOf(p.get("toCityId")));
                booking.addProperty("fromDate", millis(p.get("from")));
                booking.addProperty("toDate", millis(p.get("to")));
                booking.addProperty("carNumber", p.get("taxiNo"));
                all.add(booking);
                return booking.get("id");
            }
            case "vendorBookings":
                return page(ofVendor(data.getAsJsonArray("vendorBookings"), "vendorId", vendorId(p)), p);
            case "vendorPayments":
                return ofVendor(data.getAsJsonArray("vendorPayments"), "vendor_id", vendorId(p));
            default:
                throw new IllegalArgumentException("unknown call " + call);
        }
    }

    private JsonObject vendor(Map<String, String> p) {
        JsonObject vendor = find(data.getAsJsonArray("vendors"), "vendorId", p.get("vendorId"));
        if (vendor == null) throw new IllegalArgumentException("unknown vendor");
        return vendor;
    }

    private int vendorId(Map<String, String> p) {
        return vendor(p).get("vendorId").getAsInt();
    }

    private static JsonObject vendorRef(JsonObject vendor) {
        JsonObject ref = new JsonObject();
        ref.add("vendorId", vendor.get("vendorId"));
        ref.add("name", vendor.get("name"));
        return ref;
    }

    /** The booking of that id having an item of the vendor; an error otherwise. */
    private JsonObject bookingOf(JsonObject vendor, String bookingId) {
        JsonObject booking = find(data.getAsJsonArray("bookings"), "id", bookingId);
        if (booking == null || itemOf(booking, vendor.get("vendorId").getAsInt(), null) == null)
            throw new IllegalArgumentException("no such booking of this vendor");
        return booking;
    }

    /** The booking's item handed to the vendor (with that itemId, where one is given). */
    private static JsonObject itemOf(JsonObject booking, int vendorId, String itemId) {
        for (JsonElement item : booking.getAsJsonArray("items")) {
            JsonObject it = item.getAsJsonObject();
            if (it.getAsJsonObject("vendor").get("vendorId").getAsInt() == vendorId
                    && (itemId == null || itemId.equals(text(it, "itemId"))))
                return it;
        }
        return null;
    }

    /** Whether a booking of the vendor, MTI or its own, uses the taxi on that day. */
    private boolean inUse(int vendorId, String taxi, LocalDate day) {
        for (JsonElement b : data.getAsJsonArray("bookings")) {
            JsonObject item = itemOf(b.getAsJsonObject(), vendorId, null);
            if (item != null && taxi.equals(text(item, "taxiNo")) && covers(item, day)) return true;
        }
        for (JsonElement b : ofVendor(data.getAsJsonArray("vendorBookings"), "vendorId", vendorId))
            if (taxi.equals(text(b, "carNumber")) && covers(b.getAsJsonObject(), day)) return true;
        return false;
    }

    private static boolean covers(JsonObject booking, LocalDate day) {
        return !day.isBefore(date(booking.get("fromDate").getAsLong()))
                && !day.isAfter(date(booking.get("toDate").getAsLong()));
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long millis(String dayTime) {
        return LocalDateTime.parse(dayTime, DAY_TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static JsonArray ofVendor(JsonArray all, String key, int vendorId) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : all)
            if (e.getAsJsonObject().get(key).getAsInt() == vendorId) mine.add(e);
        return mine;
    }

    /** Entries whose key contains the text, ignoring case. */
    private static JsonArray search(JsonArray all, String key, String text) {
        JsonArray found = new JsonArray();
        String wanted = text == null ? "" : text.toLowerCase();
        for (JsonElement e : all)
            if (text(e, key).toLowerCase().contains(wanted)) found.add(e);
        return found;
    }

    /** One page (0-based) of the entries in id order; past the end an empty list. */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        List<JsonElement> sorted = new ArrayList<>(all.asList());
        sorted.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("id").getAsInt(),
                b.getAsJsonObject().get("id").getAsInt()));
        JsonArray page = new JsonArray();
        int start = Integer.parseInt(p.get("page")) * PAGE_SIZE;
        for (int i = start; i < Math.min(start + PAGE_SIZE, sorted.size()); i++) page.add(sorted.get(i));
        return page;
    }

    private static JsonObject find(JsonArray all, String key, String value) {
        for (JsonElement e : all)
            if (text(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String text(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
