/*
 * Stand-in for the content servers that the app calls (the content API, the video and podcast APIs, the
 * recommendation widget, the link shortener, the sign-in token services, the connectivity check). It answers
 * each request from a data folder: the request's host, path and query pick the file (see README, "Data folder").
 * It listens on HTTP and HTTPS on this machine; the hosts are pointed here by a JVM hosts file, and HTTPS uses
 * this server's own certificate (build/stub-cert.sh).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private final File data;
    private HttpServer http;
    private HttpsServer https;

    public StubServer(File data) {
        this.data = data;
    }

    /**
     * Starts on the address of the system property stub.ip (127.0.0.1 by default), on the ports of stub.http.port and
     * stub.https.port (80 and 443 by default).
     */
    public StubServer start() throws Exception {
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(ip, Integer.getInteger("stub.http.port", 80)), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress(ip, Integer.getInteger("stub.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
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
            ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            File f = resolve(host, ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery());
            int status = f == null ? 404 : f.length() == 0 ? 204 : 200;
            System.out.println("stub-server: " + ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> "
                    + (f == null ? "no file" : data.toPath().relativize(f.toPath())) + " (" + status + ")");
            if (status != 200) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            String type = Files.probeContentType(f.toPath());
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
            byte[] body = Files.readAllBytes(f.toPath());
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new StubServer(new File(args.length > 0 ? args[0] : "stubs/data")).start();
        System.out.println("stub-server: serving " + (args.length > 0 ? args[0] : "stubs/data"));
    }
}
