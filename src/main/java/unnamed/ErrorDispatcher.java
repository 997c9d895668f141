/*
 * Keeps the arguments of one HTTP request so that onError can reissue it. onError calls the
 * matching HttpManager method and passes the error string as the second argument. Each constructor
 * records a kind. Kind 0 picks GET or POST from index. Kind 1 is a POST that keeps its body flags.
 * Kind 2 is an upload with file bytes. Kind 3 is a download to a save path through a proxy address
 * and port. Fields that a kind does not use stay null, false or zero.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class ErrorDispatcher implements HttpManager.ErrorCallback {
    public final int index;
    public final Context context;
    public final Map primaryMap;
    public final Map secondaryMap;
    public final UploadCallback callback;
    // 0: GET/POST/DELETE as index says; 1: POST with body flags; 2: upload; 3: download
    public int kind = 0;
    public boolean isParamStr;
    public boolean isFormData;
    public String fileKey;
    public byte[] fileByteAry;
    public String proxyIP;
    public int port;
    public String saveFilePath;
    public FileDownloadListener downloadCallback;

    /**
     * Leaves kind at 0, so onError chooses the request from index alone.
     */
    public ErrorDispatcher(Context context, Map primaryMap, Map secondaryMap, UploadCallback callback, int index) {
        this.index = index;
        this.context = context;
        this.primaryMap = primaryMap;
        this.secondaryMap = secondaryMap;
        this.callback = callback;
    }

    // POST that keeps its body flags
    public ErrorDispatcher(Context context, Map headers, Map params, boolean isParamStr, boolean isFormData, UploadCallback callback, int index) {
        // Chaining stores the shared fields first; setting kind afterwards replaces the default 0.
        this(context, headers, params, callback, index);
        this.kind = 1;
        this.isParamStr = isParamStr;
        this.isFormData = isFormData;
    }

    /**
     * Defaults index to 1, which onError ignores once kind is 1.
     */
    public ErrorDispatcher(Context context, Map headers, Map params, boolean isParamStr, boolean isFormData, UploadCallback callback) {
        this(context, headers, params, isParamStr, isFormData, callback, 1);
    }

    // upload
    public ErrorDispatcher(Context context, Map headers, Map params, String fileKey, byte[] fileByteAry, UploadCallback callback, int index) {
        this(context, headers, params, callback, index);
        this.kind = 2;
        this.fileKey = fileKey;
        this.fileByteAry = fileByteAry;
    }

    public ErrorDispatcher(Context context, Map headers, Map params, String fileKey, byte[] fileByteAry, UploadCallback callback) {
        this(context, headers, params, fileKey, fileByteAry, callback, 1);
    }

    // download
    public ErrorDispatcher(Context context, String proxyIP, int port, String saveFilePath, FileDownloadListener downloadCallback, int index) {
        // A download has no header or parameter maps and no UploadCallback, so those fields are
        // null.
        this(context, null, null, (UploadCallback) null, index);
        this.kind = 3;
        this.proxyIP = proxyIP;
        this.port = port;
        this.saveFilePath = saveFilePath;
        this.downloadCallback = downloadCallback;
    }

    /**
     * The parameters come in a different order from the six-argument download constructor; index
     * defaults to 1.
     */
    public ErrorDispatcher(int port, FileDownloadListener downloadCallback, Context context, String proxyIP, String saveFilePath) {
        this(context, proxyIP, port, saveFilePath, downloadCallback, 1);
    }

    @Override public final void onError(String error) {
        // The kind checks run before the switch, so for kinds 1 to 3 index plays no part.
        if (kind == 1) {
            HttpManager.doPost(this.context, error, this.primaryMap, this.secondaryMap, this.isParamStr, this.isFormData, this.callback);
            return;
        } else if (kind == 2) {
            HttpManager.doUpload(this.context, error, this.primaryMap, this.secondaryMap, this.fileKey, this.fileByteAry, this.callback);
            return;
        } else if (kind == 3) {
            HttpManager.doDownload(this.context, error, this.proxyIP, this.port, this.saveFilePath, this.downloadCallback);
            return;
        }
        // For kind 0, index 0 and 2 retry as GET; 1 and any other value retry as POST with both
        // body flags false, e.g. index 5 calls doPost with false, false.
        switch (index) {
            case 0:
                HttpManager.doGet(this.context, error, this.primaryMap, this.secondaryMap, this.callback);
                break;
            case 1:
                HttpManager.doPost(this.context, error, this.primaryMap, this.secondaryMap, false, false, this.callback);
                break;
            case 2:
                HttpManager.doGet(this.context, error, this.primaryMap, this.secondaryMap, this.callback);
                break;
            default:
                HttpManager.doPost(this.context, error, this.primaryMap, this.secondaryMap, false, false, this.callback);
                break;
        }
    }
}
