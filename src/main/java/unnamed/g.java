package unnamed;

public abstract class g
{
    // The listener that is told the fetched URL or the failure; null tells no one
    public FetchListener a;
}
