package unnamed;

/**
 * cancel() and isReady() are the whole contract every fetcher must provide.
 */
public interface DataFetcher {
    void cancel();

    boolean isReady();

    /**
     * Success and failure both report the Key and DataSource of the fetch.
     */
    public interface DataCallback {
        void onDataFetcherReady(Key key, Object obj, Fetcher<?> fetcher, DataSource dataSource, Key key2);

        void onLoadFailed(Key key, Exception exc, Fetcher<?> fetcher, DataSource dataSource);

        void reschedule();
    }
}
