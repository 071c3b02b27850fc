/*
 * Static helpers for the control routes over plain http on 127.0.0.1. reset makes sure the server
 * runs, then posts to its reset route. log fetches the server's record of requests. call performs
 * the request and reads the whole body as UTF-8.
 */
package za.co.jalnorix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in servers for the tests: started once for the test JVM (as ./start does) and put
 * back in their start state for each test; their control routes (stubs/server/StubServer.java).
 */
public final class Stubs {

    private Stubs() {
    }

    public static void reset() throws Exception {
        AppStart.ensureStubServer();
        call("POST", "/stub/reset");
    }

    /**
     * Calls a control route on 127.0.0.1 and returns the answer's body.
     */
    public static String call(String method, String path) throws Exception {
        // No port is given, so the request goes to the http default port 80.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setRequestMethod(method);
        // getInputStream throws an IOException on an error status, so a failing control route
        // fails the calling test instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static String log() throws Exception {
        return call("GET", "/stub/log");
    }
}
