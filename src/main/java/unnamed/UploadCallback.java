package unnamed;

/**
 * Callback handed to {@link MultipartUploadTask}.
 */
public interface UploadCallback extends DownloadExecutor {
    /**
     * Receives the response body as a single string.
     */
    void onResponse(String strResponseData);
}
