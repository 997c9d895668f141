package unnamed;

import com.renvatec.qyvpn.http.callback.HttpErrorException;

/**
 * Receives the failure of an SDK HTTP call, after any backup-domain retry has run out.
 */
public interface DownloadExecutor {
    void onError(HttpErrorException httpErrorException);
}
