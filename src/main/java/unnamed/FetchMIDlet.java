/*
 * Starts a fetch of the server named by the JAD's Fetch-URL property, with this MIDlet as the
 * listener, then shows either the fetched URL or the failure's toString text on a new Form titled
 * Fetch.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class FetchMIDlet extends MIDlet implements FetchListener
{
    public void startApp() {
        // The JAD's Fetch-URL names the server to ask
        UrlFetcher fetcher = new UrlFetcher(this.getAppProperty("Fetch-URL"));
        fetcher.listener = this;
        fetcher.scheduleFetch();
    }

    public void urlFetched(String url) {
        this.show(url);
    }

    public void fetchFailed(Exception ex) {
        this.show(ex.toString());
    }

    /**
     * Each call replaces whatever screen is current with a fresh form.
     */
    private void show(String text) {
        Form form = new Form("Fetch");
        form.append(text);
        Display.getDisplay(this).setCurrent(form);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
