package com.dorvolin;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import server.BackendServer;

/**
 * Test helper: the backend stand-in on a free port, pointed at by sswl.api.host, and a wait for the
 * replies that reach the main looper from the app's worker threads.
 */
public final class TestEnv {

    private TestEnv() {
    }

    public static BackendServer startServer() throws IOException {
        BackendServer server = new BackendServer();
        System.setProperty("sswl.api.host", "http://127.0.0.1:" + server.start(0));
        return server;
    }

    /** The backend stand-in for one test class: started before its tests, stopped after them. */
    public static class Backend extends ExternalResource {
        public BackendServer server;

        @Override
        protected void before() throws IOException {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** A server on a free port that answers every request with the body given. */
    public static HttpServer answering(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
