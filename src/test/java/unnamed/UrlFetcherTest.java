package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class UrlFetcherTest
{
    private HttpServer server;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Object received;

    // Serves one answer, fetches it through UrlFetcher and returns whether a listener call came
    private boolean fetch(int status, String body, long seconds) throws Exception {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        this.server.start();
        UrlFetcher fetcher = new UrlFetcher("http://127.0.0.1:" + this.server.getAddress().getPort() + "/next.txt");
        fetcher.a = new FetchListener() {
            public void a(String s) {
                received = s;
                done.countDown();
            }

            public void a(Exception ex) {
                received = ex;
                done.countDown();
            }
        };
        fetcher.scheduleFetch();
        return this.done.await(seconds, TimeUnit.SECONDS);
    }

    @After
    public void stop() {
        this.server.stop(0);
    }

    @Test
    public void urlBodyReachesListenerUnchanged() throws Exception {
        assertTrue(fetch(200, "http://example.org/next", 5));
        assertEquals("http://example.org/next", this.received);
    }

    @Test
    public void notFoundReachesErrorCallback() throws Exception {
        assertTrue(fetch(404, "gone", 5));
        assertTrue(this.received instanceof Exception);
    }

    @Test
    public void bodyThatIsNoUrlReachesNoOne() throws Exception {
        assertFalse(fetch(200, "no url here", 2));
    }
}
