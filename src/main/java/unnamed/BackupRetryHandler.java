/*
 * Handles the backup-domain lookup's answer after a request failed. A non-null retry URL is passed
 * to overCallback, if one is set, and nothing else runs. Otherwise one HttpErrorException is
 * posted to the main thread for destCallback and for HttpManager's shared downloadExecutor, and
 * the request stats are reported at once.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvatec.qyvpn.http.callback.HttpErrorException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Answer of BackupDomainManager.retryWithBackupUrl: a backup URL re-issues the request through
 * overCallback; none left delivers the failure on the main thread to the caller and to the
 * listener the host app injected.
 */
public final class BackupRetryHandler implements Function1<String, Unit> {
    public final DownloadExecutor destCallback;
    public final Context context;
    public final String url;
    public final int errorCode;
    public final String errorMsg;
    public final String funcName;
    public final HttpManager.ErrorCallback overCallback;

    public BackupRetryHandler(DownloadExecutor destCallback, Context context, String url, int errorCode, String errorMsg, String funcName, HttpManager.ErrorCallback overCallback) {
        this.destCallback = destCallback;
        this.context = context;
        this.url = url;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.funcName = funcName;
        this.overCallback = overCallback;
    }

    @Override
    public Unit invoke(String retryUrl) {
        // A retry URL with no overCallback falls through to delivering the failure.
        if (retryUrl != null && overCallback != null) {
            overCallback.onError(retryUrl);
            return Unit.INSTANCE;
        }
        // Built on the calling thread, so both receivers get the same exception object.
        HttpErrorException error = new HttpErrorException(errorCode, errorMsg, url);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destCallback != null) {
                destCallback.onError(error);
            }
            if (HttpManager.downloadExecutor != null) {
                HttpManager.downloadExecutor.onError(error);
            }
        });
        // Runs right away on the calling thread, without waiting for the posted deliveries.
        HttpManager.reportRequestStats(url, errorCode, -1, funcName);
        return Unit.INSTANCE;
    }
}
