// Stand-in for the outside servers the app names (weather and city search, version check, radar frames and tiles,
// map layers, globe textures). No internet here: runs point the JVM's proxy settings (http(s).proxyHost/Port) at
// this server on 127.0.0.1, which answers by the request's host and path. Plain http arrives as absolute URIs;
// https arrives as CONNECT and is answered over TLS with the self-signed certificate that keytool makes at build
// time (target/standin.jks, trusted through javax.net.ssl.trustStore). Every answer is computed from the request,
// the clock and the city table in stubs/server/cities.tsv.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Answers every proxied request from the request, the clock and the city table alone, never from
 * the real services. Each connection carries one request: its body is never read, only HEAD drops
 * the response body, and any other method (POST included) is answered like GET. Each answer
 * carries Connection: close before the socket closes, and a host or path that respond does not
 * match gets a 404 plain-text body. start() must run before any request is served, since it loads
 * the cities table that the weather, search and geo answers read.
 */
public class StandInServer {

    static final String PASSWORD = "standin";
    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    static final String[] COMPASS_LONG = {"North", "North-northeast", "Northeast", "East-northeast", "East", "East-southeast",
            "Southeast", "South-southeast", "South", "South-southwest", "Southwest", "West-southwest", "West", "West-northwest",
            "Northwest", "North-northwest"};

    /**
     * The running server's socket is kept in the system properties, not a static field: each Robolectric sandbox
     * loads its own copy of this class, and they all share the one port.
     */
    static final String RUNNING = "standin.server.socket";

    static SSLContext sslContext;
    static List<City> cities;

    static class City {
        String id, name, region, countryCode, country, tz;
        double lat, lon, elevation;
        long population;
        int tzMinutes;
    }

    /** Starts the server once; later calls do nothing. */
    public static void start() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(RUNNING);
            if (running instanceof ServerSocket && !((ServerSocket) running).isClosed()) return;
            startNew();
        }
    }

    static void startNew() {
        try {
            cities = loadCities();
            // a free port unless standin.port names one; the JVM's proxy settings then point at it
            int port = Integer.getInteger("standin.port", 0);
            final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            System.setProperty("http.proxyPort", String.valueOf(ss.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(ss.getLocalPort()));
            System.getProperties().put(RUNNING, ss);
            Thread t = new Thread(() -> acceptLoop(ss), "standin-server");
            t.setDaemon(true);
            t.start();
        } catch (Exception e) {
            throw new RuntimeException("stand-in server did not start: " + e, e);
        }
    }

    /** Stops the server (a test's way to make requests fail); start() brings it up again. */
    public static void stop() {
        Object running = System.getProperties().remove(RUNNING);
        if (!(running instanceof ServerSocket)) return;
        ServerSocket ss = (ServerSocket) running;
        try {
            ss.close();
        } catch (IOException e) {
        }
        // the port may still take connections for a moment after close(); wait until it refuses them
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket(ss.getInetAddress(), ss.getLocalPort())) {
                Thread.sleep(20);
            } catch (Exception e) {
                return;
            }
        }
    }

    /** Sets the version the version check answers (system property standin.version); null answers the app's own version. */
    public static void setVersion(String actualVersion) {
        if (actualVersion == null) System.clearProperty("standin.version");
        else System.setProperty("standin.version", actualVersion);
    }

    static List<City> loadCities() throws IOException {
        List<City> list = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.cities", "stubs/server/cities.tsv")), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            City c = new City();
            c.id = f[0];
            c.name = f[1];
            c.region = f[2];
            c.countryCode = f[3];
            c.country = f[4];
            c.lat = Double.parseDouble(f[5]);
            c.lon = Double.parseDouble(f[6]);
            c.tz = f[7];
            int tz = Integer.parseInt(f[7].substring(1));
            c.tzMinutes = (f[7].charAt(0) == '-' ? -1 : 1) * (tz / 100 * 60 + tz % 100);
            c.population = Long.parseLong(f[8]);
            c.elevation = Double.parseDouble(f[9]);
            list.add(c);
        }
        return list;
    }

    /**
     * Made at the first CONNECT with the JVM's first TLS provider at that time: under Robolectric that is Conscrypt,
     * which the client side uses too, and with Conscrypt first the JDK's own TLS no longer starts (its EC setup
     * goes through Conscrypt's AlgorithmParameters, which reject some curves).
     */
    static synchronized SSLContext ssl() throws Exception {
        if (sslContext != null && sslContext.getProvider() == java.security.Security.getProviders("SSLContext.TLS")[0]) return sslContext;
        String path = System.getProperty("standin.keystore", System.getProperty("javax.net.ssl.trustStore", "target/standin.jks"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        return sslContext;
    }

    static void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                final Socket s = ss.accept();
                Thread t = new Thread(() -> serve(s), "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) return;
            Map<String, String> headers = readHeaders(in);
            String[] parts = requestLine.split(" ");
            if (parts[0].equals("CONNECT")) {
                String host = parts[1].contains(":") ? parts[1].substring(0, parts[1].lastIndexOf(':')) : parts[1];
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) ssl().getSocketFactory().createSocket(socket, host, 443, true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                InputStream tin = tls.getInputStream();
                String inner = readLine(tin);
                if (inner == null) return;
                Map<String, String> innerHeaders = readHeaders(tin);
                String[] innerParts = inner.split(" ");
                String innerHost = innerHeaders.getOrDefault("host", host);
                respond(tls.getOutputStream(), innerParts[0], stripPort(innerHost), innerParts[1], innerHeaders);
                tls.close();
            } else {
                String target = parts[1];
                String host = headers.getOrDefault("host", "");
                if (target.startsWith("http://")) {
                    String rest = target.substring(7);
                    int slash = rest.indexOf('/');
                    host = slash < 0 ? rest : rest.substring(0, slash);
                    target = slash < 0 ? "/" : rest.substring(slash);
                }
                respond(socket.getOutputStream(), parts[0], stripPort(host), target, headers);
            }
        } catch (Exception e) {
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    static String stripPort(String host) {
        int colon = host.indexOf(':');
        return (colon < 0 ? host : host.substring(0, colon)).toLowerCase(Locale.ROOT);
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') return sb.toString();
            if (c != '\r') sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    static void respond(OutputStream out, String method, String host, String target, Map<String, String> headers) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (host.equals("www.forecast-api.example")) {
                if (path.endsWith("/local_search.php")) body = utf8(search(params));
                else if (path.endsWith("/local_geo.php")) body = utf8(geo(params));
                else if (path.endsWith("/weather_batch.php")) {
                    body = utf8(batch(params));
                    type = "text/plain; charset=utf-8";
                } else if (path.endsWith("/weather.php")) body = utf8(single(params));
            } else if (host.equals("version.example") && path.equals("/version.php")) {
                body = utf8(version(headers));
            } else if (host.equals("tilecache.rainviewer.com")) {
                if (path.equals("/api/maps.json")) body = utf8(frames(600, 13, 0).toString());
                else if (path.startsWith("/v2/radar/")) {
                    body = radarTile(path.substring("/v2/radar/".length()).split("/"));
                    type = "image/png";
                }
            } else if (host.equals("maps.tileserver.example") || host.equals("maps.tilehost.example")) {
                // the v2 radar classes draw these layers as 512-pixel tiles, the v3 ones as 256-pixel tiles
                body = layer(path.substring(1), host.equals("maps.tileserver.example") ? 512 : 256);
                if (body != null && path.endsWith(".png")) type = "image/png";
            } else if (host.equals("textures.vendor.example")) {
                body = texture(path.substring(1));
                type = "application/octet-stream";
            }
        } catch (RuntimeException e) {
            body = null;
        }
        String status = "200 OK";
        if (body == null) {
            status = "404 Not Found";
            body = utf8("not found: " + host + path);
            type = "text/plain";
        }
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) out.write(body);
        out.flush();
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                params.put(k, v);
            }
        }
        return params;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return o.toString();
    }

    static City city(String id) {
        for (City c : cities) if (c.id.equalsIgnoreCase(id)) return c;
        return null;
    }

    // ---------------------------------------------------------------- search, geo, version

    static JsonObject cityEntry(City c) {
        JsonObject o = new JsonObject();
        o.addProperty("city_id", c.id);
        o.addProperty("localized_name", c.name);
        o.addProperty("country_code", c.countryCode);
        o.addProperty("localized_country", c.country);
        o.addProperty("localized_region", c.region);
        o.addProperty("population", String.valueOf(c.population));
        o.addProperty("latitude", String.valueOf(c.lat));
        o.addProperty("longitude", String.valueOf(c.lon));
        return o;
    }

    /** Name search: names starting with the text first, then names containing it; larger cities first within each. */
    static String search(Map<String, String> params) {
        String text = params.get("city");
        if (text == null || text.trim().isEmpty()) return error("no city given");
        final String needle = text.trim().toLowerCase(Locale.ROOT);
        List<City> found = new ArrayList<>();
        for (City c : cities) if (c.name.toLowerCase(Locale.ROOT).contains(needle)) found.add(c);
        found.sort(Comparator.comparing((City c) -> !c.name.toLowerCase(Locale.ROOT).startsWith(needle))
                .thenComparing(c -> -c.population));
        JsonArray data = new JsonArray();
        for (City c : found) data.add(cityEntry(c));
        JsonObject root = new JsonObject();
        root.add("data", data);
        return root.toString();
    }

    /** Distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Reverse lookup: the ten nearest cities (one with single=true), nearest first, with their distance in km. */
    static String geo(Map<String, String> params) {
        final double lat, lon;
        try {
            lat = Double.parseDouble(params.get("latitude"));
            lon = Double.parseDouble(params.get("longitude"));
        } catch (Exception e) {
            return error("bad coordinates");
        }
        List<City> sorted = new ArrayList<>(cities);
        sorted.sort(Comparator.comparingDouble(c -> km(lat, lon, c.lat, c.lon)));
        int n = "true".equals(params.get("single")) ? 1 : Math.min(10, sorted.size());
        JsonArray data = new JsonArray();
        for (City c : sorted.subList(0, n)) {
            JsonObject o = cityEntry(c);
            o.addProperty("distance", String.format(Locale.ROOT, "%.1f", km(lat, lon, c.lat, c.lon)));
            data.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("data", data);
        return root.toString();
    }

    /** Answers the version set by setVersion / standin.version, else the build the request says it is (header system_build). */
    static String version(Map<String, String> headers) {
        String v = System.getProperty("standin.version", headers.getOrDefault("system_build", "0"));
        JsonObject o = new JsonObject();
        o.addProperty("Actual version", v);
        o.addProperty("alert", "");
        return o.toString();
    }

    // ---------------------------------------------------------------- weather

    static String batch(Map<String, String> params) {
        String list = params.containsKey("cities") ? params.get("cities") : params.get("city_id");
        if (list == null) return error("no cities given");
        JsonArray array = JsonParser.parseString(list).getAsJsonArray();
        StringBuilder sb = new StringBuilder();
        long now = System.currentTimeMillis();
        for (JsonElement e : array) {
            JsonObject req = e.getAsJsonObject();
            String id = req.get("id").getAsString();
            boolean alerts = false;
            if (req.has("types")) for (JsonElement t : req.getAsJsonArray("types")) alerts |= t.getAsString().equals("alerts");
            boolean geo = req.has("geo") && req.get("geo").getAsBoolean();
            City c = city(id);
            sb.append("[ID_START]").append(geo ? "geo" : id).append("[ID_END]")
                    .append(c == null ? error("unknown city " + id) : report(c, now, alerts).toString())
                    .append("[REPORT_END]\n");
        }
        return sb.toString();
    }

    static String single(Map<String, String> params) {
        String id = params.containsKey("city") ? params.get("city") : params.get("city_id");
        City c = id == null ? null : city(id);
        if (c == null) return error("unknown city " + id);
        return report(c, System.currentTimeMillis(), "1".equals(params.get("alerts"))).toString();
    }

    /** Weather at one hour (UTC epoch hour) for a city: simple smooth functions of place and time. */
    static class Hour {
        double tempF, cloud, precip, humidity, dewF, windMph, gustMph, windDir, baro, elevPressure, vis, uvi, feelsF;
        int kp, aqi, ozone;
        boolean night;
    }

    static Hour hour(City c, long epochHour) {
        Hour h = new Hour();
        LocalDateTime local = LocalDateTime.ofEpochSecond(epochHour * 3600, 0, ZoneOffset.ofTotalSeconds(c.tzMinutes * 60));
        double lh = local.getHour();
        int doy = local.getDayOfYear();
        long day = Math.floorDiv(epochHour, 24);
        double alat = Math.abs(c.lat);
        double season = Math.cos(2 * Math.PI * (doy - 197) / 365.25) * (c.lat >= 0 ? 1 : -1);
        h.cloud = clamp(0.5 + 0.3 * Math.sin(epochHour / 9.0 + c.lat * 0.2) + 0.2 * Math.sin(epochHour / 23.0 + c.lon * 0.05), 0, 1);
        double tempC = 27 - 0.0058 * alat * alat + 0.22 * alat * season
                + 4.5 * (1 - 0.5 * h.cloud) * Math.cos(2 * Math.PI * (lh - 15) / 24)
                + 2 * Math.sin(day * 1.3 + c.lat) + 1.5 * Math.sin(epochHour / 37.0 + c.lon * 0.1)
                - 0.0065 * c.elevation;
        h.tempF = tempC * 9 / 5 + 32;
        h.precip = clamp((h.cloud - 0.55) * 220, 0, 100);
        h.humidity = clamp(45 + 45 * h.cloud - 10 * Math.cos(2 * Math.PI * (lh - 15) / 24), 10, 100);
        double g = Math.log(h.humidity / 100) + 17.62 * tempC / (243.12 + tempC);
        h.dewF = (243.12 * g / (17.62 - g)) * 9 / 5 + 32;
        h.windMph = 3 + 14 * Math.abs(Math.sin(epochHour / 13.0 + c.lat * 0.3 + c.lon * 0.1));
        h.gustMph = h.windMph * 1.4 + 3;
        h.windDir = ((c.lon * 2 + epochHour * 7) % 360 + 360) % 360;
        h.baro = 29.92 + 0.4 * Math.sin(epochHour / 41.0 + c.lon * 0.02) - (h.cloud - 0.5) * 0.3;
        h.elevPressure = h.baro * Math.exp(-c.elevation / 8434);
        h.vis = clamp(10 - Math.max(0, h.cloud - 0.6) * 25, 1, 10);
        double decl = 23.44 * Math.sin(2 * Math.PI * (doy - 81) / 365.0);
        double noonElevation = 90 - Math.abs(c.lat - decl);
        h.night = lh < 6 || lh >= 19;
        h.uvi = lh > 6 && lh < 18 ? Math.max(0, 12 * Math.sin(Math.toRadians(Math.max(0, noonElevation))) * Math.sin(Math.PI * (lh - 6) / 12) * (1 - 0.6 * h.cloud)) : 0;
        if (h.tempF < 50 && h.windMph > 3)
            h.feelsF = 35.74 + 0.6215 * h.tempF - 35.75 * Math.pow(h.windMph, 0.16) + 0.4275 * h.tempF * Math.pow(h.windMph, 0.16);
        else if (h.tempF > 80) h.feelsF = h.tempF + (h.humidity - 40) * 0.1;
        else h.feelsF = h.tempF;
        h.kp = (int) Math.round(2 + 2 * Math.sin(epochHour / 17.0));
        h.aqi = (int) Math.round(20 + 25 * Math.abs(Math.sin(c.lat + c.lon + day)) + c.population / 1000000.0);
        h.ozone = (int) Math.round(290 + 40 * Math.sin(doy / 30.0 + c.lat / 10));
        return h;
    }

    static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    static String icon(Hour h) {
        if (h.precip > 40) {
            if (h.tempF <= 32) return h.precip > 70 ? "snow" : "light_snow";
            if (h.precip > 80 && h.tempF > 68) return h.night ? "night_thunderstorms" : "tstorms";
            return h.precip > 70 ? "rain" : h.night ? "night_sprinkles" : "showers";
        }
        if (h.cloud < 0.2) return h.night ? "night_clear" : "sunny";
        if (h.cloud < 0.35) return h.night ? "night_mostly_clear" : "mostly_sunny";
        if (h.cloud < 0.5) return h.night ? "night_partly_cloudy" : "partly_cloudy";
        if (h.cloud < 0.65) return h.night ? "night_mostly_cloudy" : "mostly_cloudy";
        return "cloudy";
    }

    static String description(String icon) {
        String d = icon.replace("night_", "").replace("tstorms", "thunderstorms").replace("_", " ");
        return Character.toUpperCase(d.charAt(0)) + d.substring(1);
    }

    static String uvText(double uvi) {
        return uvi < 3 ? "Low" : uvi < 6 ? "Moderate" : uvi < 8 ? "High" : uvi < 11 ? "Very High" : "Extreme";
    }

    static String tempText(double f) {
        return f < 32 ? "Freezing" : f < 50 ? "Cold" : f < 65 ? "Cool" : f < 77 ? "Mild" : f < 90 ? "Warm" : "Hot";
    }

    static String airText(int aqi) {
        return aqi <= 50 ? "Good air quality" : aqi <= 100 ? "Moderate air quality" : "Unhealthy air quality";
    }

    static String r(double v) {
        return String.valueOf(Math.round(v));
    }

    static String r2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Keys shared by current, hourly and daily entries. */
    static void common(JsonObject o, Hour h, String icon) {
        o.addProperty("i", icon);
        o.addProperty("d", description(icon));
        o.addProperty("c", r(h.feelsF));
        o.addProperty("wsp", r(h.windMph));
        int point = (int) Math.round(h.windDir / 22.5) % 16;
        o.addProperty("wsh", COMPASS[point]);
        o.addProperty("wl", COMPASS_LONG[point]);
        o.addProperty("wd", String.valueOf((int) Math.round(h.windDir) % 360));
        o.addProperty("h", r(h.humidity));
        o.addProperty("dp", r(h.dewF));
        o.addProperty("g", String.valueOf(h.kp));
        o.addProperty("uvi", r(h.uvi));
        o.addProperty("uv", uvText(Math.round(h.uvi)));
        o.addProperty("ep", r2(h.elevPressure));
        o.addProperty("bp", r2(h.baro));
        o.addProperty("v", r(h.vis));
    }

    static JsonObject report(City c, long nowMs, boolean withAlerts) {
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(c.tzMinutes * 60);
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx", Locale.ROOT);
        long nowHour = Math.floorDiv(nowMs, 3600000L);
        JsonObject o = new JsonObject();
        o.addProperty("reporting_city", c.name);
        o.addProperty("reporting_state", c.region);
        o.addProperty("reporting_country_code", c.countryCode);
        o.addProperty("local_time_offset", c.tz);
        o.addProperty("server_time", Instant.ofEpochMilli(nowMs).atOffset(ZoneOffset.UTC).format(iso));

        Hour now = hour(c, nowHour);
        String nowIcon = icon(now);
        JsonObject current = new JsonObject();
        common(current, now, nowIcon);
        current.addProperty("t", r(now.tempF));
        current.addProperty("air_quality", String.valueOf(now.aqi));
        current.addProperty("el", r(c.elevation * 3.28084));
        current.addProperty("s_", now.cloud < 0.35 ? "Clear sky" : now.cloud < 0.65 ? "Some clouds" : "Overcast");
        current.addProperty("p_", now.precip > 0 ? "Chance of precipitation " + r(now.precip) + "%" : "No precipitation");
        current.addProperty("t_", tempText(now.tempF));
        current.addProperty("a_", airText(now.aqi));
        o.add("current", current);

        JsonArray hourly = new JsonArray();
        for (int i = 0; i < 48; i++) {
            Hour h = hour(c, nowHour + i);
            LocalDateTime local = LocalDateTime.ofEpochSecond((nowHour + i) * 3600, 0, zone);
            JsonObject e = new JsonObject();
            e.addProperty("iso8601", local.atOffset(zone).format(iso));
            e.addProperty("day_of_week", local.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            int lh = local.getHour();
            e.addProperty("segment", lh < 6 ? "night" : lh < 12 ? "morning" : lh < 18 ? "afternoon" : "evening");
            common(e, h, icon(h));
            e.addProperty("t", r(h.tempF));
            e.addProperty("p", r(h.precip));
            e.addProperty("air", airText(h.aqi));
            e.addProperty("wg", r(h.gustMph));
            e.addProperty("o", String.valueOf(h.ozone));
            hourly.add(e);
        }
        o.add("hourly_48", hourly);

        JsonArray daily = new JsonArray();
        JsonArray alerts = new JsonArray();
        LocalDate today = Instant.ofEpochMilli(nowMs).atOffset(zone).toLocalDate();
        for (int d = 0; d < 15; d++) {
            LocalDate date = today.plusDays(d);
            long firstHour = date.atStartOfDay().toEpochSecond(zone) / 3600;
            double hi = -1000, lo = 1000, rain = 0, gust = 0;
            for (int i = 0; i < 24; i++) {
                Hour h = hour(c, firstHour + i);
                hi = Math.max(hi, h.tempF);
                lo = Math.min(lo, h.tempF);
                rain += Math.max(0, h.cloud - 0.6) * 0.05;
                gust = Math.max(gust, h.gustMph);
            }
            Hour noon = hour(c, firstHour + 12);
            noon.precip = clamp((noon.cloud - 0.45) * 180, 0, 100);
            String icon = icon(noon);
            JsonObject e = new JsonObject();
            e.addProperty("iso8601", date.atTime(12, 0).atOffset(zone).format(iso));
            e.addProperty("day_of_week", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            common(e, noon, icon);
            e.addProperty("ht", r(hi));
            e.addProperty("lt", r(lo));
            e.addProperty("p", r(noon.precip));
            e.addProperty("rf", r2(hi > 34 ? rain : 0));
            e.addProperty("sf", r2(hi > 34 ? 0 : rain * 10));
            e.addProperty("aq", String.valueOf(noon.aqi));
            e.addProperty("air", airText(noon.aqi));
            e.addProperty("t_", tempText(hi));
            e.addProperty("wg", r(gust));
            e.addProperty("o", String.valueOf(noon.ozone));
            daily.add(e);
            // Alerts for the first three days; the model's gusts peak near 27 mph, so a wind advisory
            // from 25 mph comes up within any three days. No alerts: no "alerts" key, as the app takes
            // the key itself for "has alerts" (CityWeather.hasAlerts).
            if (withAlerts && d < 3) {
                String what = hi >= 95 ? "Heat Advisory" : lo <= 14 ? "Hard Freeze Warning" : gust >= 25 ? "Wind Advisory" : null;
                if (what != null) {
                    JsonObject a = new JsonObject();
                    a.addProperty("issued_by", "Stand-in weather service");
                    a.addProperty("issuing_time", Instant.ofEpochSecond(nowHour * 3600).atOffset(zone).format(iso));
                    a.addProperty("broadcast_time", Instant.ofEpochSecond(nowHour * 3600).atOffset(zone).format(iso));
                    a.addProperty("valid_until", date.plusDays(1).atStartOfDay().atOffset(zone).format(iso));
                    a.addProperty("description", what);
                    a.addProperty("message", what + " for " + c.name + " on " + date + ": high " + r(hi) + " F, low " + r(lo)
                            + " F, gusts to " + r(gust) + " mph.");
                    alerts.add(a);
                }
            }
        }
        o.add("forecast_15", daily);
        if (withAlerts && alerts.size() > 0) o.add("alerts", alerts);
        return o;
    }

    // ---------------------------------------------------------------- radar and layers

    /** Frame ids (unix seconds): count frames step seconds apart, the last one at the newest step not after now + ahead. */
    static JsonArray frames(long step, int count, long ahead) {
        long last = (System.currentTimeMillis() / 1000 + ahead) / step * step;
        JsonArray a = new JsonArray();
        for (int i = count - 1; i >= 0; i--) a.add(last - i * step);
        return a;
    }

    /** v2/radar/{time}/{size}/{z}/{x}/{y}/{scheme}/{options}.png */
    static byte[] radarTile(String[] p) {
        // The options segment, which RainViewer reads as smoothing and snow switches, is only
        // checked here for its .png ending and is otherwise ignored. The colour scheme number only
        // shifts the hue of one intensity ramp in colour(); it does not pick one of RainViewer's
        // own palettes.
        if (p.length != 7 || !p[6].endsWith(".png")) return null;
        return tile("radar", Long.parseLong(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]),
                Integer.parseInt(p[4]), Integer.parseInt(p[5]));
    }

    /** {layer}.json frame lists and {layer}/{time}/{z}/{x}/{y}/current.png tiles. */
    static byte[] layer(String path, int size) {
        String[] p = path.split("/");
        if (p.length == 1 && p[0].endsWith(".json")) {
            switch (p[0]) {
                case "satellite.json": return utf8(frames(1800, 5, 0).toString());
                case "temperature.json":
                case "wind.json":
                case "pressure.json": return utf8(frames(3600, 7, 6 * 3600).toString());
            }
            return null;
        }
        if (p.length != 6 || !p[5].equals("current.png")) return null;
        if (!p[0].equals("satellite") && !p[0].equals("temperature") && !p[0].equals("wind") && !p[0].equals("pressure")) return null;
        return tile(p[0], Long.parseLong(p[1]), size, Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), 0);
    }

    /** A PNG tile whose pixels are computed from the layer's field at the pixel's longitude/latitude and the frame time. */
    static byte[] tile(String layer, long time, int size, int z, int x, int y, int scheme) {
        if (size < 1 || size > 1024 || z < 0 || z > 22) return null;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        double n = 1 << z;
        double t = time / 3600.0;
        // one computed colour for each block of step x step pixels (128 blocks across), so a tile takes a few ms
        int step = Math.max(1, size / 128);
        int[] block = new int[step * step];
        for (int py = 0; py < size; py += step) {
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + (py + step / 2.0) / size) / n))));
            for (int px = 0; px < size; px += step) {
                double lon = (x + (px + step / 2.0) / size) / n * 360 - 180;
                java.util.Arrays.fill(block, colour(layer, scheme, lon, lat, t));
                img.setRGB(px, py, Math.min(step, size - px), Math.min(step, size - py), block, 0, step);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    static int argb(double a, double r, double g, double b) {
        return ((int) clamp(a, 0, 255) << 24) | ((int) clamp(r, 0, 255) << 16) | ((int) clamp(g, 0, 255) << 8) | (int) clamp(b, 0, 255);
    }

    static int colour(String layer, int scheme, double lon, double lat, double t) {
        double wave = Math.sin(Math.toRadians(lon) * 7 + t * 0.9) * Math.cos(Math.toRadians(lat) * 9 - t * 0.5)
                + 0.5 * Math.sin(Math.toRadians(lon + lat) * 17 + t * 1.7);
        switch (layer) {
            case "radar": {
                // showers some tens of kilometres across, drifting east, thicker where the large-scale wave is high
                double cells = Math.sin(Math.toRadians(lon) * 240 + t * 0.9) * Math.cos(Math.toRadians(lat) * 360 - t * 0.6);
                double rain = cells + 0.4 * wave - 0.4;
                if (rain <= 0) return 0;
                double k = clamp(rain / 0.9, 0, 1);
                // colour schemes 1..8 tint the intensity ramp differently
                double hue = (scheme * 47 % 360) / 360.0;
                int rgb = java.awt.Color.HSBtoRGB((float) (hue + 0.35 * (1 - k)), 0.9f, (float) (0.6 + 0.4 * k));
                return ((int) (120 + 120 * k) << 24) | (rgb & 0xffffff);
            }
            case "satellite": {
                double cloud = clamp(wave * 0.8 + 0.2, 0, 1);
                return argb(200 * cloud, 255, 255, 255);
            }
            case "temperature": {
                double c = 27 - 0.0058 * lat * lat + 3 * wave;
                double k = clamp((c + 20) / 55, 0, 1);
                return argb(150, 255 * k, 80 + 100 * Math.sin(Math.PI * k), 255 * (1 - k));
            }
            case "wind": {
                double mph = 3 + 14 * Math.abs(wave);
                double k = clamp(mph / 25, 0, 1);
                return argb(140, 80 + 175 * k, 200 - 120 * k, 255 - 200 * k);
            }
            default: {
                double hpa = 1013 + 25 * wave;
                boolean isobar = Math.abs(hpa / 4 - Math.rint(hpa / 4)) < 0.06;
                return isobar ? argb(220, 40, 40, 40) : argb(90, hpa > 1013 ? 255 : 120, 120, hpa > 1013 ? 120 : 255);
            }
        }
    }

    // ---------------------------------------------------------------- globe texture

    /** world_{month}_{1K|2K|4K}_HSB.pkm: a PKM (ETC1) equirectangular world map, width 1024/2048/4096, height half of it. */
    static byte[] texture(String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("world_(\\d{1,2})_([124])K_HSB\\.pkm").matcher(name);
        if (!m.matches()) return null;
        int month = Integer.parseInt(m.group(1));
        int w = 1024 * Integer.parseInt(m.group(2)), h = w / 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(16 + w * h / 2);
        out.write('P'); out.write('K'); out.write('M'); out.write(' '); out.write('1'); out.write('0');
        int[] header = {0, w, h, w, h};
        for (int v : header) {
            out.write(v >> 8);
            out.write(v & 0xff);
        }
        double season = Math.cos(2 * Math.PI * (month - 7) / 12.0);
        for (int by = 0; by < h / 4; by++) {
            double lat = 90 - (by * 4 + 2) * 180.0 / h;
            for (int bx = 0; bx < w / 4; bx++) {
                double lon = (bx * 4 + 2) * 360.0 / w - 180;
                boolean land = Math.sin(Math.toRadians(lon) * 2 + 1) * Math.cos(Math.toRadians(lat) * 3) + 0.3 * Math.sin(Math.toRadians(lon * 5 + lat * 3)) > 0.35;
                boolean ice = Math.abs(lat) > 72 - 8 * (lat > 0 ? season : -season);
                int r = ice ? 15 : land ? 6 : 1, g = ice ? 15 : land ? 9 : 3, b = ice ? 15 : land ? 4 : 9;
                // ETC1 individual mode: two equal 4-bit base colours, table 0, all pixel indices 0
                out.write(r << 4 | r);
                out.write(g << 4 | g);
                out.write(b << 4 | b);
                for (int i = 0; i < 5; i++) out.write(0);
            }
        }
        return out.toByteArray();
    }
}
