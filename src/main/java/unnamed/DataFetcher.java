/*
 * Declares a fetch that can be cancelled or asked whether it is ready, plus a nested callback that
 * uses Glide types to report fetched data, a failed load or a reschedule request.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;

public interface DataFetcher {
    void cancel();

    boolean isReady();

    public interface DataCallback {
        void onDataFetcherReady(Key key, Object obj, com.bumptech.glide.load.data.DataFetcher<?> fetcher, DataSource dataSource, Key key2);

        void onLoadFailed(Key key, Exception exc, com.bumptech.glide.load.data.DataFetcher<?> fetcher, DataSource dataSource);

        void reschedule();
    }
}
