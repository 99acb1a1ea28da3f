package host;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StubServer;

/** A test's own data folder, served by the stand-in server for the length of the test. */
public class DataServer extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        put("connectivitycheck.gstatic.com/generate_204", "");
        start();
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /** Stops answering, as when the servers can't be reached, until start(). */
    public void stop() {
        server.stop();
    }

    public void start() throws Exception {
        server = new StubServer(folder.getRoot()).start();
    }

    /** Writes the file that answers a request (README, "Data folder"). */
    public DataServer put(String path, String body) throws IOException {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The requests that carried a body (a form, an upload), in order: "METHOD host/path" and the body's bytes. */
    public java.util.List<java.util.Map.Entry<String, byte[]>> received() {
        return server.received;
    }

    public void delete(String path) {
        new File(folder.getRoot(), path).delete();
    }
}
