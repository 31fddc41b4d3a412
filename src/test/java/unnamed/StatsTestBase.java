/*
 * Each test gets a local HTTP server on a free loopback port, which records every request body by
 * path, and fresh TaskManager, ConfigManager and DbHelper singletons whose static fields are
 * cleared by reflection. ConfigManager's host is then pointed at that server. Subclasses set
 * status to choose the reply code and read uploads, or rows for the events stored under a key.
 */
package unnamed;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Fresh SDK singletons; a local stat server keeps each upload by path. */
public abstract class StatsTestBase {
    protected Application app;
    protected HttpServer server;
    protected final Map<String, String> uploads = new ConcurrentHashMap<>();
    /**
     * Read on the server's handler thread for each request, so a change made mid-test applies to
     * later uploads.
     */
    protected volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // Two uploads to the same path are joined in arrival order, e.g. "a" then "b" gives
            // "ab".
            uploads.merge(exchange.getRequestURI().getPath(), body.toString("UTF-8"), String::concat);
            // A length of -1 sends an empty body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The resets must come before setConfig, so ConfigManager.getInstance builds the new
        // instance that gets the host.
        reset(TaskManager.class, "instance");
        reset(ConfigManager.class, "instance");
        reset(DbHelper.class, "session");
        ConfigManager.getInstance(app).setConfig("{\"host\":\"http://127.0.0.1:" + server.getAddress().getPort() + "\"}");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Passing null as the target only works for static fields; an instance field throws here.
        f.set(null, null);
    }

    protected List<String> rows(String key) {
        return DbHelper.getSession(app).getEvents(1000, new ArrayList<>(), key);
    }
}
