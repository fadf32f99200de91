// Stand-in server for the app's backend, geocoder, card-image and audio hosts (see the class comment).
package com.ixrevik.guide.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the backend ({@code /api}:
 * search, dailypref, submission, access/register), the geocoder ({@code /maps/api/geocode/json}),
 * the card-image host ({@code /doc/img/}) and the Quran audio host
 * ({@code /static/audio/alquran/ghamidi/}). It does their work for real on a small data set in its
 * data directory (docs.json, gazetteer.json, dailypref.json, img/, audio/): searches match words,
 * measure distances and page; submissions are checked and join the doc set; registrations are
 * recorded. Nothing is a canned answer. State lives in memory only; every start reloads the data.
 *
 * <p>Command line (from the project root):
 * {@code java -cp gson-2.3.1.jar stubs/server/com/ixrevik/guide/stub/StubServer.java [port] [dataDir]}
 * (port 8080 and dir stubs/server/data by default). From tests:
 * {@code StubServer s = StubServer.start(0, new File("stubs/server/data")); s.port(); s.stop();}
 */
public final class StubServer {

    /** Content doctypes the backend knows (CardTypes' 1xx names). */
    public static final List<String> DOCTYPES = Collections.unmodifiableList(Arrays.asList(
            "classified", "definition", "post", "people", "organization", "certificate", "brand",
            "product", "ingredient", "alquran", "fatwa", "hadith", "event", "place", "restaurant",
            "mosque"));

    /** Page size used when a search asks for limit 0. */
    public static final int PAGE_SIZE = 10;
    /** Largest page a search may ask for. */
    public static final int MAX_LIMIT = 50;
    /** The geocoder names a place only within this distance of it. */
    public static final double GEOCODE_RADIUS_KM = 50;

    /** Fields that hold no searchable text (codes, links, contact details, media names). */
    private static final Set<String> NON_TEXT_FIELDS = new HashSet<String>(Arrays.asList(
            "id", "doctype", "coord_ll", "images", "audio", "links", "website", "email", "phone",
            "certificates", "country_i", "language_i", "postedby"));
    private static final Pattern AROUND = Pattern.compile(
            "(?i)\\baround\\s+(\\d+(?:\\.\\d+)?)\\s*km\\b");
    private static final Pattern WORD_SPLIT = Pattern.compile("[^\\p{L}\\p{N}]+");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> docs = new ArrayList<JsonObject>();
    private final List<JsonObject> places = new ArrayList<JsonObject>();
    private final JsonObject dailyPref;
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
    private final List<JsonObject> submissions = new ArrayList<JsonObject>();
    private final List<String> requestLog = new ArrayList<String>();
    private boolean verbose;
    private int nextId = 1;

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonParser parser = new JsonParser();
        for (JsonElement e : parser.parse(readText(new File(dataDir, "docs.json"))).getAsJsonArray())
            docs.add(e.getAsJsonObject());
        for (JsonElement e : parser.parse(readText(new File(dataDir, "gazetteer.json"))).getAsJsonArray())
            places.add(e.getAsJsonObject());
        dailyPref = parser.parse(readText(new File(dataDir, "dailypref.json"))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 picks a free one) serving the data in dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = start(port, dir);
        server.verbose = true;
        System.out.println("StubServer on http://127.0.0.1:" + server.port() + "/ with "
                + server.docCount() + " docs from " + dir.getAbsolutePath());
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL, e.g. http://127.0.0.1:4711 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Copies of the registered accounts in order of first registration: id, deviceid, password, name, version. */
    public synchronized List<Map<String, String>> registeredAccounts() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : accounts.values())
            list.add(new LinkedHashMap<String, String>(a));
        return list;
    }

    /** Whether an account with this id (the account name) has registered. */
    public synchronized boolean isRegistered(String id) {
        return accounts.containsKey(id);
    }

    /** Copies of the accepted submissions (as stored: content fields plus id, doctype, postedby, type). */
    public synchronized List<Map<String, Object>> submittedDocs() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject o : submissions)
            list.add(toMap(o));
        return list;
    }

    /** Number of docs in the searchable set (the shipped ones plus accepted submissions). */
    public synchronized int docCount() {
        return docs.size();
    }

    /** Requests seen so far, each "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requestLog);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            synchronized (this) {
                requestLog.add(ex.getRequestMethod() + " " + path + (rawQuery != null ? "?" + rawQuery : ""));
            }
            if (verbose)
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            Map<String, String> params = parseForm(rawQuery);
            String method = ex.getRequestMethod();
            if (path.equals("/api/submission") || path.equals("/api/access/register")) {
                if (!method.equals("POST")) {
                    error(ex, 405, "POST only");
                    return;
                }
                params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                if (path.equals("/api/submission"))
                    submission(ex, params);
                else
                    register(ex, params);
                return;
            }
            if (!method.equals("GET")) {
                error(ex, 405, "GET only");
                return;
            }
            if (path.equals("/api/search"))
                search(ex, params);
            else if (path.equals("/api/dailypref"))
                json(ex, 200, wrap("data", dailyPref));
            else if (path.equals("/maps/api/geocode/json"))
                geocode(ex, params);
            else if (path.startsWith("/doc/img/"))
                file(ex, new File(dataDir, "img"), path.substring("/doc/img/".length()));
            else if (path.startsWith("/static/audio/alquran/ghamidi/"))
                file(ex, new File(dataDir, "audio"), path.substring("/static/audio/alquran/ghamidi/".length()));
            else
                error(ex, 404, "no such path: " + path);
        } catch (Exception e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- /api/search

    private void search(HttpExchange ex, Map<String, String> p) throws IOException {
        long t0 = System.currentTimeMillis();
        String q = p.containsKey("q") ? p.get("q") : "";
        int start = parseInt(p.get("start"), 0);
        int limit = parseInt(p.get("limit"), 0);
        if (start < 0 || limit < 0) {
            error(ex, 400, "start and limit must not be negative");
            return;
        }
        int pageSize = limit == 0 ? PAGE_SIZE : Math.min(limit, MAX_LIMIT);

        // "around Nkm" limits the matches to docs within N km of location
        double radius = -1;
        Matcher m = AROUND.matcher(q);
        String rest = q;
        if (m.find()) {
            radius = Double.parseDouble(m.group(1));
            rest = q.substring(0, m.start()) + " " + q.substring(m.end());
        }
        double[] here = parseLatLng(p.get("location"));
        if (radius >= 0 && here == null) {
            error(ex, 400, "around needs location=lat,lng");
            return;
        }
        List<String> words = words(rest);

        List<JsonObject> all;
        synchronized (this) {
            all = new ArrayList<JsonObject>(docs);
        }
        // the tag: the first query word that is a supertag of some doc
        String tag = null;
        for (String w : words) {
            for (JsonObject d : all) {
                if (words(str(d, "supertag_tok")).contains(w)) {
                    tag = w;
                    break;
                }
            }
            if (tag != null)
                break;
        }

        final Map<JsonObject, Double> distance = new IdentityHashMap<JsonObject, Double>();
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonObject d : all) {
            if (words.isEmpty() && radius < 0)
                break;
            Set<String> text = docWords(d);
            if (!text.containsAll(words))
                continue;
            double[] at = parseLatLng(str(d, "coord_ll"));
            if (here != null && at != null)
                distance.put(d, haversineKm(here[0], here[1], at[0], at[1]));
            if (radius >= 0 && (at == null || distance.get(d) > radius))
                continue;
            matches.add(d);
        }

        // order: by distance for "around" (or sortby=distance), by name for sortby=name, else
        // docs carrying the tag first; all sorts are stable, so ties keep the data set's order
        String sortBy = p.get("sortby");
        Comparator<JsonObject> order;
        if ("distance".equals(sortBy) || (sortBy == null && radius >= 0)) {
            order = Comparator.comparingDouble(d -> distance.containsKey(d) ? distance.get(d) : Double.MAX_VALUE);
        } else if ("name".equals(sortBy)) {
            order = Comparator.comparing(d -> title(d).toLowerCase(Locale.ROOT));
        } else {
            final String t = tag;
            order = Comparator.comparingInt(d -> t != null && words(str(d, "supertag_tok")).contains(t) ? 0 : 1);
        }
        if ("desc".equalsIgnoreCase(p.get("order")))
            order = order.reversed();
        matches.sort(order);

        Map<String, Integer> hits = new LinkedHashMap<String, Integer>();
        for (JsonObject d : matches) {
            String type = str(d, "doctype");
            hits.put(type, hits.containsKey(type) ? hits.get(type) + 1 : 1);
        }
        List<Map.Entry<String, Integer>> hitList = new ArrayList<Map.Entry<String, Integer>>(hits.entrySet());
        hitList.sort((a, b) -> b.getValue() - a.getValue());
        JsonObject docTypeHits = new JsonObject();
        for (Map.Entry<String, Integer> e : hitList)
            docTypeHits.addProperty(e.getKey(), e.getValue());

        JsonArray list = new JsonArray();
        for (int i = start; i < matches.size() && i < start + pageSize; i++)
            list.add(matches.get(i));

        JsonObject out = new JsonObject();
        out.addProperty("rawQuery", q);
        out.addProperty("keywords", join(words));
        if (tag != null)
            out.addProperty("tag", tag);
        out.addProperty("start", start);
        out.addProperty("limit", pageSize);
        out.addProperty("found", matches.size());
        if (radius >= 0)
            out.addProperty("distance", (long) Math.ceil(radius));
        if (here != null) {
            JsonArray loc = new JsonArray();
            loc.add(new JsonPrimitive(here[0]));
            loc.add(new JsonPrimitive(here[1]));
            out.add("location", loc);
        }
        out.add("list", list);
        out.add("docTypeHits", docTypeHits);
        out.addProperty("elapsed", System.currentTimeMillis() - t0);
        json(ex, 200, out);
    }

    /** Every word of the doc's text fields, lower-cased. */
    private static Set<String> docWords(JsonObject d) {
        Set<String> set = new HashSet<String>();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (NON_TEXT_FIELDS.contains(e.getKey()) || !e.getValue().isJsonPrimitive())
                continue;
            JsonPrimitive v = e.getValue().getAsJsonPrimitive();
            if (v.isString())
                set.addAll(words(v.getAsString()));
        }
        return set;
    }

    private static List<String> words(String text) {
        List<String> list = new ArrayList<String>();
        if (text == null)
            return list;
        for (String w : WORD_SPLIT.split(text.toLowerCase(Locale.ROOT)))
            if (!w.isEmpty())
                list.add(w);
        return list;
    }

    /** Great-circle distance in km (haversine, mean Earth radius). */
    public static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- /api/submission

    private void submission(HttpExchange ex, Map<String, String> p) throws IOException {
        String doctype = p.get("doctype");
        if (doctype == null || !DOCTYPES.contains(doctype)) {
            error(ex, 400, "unknown doctype: " + doctype);
            return;
        }
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            error(ex, 400, "content is missing");
            return;
        }
        JsonObject doc;
        try {
            doc = new JsonParser().parse(content).getAsJsonObject();
        } catch (RuntimeException e) {
            error(ex, 400, "content is not a JSON object");
            return;
        }
        String name = str(doc, "name_ft");
        if (name.trim().isEmpty())
            name = str(doc, "name");
        if (name.trim().isEmpty()) {
            error(ex, 400, "content has no name");
            return;
        }
        doc.addProperty("name_ft", name.trim());
        String coord = str(doc, "coord_ll");
        if (!coord.isEmpty() && parseLatLng(coord) == null) {
            error(ex, 400, "coord_ll is not lat,lng");
            return;
        }
        String id;
        synchronized (this) {
            id = p.get("id");
            if (id == null || id.trim().isEmpty())
                id = "s" + (nextId++);
            doc.addProperty("id", id);
            doc.addProperty("doctype", doctype);
            if (p.get("postedby") != null)
                doc.addProperty("postedby", p.get("postedby"));
            if (p.get("type") != null)
                doc.addProperty("type", p.get("type"));
            // a submission with the id of an earlier doc of the same type replaces it
            for (int i = 0; i < docs.size(); i++) {
                if (id.equals(str(docs.get(i), "id")) && doctype.equals(str(docs.get(i), "doctype"))) {
                    docs.remove(i);
                    break;
                }
            }
            docs.add(doc);
            submissions.add(doc);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "OK");
        out.addProperty("id", id);
        out.addProperty("doctype", doctype);
        json(ex, 200, out);
    }

    // ---------------------------------------------------------------- /api/access/register

    private void register(HttpExchange ex, Map<String, String> p) throws IOException {
        for (String field : new String[] { "version", "id", "deviceid", "password", "name" }) {
            String v = p.get(field);
            if (v == null || v.trim().isEmpty()) {
                error(ex, 400, "missing field: " + field);
                return;
            }
        }
        if (parseInt(p.get("version"), -1) < 1) {
            error(ex, 400, "version must be a positive number");
            return;
        }
        Map<String, String> account = new LinkedHashMap<String, String>();
        for (String field : new String[] { "id", "deviceid", "password", "name", "version" })
            account.put(field, p.get(field));
        boolean known;
        synchronized (this) {
            known = accounts.containsKey(p.get("id"));
            accounts.put(p.get("id"), account);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "OK");
        out.addProperty("id", p.get("id"));
        out.addProperty("name", p.get("name"));
        out.addProperty("registered", true);
        out.addProperty("updated", known);
        json(ex, 200, out);
    }

    // ---------------------------------------------------------------- geocoder

    private void geocode(HttpExchange ex, Map<String, String> p) throws IOException {
        // No API key is asked for here, while the Google Geocoding API refuses keyless requests
        // with REQUEST_DENIED.
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        out.add("results", results);
        double[] at = parseLatLng(p.get("latlng"));
        if (at == null) {
            out.addProperty("status", "INVALID_REQUEST");
            out.addProperty("error_message", "latlng must be lat,lng");
            json(ex, 200, out);
            return;
        }
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject place : places) {
            double km = haversineKm(at[0], at[1], place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = place;
            }
        }
        // Reverse geocoding here finds only the nearest gazetteer place within GEOCODE_RADIUS_KM
        // and answers ZERO_RESULTS beyond it; the Google Geocoding API answers most points on
        // land, with several results.
        if (best == null || bestKm > GEOCODE_RADIUS_KM) {
            out.addProperty("status", "ZERO_RESULTS");
            json(ex, 200, out);
            return;
        }
        // There is one result with only locality and country components; the real API's results
        // carry more components, more types and precise location types.
        JsonArray components = new JsonArray();
        components.add(component(str(best, "name"), str(best, "name"), "locality", "political"));
        components.add(component(str(best, "country"), str(best, "country_code"), "country", "political"));
        JsonObject location = new JsonObject();
        location.addProperty("lat", best.get("lat").getAsDouble());
        location.addProperty("lng", best.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        geometry.addProperty("location_type", "APPROXIMATE");
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", str(best, "name") + ", " + str(best, "country"));
        result.add("geometry", geometry);
        result.add("types", strings("locality", "political"));
        results.add(result);
        out.addProperty("status", "OK");
        json(ex, 200, out);
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        c.add("types", strings(types));
        return c;
    }

    // ---------------------------------------------------------------- files

    private void file(HttpExchange ex, File dir, String rawName) throws IOException {
        String name = URLDecoder.decode(rawName, "UTF-8");
        File f = new File(dir, name);
        if (!SAFE_NAME.matcher(name).matches() || name.startsWith(".") || !f.isFile()) {
            error(ex, 404, "no such file: " + name);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- helpers

    private void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void error(HttpExchange ex, int status, String message) {
        try {
            JsonObject o = new JsonObject();
            o.addProperty("status", "ERROR");
            o.addProperty("error", message);
            json(ex, status, o);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values)
            a.add(new JsonPrimitive(v));
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String title(JsonObject d) {
        String t = str(d, "name_ft");
        return t.isEmpty() ? str(d, "surah_name") : t;
    }

    private Map<String, Object> toMap(JsonObject o) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = gson.fromJson(o, LinkedHashMap.class);
        return map;
    }

    private static String join(List<String> words) {
        StringBuilder sb = new StringBuilder();
        for (String w : words)
            sb.append(sb.length() > 0 ? " " : "").append(w);
        return sb.toString();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "lat,lng" to {lat, lng}; null when absent, malformed or out of range. */
    private static double[] parseLatLng(String s) {
        if (s == null)
            return null;
        String[] parts = s.split(",");
        if (parts.length != 2)
            return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
                return null;
            return new double[] { lat, lng };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty())
            return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String readText(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
