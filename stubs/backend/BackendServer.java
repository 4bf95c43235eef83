// Stands in for the app's backend server: the main, login, IM-side and live hosts of the app, served
// by one small HTTPS server on a loopback port with its own state (users, posts, comments, likes,
// follows, circles, messages, live rooms, PKs, calls, coins). Only the endpoints the app calls are
// answered; it also takes the stat logs of the aliyun SLS stand-in (logstores/<store>/shards/lb).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Start with {@link #start(int, Path)}; make a client trust it with {@link #trustManager()} /
 * {@link #clientSslContext()} or {@link #trustInThisJvm()}; stop with {@link #stop()}.
 */
public final class BackendServer {
    /**
     * Runs one HTTPS server on a loopback port whose whole state is a single model, read from the
     * JSON data file or else made new and passed to Routes.defaultCatalog, and written back by
     * save through a temporary file and a replacing move. The constructor has the JDK's keytool
     * make a self-signed key store for the server context, then builds a PKCS12 trust store
     * holding that certificate plus the JDK cacerts entries, from which come the trust manager and
     * client context that clients or trustInThisJvm use. Each request goes through serve, which
     * looks up the routes map by "METHOD path", then "* path", then falls back to the files/ and
     * logstores/ prefixes, and otherwise answers 404. A handler runs while holding the model's
     * lock, after the request's user is set, so requests on the eight pooled threads change the
     * state one at a time. Its result is wrapped in the errno, errmsg and timestamp envelope
     * unless it carries raw bytes or is a bare object, and any exception becomes an HTTP 500
     * answer.
     */
    static final String STORE_PASSWORD = "changeit";

    /** Answers one endpoint: returns the data (a Gson tree or a value J.el takes) or a {@link Res}. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A handler result other than plain data: an error, an HTTP status, extra top-level keys, raw bytes. */
    static final class Res {
        int http = 200;
        int code;
        String msg = "ok";
        JsonElement data;
        JsonObject extra;
        byte[] raw;
        String contentType;
        boolean bare;

        static Res ok(JsonElement data) {
            Res r = new Res();
            r.data = data;
            return r;
        }

        static Res err(int code, String msg) {
            Res r = new Res();
            r.code = code;
            r.msg = msg;
            return r;
        }

        static Res http(int status, String msg) {
            Res r = err(status, msg);
            r.http = status;
            return r;
        }

        /** The JSON object itself is the body (for beans that are not in the envelope). */
        static Res bare(JsonObject obj) {
            Res r = new Res();
            r.data = obj;
            r.bare = true;
            return r;
        }

        Res with(String key, Object value) {
            if (extra == null) {
                extra = new JsonObject();
            }
            extra.add(key, J.el(value));
            return this;
        }
    }

    private static volatile BackendServer current;

    final Model model;
    final Path dataFile;
    final Path filesDir;
    final Map<String, Handler> routes = new HashMap<>();
    private final HttpsServer server;
    private final java.util.List<HttpsServer> alsoOn = new java.util.ArrayList<>();
    private final ExecutorService executor;
    private final Path tlsDir;
    private final Path trustStore;
    private final X509TrustManager trustManager;
    private final SSLContext clientContext;
    private final int port;

    private BackendServer(int port, Path dataFile) throws Exception {
        this.dataFile = dataFile;
        this.model = load(dataFile);
        this.filesDir = dataFile != null
                ? dataFile.toAbsolutePath().getParent().resolve(dataFile.getFileName() + ".files")
                : Files.createTempDirectory("backend-files");
        Files.createDirectories(filesDir);
        this.tlsDir = Files.createTempDirectory("backend-tls");
        Path keyStore = tlsDir.resolve("server.p12");
        makeKeyStore(keyStore);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, new SecureRandom());

        this.trustStore = tlsDir.resolve("truststore.p12");
        KeyStore ts = makeTrustStore(ks.getCertificate("localhost"));
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            ts.store(out, STORE_PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        X509TrustManager tm = null;
        for (TrustManager t : tmf.getTrustManagers()) {
            if (t instanceof X509TrustManager) {
                tm = (X509TrustManager) t;
            }
        }
        this.trustManager = tm;
        this.clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, new TrustManager[]{tm}, new SecureRandom());

        Routes.install(this);
        Routes.ensureResourceFiles(this);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /**
     * Starts the server on the loopback port (0 picks a free one), empty or from the JSON data file
     * (which is also where {@link #save()} and {@link #stop()} write the state back, if given).
     */
    public static synchronized BackendServer start(int port, Path dataFileOrNull) throws Exception {
        BackendServer s = new BackendServer(port, dataFileOrNull);
        current = s;
        return s;
    }

    /** The server last started in this JVM, or null. */
    public static BackendServer current() {
        return current;
    }

    /** The name of the user an IM account belongs to (the IM server holds the accounts this server hands out), or null. */
    public static String imAccountName(String account) {
        BackendServer s = current;
        if (s == null || account == null || !account.startsWith(Routes.IM_PREFIX)) {
            return null;
        }
        synchronized (s.model) {
            Model.User u = s.model.users.get(account.substring(Routes.IM_PREFIX.length()));
            return u == null ? null : u.name;
        }
    }

    public int port() {
        return port;
    }

    /** "localhost:port", the host value the app's appconfig.json carries. */
    public String host() {
        return "localhost:" + port;
    }

    /**
     * Answers on this loopback port too: 443 for the GIPHY client's https://api.giphy.com, which the runs map
     * to loopback (jdk.net.hosts.file); the certificate covers that name.
     */
    public synchronized void listenAlso(int port) throws IOException {
        HttpsServer extra = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        extra.setHttpsConfigurator(server.getHttpsConfigurator());
        extra.createContext("/", this::serve);
        extra.setExecutor(executor);
        extra.start();
        alsoOn.add(extra);
    }

    /** PKCS12 trust store (password "changeit") with this server's certificate plus the JDK's CAs. */
    public Path trustStorePath() {
        return trustStore;
    }

    public X509TrustManager trustManager() {
        return trustManager;
    }

    public SSLContext clientSslContext() {
        return clientContext;
    }

    /**
     * Makes everything in this JVM trust the server: the javax.net.ssl.trustStore properties, the
     * default SSLContext and HttpsURLConnection's default socket factory. Call before the app's
     * network client is built.
     */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    /** Writes the state to the data file given at start (no-op without one). */
    public synchronized void save() throws IOException {
        if (dataFile == null) {
            return;
        }
        String text;
        synchronized (model) {
            text = J.GSON.toJson(model);
        }
        Path tmp = dataFile.resolveSibling(dataFile.getFileName() + ".tmp");
        Files.write(tmp, text.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, dataFile, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public synchronized void stop() {
        server.stop(0);
        for (HttpsServer extra : alsoOn) {
            extra.stop(0);
        }
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        try {
            save();
        } catch (IOException e) {
            System.err.println("backend: could not save state: " + e);
        }
        if (current == this) {
            current = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        Path data = args.length > 1 ? Paths.get(args[1]) : null;
        BackendServer s = start(port, data);
        System.out.println("backend stand-in on https://" + s.host() + "/  trust store: " + s.trustStorePath()
                + " (PKCS12, password " + STORE_PASSWORD + ")" + (data != null ? "  data: " + data : ""));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        Req req = null;
        try {
            req = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), ex.getRequestBody());
            Handler h = routes.get(req.method + " " + req.path);
            if (h == null) {
                h = routes.get("* " + req.path);
            }
            if (h == null && req.path.startsWith("files/")) {
                h = this::serveFile;
            }
            if (h == null && req.path.startsWith("logstores/")) {
                h = q -> Routes.postLogs(model, q);
            }
            if (h == null) {
                res = Res.http(404, "no such endpoint: " + req.method + " /" + req.path);
            } else {
                Object out;
                synchronized (model) {
                    req.user = Routes.authUser(this, req);
                    out = h.handle(req);
                }
                res = out instanceof Res ? (Res) out : Res.ok(out == null ? null : J.el(out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.http(500, String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (res.raw != null) {
            bytes = res.raw;
            type = res.contentType == null ? "application/octet-stream" : res.contentType;
        } else {
            JsonObject body;
            if (res.bare && res.data != null && res.data.isJsonObject()) {
                body = res.data.getAsJsonObject();
            } else {
                body = envelope(res);
            }
            bytes = J.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(res.http, -1);
        } else {
            ex.sendResponseHeaders(res.http, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        }
        ex.close();
    }

    /**
     * The response envelope of the app's beans (com.peldavo.dralerel.bean.remote.DgRemoteData):
     * errno (0 = success), errmsg, last_page (copied from the data's own last_page), the server
     * time in ms, and "data".
     */
    static JsonObject envelope(Res res) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", res.code);
        o.addProperty("errmsg", res.msg);
        o.addProperty("timestamp", System.currentTimeMillis());
        if (res.data != null) {
            if (res.data.isJsonObject() && res.data.getAsJsonObject().has("last_page")) {
                o.add("last_page", res.data.getAsJsonObject().get("last_page"));
            }
            o.add("data", res.data);
        }
        if (res.extra != null) {
            for (Map.Entry<String, JsonElement> e : res.extra.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private Object serveFile(Req r) throws IOException {
        String key = r.path.substring("files/".length());
        Model.FileMeta meta = model.files.get(key);
        Path f = filesDir.resolve(safeName(key));
        if (meta == null || !Files.exists(f)) {
            return Res.http(404, "no such file");
        }
        Res res = new Res();
        res.raw = Files.readAllBytes(f);
        res.contentType = meta.contentType;
        return res;
    }

    /** Stores uploaded bytes under key; returns the file's public URL for this request's host. */
    Model.FileMeta storeFile(String key, String uid, String contentType, byte[] data) throws Exception {
        Files.write(filesDir.resolve(safeName(key)), data);
        Model.FileMeta meta = new Model.FileMeta();
        meta.key = key;
        meta.uid = uid;
        meta.contentType = contentType == null || contentType.isEmpty() ? guessType(key, data) : contentType;
        meta.size = data.length;
        meta.md5 = hex(MessageDigest.getInstance("MD5").digest(data));
        meta.time = System.currentTimeMillis();
        if (meta.contentType.startsWith("image/")) {
            try {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
                if (img != null) {
                    meta.width = img.getWidth();
                    meta.height = img.getHeight();
                }
            } catch (Exception ignored) {
                // size stays unknown
            }
        }
        model.files.put(key, meta);
        return meta;
    }

    static String safeName(String key) {
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String guessType(String key, byte[] d) {
        String k = key.toLowerCase();
        if (k.endsWith(".mp4") || (d.length > 8 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p')) {
            return "video/mp4";
        }
        if (k.endsWith(".gif") || (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F')) {
            return "image/gif";
        }
        if (k.endsWith(".png") || (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P')) {
            return "image/png";
        }
        if (k.endsWith(".jpg") || k.endsWith(".jpeg") || (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8)) {
            return "image/jpeg";
        }
        if (k.endsWith(".mp3") || k.endsWith(".aac") || k.endsWith(".m4a")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- state and TLS files

    private static Model load(Path dataFile) throws IOException {
        if (dataFile != null && Files.exists(dataFile) && Files.size(dataFile) > 0) {
            String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
            Model m = J.GSON.fromJson(text, Model.class);
            if (m != null) {
                return m;
            }
        }
        Model m = new Model();
        Routes.defaultCatalog(m.catalog);
        return m;
    }

    /** Self-signed certificate for "localhost", made by the JDK's keytool in a subprocess. */
    private static void makeKeyStore(Path keyStore) throws Exception {
        String keytool = Paths.get(System.getProperty("java.home"), "bin",
                System.getProperty("os.name").toLowerCase().contains("win") ? "keytool.exe" : "keytool").toString();
        ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,dns:api.giphy.com",
                "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private static KeyStore makeTrustStore(Certificate own) throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("backend-localhost", own);
        File cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toFile();
        if (cacerts.exists()) {
            try (InputStream in = new FileInputStream(cacerts)) {
                KeyStore ca = KeyStore.getInstance(KeyStore.getDefaultType());
                ca.load(in, null);
                for (Enumeration<String> e = ca.aliases(); e.hasMoreElements(); ) {
                    String alias = e.nextElement();
                    if (ca.isCertificateEntry(alias)) {
                        ts.setCertificateEntry(alias, ca.getCertificate(alias));
                    }
                }
            } catch (Exception ignored) {
                // only the server's own certificate is needed
            }
        }
        return ts;
    }
}
