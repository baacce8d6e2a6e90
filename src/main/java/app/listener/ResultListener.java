package app.listener;

/**
 * Receives the body fetched by app.network.UrlFetchTask (null when the fetch failed).
 */
@FunctionalInterface
public interface ResultListener {
    void onResult(String result);
}
