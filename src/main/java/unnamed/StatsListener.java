package unnamed;

/**
 * Receives one record per finished SDK HTTP call; injected by the host app.
 */
public interface StatsListener {
    void reportStats(String url, String baseUrl, String pathSegment, String funcName, int errorCode, int status, long loadTime);
}
