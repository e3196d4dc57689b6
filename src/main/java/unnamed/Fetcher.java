package unnamed;

/**
 * Holds only the listener, a public field set before fetching.
 */
public abstract class Fetcher
{
    // The listener that is told the fetched URL or the failure; null tells no one
    public FetchListener listener;
}
