/*
 * Stand-in for the content servers that the app calls (the content API, the video and podcast APIs, the
 * recommendation widget, the link shortener, the sign-in token services, the connectivity check). It answers
 * each request from a data folder: the request's host, path and query pick the file (see README, "Data folder").
 * The services whose answers depend on what is sent (comments, short links, mail) are answered first by the
 * in-memory Services. A PUT to a path that has no file (an upload to the object store) is taken and answered 200
 * with the MD5 of its body as ETag, as such a store answers. It listens on HTTP and HTTPS on this machine; the hosts are pointed here by
 * a JVM hosts file, and HTTPS uses this server's own certificate (build/stub-cert.sh).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private final File data;
    private final Services services = new Services(this);
    private HttpServer http;
    private final List<ServerSocket> fronts = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    /** The requests that carried a body (a form, an upload), in order: "METHOD host/path" and the body's bytes. */
    public final List<java.util.Map.Entry<String, byte[]>> received = new CopyOnWriteArrayList<>();

    public StubServer(File data) {
        this.data = data;
    }

    /**
     * Starts on the address of the system property stub.ip (127.0.0.1 by default), on the ports of stub.http.port and
     * stub.https.port (80 and 443 by default). Real servers take the characters that clients such as OkHttp leave raw in
     * a query ('{', '}', '|' ...), which the JDK server refuses; so on each port a front percent-encodes them in every
     * request line and passes the connection on to the inner server (plain HTTP, on a free port of the same address).
     */
    public StubServer start() throws Exception {
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        InetAddress addr = InetAddress.getByName(ip);
        http = HttpServer.create(new InetSocketAddress(addr, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        front(new ServerSocket(Integer.getInteger("stub.http.port", 80), 50, addr));
        front(sslContext().getServerSocketFactory().createServerSocket(Integer.getInteger("stub.https.port", 443), 50, addr));
        return this;
    }

    public void stop() {
        for (ServerSocket s : fronts) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        if (http != null) http.stop(0);
    }

    private void front(ServerSocket server) {
        fronts.add(server);
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> relay(client));
                } catch (IOException ignored) {
                }
            }
        });
    }

    /** Passes each request of a connection on to the inner server with its request line encoded, and the answers back. */
    private void relay(Socket client) {
        try (client; Socket inner = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
            pool.execute(() -> {
                try {
                    inner.getInputStream().transferTo(client.getOutputStream());
                } catch (IOException ignored) {
                } finally {
                    try {
                        client.close();
                    } catch (IOException ignored) {
                    }
                }
            });
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = inner.getOutputStream();
            for (String line; (line = line(in)) != null; out.flush()) {
                if (line.isEmpty()) continue;
                StringBuilder head = new StringBuilder();
                for (char ch : line.toCharArray()) head.append("{}|\\^`[]\"<>".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : ch);
                out.write((head + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                long length = 0;
                boolean chunked = false;
                for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                    out.write((h + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    String name = h.substring(0, Math.max(0, h.indexOf(':'))).trim();
                    String value = h.substring(h.indexOf(':') + 1).trim();
                    if (name.equalsIgnoreCase("Content-Length")) length = Long.parseLong(value);
                    if (name.equalsIgnoreCase("Transfer-Encoding") && value.equalsIgnoreCase("chunked")) chunked = true;
                }
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                if (!chunked) {
                    out.write(in.readNBytes((int) length));
                    continue;
                }
                for (String size; (size = line(in)) != null; ) {
                    out.write((size + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) break;
                    out.write(in.readNBytes(n + 2));
                }
                for (String t; (t = line(in)) != null; ) {
                    out.write((t + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    if (t.isEmpty()) break;
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** One line without its CR LF, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.length() == 0 ? null : b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * The file that answers a request: of the files "host/path@WORDS" whose words (split at '_') all stand among the
     * words of the request's query, the one with the most words; else "host/path"; a path ending in / reads "index".
     */
    public File resolve(String host, String path, String rawQuery) throws IOException {
        String p = URLDecoder.decode(path == null ? "" : path, StandardCharsets.UTF_8);
        if (p.isEmpty() || p.endsWith("/")) p += "index";
        File base = new File(new File(data, host), p.startsWith("/") ? p.substring(1) : p);
        if (!base.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator)) return null;
        File[] siblings = base.getParentFile().listFiles();
        if (rawQuery != null && siblings != null) {
            List<String> words = Arrays.asList(queryKey(rawQuery).split("_"));
            File best = null;
            int most = 0;
            for (File f : siblings) {
                if (!f.isFile() || !f.getName().startsWith(base.getName() + "@")) continue;
                List<String> need = Arrays.asList(f.getName().substring(base.getName().length() + 1).split("_"));
                if (need.size() > most && words.containsAll(need)) {
                    best = f;
                    most = need.size();
                }
            }
            if (best != null) return best;
        }
        return base.isFile() ? base : null;
    }

    /** The decoded query with every run of characters other than letters, digits, '.' and '-' made one '_'. */
    public static String queryKey(String rawQuery) {
        String q = URLDecoder.decode(rawQuery, StandardCharsets.UTF_8);
        return q.replaceAll("[^A-Za-z0-9.-]+", "_").replaceAll("^_+|_+$", "");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] sent = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            if (sent.length > 0) received.add(java.util.Map.entry(ex.getRequestMethod() + " " + host + ex.getRequestURI().getPath(), sent));
            // A form's fields (a POST's body) count as the request's query.
            String query = ex.getRequestURI().getRawQuery();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (sent.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                String form = new String(sent, StandardCharsets.ISO_8859_1);
                query = query == null ? form : query + "&" + form;
            }
            String answer = services.answer(host, ex.getRequestURI().getPath(), query, type, sent);
            if (answer != null) {
                System.out.println("stub-server: " + ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> in-memory service (200): "
                        + (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
            File f = resolve(host, ex.getRequestURI().getRawPath(), query);
            if (f == null && "PUT".equals(ex.getRequestMethod())) {
                System.out.println("stub-server: PUT " + host + ex.getRequestURI() + " -> taken, " + sent.length + " bytes (200)");
                StringBuilder md5 = new StringBuilder();
                try {
                    for (byte b : java.security.MessageDigest.getInstance("MD5").digest(sent)) md5.append(String.format("%02x", b));
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IOException(e);
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                ex.sendResponseHeaders(200, -1);
                return;
            }
            int status = f == null ? 404 : f.length() == 0 ? 204 : 200;
            System.out.println("stub-server: " + ex.getRequestMethod() + " " + host + ex.getRequestURI() + formFields(sent) + " -> "
                    + (f == null ? "no file" : data.toPath().relativize(f.toPath())) + " (" + status + ")");
            if (status != 200) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            String answerType = Files.probeContentType(f.toPath());
            ex.getResponseHeaders().set("Content-Type", answerType != null ? answerType : "application/json; charset=utf-8");
            byte[] body = Files.readAllBytes(f.toPath());
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The fields of a multipart form (an upload), as " {name=value, ...}"; a file part shows its name and size. */
    private static String formFields(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) return "";
        StringBuilder out = new StringBuilder();
        for (String part : text.split("\r\n--[^\r\n]*")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*\")?[^\n]*\r\n(?:[^\r\n]+\r\n)*\r\n", java.util.regex.Pattern.DOTALL).matcher(part);
            if (!m.find()) continue;
            String value = part.substring(m.end());
            out.append(out.length() == 0 ? " {" : ", ").append(m.group(1)).append('=')
                    .append(m.group(2) != null ? "(" + value.length() + " bytes)" : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return out.length() == 0 ? "" : out.append('}').toString();
    }

    public static void main(String[] args) throws Exception {
        new StubServer(new File(args.length > 0 ? args[0] : "stubs/data")).start();
        System.out.println("stub-server: serving " + (args.length > 0 ? args[0] : "stubs/data"));
    }
}
