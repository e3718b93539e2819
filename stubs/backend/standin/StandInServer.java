// Stands in for the app's backend in tests: its REST API (/api/..., rules in Backend) and file hosts (/photos,
// /stickers, /presents, /assets, ...). Not rebuilt: SMS sign-in (codes only via lastSmsCode and the log), the payment
// gateway (a stub page; a payment stays unpaid unless a test calls markPaid) and push (nothing is sent).
// HTTPS on port 443 of -Dstandin.ip inside the test JVM; -Djdk.net.hosts.file maps every host name of the app to that
// address and -Dstandin.keystore holds the certificate for those names (tools/testnet/setup.sh).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Static API for tests. All state lives in one map kept in the system properties, and holds only JDK
 * types, so Robolectric's sandboxed copy of this class (test code) sees what the listener's copy
 * (the running server) stores.
 */
public final class StandInServer {
    @SuppressWarnings("unchecked")
    static final Map<String, Object> S = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("standin.state", k -> new ConcurrentHashMap<String, Object>());
    private static final Pattern PART_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private static final byte[] WAV = wav();

    private StandInServer() {
    }

    /** Starts the server once per JVM (later calls return the running one) and loads the seed. */
    public static HttpsServer start() throws Exception {
        synchronized (S) {
            if (S.get("server") != null) return (HttpsServer) S.get("server");
            char[] pw = System.getProperty("standin.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            // Conscrypt as a provider object: SunJSSE breaks once Robolectric installs Conscrypt.
            SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1")), 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            reset();
            s.start();
            S.put("server", s);
            return s;
        }
    }

    public static void stop() {
        synchronized (S) {
            HttpsServer s = (HttpsServer) S.remove("server");
            if (s != null) s.stop(0);
        }
    }

    /** Reloads the seed (stubs/backend/seed.json, or -Dstandin.seed) and forgets SMS codes, files and requests. */
    @SuppressWarnings("unchecked")
    public static void reset() throws Exception {
        Path seed = Path.of(System.getProperty("standin.seed", "stubs/backend/seed.json"));
        Map<String, Object> m = (Map<String, Object>) Json.parse(Files.readString(seed));
        synchronized (S) {
            S.put("defaults", m.get("defaults"));
            S.put("tables", new HashMap<>((Map<String, Object>) m.get("tables")));
            S.put("sms", new HashMap<String, Object[]>());
            S.put("files", new HashMap<String, byte[]>());
            S.put("requests", new CopyOnWriteArrayList<String>());
            S.put("next", new ConcurrentHashMap<String, Object[]>());
        }
    }

    /** The next request to this API path (after /api/, e.g. "user_privates/update") is answered with this HTTP status and body
     *  (a failing server: 500), not by rule; later ones by rule again. */
    @SuppressWarnings("unchecked")
    public static void answerNext(String api, int status, String body) {
        ((Map<String, Object[]>) S.get("next")).put(api, new Object[] {status, body});
    }

    /** The last code the SMS service "sent" to this mobile (login/sendCode), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (S) {
            Object[] c = Backend.sms().get(mobile);
            return c == null ? null : (String) c[0];
        }
    }

    /** Marks a payment's track id (last part of the gateway URL) paid: get_payment_result then answers success (and the flows
     *  of the users it names are made, Backend.pay). */
    public static void markPaid(String trackId) {
        synchronized (S) {
            Backend.pay(trackId);
        }
    }

    /** The stored rows of a table (first path part after /api/, e.g. "users", "assets", "events", "accounting"). */
    public static List<Map<String, Object>> rows(String table) {
        synchronized (S) {
            return new ArrayList<>(Backend.table(table));
        }
    }

    /** Adds a row to a table, as the real server would hold it (for a test's own server state). */
    public static void add(String table, Map<String, Object> row) {
        synchronized (S) {
            Backend.table(table).add(new HashMap<>(row));
        }
    }

    /** Every request served so far, as "host METHOD uri". */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        return (List<String>) S.get("requests");
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), type = null;
            byte[] in = ex.getRequestBody().readAllBytes(), body;
            requests().add(ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, Object[]> parts = new HashMap<>();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            form(ex.getRequestURI().getRawQuery(), p);
            if (ct.contains("boundary=")) multipart(in, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p, parts);
            else if (ct.contains("urlencoded")) form(new String(in, UTF_8), p);
            int status = 200;
            if (path.startsWith("/api/")) {
                @SuppressWarnings("unchecked")
                Object[] next = ((Map<String, Object[]>) S.get("next")).remove(path.substring(5));
                String r;
                if (next != null) {
                    status = (Integer) next[0];
                    r = (String) next[1];
                } else synchronized (S) {
                    r = Backend.answer(path.substring(5), p, parts);
                }
                // Retrofit uploads (header "Cookie: cookiehere") expect {"id": ...}
                if ("cookiehere".equals(ex.getRequestHeaders().getFirst("Cookie"))) r = Json.write(Map.of("id", r));
                body = r.getBytes(UTF_8);
                type = r.startsWith("[") || r.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                synchronized (S) {
                    body = file(path);
                    if (Backend.files().containsKey(name)) type = URLConnection.guessContentTypeFromName(name);
                }
                if (path.startsWith("/gateway/")) { body = "<html><body>gateway</body></html>".getBytes(UTF_8); type = "text/html"; }
                if (type == null) type = body == GIF ? "image/gif" : body == PNG ? "image/png" : body == WAV ? "audio/wav" : "application/octet-stream";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    /** The file a file host serves at the path: an uploaded one by its name, else one of its kind (a GIF, present media a WAV, else a PNG). */
    static byte[] file(String path) {
        byte[] uploaded = Backend.files().get(path.substring(path.lastIndexOf('/') + 1));
        return uploaded != null ? uploaded : path.endsWith(".gif") ? GIF
                : path.matches("/(PLPresents|presents)/.*|.*\\.(wav|mp3|mp4|mkv|m4a|aac|ogg|3gp)$") ? WAV : PNG;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
    }

    /** Volley multipart and Retrofit @Multipart: text parts into p, file parts into parts as {file name, bytes}. */
    private static void multipart(byte[] in, String boundary, Map<String, String> p, Map<String, Object[]> parts) {
        for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            String head = part.substring(0, Math.max(h, 0));
            Matcher n = PART_NAME.matcher(head), f = FILE_NAME.matcher(head);
            if (h < 0 || !n.find()) continue;
            String v = part.substring(h + 4);
            byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO_8859_1);
            if (f.find()) parts.put(n.group(1), new Object[] {f.group(1), bytes});
            else p.put(n.group(1), new String(bytes, UTF_8));
        }
    }

    /** A short silent WAV, so players and downloads of "present" media complete. */
    private static byte[] wav() {
        int n = 800;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(ISO_8859_1)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }
}
