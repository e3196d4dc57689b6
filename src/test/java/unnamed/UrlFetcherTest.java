/*
 * Tests UrlFetcher against a real HTTP server on this machine. Each test serves one fixed status
 * and body, then fetches through a listener that stores the URL or the exception in received and
 * releases the latch. It then checks what arrived, or that nothing arrived within the wait.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class UrlFetcherTest
{
    private HttpServer server;
    /**
     * A count of one means the first listener call, success or failure, releases the wait in
     * fetch.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Holds the URL string or the exception, whichever callback ran; volatile so the test thread
     * can read a value another thread wrote.
     */
    private volatile Object received;

    // Serves one answer on this machine and returns its URL
    private String serve(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // The length comes from the byte count, so the body is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        this.server.start();
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/next.txt";
    }

    // Fetches the URL through UrlFetcher and returns whether a listener call came
    private boolean fetch(String url, long seconds) throws Exception {
        UrlFetcher fetcher = new UrlFetcher(url);
        fetcher.listener = new FetchListener() {
            public void urlFetched(String url) {
                received = url;
                done.countDown();
            }

            public void fetchFailed(Exception ex) {
                received = ex;
                done.countDown();
            }
        };
        fetcher.scheduleFetch();
        // Returns false if neither callback came within the given seconds, for example 2 in the
        // silent-body test.
        return this.done.await(seconds, TimeUnit.SECONDS);
    }

    @After
    public void stop() {
        // Every test calls serve first, so server is set here; stop(0) closes it without waiting
        // for open exchanges.
        this.server.stop(0);
    }

    @Test
    public void urlBodyReachesListenerUnchanged() throws Exception {
        assertTrue(fetch(serve(200, "http://example.org/next"), 5));
        assertEquals("http://example.org/next", this.received);
    }

    @Test
    public void notFoundReachesErrorCallback() throws Exception {
        assertTrue(fetch(serve(404, "gone"), 5));
        // A 404 status is expected to arrive as an IOException, not as a URL.
        assertTrue(this.received instanceof IOException);
    }

    @Test
    public void refusedConnectionReachesErrorCallbackWithItsCause() throws Exception {
        String url = serve(200, "http://example.org/next");
        // Stopping the server before fetching leaves its port closed, so the connection is
        // refused.
        this.server.stop(0);
        assertTrue(fetch(url, 5));
        assertTrue(this.received instanceof ConnectException);
    }

    @Test
    public void bodyThatIsNoUrlReachesNoOne() throws Exception {
        // A 200 body that is no URL triggers neither callback, so the 2 second wait runs out.
        assertFalse(fetch(serve(200, "no url here"), 2));
    }

    @Test
    public void timerThreadEndsAfterTheFetch() throws Exception {
        assertTrue(fetch(serve(200, "http://example.org/next"), 5));
        // Threads named with the Timer- prefix, the default naming of java.util.Timer threads,
        // must each end within 2000 ms of the result arriving.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
