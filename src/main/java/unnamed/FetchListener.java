package unnamed;

public interface FetchListener
{
    // Called with the fetched URL
    void a(String s);

    // Called when the fetch fails
    void a(Exception ex);
}
