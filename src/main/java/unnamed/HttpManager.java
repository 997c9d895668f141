/*
 * Builds GET, DELETE, POST, multipart-upload and download requests, logs each one, and submits it
 * as a task to one shared bounded thread pool. Every do method first turns an empty url into a
 * code 777 failure, then records a start time in requestTimes, and turns a rejected submission
 * into a code -1 failure carrying the exception text. Failures go through handleApiError, which
 * logs them and hands a BackupRetryHandler to BackupDomainManager. Successes go through
 * onApiSuccess, which clears that retry state, posts the body to a handler and reports timing.
 * Every read and write of requestTimes locks on the map itself.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class HttpManager {
    /**
     * Handed to each ApiSuccessTask built in onApiSuccess and read at that moment, so a later
     * assignment affects only later successes.
     */
    public static DownloadExecutor downloadExecutor;
    /**
     * When null, reportRequestStats does nothing at all, not even the start-time lookup.
     */
    public static StatsListener statsListener;
    /**
     * Generated once when the class loads, so every form-data body built in this process shares
     * the same boundary.
     */
    public static final String boundary = UUID.randomUUID().toString();
    /**
     * Start time in milliseconds per request URL; a second request to the same URL overwrites the
     * first entry, so its load time is measured from the later start.
     */
    public static final HashMap<String, Long> requestTimes = new HashMap<>();
    /**
     * At most 10 tasks run and 10 wait; past that, execute throws, and each caller reports the
     * failure through handleApiError.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(10));
    public static String sessionToken;

    /**
     * Parameters travel only in the query string; empty keys and values that are null, not strings
     * or empty are left out.
     */
    public static void doGet(Context ctx, String url, Map<String, String> headers, Map<String, String> paramMap, UploadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            handleApiError(ctx, url, callback, "No Parameters", 777, "url\u4e3a\u7a7a", false, new ErrorDispatcher(ctx, headers, paramMap, callback, 0));
            return;
        }
        StringBuffer paramBuffer = new StringBuffer();
        if (!(paramMap == null || paramMap.size() <= 0)) {
            for (String key : paramMap.keySet()) {
                if (!(TextUtils.isEmpty(key) || paramMap.get(key) == null || !(paramMap.get(key) instanceof String) || TextUtils.isEmpty(paramMap.get(key).toString()))) {
                    // The first kept pair is written without a separator, so {x:"1", y:""} yields
                    // just "x=1".
                    paramBuffer.append((paramBuffer.length() == 0 ? "" : "&") + Uri.encode(key) + "=" + Uri.encode(paramMap.get(key).toString()));
                }
            }
        }
        // For "a/b" and {x:"1", y:"2"} this gives "a/b?x=1&y=2", in map iteration order. An
        // existing "?" makes it join with "&". Keys and values are appended URL-encoded.
        String getUrl = new StringBuilder(url).append(url.contains("?") ? "&" : "?").append(paramBuffer.toString()).toString();
        // Keyed by the full URL with its query, not the bare url, so stats for this request are
        // found only when reportRequestStats is given that same string.
        synchronized (requestTimes) {
            requestTimes.put(getUrl, System.currentTimeMillis());
        }
        QyUtils.getInstance().logLong(new StringBuilder("=====doGet===>\u8bf7\u6c42Url:").append(getUrl).append("====Header:").append(formatHeaders(headers)).toString());
        try {
            executor.execute(new HttpRequestTask(getUrl, headers, ctx, callback, paramBuffer, paramMap));
        } catch (Exception e) {
            e.printStackTrace();
            // The failure report carries the query string in the slot where the POST and DELETE
            // paths pass the request body.
            handleApiError(ctx, getUrl, callback, paramBuffer.toString(), -1, e.toString(), true, new ErrorDispatcher(ctx, headers, paramMap, callback, 0));
        }
    }

    /**
     * Sends its parameters as a flat JSON body in which every value becomes a quoted string, so
     * {n: 5} is sent as {"n":"5"}.
     */
    public static void doDelete(Context ctx, String url, Map<String, String> headers, Map<String, Object> paramMap, UploadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            handleApiError(ctx, url, callback, "No Parameters", 777, "url\u4e3a\u7a7a", false, new ErrorDispatcher(ctx, headers, paramMap, callback, 1));
            return;
        }
        // Unlike doGet, the key here is the bare url, and it is recorded before the body is built.
        synchronized (requestTimes) {
            requestTimes.put(url, System.currentTimeMillis());
        }
        StringBuffer paramBuffer = new StringBuffer();
        try {
            paramBuffer.append("{");
            if (!(paramMap == null || paramMap.size() <= 0)) {
                for (String key : paramMap.keySet()) {
                    if (!TextUtils.isEmpty(key) && paramMap.get(key) != null) {
                        paramBuffer.append(JSONObject.quote(key));
                        paramBuffer.append(":");
                        paramBuffer.append(JSONObject.quote(String.valueOf(paramMap.get(key))) + ",");
                    }
                }
                // drop the trailing comma, if any entry was written
                if (paramBuffer.charAt(paramBuffer.length() - 1) == ',') {
                    paramBuffer.deleteCharAt(paramBuffer.length() - 1);
                }
            }
            // Also reached for a null or empty map, so those send "{}"; when every entry was
            // skipped, the last character is "{" and the comma check above leaves it alone.
            paramBuffer.append("}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        QyUtils.getInstance().logLong(new StringBuilder("=====doDelete===>\u8bf7\u6c42Url:").append(url).append("====\u8bf7\u6c42\u6570\u636e:").append(paramBuffer.toString()).append("====Header:").append(formatHeaders(headers)).toString());
        try {
            executor.execute(new HttpRequestTask(url, headers, paramBuffer, ctx, callback, paramMap));
        } catch (Exception e) {
            e.printStackTrace();
            handleApiError(ctx, url, callback, paramBuffer.toString(), -1, e.toString(), true, new ErrorDispatcher(ctx, headers, paramMap, callback, 1));
        }
    }

    /**
     * isParamStr is checked first, so it wins when both flags are true.
     */
    public static void doPost(Context ctx, String url, Map<String, String> headers, Map<String, Object> paramMap, boolean isParamStr, boolean isFormData, UploadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            handleApiError(ctx, url, callback, "No Parameters", 777, "url\u4e3a\u7a7a", false, new ErrorDispatcher(ctx, headers, paramMap, isParamStr, isFormData, callback, 0));
            return;
        }
        synchronized (requestTimes) {
            requestTimes.put(url, System.currentTimeMillis());
        }
        StringBuffer paramBuffer = new StringBuffer();
        // body is either the first non-empty string value, a multipart form, or a flat JSON object
        if (isParamStr) {
            try {
                if (!(paramMap == null || paramMap.size() <= 0)) {
                    for (String key : paramMap.keySet()) {
                        // Takes the first non-empty String value in the map's iteration order and
                        // ignores the rest; if none qualifies, the body stays empty.
                        if (!TextUtils.isEmpty(key) && paramMap.get(key) != null && (paramMap.get(key) instanceof String) && !TextUtils.isEmpty(paramMap.get(key).toString())) {
                            paramBuffer.append(paramMap.get(key).toString());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isFormData) {
            try {
                // Each entry becomes one part: a delimiter of six dashes plus boundary, a
                // Content-Disposition line naming the key, a blank line, then the value and CRLF;
                // keys are not escaped and a null value is written as the text "null".
                for (String key2 : paramMap.keySet()) {
                    paramBuffer.append("------" + boundary + "\r\n");
                    paramBuffer.append("Content-Disposition: form-data; name=\"");
                    paramBuffer.append(key2);
                    paramBuffer.append("\"\r\n\r\n");
                    paramBuffer.append(paramMap.get(key2));
                    paramBuffer.append("\r\n");
                }
                // The closing delimiter ends with two extra dashes, so {a:1} gives one part
                // followed by this line.
                paramBuffer.append("------" + boundary + "--\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                paramBuffer.append("{");
                if (!(paramMap == null || paramMap.size() <= 0)) {
                    for (String key3 : paramMap.keySet()) {
                        // Same rules as doDelete: values go through String.valueOf, so a nested
                        // map or list is sent as its toString text inside quotes.
                        if (!TextUtils.isEmpty(key3) && paramMap.get(key3) != null) {
                            paramBuffer.append(JSONObject.quote(key3));
                            paramBuffer.append(":");
                            paramBuffer.append(JSONObject.quote(String.valueOf(paramMap.get(key3))) + ",");
                        }
                    }
                    // drop the trailing comma, if any entry was written
                    if (paramBuffer.charAt(paramBuffer.length() - 1) == ',') {
                        paramBuffer.deleteCharAt(paramBuffer.length() - 1);
                    }
                }
                paramBuffer.append("}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        QyUtils.getInstance().logLong(new StringBuilder("=====doPost===>\u8bf7\u6c42Url:").append(url).append("====\u8bf7\u6c42\u6570\u636e:").append(paramBuffer.toString()).append("====Header:").append(formatHeaders(headers)).toString());
        try {
            executor.execute(new PostRequestTask(url, isFormData, headers, isParamStr, paramBuffer, ctx, callback, paramMap));
        } catch (Exception e2) {
            e2.printStackTrace();
            handleApiError(ctx, url, callback, paramBuffer.toString(), -1, e2.toString(), true, new ErrorDispatcher(ctx, headers, paramMap, isParamStr, isFormData, callback, 0));
        }
    }

    /**
     * No body is built here; the file bytes, file key and form fields go to MultipartUploadTask
     * unchanged.
     */
    public static void doUpload(Context ctx, String url, Map<String, String> headers, Map<String, String> paramMap, String fileKey, byte[] fileByteAry, UploadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            handleApiError(ctx, url, callback, "No Parameters", 777, "url\u4e3a\u7a7a", false, new ErrorDispatcher(ctx, headers, paramMap, fileKey, fileByteAry, callback, 0));
            return;
        }
        synchronized (requestTimes) {
            requestTimes.put(url, System.currentTimeMillis());
        }
        // A null byte array or null map is logged as length or size -1 rather than failing.
        QyUtils.getInstance().logLong(new StringBuilder("=====doUpload===>\u8bf7\u6c42Url:").append(url).append("===\u8bf7\u6c42\u6570\u636e:").append(fileKey).append(",fileByteAry length:").append(fileByteAry == null ? -1 : Integer.valueOf(fileByteAry.length)).append(",paramMap size:").append(paramMap == null ? -1 : Integer.valueOf(paramMap.size())).append("====Header:").append(formatHeaders(headers)).toString());
        try {
            executor.execute(new MultipartUploadTask(ctx, url, headers, paramMap, fileKey, fileByteAry, callback));
        } catch (Exception e) {
            e.printStackTrace();
            // Reports "No Parameters" in place of a body, since no body text exists at this point.
            handleApiError(ctx, url, callback, "No Parameters", -1, e.toString(), true, new ErrorDispatcher(ctx, headers, paramMap, fileKey, fileByteAry, callback, 0));
        }
    }

    /**
     * Proxy address, port and save path are only forwarded to DownloadTask here; this method
     * itself opens no file or connection.
     */
    public static void doDownload(Context ctx, String url, String proxyIP, int port, String saveFilePath, FileDownloadListener destCallback) {
        if (TextUtils.isEmpty(url)) {
            handleApiError(ctx, url, destCallback, "No Parameters", 777, "url\u4e3a\u7a7a", false, new ErrorDispatcher(ctx, proxyIP, port, saveFilePath, destCallback, 0));
            return;
        }
        QyUtils.getInstance().logLong(new StringBuilder("=====doDownload===>\u8bf7\u6c42Url:").append(url).append(",proxyPort:").append(port).append(",proxyPort:").append(port).append(",saveFilePath:").append(saveFilePath).toString());
        synchronized (requestTimes) {
            requestTimes.put(url, System.currentTimeMillis());
        }
        try {
            executor.execute(new DownloadTask(ctx, url, port, proxyIP, destCallback, saveFilePath));
        } catch (Exception e) {
            e.printStackTrace();
            handleApiError(ctx, url, destCallback, "No Parameters", -1, e.toString(), true, new ErrorDispatcher(ctx, proxyIP, port, saveFilePath, destCallback, 0));
        }
    }

    /**
     * exFlag only picks the log label: callers pass true for a thrown submission error and false
     * for an empty url. funcName receives whatever text the caller passes, which is the body, the
     * query string or "No Parameters".
     */
    public static void handleApiError(Context ctx, String url, DownloadExecutor destCallback, String funcName, int erroCode, String erroMsg, boolean exFlag, ErrorCallback overCallback) {
        QyUtils instance = QyUtils.getInstance();
        StringBuilder append = new StringBuilder("=====doApi===>").append(exFlag ? "异常" : "失败").append("Code(请求Url:").append(url).append("):").append(erroCode).append("===>异常Msg:");
        instance.logLong(append.append(erroMsg).toString());
        // Any retry is left to BackupDomainManager; the handler carries the original code,
        // message, callback and overCallback for it.
        BackupDomainManager.instance.retryWithBackupUrl(url, new BackupRetryHandler(destCallback, ctx, url, erroCode, erroMsg, funcName, overCallback));
    }

    /**
     * Clears the backup-retry state kept for this url before delivering and reporting; funcName is
     * used only for the stats call.
     */
    public static void onApiSuccess(Context ctx, String url, UploadCallback destCallback, String funcName, String resultStr) {
        BackupDomainManager.instance.clearRetryState(url);
        QyUtils instance = QyUtils.getInstance();
        StringBuilder append = new StringBuilder("=====doApi======>成功数据(请求Url:").append(url).append("):");
        instance.logLong(append.append(resultStr).toString());
        ApiSuccessTask uiTask = new ApiSuccessTask(ctx, url, destCallback, downloadExecutor);
        // When ApiSuccessTask has no handler the result is not delivered, yet stats below are
        // still reported.
        if (uiTask.handler != null) {
            Message msg = Message.obtain();
            msg.obj = resultStr;
            // A message with what 0 and the raw response text as obj is what the handler receives
            // for a success.
            msg.what = 0;
            uiTask.handler.sendMessage(msg);
        }
        JSONObject jsonObject = QyUtils.getInstance().parseJson(resultStr);
        // The HTTP code is always 200 here; status is the JSON status field, or 0 when the text
        // does not parse or lacks it, so {"status":3} reports 200 and 3.
        reportRequestStats(url, HttpURLConnection.HTTP_OK, (jsonObject == null || !jsonObject.has("status")) ? 0 : jsonObject.optInt("status"), funcName);
    }

    /**
     * Joins pairs as "k:v" separated by ";", skipping empty keys and empty values, so {A:"1",
     * B:""} gives "A:1"; a null or empty map gives "".
     */
    public static String formatHeaders(Map<String, String> headers) {
        String headerStr = "";
        if (!(headers == null || headers.size() <= 0)) {
            for (String key : headers.keySet()) {
                if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(headers.get(key)))) {
                    headerStr = new StringBuilder(headerStr).append(TextUtils.isEmpty(headerStr) ? "" : ";").append(key).append(":").append(headers.get(key)).toString();
                }
            }
        }
        return headerStr;
    }

    public static void reportRequestStats(String url, int erroCode, int status, String funcName) {
        if (statsListener != null) {
            long loadTime = -1;
            synchronized (requestTimes) {
                // loadTime stays -1 when no start was recorded under this exact string.
                if (requestTimes.containsKey(url)) {
                    loadTime = System.currentTimeMillis() - requestTimes.get(url);
                }
            }
            Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
            if (uri != null) {
                statsListener.reportStats(url, new StringBuilder().append(uri.getScheme()).append("://").append(uri.getHost()).toString(), uri.getLastPathSegment(), funcName, erroCode, status, loadTime);
            } else {
                statsListener.reportStats(url, null, null, funcName, erroCode, -1, loadTime);
            }
        }
    }

    /**
     * Type of the last handleApiError argument, so each ErrorDispatcher built above is one; it
     * receives a single string.
     */
    public interface ErrorCallback {
        void onError(String str);
    }
}
