package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class UrlFetcher extends g
{
    private String url;
    private Timer timer = new Timer();

    public UrlFetcher(String s) {
        super();
        this.url = s;
    }

    public final void scheduleFetch() {
        // One-shot: the fetch runs once, 1000 ms from now, on the timer's background thread. Call
        // again to fetch again.
        this.timer.schedule(new FetchTask(this), 1000L);
    }

    public static String getUrl(UrlFetcher urlFetcher) {
        return urlFetcher.url;
    }

    private class FetchTask extends TimerTask
    {
        private final UrlFetcher fetcher;

        private FetchTask(UrlFetcher urlFetcher) {
            this.fetcher = urlFetcher;
        }

        public final void run() {
            try {
                final String s;
                if ((s = new String(this.download())).startsWith("http://") && ((g)this.fetcher).a != null) {
                    ((g)this.fetcher).a.a(s);
                }
            }
            catch (Exception ex) {
                if (((g)this.fetcher).a != null) {
                    ((g)this.fetcher).a.a(ex);
                }
            }
        }

        // Returns the response body when the server answers 200 with text/plain, otherwise null.
        private byte[] download() throws Exception {
            HttpConnection open = null;
            try
            {
                try
                {
                    // Any status other than 200 yields null without reading the body.
                    if (!((open = (HttpConnection)Connector.open(UrlFetcher.getUrl(this.fetcher))).getResponseCode() == 200)) {
                        return null;
                    }
                    final String headerField;
                    byte[] byteArray = null;
                    // This is an exact comparison, so "text/plain; charset=..." does not match. A
                    // missing header throws, and the catch below turns that into null.
                    if ((headerField = open.getHeaderField("Content-Type")).equals("text/plain")) {
                        final InputStream openInputStream = ((InputConnection)open).openInputStream();
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        final byte[] array = new byte[256];
                        int read;
                        while ((read = openInputStream.read(array)) != -1) {
                            byteArrayOutputStream.write(array, 0, read);
                        }
                        byteArray = byteArrayOutputStream.toByteArray();
                    }
                    return byteArray;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            finally {
                // This runs on every path, including the early returns, so an opened connection is
                // always closed.
                if (open != null) {
                    try {
                    	open.close();
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
