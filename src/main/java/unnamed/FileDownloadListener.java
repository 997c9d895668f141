package unnamed;

/**
 * Callback of HttpManager.doDownload: the saved file on success, onError on failure.
 */
public interface FileDownloadListener extends DownloadExecutor {
    void onDownloadComplete(int totalLength, String saveFilePath);
}
