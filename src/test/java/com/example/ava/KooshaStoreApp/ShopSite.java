/*
 * Serves the stub site over HTTP on the host and port named by R.string.XMLFilePath, so the app's
 * real download code talks to a local server. The feed path is answered from an in-memory string
 * that tests can swap between requests; any other path is served from the stubs/site files, or
 * answered with 404. finishTasks lets a test wait for queued AsyncTasks and their main-thread
 * callbacks.
 */
package com.example.ava.KooshaStoreApp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Serves the stubs/site files on the loopback port that R.string.XMLFilePath names; a test may
 * replace the feed or stop the server.
 */
public class ShopSite {

    /**
     * Relative to the working directory, so tests must run from the module root.
     */
    public static final Path STUBS = Paths.get("stubs", "site");
    private final HttpServer server;
    private String feed;

    public ShopSite(Context context) throws IOException {
        feed = new String(Files.readAllBytes(STUBS.resolve("feed.xml")), StandardCharsets.UTF_8);
        URL feedUrl = new URL(context.getString(R.string.XMLFilePath));
        // Backlog 0 lets the system choose its default. Binding fails if another server still
        // holds the port, so each instance must be stopped.
        server = HttpServer.create(new InetSocketAddress(feedUrl.getHost(), feedUrl.getPort()), 0);
        server.createContext("/", exchange -> {
            Path file = STUBS.resolve(exchange.getRequestURI().getPath().substring(1));
            // The feed path always returns the current in-memory feed, so setFeed takes effect on
            // the next request without a restart.
            byte[] body = exchange.getRequestURI().getPath().equals(feedUrl.getPath())
                    ? feed.getBytes(StandardCharsets.UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // Length -1 sends a 404 with no body. For 200, the exact length is declared before the
            // body is written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String feed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits for the AsyncTasks queued so far on their real background thread, then runs the main looper. */
    public static void finishTasks() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this empty marker
        // completes only after every task queued before it.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // Throws TimeoutException if the queued tasks take longer than 60 seconds.
        after.get(60, TimeUnit.SECONDS);
        // Runs the callbacks those tasks posted to the main thread, such as onPostExecute toasts
        // and database-driven UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
