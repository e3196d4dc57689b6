package unnamed;

/**
 * Receives the outcome of a fetch: the fetched URL or the exception.
 */
public interface FetchListener
{
    // Called with the fetched URL
    void urlFetched(String url);

    // Called when the fetch fails
    void fetchFailed(Exception ex);
}
