package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class UrlFetcher extends Fetcher
{
    private String url;
    private Timer timer;

    public UrlFetcher(String url) {
        super();
        this.url = url;
    }

    /**
     * Each call makes a new Timer and stores it in the field before building the task, so the
     * task's field initializer captures this new timer. The delay is 1000 ms.
     */
    public final void scheduleFetch() {
        this.timer = new Timer();
        this.timer.schedule(new FetchTask(this), 1000L);
    }

    /**
     * Static accessor that download uses to read the URL.
     */
    public static String getUrl(UrlFetcher urlFetcher) {
        return urlFetcher.url;
    }

    private class FetchTask extends TimerTask
    {
        private final UrlFetcher fetcher;
        // The timer that runs this task, even when a later scheduleFetch has made another
        private final Timer timer = UrlFetcher.this.timer;

        private FetchTask(UrlFetcher urlFetcher) {
            this.fetcher = urlFetcher;
        }

        public final void run() {
            // This task is the timer's last, so its thread ends when the task returns
            this.timer.cancel();
            try {
                final byte[] body;
                if ((body = this.download()) == null) {
                    throw new IOException("No text/plain answer with status 200");
                }
                final String s;
                // new String(body) decodes with the platform default encoding, so an empty body
                // gives "" and no callback fires.
                if ((s = new String(body)).startsWith("http://") && this.fetcher.listener != null) {
                    this.fetcher.listener.urlFetched(s);
                }
            }
            catch (Exception ex) {
                if (this.fetcher.listener != null) {
                    this.fetcher.listener.fetchFailed(ex);
                }
            }
        }

        // Returns the response body when the server answers 200 with text/plain, otherwise null.
        private byte[] download() throws Exception {
            HttpConnection connection = null;
            InputStream input = null;
            try
            {
                try
                {
                    // Connector.open is cast to HttpConnection, so a non-HTTP URL throws
                    // ClassCastException here, which run reports through fetchFailed.
                    if ((connection = (HttpConnection)Connector.open(UrlFetcher.getUrl(this.fetcher))).getResponseCode() != HttpConnection.HTTP_OK) {
                        return null;
                    }
                    byte[] body = null;
                    // This is an exact comparison, so "text/plain; charset=..." does not match. A
                    // missing header throws.
                    if (connection.getHeaderField("Content-Type").equals("text/plain")) {
                        input = ((InputConnection)connection).openInputStream();
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Reads in 256-byte chunks until read returns -1 at end of stream.
                        final byte[] buffer = new byte[256];
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, read);
                        }
                        body = byteArrayOutputStream.toByteArray();
                    }
                    return body;
                }
                catch (Exception ex) {
                    // Prints the error and rethrows it, so run still reports it through
                    // fetchFailed.
                    ex.printStackTrace();
                    throw ex;
                }
            }
            finally {
                // The stream is closed before the connection, and each close failure is only
                // printed, so the second close always runs.
                if (input != null) {
                    try {
                        input.close();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                    	connection.close();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
